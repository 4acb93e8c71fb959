/*
 * Shows one device and its nodes, and refreshes them about once a minute while the screen is in
 * front. Launch goes through goDeviceNodeActivity, which puts the device id and the current userID
 * into the intent. onResume asks the presenter for the device only when that user id still matches
 * the stored one. devicesSuccess keeps the first device, copies its terms into datas and asks for
 * real-time data, which devicesRealTimeDataSuccess matches into mTermBeans, the list the rows are
 * drawn from. Handler message 0 is the timer: both device callbacks rearm it, and onPause and
 * onDestroy drop it.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.adapter.DeviceNodeAdapter;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.DeviceNode;
import dornera.com.environmentcloudcontrol.bean.RealTimeDataBean;
import dornera.com.environmentcloudcontrol.bean.TermBean;
import dornera.com.environmentcloudcontrol.contract.DeviceItemInfoContract;
import dornera.com.environmentcloudcontrol.presenter.DeviceItemInfoPresenter;
import dornera.com.environmentcloudcontrol.util.ActivityCollector;
import dornera.com.environmentcloudcontrol.util.SpUtils;
import dornera.com.environmentcloudcontrol.view.DragView;

public class DeviceItemInfoActivity extends BaseActivity<DeviceItemInfoPresenter> implements DeviceItemInfoContract.DeviceItemInfoView {
    /**
     * Nodes of the current device in server order; a clicked row is looked up here by id.
     */
    private List<DeviceNode> datas = new ArrayList<>();
    /**
     * Real-time terms the rows show, one per node of datas that has a match, kept in datas order.
     */
    private List<TermBean> mTermBeans = new ArrayList<>();
    /**
     * Refresh period in milliseconds, so 60000 is one minute between a finished load and the next
     * request.
     */
    private static final int DELAY_TIME = 60000;

    private ImageView backBtn;
    private TextView tvDeviceName;

    private LinearLayout video_layout;
    private LinearLayout relay_layout;
    private LinearLayout history_layout;
    private RecyclerView mRecyclerView;
    private DeviceNodeAdapter deviceNodeAdapter;
    // 拖动视图，打印
    private DragView img_printer;

    private Device mDevice;

    private int mDeviceID;  // 设备ID
    /**
     * Each message 0 triggers one reload; the timer does not repeat by itself, because the next
     * message is posted only from devicesSuccess or devicesFail once the answer arrives.
     */
    private Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            Log.i("DeviceItemInfoActivity", "-=-=timeHandler");
            mPresenter.getDeviceNodes(mDeviceID);  // 网络数据
            return false;
        }
    });

    /**
     * Becomes null when an intent has no "userId" extra; onResume then takes the mismatch branch
     * and loads nothing.
     */
    private String mUserID = "0";  // 跳转时登录账号的ID

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_info;
    }

    @Override
    protected DeviceItemInfoPresenter loadPresenter() {
        return new DeviceItemInfoPresenter();
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(v -> finish());
        history_layout.setOnClickListener(this::otherViewClick);
        relay_layout.setOnClickListener(this::otherViewClick);
        video_layout.setOnClickListener(this::otherViewClick);

        // 打印
        img_printer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click is ignored while img_printer reports isDrag(), and before any device has
                // loaded.
                if (!img_printer.isDrag() && mDevice != null) {

                    // 打印由设备出发
                    // 点击对象：设备 deviceId,deviceName,Device
                    BluetoothPrintForDeviceActivity.goActivity(DeviceItemInfoActivity.this, mDeviceID, mDevice.getDevname(), mDevice);
                }
            }
        });
    }

    @Override
    protected void initView() {

        if (getIntent() != null) {
            // A missing extra gives device id 0.
            mDeviceID = getIntent().getIntExtra("deviceId", 0);
            mUserID = getIntent().getStringExtra("userId");
        }
        backBtn = findViewById(R.id.img_back);
        tvDeviceName = findViewById(R.id.tv_device_name);
        mRecyclerView = findViewById(R.id.recycle_device_node);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceNodeAdapter = new DeviceNodeAdapter(this, mTermBeans);
        mRecyclerView.setAdapter(deviceNodeAdapter);
        deviceNodeAdapter.setOnItemClickListener(new BaseRcvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 点击对象：设备节点 deviceNodeId,deviceNodeName,DeviceNode, deviceAddress, deviceName
                for (DeviceNode node : datas) {
                    // 行显示的是 mTermBeans.get(position)，按其 id 找到该节点
                    if (node.getId() == mTermBeans.get(position).getId()) {
                        // mDevice is set whenever datas holds nodes, because devicesSuccess clears
                        // datas when no device comes back.
                        DeviceNodeItemHistoryDataActivity.goActivity(DeviceItemInfoActivity.this, node.getId(), node.getTermname(),
                                node, mDevice.getDevaddr(), mDevice.getDevname());
                    }
                }

            }
        });

        history_layout = findViewById(R.id.history_layout);
        relay_layout = findViewById(R.id.relay_layout);
        video_layout = findViewById(R.id.video_layout);

        // 拖动打印view
        img_printer = findViewById(R.id.img_printer);
    }

    @Override
    protected void otherViewClick(View v) {
        switch (v.getId()) {
            case R.id.history_layout:  // 历史数据
                // 点击对象：设备 deviceId,deviceName,Device
                if (mDevice != null)
                    DeviceItemHistoryDataActivity.goActivity(this, mDeviceID, mDevice.getDevname(), mDevice);
                break;
            case R.id.relay_layout:  // 控制
                if (mDevice != null)
                    DeviceRelayControlActivity.goDeviceRelayControlActivity(this, mDeviceID, mDevice.getDevname(), mDevice.getDevaddr());
                break;
            case R.id.video_layout:  // 视频
                VideoMonitorActivity.goVideoMonitorActivity(this, mDeviceID);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Without setIntent, a later getIntent() would still return the first launch intent;
        // nothing reloads here, the onResume that follows reads the new id and user.
        setIntent(intent);
        if (getIntent() != null) {
            mDeviceID = getIntent().getIntExtra("deviceId", 0);
            mUserID = getIntent().getStringExtra("userId");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 首个Activity为登录界面时需重新登录
        if (ActivityCollector.activities.size() > 0 && ActivityCollector.activities.get(0) instanceof LoginActivity) {
            toast(getString(R.string.please_login));
            finish();
            // finish comes before the login screen starts, so this screen leaves the back stack.
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // 判断是否为当前登录账号
            if (!TextUtils.isEmpty(mUserID) && mUserID.equals(SpUtils.get("userID", ""))) {
                // Starts the chain that arms the refresh timer; when the user check fails, nothing
                // is loaded and no timer runs.
                mPresenter.getDeviceNodes(mDeviceID);
            } else {
                toast("报警信息不在当前账号");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 停止定时刷新
        timeHandler.removeMessages(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token clears every message and callback of timeHandler, so none run after the
        // screen is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }

    public static void goDeviceNodeActivity(Activity act, int deviceId) {
        Intent intent = new Intent(act, DeviceItemInfoActivity.class);
        intent.putExtra("deviceId", deviceId);
        // The current login's id travels with the intent, so onResume can tell whether the account
        // changed since launch.
        intent.putExtra("userId", (String) SpUtils.get("userID", ""));
        act.startActivity(intent);
    }

    @Override
    public void devicesSuccess(List<Device> devices) {
        // Only the first device of the list is used.
        if (devices.size() > 0) {
            mDevice = devices.get(0);
        } else {
            // No device under this id (also after onNewIntent): nothing of an earlier device stays shown.
            mDevice = null;
            tvDeviceName.setText("");
            datas.clear();
            mTermBeans.clear();
            deviceNodeAdapter.notifyDataSetChanged();
        }
        // Removing a pending message 0 first keeps at most one timer queued, even when onResume
        // and the timer have both started a load.
        timeHandler.removeMessages(0);
        if (mDevice != null) {
            tvDeviceName.setText(mDevice.getDevname());
            datas.clear();
            datas.addAll(mDevice.getTerms());
            deviceNodeAdapter.notifyDataSetChanged();
            // 节点实时数据
            mPresenter.getDeviceRealTimeDataByDevAddress(mDevice.getDevaddr());
        }
        //定时刷新，仅在前台时
        if (isInFront())
            timeHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
    }

    @Override
    public void devicesFail(String error) {
        toast(error);
        // A failed reload still queues the next one while the screen is in front.
        timeHandler.removeMessages(0);
        if (isInFront())
            timeHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
    }

    // 节点实时数据
    @Override
    public void devicesRealTimeDataSuccess(List<RealTimeDataBean> realTimeDataBeans) {
        // An empty answer leaves the rows as they were.
        if (realTimeDataBeans.size() > 0) {
            mTermBeans.clear();
            // Example: datas ids 5, 7, 9 and terms 9, 5 give rows 5, 9; node 7 gets no row. Only
            // the first bean's terms are read.
            for (int i = 0; i < datas.size(); i++) {
                for (TermBean term : realTimeDataBeans.get(0).getTerms()) {
                    if (datas.get(i).getId() == term.getId()) {
                        mTermBeans.add(term);
                        break;
                    }
                }
            }

            deviceNodeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void devicesRealTimeDataFail(String error) {
        // The rows keep their last real-time values.
        toast(error);
    }
}
