/*
 * Searches the user's devices by name or address. onResume fetches all devices into mDevices and
 * then requests their latest data. The latest-data callback copies each device's status into the
 * bean and its data into the adapter. It then reruns search with the current query to rebuild
 * mAdapterDevices, the list the adapter shows. A search runs on submit, on a tap of tvSearch, and
 * when the query box is emptied.
 */
package dornera.com.environmentcloudcontrol.newactivity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.newadapter.NEWDeviceEntityAdapter;
import dornera.com.environmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.environmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.environmentcloudcontrol.newfragment.NEWMonitorFragment;
import dornera.com.environmentcloudcontrol.newmodel.NEWSearchModel;
import dornera.com.environmentcloudcontrol.util.ToastUtil;

/**
 * 新平台设备搜索：按设备名称或地址筛选（NEWSearchModel）。
 */
public class NEWSearchDeviceActivity extends BaseActivity implements NEWSearchModel.DevicesInfoHint {
    private RelativeLayout layout;
    private RecyclerView mRecyclerView;
    /**
     * This holds the full device list from the server. search filters it into mAdapterDevices.
     */
    private List<NewDeviceBean> mDevices = new ArrayList<>();
    /**
     * The adapter is given this same object in initView, so search refills it in place and then
     * notifies.
     */
    private List<NewDeviceBean> mAdapterDevices = new ArrayList<>();
    private NEWDeviceEntityAdapter mAdapter;
    private SearchView searchView;
    private ImageView imgBack;
    private TextView tvSearch;
    private ImageView emptyView;
    private TextView emptyText;

    private NEWSearchModel searchModel;

    /**
     * 最新数据回调：更新状态和数值，保留当前搜索条件
     */
    private NEWSearchModel.DeviceRealTimeDataInfoHint realTimeDataInfoHint = new NEWSearchModel.DeviceRealTimeDataInfoHint() {
        @Override
        public void successInfo(List<NEWRealTimeDataBean> status) {
            // Devices are matched to data beans by address, and break stops at the first match. A
            // device with no matching bean keeps its previous status.
            if (status != null) {
                for (NewDeviceBean device : mDevices) {
                    for (NEWRealTimeDataBean bean : status) {
                        if (device.getDeviceAddr() == bean.getDeviceAddr()) {
                            device.setStatus(bean.getDeviceStatus());
                            mAdapter.putRealTimeData(bean);
                            break;
                        }
                    }
                }
                // The shown list is rebuilt only here after a fetch. Newly fetched devices appear
                // once their latest data has arrived, still filtered by the query typed so far.
                search(searchView.getQuery() == null ? "" : searchView.getQuery().toString());
            }
        }

        @Override
        public void failInfo(String errString) {
            ToastUtil.setToast(errString);
            // The filtered list has not been rebuilt, so the empty view reflects whatever it held
            // before.
            showEmpty();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_device;
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        searchModel = new NEWSearchModel();
        imgBack = findViewById(R.id.img_back);
        layout = findViewById(R.id.layout);
        tvSearch = view.findViewById(R.id.tv_search);
        searchView = view.findViewById(R.id.search_device_action);
        // search_src_text is the text field inside the support SearchView. Its text is set to
        // black here.
        SearchView.SearchAutoComplete textView = searchView.findViewById(R.id.search_src_text);
        textView.setTextColor(Color.BLACK);
        emptyView = findViewById(R.id.img_empty);
        emptyText = findViewById(R.id.tv_empty);

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mAdapter = new NEWDeviceEntityAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setData(mAdapterDevices);
        // The row's more button opens the same device menu the monitor fragment uses.
        mAdapter.setMoreONClick((v, position, bean) -> NEWMonitorFragment.showDeviceMenu(NEWSearchDeviceActivity.this, v, bean));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                // Returning false leaves SearchView to run its default submit handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // While typing, only an emptied box triggers a search, which shows every device.
                // Other edits wait for a submit or a tap on tvSearch.
                if (TextUtils.isEmpty(newText)) {
                    search("");
                }
                return false;
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchView.getQuery() == null ? "" : searchView.getQuery().toString());
            }
        });
    }

    /**
     * 名称或地址包含关键字的设备；关键字为空时显示全部
     */
    private void search(String query) {
        // The trimmed key is matched with a case-sensitive contains. For example, " 12 " becomes
        // "12", which matches address 3120 because "3120" contains "12", and also any name
        // containing "12".
        String key = query.trim();
        mAdapterDevices.clear();
        for (NewDeviceBean device : mDevices) {
            if (TextUtils.isEmpty(key)
                    || (device.getDeviceName() != null && device.getDeviceName().contains(key))
                    || String.valueOf(device.getDeviceAddr()).contains(key)) {
                mAdapterDevices.add(device);
            }
        }
        mAdapter.notifyDataSetChanged();
        // The empty view is updated after every filter so that zero matches shows it.
        showEmpty();
    }

    private void showEmpty() {
        boolean empty = mAdapterDevices.size() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The devices are fetched again on every resume. The root layout then takes focus away
        // from the SearchView.
        searchModel.getDevices(this);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
    }

    @Override
    protected void otherViewClick(View view) {
    }

    @Override
    public void successInfo(List<NewDeviceBean> devices) {
        // A null result keeps the old mDevices and skips the latest-data request.
        if (devices != null) {
            mDevices.clear();
            mDevices.addAll(devices);
            mAdapter.notifyDataSetChanged();
            searchModel.getDeviceRealTimeData(realTimeDataInfoHint);
        }
    }

    @Override
    public void failInfo(String errString) {
        ToastUtil.setToast(errString);
    }
}
