/*
 * Presenter contract: attach a view, detach it, and expose the view interface.
 */
package dornera.com.environmentcloudcontrol.mvp;

/**
 * 基类
 */

public interface IPresenter<V extends IView> {
    void attachView(V view);

    void detachView();

    /** 获取在p层实现的v的接口(IView) */
    IView getIView();
}
