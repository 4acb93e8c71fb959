/*
 * Shows the user agreement screen by filling the layout's title and content views from string
 * resources, with no presenter and no listeners. The views are protected so a subclass can reuse
 * this layout with other text.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.view.View;
import android.widget.TextView;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;

/**
 * 用户协议
 */
public class AgreementActivity extends BaseActivity {

    /**
     * Protected so PrivacyActivity can put its own title and text on the same views.
     */
    protected TextView tv_title;
    protected TextView tv_content;

    @Override
    protected BasePresenter loadPresenter() {
        // This screen has no presenter.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {
        // Relies on initView having looked up both views first.
        tv_title.setText(getString(R.string.main_agreement_title));
        tv_content.setText(getString(R.string.main_agreement_text));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void otherViewClick(View view) {

    }
}
