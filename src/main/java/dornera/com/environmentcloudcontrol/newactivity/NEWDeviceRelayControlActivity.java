/*
 * Shows one device's relays and lets the user switch them only while the device's latest status is
 * 1 or 2. initData asks the model for the relay list, and successInfo(List) refills relayBeanList;
 * when relays exist it fetches the device's latest data, and realTimeDataInfoHint enables or
 * disables switching. That hint then schedules timeHandler to fetch the relay list again after
 * DELAY_TIME, which forms a polling loop. A switch toggle sends setRelayAction and shows a
 * blocking spinner until successInfo(String) or failInfo returns. onPause stops the loop, onResume
 * restarts it if relays are loaded, and onDestroy clears the handler.
 */
package dornera.com.environmentcloudcontrol.newactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.newadapter.NEWDeviceRelayAdapter;
import dornera.com.environmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.environmentcloudcontrol.newbean.NewRelayBean;
import dornera.com.environmentcloudcontrol.newmodel.NEWDeviceRelayModel;

/**
 * 新平台设备继电器控制：继电器列表及状态，设备在线时可切换（NEWDeviceRelayModel）。
 */
public class NEWDeviceRelayControlActivity extends BaseActivity implements NEWDeviceRelayModel.DeviceRelayHint, NEWDeviceRelayModel.DeviceRelayActionHint {

    /**
     * 1000 * 60 = 60000 ms, so one poll per minute.
     */
    private static final int DELAY_TIME = 1000 * 60;//定时获取数据

    private ImageView backBtn;
    private TextView tv_relay_name;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView tv_hint;
    private NEWDeviceRelayAdapter mAdapter;
    /**
     * The adapter is given this same list object, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<NewRelayBean> relayBeanList = new ArrayList<>();
    private ProgressDialog progressDialog;
    private TextView emptyText;
    private ImageView emptyView;

    /**
     * Stays 0 when the intent has no "deviceAddr" extra.
     */
    private int mDeviceAddr;
    private String mDeviceName;

    private NEWDeviceRelayModel relayModel;

    /**
     * Every message starts a relay list fetch. Its success leads to the latest-data fetch, and
     * that fetch queues the next message, so the loop only continues while both requests keep
     * returning.
     */
    private Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //继电器状态在继电器列表里，定时重新获取列表
            relayModel.getDeviceRelays(mDeviceAddr, NEWDeviceRelayControlActivity.this);
            // Returning false also passes the message to the Handler's own handleMessage, which
            // does nothing for a plain Handler.
            return false;
        }
    });

    /**
     * 设备最新数据：在线（1）或报警（2）时允许操作继电器
     */
    private NEWDeviceRelayModel.DeviceRealTimeDataInfoHint realTimeDataInfoHint = new NEWDeviceRelayModel.DeviceRealTimeDataInfoHint() {
        @Override
        public void successInfo(List<NEWRealTimeDataBean> dataList) {
            // Clearing what 0 before queuing keeps at most one poll pending, even when a
            // pull-to-refresh and the timer both arrive here.
            timeHandler.removeMessages(0);
            // Only the first entry is checked. An empty list, a null entry or a status such as 0
            // disables the switches and shows tv_hint.
            if (dataList.size() > 0 && dataList.get(0) != null
                    && (dataList.get(0).getDeviceStatus() == 1 || dataList.get(0).getDeviceStatus() == 2)) {
                mAdapter.setActionOk(true);
                tv_hint.setVisibility(View.GONE);
            } else {
                mAdapter.setActionOk(false);
                tv_hint.setVisibility(View.VISIBLE);
            }
            // The spinner may also be open from a relay toggle, so this closes it as well.
            progressDialog.dismiss();
            // Queuing only while the screen is in front keeps the loop stopped after onPause, and
            // onResume restarts it.
            if (isInFront())
                timeHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
        }

        @Override
        public void failInfo(String errString) {
            toast(errString);
            // A failed fetch still queues the next one while the screen is in front.
            timeHandler.removeMessages(0);
            if (isInFront())
                timeHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
        }
    };

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_relaycontrol;
    }

    @Override
    protected void otherViewClick(View view) {
    }

    @Override
    protected void initView() {
        // The model must exist before initData and the listeners below use it.
        relayModel = new NEWDeviceRelayModel();
        if (getIntent() != null) {
            mDeviceAddr = getIntent().getIntExtra("deviceAddr", 0);
            mDeviceName = getIntent().getStringExtra("deviceName");
        }
        // The spinner cannot be cancelled by back or by an outside touch. It blocks input until a
        // reply callback dismisses it.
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
        mAdapter = new NEWDeviceRelayAdapter(this, relayBeanList, false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // The switch's new state goes to the model as 1 for on and 0 for off. The spinner stays up
        // until successInfo(String) or failInfo.
        mAdapter.setSwitchChangeListener(new NEWDeviceRelayAdapter.SwitchChangeListener() {
            @Override
            public void onCheckedChange(int position, NewRelayBean bean, boolean isOpen) {
                //发送继电器的新状态：1吸合（开），0断开（关）
                relayModel.setRelayAction(mDeviceAddr, bean.getRelayNo(), isOpen ? 1 : 0, NEWDeviceRelayControlActivity.this);
                progressDialog.show();
            }
        });
        // A pull-to-refresh fetches the list again, and successInfo(List) or failInfo ends the
        // refresh animation.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                relayModel.getDeviceRelays(mDeviceAddr, NEWDeviceRelayControlActivity.this);
            }
        });
    }

    @Override
    protected void initData() {
        // This is the first fetch. On success it leads to the latest-data request, and that
        // request starts the polling timer.
        relayModel.getDeviceRelays(mDeviceAddr, this);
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

    /**
     * 启动继电器控制页面
     *
     * @param deviceAddr 设备地址
     * @param deviceName 设备名称
     */
    public static void goDeviceRelayControlActivity(Activity context, int deviceAddr, String deviceName) {
        Intent intent = new Intent(context, NEWDeviceRelayControlActivity.class);
        intent.putExtra("deviceAddr", deviceAddr);
        intent.putExtra("deviceName", deviceName);
        context.startActivity(intent);
    }

    /**
     * 继电器列表
     */
    @Override
    public void successInfo(List<NewRelayBean> newRelayBeanList) {
        // A null list from the model is treated as empty, so the empty view shows.
        relayBeanList.clear();
        if (newRelayBeanList != null) {
            relayBeanList.addAll(newRelayBeanList);
        }
        if (relayBeanList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            // Latest data is requested only when relays exist. With none, no poll is queued and
            // switching stays in its current state.
            relayModel.getDeviceRealTimeDataByDevAddress(mDeviceAddr, realTimeDataInfoHint);
        }
        // A full notify is used because the whole list may have changed size.
        mAdapter.notifyDataSetChanged();
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * 继电器操作成功
     */
    @Override
    public void successInfo(String msg) {
        // The toggle reply does not reload the list. The switch shows the user's choice until the
        // next poll brings the server state.
        toast(msg);
        progressDialog.dismiss();
    }

    /**
     * 获取列表或操作失败
     */
    @Override
    public void failInfo(String errString) {
        // The same callback serves a failed list fetch and a failed relay command. The previous
        // relays stay in the list and only the empty view is recomputed.
        toast(errString);
        if (relayBeanList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
        progressDialog.dismiss();
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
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
        // Dropping the pending poll stops requests while the screen is hidden.
        timeHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so nothing runs against the
        // finished activity.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
