/*
 * Shows a device's recorded history for a chosen time range and lets the user flip between a table
 * fragment and a chart fragment over the same data. A preset range from the radio group or a
 * custom range from the time dialog sets beginTime, endTime, interval and second, shows a blocking
 * spinner and asks the presenter for data. The first request while isFirst is set fetches the
 * device's nodes instead, and devicesSuccess then chains the history request; later requests go
 * straight to history. Each history result is cached in dataList and pushed to whichever fragment
 * is visible, and the view toggle re-pushes it after a switch.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.environmentcloudcontrol.contract.DeviceHisDataContract;
import dornera.com.environmentcloudcontrol.fragment.DeviceItemHisDataChartFragment;
import dornera.com.environmentcloudcontrol.fragment.DeviceItemHisDataTableFragment;
import dornera.com.environmentcloudcontrol.presenter.DeviceHisDataPresenter;
import dornera.com.environmentcloudcontrol.util.DateUtil;
import dornera.com.environmentcloudcontrol.util.TimeUtil;
import dornera.com.environmentcloudcontrol.util.Utils;
import dornera.com.environmentcloudcontrol.view.DialogListener;
import dornera.com.environmentcloudcontrol.view.DragView;
import dornera.com.environmentcloudcontrol.view.SelectHhmmDialog;

/**
 * @Description: 历史数据设备详情
 */
public class DeviceItemHistoryDataActivity extends BaseActivity<DeviceHisDataPresenter> implements DeviceHisDataContract.DeviceNodeHisDataView {

    private ImageView backBtn;
    private TextView tv_relay_name;
    /**
     * Starts as the device from the intent and may be replaced by the first entry from
     * devicesSuccess; it is what the fragments and the print screen receive.
     */
    private Device mDevice;
    private ImageView img_his_show_type;
    private TextView tv_his_show_type;
    private int mDeviceId;
    private String mDeviceName;
    private RadioGroup radioGroup;
    private RadioButton radioButton_OneDay;
    /**
     * The fragment now shown; null only until initView makes its first switchFragment call, and
     * every data push checks its type to pick the right setDatas overload.
     */
    private Fragment currentFragment;
    private DeviceItemHisDataChartFragment chartFragment;
    private DeviceItemHisDataTableFragment tableFragment;
    private DragView img_printer;
    private RadioButton radiobutton_select_data;

    private String tempname = "";
    private String huminame = "";
    private SelectHhmmDialog hhmmDialog;
    /**
     * Zero for the preset ranges and parsed from the custom dialog otherwise; together with second
     * it is passed only to the table fragment.
     */
    private int interval = 0;
    private long second = 0;
    private ProgressDialog progressDialog;

