/*
 * Shows one device's configuration and lets the user edit its name, intervals and SMS limit, then
 * hands the edited values to the presenter. The device arrives as an intent extra, normally put
 * there by goActivity. initView finds the views and reads that device; initData relies on both and
 * must run after it, filling the fields and adding input filters. The save listener checks that
 * each field is filled and then calls the presenter, which reports back through
 * upDeviceConfigSuccess or upDeviceConfigFail.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.text.DecimalFormat;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.contract.DeviceItemConfigInfoContract;
import dornera.com.environmentcloudcontrol.presenter.DeviceItemConfigInfoPresenter;
import dornera.com.environmentcloudcontrol.view.EditInputFilter;

/**
 * desc:设备配置信息
 */

public class DeviceItemConfigInfoActivity extends BaseActivity<DeviceItemConfigInfoPresenter> implements DeviceItemConfigInfoContract.DeviceItemConfigInfoView {
    private ImageView img_back;
    private EditText edit_term_name_value;
    private EditText tv_device_address;
    private EditText tv_data_time_interval;
    private EditText tv_email_time_interval;
    private EditText tv_sms_time_interval;
    private EditText tv_device_location;
    private EditText tv_offline_time_interval;
    private EditText tv_sms_max;
    private Button btn_save;

    /**
     * Device read from the intent; it supplies the values shown and the id sent on save, and stays
     * null if the intent has no "device" extra.
     */
    private Device mDevice;

    @Override
    protected DeviceItemConfigInfoPresenter loadPresenter() {
        return new DeviceItemConfigInfoPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_config_info;
    }

    @Override
    protected void initView() {
        // The "device" key must match the one goActivity writes.
        if (getIntent() != null)
            mDevice = (Device) getIntent().getSerializableExtra("device");

        img_back = findViewById(R.id.img_back);
        edit_term_name_value = findViewById(R.id.edit_term_name_value);
        tv_device_address = findViewById(R.id.tv_device_address);
        // With a null key listener the field shows its text but cannot be typed into; location
        // gets the same treatment below, and neither value is sent on save.
        tv_device_address.setKeyListener(null);
        tv_data_time_interval = findViewById(R.id.tv_data_time_interval);
        tv_email_time_interval = findViewById(R.id.tv_email_time_interval);
        tv_sms_time_interval = findViewById(R.id.tv_sms_time_interval);
        tv_device_location = findViewById(R.id.tv_device_location);
        tv_device_location.setKeyListener(null);
        tv_offline_time_interval = findViewById(R.id.tv_offline_time_interval);
        tv_sms_max = findViewById(R.id.tv_sms_max);
        btn_save = findViewById(R.id.btn_save);
    }

    @Override
    protected void initData() {
        if (mDevice != null) {
            edit_term_name_value.setText(mDevice.getDevname());
            tv_device_address.setText(mDevice.getDevaddr());
            // Numeric settings are shown through String.valueOf, so the save handler can parse
            // them straight back with Integer.parseInt.
            tv_data_time_interval.setText(String.valueOf(mDevice.getSavedateinterval()));
            tv_email_time_interval.setText(String.valueOf(mDevice.getEmailinterval()));
            tv_sms_time_interval.setText(String.valueOf(mDevice.getSmsinterval()));
            // The "#0.00" pattern keeps at least one integer digit and two decimals, so longitude
            // 120.456 and latitude 0.5 show as "120.46/0.50".
            String lonStr = new DecimalFormat("#0.00").format(mDevice.getLongitude());
            String latStr = new DecimalFormat("#0.00").format(mDevice.getLatitude());
            String locStr = lonStr + "/" + latStr;
            tv_device_location.setText(locStr);
            tv_offline_time_interval.setText(String.valueOf(mDevice.getOfflineinterval()));
            tv_sms_max.setText(String.valueOf(mDevice.getSmsalertmax()));
        }
        // These filters are added after the initial text is set, so the loaded values bypass them
        // and only later edits pass through; the name field gets no filter.
        tv_data_time_interval.setFilters(new InputFilter[]{new EditInputFilter()});
        tv_email_time_interval.setFilters(new InputFilter[]{new EditInputFilter()});
        tv_sms_time_interval.setFilters(new InputFilter[]{new EditInputFilter()});
        tv_offline_time_interval.setFilters(new InputFilter[]{new EditInputFilter()});
        tv_sms_max.setFilters(new InputFilter[]{new EditInputFilter()});
    }

    @Override
    protected void initListener() {
        // Going back closes the screen and drops any unsaved edits.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in screen order and stop at the first field that is empty after
                // trimming, so a field of spaces counts as empty and only one toast shows per tap.
                if (TextUtils.isEmpty(edit_term_name_value.getText().toString().trim())) {
                    toast(getString(R.string.tip_device_name_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(tv_data_time_interval.getText().toString().trim())) {
                    toast(getString(R.string.tip_device_data_interval_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(tv_email_time_interval.getText().toString().trim())) {
                    toast(getString(R.string.tip_device_email_interval_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(tv_sms_time_interval.getText().toString().trim())) {
                    toast(getString(R.string.tip_device_sms_interval_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(tv_offline_time_interval.getText().toString().trim())) {
                    toast(getString(R.string.tip_device_offline_interval_not_empty));
                    return;
                }
                if (TextUtils.isEmpty(tv_sms_max.getText().toString().trim())) {
                    toast(getString(R.string.tip_device_sms_max_not_empty));
                    return;
                }
                // The SMS interval is passed before the email interval, unlike the order of the
                // checks above, so keep this order in step with the presenter's parameter list.
                mPresenter.updateDeviceConfig(
                        mDevice.getId(),
                        edit_term_name_value.getText().toString().trim(),
                        Integer.parseInt(tv_data_time_interval.getText().toString().trim()),
                        Integer.parseInt(tv_sms_time_interval.getText().toString().trim()),
                        Integer.parseInt(tv_email_time_interval.getText().toString().trim()),
                        Integer.parseInt(tv_offline_time_interval.getText().toString().trim()),
                        Integer.parseInt(tv_sms_max.getText().toString().trim())
                );
            }
        });
    }

    /**
     * No extra views need click handling here.
     */
    @Override
    protected void otherViewClick(View v) {

    }

    /**
     * Starts this screen for the given device, storing it under the key that initView reads.
     */
    public static void goActivity(Activity activity, Device device) {
        Intent intent = new Intent(activity, DeviceItemConfigInfoActivity.class);
        intent.putExtra("device", device);
        activity.startActivity(intent);
    }

    /**
     * On success the presenter's message is shown and the screen closes, returning to the caller.
     */
    @Override
    public void upDeviceConfigSuccess(String msg) {
        toast(msg);
        finish();
    }

    /**
     * On failure only the message is shown and the screen stays open, so the edited values remain
     * for another try.
     */
    @Override
    public void upDeviceConfigFail(String msg) {
        toast(msg);
    }
}
