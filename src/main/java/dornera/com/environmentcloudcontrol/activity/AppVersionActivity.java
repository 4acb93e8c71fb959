/*
 * Shows the app version screen: the title comes from a string resource, and the version line is
 * formatted from the app name and the installed package's versionName, read through
 * PackageManager.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;

/**
 * 版本信息
 */
public class AppVersionActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_version;

    @Override
    protected BasePresenter loadPresenter() {
        // This screen has no presenter.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_version;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_version = findViewById(R.id.tv_version);
    }

    @Override
    protected void initData() {
        tv_title.setText(getString(R.string.main_app_version_title));
        // Starts empty so that, if the package lookup throws, the formatted line gets an empty
        // version rather than null.
        String versionName = "";
        try {
            // Flag 0 asks for no extra package details, since only versionName is read.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The format resource takes two arguments: the app name first, then the version name.
        tv_version.setText(getString(R.string.main_app_version_name, getString(R.string.app_name), versionName));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void otherViewClick(View view) {

    }
}
