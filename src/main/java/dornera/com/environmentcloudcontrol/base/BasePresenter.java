/*
 * Holds the view for a presenter between attachView and detachView, and leaves model lookup by key
 * to subclasses.
 */
package dornera.com.environmentcloudcontrol.base;

import java.util.HashMap;

import dornera.com.environmentcloudcontrol.mvp.IModel;
import dornera.com.environmentcloudcontrol.mvp.IPresenter;
import dornera.com.environmentcloudcontrol.mvp.IView;

/**
 * Presenter基类：持有View，子类按key取Model
 */
public abstract class BasePresenter<V extends IView> implements IPresenter<V> {
    private V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public V getIView() {
        // Returns null once detachView has run, so asynchronous callbacks should check it before
        // use.
        return mView;
    }

    public abstract HashMap<String, IModel> getModelMap();

    public abstract HashMap<String, IModel> loadModelMap(IModel... models);
}
