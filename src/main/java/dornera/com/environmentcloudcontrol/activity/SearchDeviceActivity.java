/*
 * Shows the user's devices in a list that can be narrowed by a text search on device name or
 * address. Each onResume asks the presenter for devices. devicesSuccess stores them in mDevices
 * and then requests real-time data, and devicesRealTimeDataSuccess merges status and terms into
 * those devices before rebuilding the visible list. mDevices holds the full set while
 * mAdapterDevices holds what the adapter shows, so every filter clears and refills mAdapterDevices
 * from mDevices and then notifies the adapter. The empty placeholder image and text appear
 * whenever the visible list ends up empty.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.adapter.DeviceEntityAdapter;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.RealTimeDataBean;
import dornera.com.environmentcloudcontrol.contract.SearchContract;
import dornera.com.environmentcloudcontrol.presenter.SearchDevicePresenter;
import dornera.com.environmentcloudcontrol.util.ToastUtil;

public class SearchDeviceActivity extends BaseActivity<SearchDevicePresenter> implements SearchContract.SearchView {
    private RelativeLayout layout;
    private RecyclerView mRecyclerView;
    /**
     * Full device list from the last devicesSuccess call, updated in place by real-time data and
     * never filtered.
     */
    private List<Device> mDevices = new ArrayList<>();
    /**
     * Rows handed to the adapter: either all of mDevices or the subset that matches the current
     * query.
     */
    private List<Device> mAdapterDevices = new ArrayList<>();
    private DeviceEntityAdapter mAdapter;

    private SearchView searchView;

    private ImageView imgBack;
    private TextView tvSearch;

    private ImageView emptyView;
    private TextView emptyText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_device;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        imgBack = findViewById(R.id.img_back);
        layout = findViewById(R.id.layout);
        tvSearch = view.findViewById(R.id.tv_search);
        searchView = view.findViewById(R.id.search_device_action);
        // The query field inside the SearchView, found by its id so its text can be drawn in
        // black.
        SearchView.SearchAutoComplete textView = searchView.findViewById(R.id.search_src_text);
        textView.setTextColor(Color.BLACK);
        emptyView = findViewById(R.id.img_empty);
        emptyText = findViewById(R.id.tv_empty);

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mAdapter = new DeviceEntityAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setData(mAdapterDevices);

        // A row's more button opens a popup whose four entries each open another screen for that
        // row's device; any other item id does nothing.
        mAdapter.setMoreONClick((view, position, bean) -> {
            PopupMenu popupMenu = new PopupMenu(SearchDeviceActivity.this, view);
            Menu menu = popupMenu.getMenu();
            MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(R.menu.device_groupaction_menu, menu);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.device_action_history:
                            DeviceItemHistoryDataActivity.goActivity(SearchDeviceActivity.this, bean.getId(), bean.getDevname(), bean);
                            break;
                        case R.id.device_action_info:
                            DeviceItemConfigInfoActivity.goActivity(SearchDeviceActivity.this, bean);
                            break;
                        case R.id.device_action_video:
                            VideoMonitorActivity.goVideoMonitorActivity(SearchDeviceActivity.this, bean.getId());
                            break;
                        case R.id.device_action_relay:
                            DeviceRelayControlActivity.goDeviceRelayControlActivity(SearchDeviceActivity.this, bean.getId(), bean.getDevname(), bean.getDevaddr());
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            popupMenu.show();
        });

    }

    @Override
    protected void initListener() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty submitted query leaves the visible list as it is, but the placeholder
                // below is still set from the list's size.
                if (!TextUtils.isEmpty(query)){
                    mAdapterDevices.clear();
                    for (Device device : mDevices) {
                        // The match is a case-sensitive substring test on the trimmed query: for a
                        // device named "Lab B2", "B2" matches and "b2" does not. A query of only
                        // spaces passes the isEmpty check, trims to "", and so matches every
                        // device.
                        if (device.getDevname().contains(query.trim()) || device.getDevaddr().contains(query.trim())) {
                            mAdapterDevices.add(device);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                if (mAdapterDevices.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                }
                // Returning false leaves the SearchView to run its own submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does not filter the list. Only clearing the text restores the full list
                // and hides the placeholder, and filtering waits for a submit or a tap on the
                // search label.
                if (TextUtils.isEmpty(newText)) {
                    mAdapterDevices.clear();
                    mAdapterDevices.addAll(mDevices);
                    mAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                }
                return false;
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same filter as a submitted query, but it reads the SearchView's current text.
                if (searchView.getQuery() != null && !TextUtils.isEmpty(searchView.getQuery().toString())) {
                    mAdapterDevices.clear();
                    for (Device device : mDevices) {
                        if (device.getDevname().contains(searchView.getQuery().toString().trim()) ||
                                device.getDevaddr().contains(searchView.getQuery().toString().trim())){
                            mAdapterDevices.add(device);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                if (mAdapterDevices.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Devices are fetched again each time the screen returns to the foreground, and the outer
        // layout takes focus so the search field does not start focused.
        mPresenter.getDevices();
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
    }

    @Override
    protected SearchDevicePresenter loadPresenter() {
        return new SearchDevicePresenter();
    }

    @Override
    protected void otherViewClick(View view) {

    }

    @Override
    public void devicesRealTimeDataSuccess(List<RealTimeDataBean> realTimeDataBean) {
        if (realTimeDataBean != null) {
            /**
             * 用实时数据更新设备状态和数据
             */
            for (Device device : mDevices) {
                for (RealTimeDataBean deviceRealTimeData : realTimeDataBean) {
                    // Each device takes the first real-time entry with the same id, and the break
                    // stops the inner search there. A device with no matching entry keeps its
                    // previous status and terms.
                    if (device.getId() == deviceRealTimeData.getDeviceId()){
                        device.setDeviceStatus(deviceRealTimeData.getStatus());
                        // The terms are replaced rather than merged, so readings from an earlier
                        // refresh do not remain.
                        device.getTermBeans().clear();
                        device.getTermBeans().addAll(deviceRealTimeData.getTerms());
                        break;
                    }
                }
            }

            // The visible list is reset to the full set and then narrowed again if the search
            // field holds text, so a refresh keeps the user's current filter.
            mAdapterDevices.clear();
            mAdapterDevices.addAll(mDevices);
            if (searchView.getQuery() != null && !TextUtils.isEmpty(searchView.getQuery())) {
                mAdapterDevices.clear();
                for (Device device : mDevices) {
                    if (device.getDevname().contains(searchView.getQuery().toString().trim()) ||
                            device.getDevaddr().contains(searchView.getQuery().toString().trim())){
                        mAdapterDevices.add(device);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();

            if (mAdapterDevices.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void devicesRealTimeDataFail(String info) {
        ToastUtil.setToast(info);
        // On failure the placeholder reflects whatever rows were already shown.
        if (mAdapterDevices.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void devicesSuccess(List<Device> devices) {
        if (devices != null) {
            // The new list replaces the old one. mAdapterDevices is not rebuilt here, so the shown
            // rows change only when real-time data arrives.
            mDevices.clear();
            mDevices.addAll(devices);
            mAdapter.notifyDataSetChanged();
            // Real-time data is requested only after the devices are stored, because its handler
            // matches entries against mDevices by id.
            mPresenter.getDeviceRealTimeData();
        }
    }

    @Override
    public void devicesFail(String message) {
        ToastUtil.setToast(message);
    }

}
