/*
 * Shows the relays of one device as a switch list and lets the user open or close each one.
 * initData and pull-to-refresh load the relay list through the presenter. A non-empty list
 * triggers a real-time data fetch, whose first record sets each relay's open state and whether the
 * switches may act. Each real-time response queues the next fetch a minute later on timeHandler
 * while the screen is in front, and onPause, onResume and onDestroy stop or restart that loop.
 * Toggling a switch sends a relay command and blocks the screen with a spinner until the presenter
 * answers.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.adapter.DeviceRelayAdapter;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.bean.RealTimeDataBean;
import dornera.com.environmentcloudcontrol.bean.RelayBean;
import dornera.com.environmentcloudcontrol.contract.DeviceRelayContract;
import dornera.com.environmentcloudcontrol.presenter.DeviceRelayPresenter;

/**
 * 描述：设备继电器控制
 */
public class DeviceRelayControlActivity extends BaseActivity<DeviceRelayPresenter> implements DeviceRelayContract.DeviceRelayView {

    /**
     * Poll period in milliseconds: 1000 * 60 = 60000, so one real-time fetch a minute.
     */
    private static final int DELAY_TIME = 1000 * 60;//定时获取数据

    private ImageView backBtn;
    private TextView tv_relay_name;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView tv_hint;
    private DeviceRelayAdapter mAdapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps holding the same object.
     */
    private List<RelayBean> relayBeanList = new ArrayList<>();
    private ProgressDialog progressDialog;
    private TextView emptyText;
    private ImageView emptyView;
    private RealTimeDataBean realTimeDataBean;

    private int mDeviceID;
    private String mDeviceName;
    private String mDeviceAddress;

    /**
     * Each message with what 0 triggers one real-time fetch. The response callbacks post the next
     * one after removeMessages(0), so at most one poll is pending.
     */
    private Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //通过设备地址获取实时数据
            Log.i("DeviceItemInfoActivity", "-=-=timeHandler");
            mPresenter.getDeviceRealTimeDataByDevAddress(mDeviceAddress);
            return false;
        }
    });
    @Override
    protected DeviceRelayPresenter loadPresenter() {
        return new DeviceRelayPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_relaycontrol;
    }

    @Override
    protected void otherViewClick(View view) {

    }

    @Override
    protected void initData() {
        mPresenter.getDeviceRelays(mDeviceID);
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        // A missing deviceId extra leaves mDeviceID at 0, and missing name or address extras leave
        // those fields null.
        if(getIntent() != null){
            mDeviceID = getIntent().getIntExtra("deviceId", 0);
            mDeviceName = getIntent().getStringExtra("deviceName");
            mDeviceAddress = getIntent().getStringExtra("deviceAddress");
        }
        // Non-cancelable spinner shown while a relay command is in flight; presenter callbacks
        // dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        backBtn = findViewById(R.id.img_back);
        tv_relay_name = findViewById(R.id.tv_relay_name);
        tv_relay_name.setText(mDeviceName);
        tv_hint = findViewById(R.id.tv_hint);
        emptyView = findViewById(R.id.img_empty);
        emptyText = findViewById(R.id.tv_empty);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mAdapter = new DeviceRelayAdapter(this,relayBeanList,false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setSwitchChangeListener(new DeviceRelayAdapter.SwitchChangeListener() {
            @Override
            public void onCheckedChange(int position, RelayBean relayBean, boolean isOpen) {
                // Opening sends 0 and closing sends 1, so switching relay 3 on calls
                // setRelayAction(deviceId, 0, 3). The new state is not written into the list here;
                // the next real-time fetch reports it.
                mPresenter.setRelayAction(relayBean.getDeviceId(), isOpen?0:1, relayBean.getRelayNo());
                progressDialog.show();
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reloads the relays; on success that also starts a real-time fetch.
                mPresenter.getDeviceRelays(mDeviceID);
            }
        });
    }

    /**
     * 启动当前Activity
     * @param context 上下文
     * @param deviceID 设备ID
     * @param deviceName 设备名称
     * @param deviceAddress 设备地址
     */
    public static void goDeviceRelayControlActivity(Activity context, int deviceID, String deviceName, String deviceAddress) {
        Intent intent = new Intent(context, DeviceRelayControlActivity.class);
        intent.putExtra("deviceId", deviceID);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceAddress", deviceAddress);
        context.startActivity(intent);
    }

    @Override
    public void deviceRelaysSuccess(List<RelayBean> list) {
        // clear then addAll keeps the list object the adapter was built with.
        relayBeanList.clear();
        relayBeanList.addAll(list);
        if(relayBeanList.size()==0){
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            // Only a non-empty list starts the real-time fetch, and with it the one-minute polling
            // loop.
            mPresenter.getDeviceRealTimeDataByDevAddress(mDeviceAddress);
        }

        mAdapter.notifyDataSetChanged();
        // The same callback serves initData and pull-to-refresh, so the refresh indicator is
        // closed only when one is running.
        if(mRefreshLayout.isRefreshing()){
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void deviceRelaysFail(String info) {
        toast(info);
        // A failed reload keeps the old list, so the empty views follow whatever is still shown.
        if(relayBeanList.size()==0){
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
        progressDialog.dismiss();
        if(mRefreshLayout.isRefreshing()){
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void devicesRealTimeDataSuccess(List<RealTimeDataBean> realTimeDataBeens) {
        // Drops any pending poll, so the reschedule below leaves only one queued.
        timeHandler.removeMessages(0);
        if (realTimeDataBeens.size()>0){
            realTimeDataBean=null;
            realTimeDataBean=realTimeDataBeens.get(0);
            // setRelayStatus fills the relay status that the loop below reads, looked up by each
            // relay's number.
            realTimeDataBean.setRelayStatus();
            for (RelayBean bean:relayBeanList){
                bean.setOpenStatus(realTimeDataBean.getRelayStatus().get(bean.getRelayNo()));
            }
            // Device status 1 or 2 enables the switches and hides the hint; any other status, such
            // as 0, disables them and shows tv_hint.
            if (realTimeDataBean!=null && (realTimeDataBean.getStatus()==1 || realTimeDataBean.getStatus()==2)){
                mAdapter.setActionOk(true);
                tv_hint.setVisibility(View.GONE);
            }else {
                mAdapter.setActionOk(false);
                tv_hint.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
        }
        progressDialog.dismiss();
        // This runs even when the response list is empty, and devicesRealTimeDataFail queues the
        // next poll too. Neither queues one while the screen is not in front; onResume restarts it.
        if (isInFront())
            timeHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
    }

    @Override
    public void devicesRealTimeDataFail(String info) {
        toast(info);
        timeHandler.removeMessages(0);
        if (isInFront())
            timeHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
    }

    @Override
    public void relayActionSuccess(String info) {
        // The switch list is not refreshed here; the next poll brings the relay's reported state.
        toast(info);
        progressDialog.dismiss();
    }

    @Override
    public void relayActionFail(String info) {
        progressDialog.dismiss();
        toast(info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling dropped at onPause starts again, with a fetch at once, once relays are loaded.
        if (relayBeanList.size() > 0) {
            timeHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the poll loop in the background; the isInFront checks keep a late response from
        // restarting it.
        timeHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every message and callback so nothing runs after the activity is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
