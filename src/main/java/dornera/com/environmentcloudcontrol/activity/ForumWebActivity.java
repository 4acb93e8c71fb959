/*
 * Loads the forum page into a WebView under a fixed title, with no presenter and no listeners.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;

/**
 * 论坛页面
 */
public class ForumWebActivity extends BaseActivity {

    public static final String FORUM_URL = "http://www.platform.example/forum";

    private TextView tv_title;
    private WebView web_view;

    @Override
    protected BasePresenter loadPresenter() {
        // This screen has no presenter.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        web_view = findViewById(R.id.web_view);
        // 链接在本页面内打开
        web_view.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        tv_title.setText(getString(R.string.main_forum_title));
        // Runs after initView, which already set the client, so the first load and later links
        // stay in the view.
        web_view.loadUrl(FORUM_URL);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void otherViewClick(View view) {

    }
}
