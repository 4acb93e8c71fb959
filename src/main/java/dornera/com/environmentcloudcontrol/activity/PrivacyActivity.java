/*
 * Reuses AgreementActivity's layout and views, overriding only initData to show the privacy title
 * and text.
 */
package dornera.com.environmentcloudcontrol.activity;

import dornera.com.environmentcloudcontrol.R;

/**
 * 隐私政策：与用户协议同一页面，标题和内容不同
 */
public class PrivacyActivity extends AgreementActivity {

    @Override
    protected void initData() {
        tv_title.setText(getString(R.string.main_privacy_title));
        tv_content.setText(getString(R.string.main_privacy_text));
    }
}
