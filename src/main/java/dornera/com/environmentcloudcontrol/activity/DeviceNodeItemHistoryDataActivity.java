/*
 * Shows the stored history readings of one device node, switching between a table fragment and a
 * chart fragment that both receive the same data. initView reads the intent extras, builds the
 * temperature and humidity labels, creates both fragments and shows the table one. initListener
 * then wires the controls, and checking the one-day button there starts the first query through
 * the presenter. The presenter reports back through devicesNodeHisSuccess or devicesNodeHisFail,
 * which fill mDataList and update the visible fragment. The handlers share beginTime, endTime,
 * mDataList and currentFragment, and initListener dereferences views that only initView assigns,
 * so initView must run first.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.bean.DeviceNode;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.environmentcloudcontrol.contract.DeviceNodeHisDataContract;
import dornera.com.environmentcloudcontrol.fragment.DeviceNodeItemHisDataChartFragment;
import dornera.com.environmentcloudcontrol.fragment.DeviceNodeItemHisDataTableFragment;
import dornera.com.environmentcloudcontrol.presenter.DeviceNodeHisDataPresenter;
import dornera.com.environmentcloudcontrol.util.DateUtil;
import dornera.com.environmentcloudcontrol.util.TimeUtil;
import dornera.com.environmentcloudcontrol.util.Utils;
import dornera.com.environmentcloudcontrol.view.DialogListener;
import dornera.com.environmentcloudcontrol.view.DragView;
import dornera.com.environmentcloudcontrol.view.SelectHhmmDialog;

public class DeviceNodeItemHistoryDataActivity extends BaseActivity<DeviceNodeHisDataPresenter>
        implements DeviceNodeHisDataContract.DeviceNodeHisDataView {
    /**
     * Built in initView as the node's temperature name followed by tag1 in parentheses. It stays
     * empty for node types that no branch there matches, and it is handed to both fragments when
     * they are created.
     */
    private String tempname = ""; //温度名称+点位号
    private String huminame = ""; //湿度名称+点位号
    /**
     * Keeps the default 1 only when no deviceNode extra arrives; otherwise it is copied from the
     * node.
     */
    private int mNodetype = 1;//mcu类型
    /**
     * The activity's own copy of the last successful result, cleared and refilled on each success.
     * It is replayed to whichever fragment becomes visible after a toggle.
     */
    private List<DeviceNodeHisData> mDataList = new ArrayList<DeviceNodeHisData>();
    private ProgressDialog progressDialog;
    private DeviceNodeItemHisDataTableFragment tableFragment;
    private DeviceNodeItemHisDataChartFragment chartFragment;
    private Fragment currentFragment;
    private SelectHhmmDialog hhmmDialog;
    /**
     * Range of the most recent query, set by a radio choice or the custom dialog. onRestart reuses
     * it, and the fragments receive it as the label "begin~end".
     */
    private String beginTime, endTime;
    private long time;

    private ImageView backBtn, img_his_show_type;
    private TextView tv_his_show_type;
    private TextView tv_relay_name;
    private RadioGroup radioGroup;
    private RadioButton radioButton_OneDay, radiobutton_select_data;
    private DragView img_printer;
    private DeviceNode mDeviceNode;
    private String nodeName ,deviceAddress,deviceName;

    /**
     * Updated only when a click is accepted, so rejected clicks do not extend the blocking window.
     */
    private long lastClickTime;
    // 快速点击的时间间隔
    private static final int FAST_CLICK_DELAY_TIME = 500;

    /**
     * 判断是否是快速点击
     */
    private boolean isFastDoubleClick() {
        // Uptime since boot is monotonic, so changing the wall clock cannot make the interval
        // negative or huge.
        long currentTime = SystemClock.uptimeMillis();
        long timeInterval = currentTime - lastClickTime;

        // Example: if the last accepted click was at 1000 and the next comes at 1300, the interval
        // 300 is below 500, so it is rejected; a click at 1501 is accepted.
        if (timeInterval < FAST_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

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
                if (!isFastDoubleClick()) {
                    // After switchFragment returns, currentFragment already points at the newly
                    // shown fragment, so the block below feeds the new view.
                    if (currentFragment != null && currentFragment instanceof DeviceNodeItemHisDataChartFragment) {
                        switchFragment(tableFragment);
                    } else if (currentFragment != null && currentFragment instanceof DeviceNodeItemHisDataTableFragment) {
                        switchFragment(chartFragment);
                    }
                    // The success callback only updates the fragment visible at that moment, so
                    // the other fragment may hold stale rows until this cached list is pushed to
                    // it.
                    if (currentFragment instanceof DeviceNodeItemHisDataChartFragment) {
                        ((DeviceNodeItemHisDataChartFragment) currentFragment).setDatas(mDataList, beginTime + "~" + endTime);
                    } else if (currentFragment instanceof DeviceNodeItemHisDataTableFragment) {
                        ((DeviceNodeItemHisDataTableFragment) currentFragment).setDatas(mDataList, beginTime + "~" + endTime);
                    }
                }
            }
        });
        tv_relay_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启用编辑修改时间战计算
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                // Together with the arraycopy above, this keeps a sliding window of the three
                // latest tap times: the oldest is dropped and the newest goes in the last slot.
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // True when three taps fall within 1500 ms. For example, taps at 10000, 10600 and
                // 11200 give mHits[0]=10000, which is at least 11200-1500=9700.
                if (mHits[0] >= (mHits[mHits.length - 1] - 1500)) {
                    //将修改设为true
                    editUpdateAllowable = true;
                    // Only the table fragment receives the flag, and nothing in this activity sets
                    // it back to false.
                    tableFragment.setEditUpdateAllowable(editUpdateAllowable);
                    Toast.makeText(DeviceNodeItemHistoryDataActivity.this, getString(R.string.tip_on_update_hisdata), Toast.LENGTH_SHORT).show();
                }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both ends are derived from the same instant, so the window is exact, and endTime
                // is always "now" for preset ranges.
                time = DateUtil.currentTimeMillisLong();
                endTime = DateUtil.formatDatetime(time);
                switch (checkedId) {
                    case R.id.radiobutton_one_day:
                        //One Day
                        beginTime = DateUtil.datetimeFormat.format(DateUtil.DateAddDay(DateUtil.timeMillisToDate(time), -1));
                        // The query is keyed by the device id as a string plus the node's
                        // position.
                        mPresenter.getDeviceNodeHistoryData(String.valueOf(mDeviceNode.getDevId()), mDeviceNode.getPos(), beginTime, endTime);
                        // Stays up until devicesNodeHisSuccess or devicesNodeHisFail dismisses it.
                        progressDialog.show();
                        break;
                    case R.id.radiobutton_one_month:
                        //one Month
                        beginTime = DateUtil.datetimeFormat.format(DateUtil.DateAddMonth(DateUtil.timeMillisToDate(time), -1));
                        mPresenter.getDeviceNodeHistoryData(String.valueOf(mDeviceNode.getDevId()), mDeviceNode.getPos(), beginTime, endTime);
                        progressDialog.show();
                        break;
                    case R.id.radiobutton_seven_day:
                        //One Week
                        beginTime = DateUtil.datetimeFormat.format(DateUtil.DateAddDay(DateUtil.timeMillisToDate(time), -7));
                        mPresenter.getDeviceNodeHistoryData(String.valueOf(mDeviceNode.getDevId()), mDeviceNode.getPos(), beginTime, endTime);
                        progressDialog.show();
                        break;
                }
            }
        });
        // This must come after the listener above is installed: the check change fires
        // onCheckedChanged and triggers the initial one-day load. Moving it earlier would leave
        // the screen without a first query.
        radioButton_OneDay.setChecked(true);
        img_printer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating print button is draggable; a tap that ended a drag is ignored so
                // moving it does not open the print screen.
                if (!img_printer.isDrag()) {
                    BluetoothPrintForNodeActivity.goActivity(DeviceNodeItemHistoryDataActivity.this,mDeviceNode.getId(),mDeviceNode,deviceAddress,deviceName);
                }
            }
        });

        radiobutton_select_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button's id matches no case in the checked-change switch, so a custom-range
                // query comes only from the dialog.
                chooseTime();
            }
        });
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            nodeName = getIntent().getStringExtra("nodeName");
            mDeviceNode = (DeviceNode) getIntent().getSerializableExtra("deviceNode");
            deviceAddress = getIntent().getStringExtra("deviceAddress");
            deviceName = getIntent().getStringExtra("deviceName");
        }
        if (mDeviceNode != null) {
            mNodetype = mDeviceNode.getNodeType();
            // Types 2 and 4 to 8 get only a temperature label, type 3 only a humidity label, and
            // type 1 both. For example, a temperature name "T" with tag1 "3" gives "T(3)".
            if (mDeviceNode.getNodeType() == 2 ||
                    mDeviceNode.getNodeType() == 4 ||
                    mDeviceNode.getNodeType() == 5 ||
                    mDeviceNode.getNodeType() == 6 ||
                    mDeviceNode.getNodeType() == 7 ||
                    mDeviceNode.getNodeType() == 8
                    ) {
                //使用点位号，而不是索引下标
                tempname = mDeviceNode.getTempName() + "(" + mDeviceNode.getTag1() + ")";
            } else if (mDeviceNode.getNodeType() == 3) {
                //使用点位号，而不是索引下标
                huminame = mDeviceNode.getHumName() + "(" + mDeviceNode.getTag2() + ")";
            } else if (mDeviceNode.getNodeType() == 1) {
                //使用点位号，而不是索引下标
                tempname = mDeviceNode.getTempName() + "(" + mDeviceNode.getTag1() + ")";
                huminame = mDeviceNode.getHumName() + "(" + mDeviceNode.getTag2() + ")";
            }
        }
        // Non-cancelable, so the user waits until a presenter callback dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getString(R.string.app_hint_dialog_title));
        progressDialog.setMessage(getString(R.string.progress_wating_hint));

        //选择时间对话框
        hhmmDialog = new SelectHhmmDialog(this);

        backBtn = findViewById(R.id.img_back);
        tv_relay_name = findViewById(R.id.tv_relay_name);
        tv_relay_name.setText(TextUtils.isEmpty(nodeName) ? "" : nodeName);
        img_his_show_type = findViewById(R.id.img_his_show_type);
        tv_his_show_type = findViewById(R.id.tv_his_show_type);
        img_printer = findViewById(R.id.img_printer);
        radioGroup = findViewById(R.id.radiogroup_select_date);
        radioButton_OneDay = findViewById(R.id.radiobutton_one_day);
        radiobutton_select_data = findViewById(R.id.radiobutton_select_data);
        // The fragments are created once with the labels, so tempname, huminame and mNodetype must
        // be final before this point.
        tableFragment = DeviceNodeItemHisDataTableFragment.getInstance(tempname, huminame, mNodetype, nodeName);
        chartFragment = DeviceNodeItemHisDataChartFragment.getInstance(tempname, huminame, mNodetype);
        // The table view is the initial view; the first switch only adds it.
        switchFragment(tableFragment);//切换到数据显示的fragment
    }

    @Override
    protected void otherViewClick(View v) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_devicenode_hisdata;
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the last range when the activity comes back, for example from the print screen.
        // By then beginTime and endTime hold values, because initListener's initial check has
        // already set them.
        mPresenter.getDeviceNodeHistoryData(String.valueOf(mDeviceNode.getDevId()), mDeviceNode.getPos(), beginTime, endTime);
    }

    @Override
    protected DeviceNodeHisDataPresenter loadPresenter() {
        return new DeviceNodeHisDataPresenter();
    }

    public static void goActivity(Activity mActivity, int termID, String nodeName, DeviceNode deviceNode,String deviceAddress,String deviceName) {
        // The node travels as a serializable extra and is read back with getSerializableExtra in
        // initView.
        Intent intent = new Intent(mActivity, DeviceNodeItemHistoryDataActivity.class);
        intent.putExtra("termID", termID);
        intent.putExtra("nodeName", nodeName);
        intent.putExtra("deviceNode", deviceNode);
        intent.putExtra("deviceAddress", deviceAddress);
        intent.putExtra("deviceName", deviceName);
        mActivity.startActivity(intent);
    }

    private void chooseTime() {
        // Presets the dialog with the start and end values TimeUtil returns for selectors 0 and 1.
        hhmmDialog.setData(TimeUtil.getStartOrEndTime(0), TimeUtil.getStartOrEndTime(1));
        hhmmDialog.setListener(new DialogListener() {
            @Override
            public void onDialogExecute(Object... objects) {
                // The selected item is expected in the form "start~end"; element 0 is the start
                // and element 1 is the end.
                String[] startAndEnd = hhmmDialog.getSelectedItem().split("~");
                //判断起始时间选择合法性
                if (DateUtil.StringDateTime(startAndEnd[0]).getTime() < DateUtil.StringDateTime(startAndEnd[1]).getTime()) {
                    // Only an accepted range is kept.
                    beginTime = startAndEnd[0];
                    endTime = startAndEnd[1];
                    mPresenter.getDeviceNodeHistoryData(String.valueOf(mDeviceNode.getDevId()), mDeviceNode.getPos(), beginTime, endTime);
                    progressDialog.show();
                } else {
                    // The dialog is reopened so the user can choose again, with the error dialog
                    // shown over it.
                    hhmmDialog.show();
                    Utils.errorDialog(DeviceNodeItemHistoryDataActivity.this, getString(R.string.select_time_error));
                }
            }
        });
        hhmmDialog.show();
    }

    /**
     * 切换fragment,并且缓存fragment
     */
    private void switchFragment(Fragment f) {
        // Every switch uses the same 3D flip animation pair.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.animator.fragment_second_3d_reversal_enter, R.animator.fragment_second_3d_reversal_exit);
        if (currentFragment == null) {
            // First call only: nothing is showing yet, so the fragment is simply added.
            ft.add(R.id.frame_layout, f).commit();
        } else if (!f.isAdded()) {
            // The old fragment is hidden rather than replaced, so both instances and their state
            // stay cached in the container.
            ft.hide(currentFragment).add(R.id.frame_layout, f).commit();
            System.out.println("还没添加呢");
        } else if (currentFragment != f) {
            // If f is already the current fragment, no branch matches and nothing is committed.
            ft.hide(currentFragment).show(f).commit();
            System.out.println("添加了( ⊙o⊙ )哇");
        }
        currentFragment = f;
        // The toggle control always offers the other view: while the chart shows, it reads
        // "table", and the reverse.
        if (currentFragment instanceof DeviceNodeItemHisDataChartFragment) {
            img_his_show_type.setImageResource(R.mipmap.icon_data_table);
            tv_his_show_type.setText(getString(R.string.data_table));
        } else if (currentFragment instanceof DeviceNodeItemHisDataTableFragment) {
            img_his_show_type.setImageResource(R.mipmap.icon_data_chart);
            tv_his_show_type.setText(getString(R.string.line_chart));
        }
    }

    @Override
    public void devicesNodeHisSuccess(List<DeviceNodeHisData> deviceNodeHisDataList) {
        mDataList.clear();
        // Copied into the activity's list so later toggles can replay the result without a new
        // request.
        mDataList.addAll(deviceNodeHisDataList);
        for (DeviceNodeHisData bean : mDataList) {
            // Fills the string fields the fragments display. Types 5 and 8 show the text the
            // server returns instead of the numeric temperature.
            bean.setHumString(String.valueOf(bean.getHum()));
            if (bean.getNodeType() == 5 || bean.getNodeType() == 8) {
                //此类节点显示接口返回的文本
                bean.setTemString(bean.getText());
            } else {
                bean.setTemString(String.valueOf(bean.getTem()));
            }
        }
        // An empty result still goes to the fragment below, so old rows are replaced by an empty
        // view.
        if(mDataList.size()<1)Toast.makeText(this,getString(R.string.query_data_is_0),Toast.LENGTH_LONG).show();
        // The list passed on holds the same bean objects as mDataList, so the strings set above
        // are present.
        if (currentFragment instanceof DeviceNodeItemHisDataChartFragment) {
            ((DeviceNodeItemHisDataChartFragment) currentFragment).setDatas(deviceNodeHisDataList, beginTime + "~" + endTime);
        } else if (currentFragment instanceof DeviceNodeItemHisDataTableFragment) {
            ((DeviceNodeItemHisDataTableFragment) currentFragment).setDatas(deviceNodeHisDataList, beginTime + "~" + endTime);
        }
        progressDialog.dismiss();
    }

    @Override
    public void devicesNodeHisFail(String resultMsg) {
        // mDataList keeps the previous successful result, so a later toggle still shows the older
        // data.
        progressDialog.dismiss();
        toast(resultMsg);
    }


    /**
     * *****************************解锁编辑修改模块*********************************
     */
    private boolean editUpdateAllowable;
    /**
     * The three most recent tap times on the node name, oldest first, used by the unlock gesture.
     */
    long[] mHits = new long[3];

}