    /**
     * One list instance for the whole activity, refilled in place on each result and handed to
     * both fragments, so a toggle can re-send the last result without a new request.
     */
    List<DeviceNodeHisData> dataList = new ArrayList<>();
    private long time;
    private String beginTime, endTime;
    /**
     * Cleared as soon as the node request is sent, not when it succeeds, so after devicesFail the
     * next range goes straight to history without fetching nodes again.
     */
    private boolean isFirst = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_hisdata;
    }


    @Override
    protected DeviceHisDataPresenter loadPresenter() {
        return new DeviceHisDataPresenter();
    }


    @Override
    protected void initData() {
    }

    /**
     * Uses the views and progressDialog created in initView, which must already have run or these
     * calls hit null fields.
     */
    @Override
    protected void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_his_show_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the two fragments; if currentFragment were null neither branch
                // runs and the view stays as it is.
                if (currentFragment != null && currentFragment instanceof DeviceItemHisDataChartFragment) {
                    //跳转table
                    switchFragment(tableFragment);
                } else if (currentFragment != null && currentFragment instanceof DeviceItemHisDataTableFragment) {
                    //跳转chart
                    switchFragment(chartFragment);
                }
                // Only the visible fragment is fed in devicesNodeHisSuccess, so the newly shown
                // one gets the cached dataList here to catch up.
                if (currentFragment instanceof DeviceItemHisDataChartFragment) {
                    ((DeviceItemHisDataChartFragment) currentFragment).setDatas(dataList, mDevice);
                } else if (currentFragment instanceof DeviceItemHisDataTableFragment) {
                    ((DeviceItemHisDataTableFragment) currentFragment).setDatas(dataList, mDevice, interval, second);
                }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both ends of the range come from one reading of the clock, so the range ends at
                // the moment the button is picked.
                time = DateUtil.currentTimeMillisLong();
                endTime = DateUtil.formatDatetime(time);
                // Reset so a custom interval from chooseTime does not carry over into a preset
                // range.
                interval = 0;
                switch (checkedId) {
                    case R.id.radiobutton_one_day:

                        // Picking this at 10:00 on the 15th gives beginTime 10:00 on the 14th and
                        // endTime 10:00 on the 15th.
                        beginTime = DateUtil.datetimeFormat.format(DateUtil.DateAddDay(DateUtil.timeMillisToDate(time), -1));
                        second = TimeUtil.getDateSeconds(beginTime);
                        // The first load goes through getDeviceNodes, whose success callback then
                        // asks for history using the beginTime and endTime fields set just above.
                        if (isFirst) {
                            mPresenter.getDeviceNodes(mDeviceId);
                            isFirst = false;
                        } else
                            mPresenter.getDeviceNodeHistoryData(String.valueOf(mDeviceId), -1, beginTime, endTime);
                        // Stays up until devicesNodeHisSuccess, devicesNodeHisFail or devicesFail
                        // dismisses it.
                        progressDialog.show();
                        break;
                    case R.id.radiobutton_seven_day:
                        beginTime = DateUtil.datetimeFormat.format(DateUtil.DateAddDay(DateUtil.timeMillisToDate(time), -7));
                        second = TimeUtil.getDateSeconds(beginTime);
                        if (isFirst) {
                            mPresenter.getDeviceNodes(mDeviceId);
                            isFirst = false;
                        } else
                            mPresenter.getDeviceNodeHistoryData(String.valueOf(mDeviceId), -1, beginTime, endTime);
                        progressDialog.show();
                        break;
                    case R.id.radiobutton_one_month:
                        beginTime = DateUtil.datetimeFormat.format(DateUtil.DateAddMonth(DateUtil.timeMillisToDate(time), -1));
                        second = TimeUtil.getDateSeconds(beginTime);
                        if (isFirst) {
                            mPresenter.getDeviceNodes(mDeviceId);
                            isFirst = false;
                        } else
                            mPresenter.getDeviceNodeHistoryData(String.valueOf(mDeviceId), -1, beginTime, endTime);
                        progressDialog.show();
                        break;
                }
            }
        });
        // Registered after the listener, so when this changes the checked state it fires
        // onCheckedChanged and starts the first one-day load.
        radioButton_OneDay.setChecked(true);
        img_printer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A drag of the floating print button reported by img_printer does not also count
                // as a click.
                if (img_printer.isDrag()) return;
                BluetoothPrintForDeviceActivity.goActivity(DeviceItemHistoryDataActivity.this, mDeviceId, mDeviceName, mDevice);
            }
        });
        radiobutton_select_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTime();
            }
        });
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            // A missing deviceId extra falls back to 0, and that id is what every presenter
            // request sends.
            mDeviceId = getIntent().getIntExtra("deviceId", 0);
            mDeviceName = getIntent().getStringExtra("deviceName");
            mDevice = (Device) getIntent().getSerializableExtra("device");
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable by back or outside touch, so it stays until one of the presenter
        // callbacks dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getString(R.string.app_hint_dialog_title));
        progressDialog.setMessage(getString(R.string.progress_wating_hint));
        hhmmDialog = new SelectHhmmDialog(this);

        backBtn = findViewById(R.id.img_back);
        tv_relay_name = findViewById(R.id.tv_relay_name);
        tv_relay_name.setText(TextUtils.isEmpty(mDeviceName) ? "" : mDeviceName);
        img_his_show_type = findViewById(R.id.img_his_show_type);
        tv_his_show_type = findViewById(R.id.tv_his_show_type);
        img_printer = findViewById(R.id.img_printer);
        radioGroup = findViewById(R.id.radiogroup_select_date);
        radioButton_OneDay = findViewById(R.id.radiobutton_one_day);
        radiobutton_select_data = findViewById(R.id.radiobutton_select_data);

        tableFragment = new DeviceItemHisDataTableFragment();
        chartFragment = new DeviceItemHisDataChartFragment();
        // currentFragment is still null here, so the table is added rather than swapped in and
        // becomes the first view shown.
        switchFragment(tableFragment);
    }

    @Override
    protected void otherViewClick(View view) {

    }

    private void chooseTime() {
        // Seeds the dialog with the two bounds TimeUtil returns for 0 and 1 before it is shown.
        hhmmDialog.setData(TimeUtil.getStartOrEndTime(0), TimeUtil.getStartOrEndTime(1));
        hhmmDialog.setListener(new DialogListener() {
            @Override
            public void onDialogExecute(Object... data) {
                // The selected item must hold at least four parts joined by "~": begin, end, an
                // integer interval and a time string that second is computed from.
                String[] times = hhmmDialog.getSelectedItem().split("~");
                // Strictly less than, so an equal begin and end is refused too; the dialog is
                // reopened with an error and no range fields change.
                if (DateUtil.StringDateTime(times[0]).getTime() < DateUtil.StringDateTime(times[1]).getTime()) {
                    // Only an accepted range is kept.
                    beginTime = times[0];
                    endTime = times[1];
                    interval = Integer.parseInt(times[2]);
                    second = TimeUtil.getDateSeconds(times[3]);
                    if (isFirst) {
                        mPresenter.getDeviceNodes(mDeviceId);
                        isFirst = false;
                    } else
                        mPresenter.getDeviceNodeHistoryData(String.valueOf(mDeviceId), -1, beginTime, endTime);
                    progressDialog.show();
                } else {
                    hhmmDialog.show();
                    Utils.errorDialog(DeviceItemHistoryDataActivity.this, getString(R.string.select_time_error));
                }
            }
        });
        hhmmDialog.show();
    }

    private void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction().setCustomAnimations(R.animator.fragment_second_3d_reversal_enter, R.animator.fragment_second_3d_reversal_exit);
        // First call: nothing to hide, the fragment is simply added.
        if (currentFragment == null) {
            transaction.add(R.id.frame_layout, fragment).commit();
        } else {
            // A fragment not yet in the container is added on top while the current one is hidden,
            // so each fragment is added at most once and later switches only hide and show.
            if (!fragment.isAdded()) {
                // 判断是否已经添加。 currentFragment 总是已经添加的，所以如果fragment要被添加进去，一定是要隐藏起当前的。 fragment.isAdded是判断要切换的fragment本身是否已经添加了。
                transaction.hide(currentFragment).add(R.id.frame_layout, fragment).commit();
                System.out.println("还没添加呢");
            } else {
                // Switching to the fragment already shown commits nothing, yet the label below is
                // still refreshed.
                if (currentFragment != fragment) {
                    transaction.hide(currentFragment).show(fragment).commit();
                    System.out.println("添加了( ⊙o⊙ )哇");
                }
            }
        }
        currentFragment = fragment;
        // The toggle always advertises the other view: showing the chart sets the table icon and
        // text, and showing the table sets the chart ones.
        if (fragment instanceof DeviceItemHisDataChartFragment) {
            img_his_show_type.setImageResource(R.mipmap.icon_data_table);
            tv_his_show_type.setText(getString(R.string.data_table));
        } else if (fragment instanceof DeviceItemHisDataTableFragment) {
            img_his_show_type.setImageResource(R.mipmap.icon_data_chart);
            tv_his_show_type.setText(getString(R.string.line_chart));
        }
    }

    /**
     * The extra keys must match the ones initView reads, and the device travels as a serializable
     * extra read back with getSerializableExtra.
     */
    public static void goActivity(Activity context, int deviceId, String relayName, Device device) {
        Intent intent = new Intent(context, DeviceItemHistoryDataActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceName", relayName);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }

    @Override
    public void devicesNodeHisSuccess(List<DeviceNodeHisData> data) {
        // Cleared and refilled rather than replaced, so the list the fragments were given stays
        // the same instance.
        dataList.clear();
        dataList.addAll(data);
        for (DeviceNodeHisData his : dataList) {
            his.setHumString(String.valueOf(his.getHum()));
            // Node types 5 and 8 take their temperature display string from getText; any other
            // type gets String.valueOf of getTem, while the humidity string is always
            // String.valueOf of getHum.
            if (his.getNodeType() == 5 || his.getNodeType() == 8) {
                his.setTemString(his.getText());
            } else {
                his.setTemString(String.valueOf(his.getTem()));
            }
        }
        // Only the visible fragment is updated; the hidden one gets the data when the toggle
        // switches to it.
        if (currentFragment instanceof DeviceItemHisDataChartFragment) {
            ((DeviceItemHisDataChartFragment) currentFragment).setDatas(dataList, mDevice);
        } else if (currentFragment instanceof DeviceItemHisDataTableFragment) {
            ((DeviceItemHisDataTableFragment) currentFragment).setDatas(dataList, mDevice, interval, second);
        }
        progressDialog.dismiss();
    }

    @Override
    public void devicesNodeHisFail(String errMsg) {
        progressDialog.dismiss();
        toast(errMsg);
    }

    /**
     * Reached only on the first load; beginTime and endTime are read when the answer arrives, so
     * they hold the range current at that moment.
     */
    @Override
    public void devicesSuccess(List<Device> data) {
        if (data != null && data.size() > 0) {
            // The first returned device replaces the one passed in the intent. History is
            // requested either way, and its answer closes the spinner.
            mDevice = data.get(0);
        }
        mPresenter.getDeviceNodeHistoryData(String.valueOf(mDeviceId), -1, beginTime, endTime);
    }

    @Override
    public void devicesFail(String errMsg) {
        // No history is requested after this failure, and since isFirst is already false the nodes
        // are not fetched again on the next range.
        progressDialog.dismiss();
        toast(errMsg);
    }

}
