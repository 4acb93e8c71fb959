/*
 * Base class for the app's screens. It wraps the context with the chosen language, registers the
 * activity in ActivityCollector and inflates the layout. It then attaches the presenter before the
 * subclass's init hooks run, and detaches and unregisters the activity on destroy. Clicks on views
 * that use the activity as their listener are routed to otherViewClick.
 */
package dornera.com.environmentcloudcontrol.base;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import dornera.com.environmentcloudcontrol.mvp.IView;
import dornera.com.environmentcloudcontrol.util.ActivityCollector;
import dornera.com.environmentcloudcontrol.util.MultiLanguageUtils;

/**
 * Activity基类：加载布局和Presenter，依次调用initView、initListener、initData
 * （先设监听，initData中恢复的状态也经过监听，如登录页的记住密码）
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements IView, View.OnClickListener {
    protected P mPresenter;
    protected View view;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context before the activity uses it, so resources resolve in the saved
        // language.
        super.attachBaseContext(MultiLanguageUtils.attachBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so the collector only holds live activities.
        ActivityCollector.addActivity(this);
        setContentView(getLayoutId());
        // The first child of android.R.id.content is the root of the layout that setContentView
        // just inflated.
        view = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // Attached before initView, initListener and initData, so those hooks can already call the
        // presenter.
        mPresenter = loadPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Clears the presenter's view reference, so getIView returns null for responses that
            // arrive after the screen is gone.
            mPresenter.detachView();
        }
        ActivityCollector.removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Subclasses register this activity as the click listener and handle ids in
        // otherViewClick.
        otherViewClick(v);
    }

    /** Whether the screen is in front; a poll answered after onPause queues no next poll. */
    protected boolean isInFront() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected abstract P loadPresenter();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void otherViewClick(View view);
}
