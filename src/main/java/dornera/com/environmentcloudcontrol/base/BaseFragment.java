/*
 * Base class for fragments. onCreateView inflates the layout through the subclass, attaches the
 * presenter, and then calls findViewById, setViewData and setClickEvent on the new view. The
 * presenter is detached when the view is destroyed, not when the fragment is destroyed.
 */
package dornera.com.environmentcloudcontrol.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dornera.com.environmentcloudcontrol.mvp.IView;

/**
 * Fragment基类：加载布局和Presenter，依次调用findViewById、setViewData、setClickEvent
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements IView {
    protected Activity mActivity;
    protected P mPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, or this cast throws.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is attached before the three hooks, so setViewData can already start
        // requests.
        View view = setLayoutView(inflater, container, savedInstanceState);
        mPresenter = loadPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        findViewById(view);
        setViewData(view);
        setClickEvent(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            // Detaches with the view, so results that arrive while the fragment is on the back
            // stack without a view find a null view.
            mPresenter.detachView();
        }
    }

    protected abstract P loadPresenter();

    public abstract View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void findViewById(View view);

    public abstract void setViewData(View view);

    public abstract void setClickEvent(View view);
}
