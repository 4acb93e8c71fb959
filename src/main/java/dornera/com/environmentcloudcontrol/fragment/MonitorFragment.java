/*
 * Shows a list of monitored devices, either all of them or those of one area picked in a side
 * drawer, and keeps their live readings current by pulling real-time data once a minute while the
 * page is resumed. A load from the presenter replaces mDevices and then asks for real-time data.
 * That answer is merged into mDevices by device id, and the status filter picked in FiltratePop
 * rebuilds mAdapterDevices, which the adapter shows. Camera ids are then requested. A delayed
 * message on timeHandler starts the next real-time pull, and the lifecycle methods remove pending
 * messages so a stopped page does no polling.
 */
package dornera.com.environmentcloudcontrol.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.activity.DeviceItemConfigInfoActivity;
import dornera.com.environmentcloudcontrol.activity.DeviceItemHistoryDataActivity;
import dornera.com.environmentcloudcontrol.activity.DeviceRelayControlActivity;
import dornera.com.environmentcloudcontrol.activity.SearchDeviceActivity;
import dornera.com.environmentcloudcontrol.activity.VideoMonitorActivity;
import dornera.com.environmentcloudcontrol.adapter.DeviceEntityAdapter;
import dornera.com.environmentcloudcontrol.base.BaseFragment;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.DeviceNode;
import dornera.com.environmentcloudcontrol.bean.RealTimeDataBean;
import dornera.com.environmentcloudcontrol.bean.TermBean;
import dornera.com.environmentcloudcontrol.contract.MonitorContract;
import dornera.com.environmentcloudcontrol.presenter.MonitirPresenter;
import dornera.com.environmentcloudcontrol.treelist.Node;
import dornera.com.environmentcloudcontrol.util.ToastUtil;
import dornera.com.environmentcloudcontrol.view.FiltratePop;

/**
 * 实时监控（设备）页面
 */

public class MonitorFragment extends BaseFragment<MonitirPresenter> implements MonitorContract.MonitorView {
    /**
     * The drawer holds the area tree; it is opened by the menu icon and closed again once an area
     * is chosen or cleared.
     */
    private DrawerLayout mDrawerLayout;
    private ImageView img_expand, img_filtrate;
    private ImageView emptyView, img_home_menu;
    private TextView emptyText;

    private DeviceEntityAdapter mAdapter;//普通适配器
    private RecyclerView mRecyclerView;


    /**
     * The full list from the last successful load is replaced wholesale on each load, and
     * real-time merges update its Device objects in place.
     */
    private List<Device> mDevices = new ArrayList<>();//所有设备（默认状态）
    /**
     * This list is refilled in place and never reassigned, so it stays the instance given to the
     * adapter by setData.
     */
    private List<Device> mAdapterDevices = new ArrayList<>();//适配器数据（按状态筛选后的设备）
    private List<DeviceNode> mDeviceNodeNodes = new ArrayList<>();
    private List<TermBean> mTermBeans = new ArrayList<>();
    private RefreshLayout mRefreshLayout;
    /**
     * Starts false, so the first tap on the expand icon expands all items and the next one folds
     * them.
     */
    private boolean isExpand;

    private LinearLayout search_layout;

    private DrawerAreaFragment drawerAreaFragment;

    FiltratePop filtratePop;
    /**
     * The last filter tag chosen in the popup; 4 keeps every device, so no filtering applies until
     * the user picks one.
     */
    private int filtratePop_tag = 4;

    /**
     * When true, refreshes and resumes reload only the devices of areaId instead of all devices.
     */
    private boolean isArea;
    private int areaId;

    /**
     * Milliseconds between real-time pulls, i.e. one minute.
     */
    private static final int DELAY_TIME = 60000;

    @Override
    protected MonitirPresenter loadPresenter() {
        return new MonitirPresenter();
    }

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_monitor, container, false);
    }

    @Override
    public void setViewData(View view) {
    }

    @Override
    public void findViewById(View view) {
        mDrawerLayout = view.findViewById(R.id.drawer_layout);
        drawerAreaFragment = new DrawerAreaFragment();
        // The drawer fragment is created here, so setClickEvent can register its selection
        // listener on it.
        getChildFragmentManager().beginTransaction().add(R.id.frame_left, drawerAreaFragment).commit();

        img_home_menu = view.findViewById(R.id.img_home_menu);
        img_home_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });

        search_layout = view.findViewById(R.id.search_layout);
        search_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SearchDeviceActivity.class));
            }
        });

        img_filtrate = view.findViewById(R.id.img_filtrate);
        img_filtrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filtratePop is assigned a few lines below, but it is read only when the icon is
                // clicked, after this method has finished.
                filtratePop.show(img_filtrate);
            }
        });

        filtratePop = new FiltratePop(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        filtratePop.setOnItemOnClickListener(new FiltratePop.OnItemOnClickListener() {
            @Override
            public void onItemClick(String data, int tag) {
                // Rebuilds the shown list from mDevices for the chosen tag. For example, with
                // statuses [0, 1, 2, 1], tag 0 keeps 1 device, tag 1 keeps 2, tag 2 keeps 1, tag 3
                // keeps 3 and tag 4 keeps all 4. An unknown tag leaves the list empty.
                mAdapterDevices.clear();
                // The tag is stored so that each later real-time update filters with the same
                // choice.
                filtratePop_tag = tag;
                switch (tag) {
                    case 0:
                        for (Device device : mDevices) {
                            if (device.getDeviceStatus() == 0)
                                mAdapterDevices.add(device);
                        }
                        break;

                    case 1:
                        for (Device device : mDevices) {
                            if (device.getDeviceStatus() == 1)
                                mAdapterDevices.add(device);
                        }
                        break;

                    case 2:
                        for (Device device : mDevices) {
                            if (device.getDeviceStatus() == 2)
                                mAdapterDevices.add(device);
                        }
                        break;

                    case 3:
                        for (Device device : mDevices) {
                            if (device.getDeviceStatus() == 1 || device.getDeviceStatus() == 2) {
                                mAdapterDevices.add(device);
                            }
                        }
                        break;

                    case 4:
                        mAdapterDevices.addAll(mDevices);
                        break;
                }
                // The empty image and text are tied to the filtered list, so a filter that matches
                // nothing shows them even when devices exist.
                if (mAdapterDevices.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        img_expand = view.findViewById(R.id.img_expand);
        img_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                if (isExpand) {
                    mAdapter.expandAll();
                } else {
                    mAdapter.foldAll();
                }
            }
        });

        emptyView = view.findViewById(R.id.img_empty);
        emptyText = view.findViewById(R.id.tv_empty);

        mRefreshLayout = view.findViewById(R.id.refreshLayout);

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mAdapter = new DeviceEntityAdapter(mActivity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mAdapter);
        // The adapter gets the filtered list, not mDevices, so only filter and merge steps change
        // what is shown.
        mAdapter.setData(mAdapterDevices);
        mAdapter.setMoreONClick(new DeviceEntityAdapter.MoreONClick() {
            @Override
            public void moreClick(View view, int position, final Device bean) {
                // Each item's "more" button opens a menu of actions for that device. Every action
                // opens another activity and passes along the device or its id, name and address.
                PopupMenu popupMenu = new PopupMenu(mActivity, view);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.device_groupaction_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.device_action_info:
                                DeviceItemConfigInfoActivity.goActivity(mActivity, bean);
                                break;
                            case R.id.device_action_history:
                                DeviceItemHistoryDataActivity.goActivity(mActivity, bean.getId(), bean.getDevname(), bean);
                                break;
                            case R.id.device_action_video:
                                VideoMonitorActivity.goVideoMonitorActivity(mActivity, bean.getId());
                                break;
                            case R.id.device_action_relay:
                                DeviceRelayControlActivity.goDeviceRelayControlActivity(mActivity,bean.getId(),bean.getDevname(),bean.getDevaddr());
                                break;
                        }
                        // Returning false leaves the click unconsumed; the activity has already
                        // been started by the case above.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh reloads the same scope as the current view, either the chosen
                // area or all devices. The refresh indicator is finished in the success or failure
                // callbacks.
                if (isArea) {
                    mPresenter.getDevicesForArea(areaId);
                } else {
                    mPresenter.getDevices();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the page reloads the device list. The chain that follows restarts the
        // one-minute polling that onPause stopped.
        if (isArea) {
            mPresenter.getDevicesForArea(areaId);
        } else {
            mPresenter.getDevices();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the pending pull so that no real-time data is requested while the page is paused.
        timeHandler.removeMessages(0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setClickEvent(View view) {
        drawerAreaFragment.setOnSelectedListener(new DrawerAreaFragment.OnSelectedListener() {
            @Override
            public void selectedClicked(Node node) {
                mDrawerLayout.closeDrawers();
                isArea = true;
                // The node id must be a decimal integer string, since it is parsed as the area id.
                areaId = Integer.parseInt(node.getId());
                mPresenter.getDevicesForArea(areaId);
            }

            @Override
            public void noSelectedClicked() {
                mDrawerLayout.closeDrawers();
                isArea = false;
                // Clearing the area selection returns to the full device list and keeps the
                // current status filter.
                mPresenter.getDevices();
            }
        });

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View v, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View v) {
                // Asks the drawer fragment to update its content each time the drawer is opened.
                drawerAreaFragment.setUpdate();
            }

            @Override
            public void onDrawerClosed(View v) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    @Override
    public void devicesRealTimeDataSuccess(List<RealTimeDataBean> realTimeDataBeans) {
        if (realTimeDataBeans != null) {
            // Copies status and readings onto matching devices by id, taking the first matching
            // entry. For example, with devices 5 and 7 and data only for 7, device 7 is updated
            // and device 5 keeps its earlier status and readings.
            for (Device device : mDevices) {
                for (RealTimeDataBean bean : realTimeDataBeans) {
                    if (device.getId() == bean.getDeviceId()) {
                        device.setDeviceStatus(bean.getStatus());
                        device.getTermBeans().clear();
                        device.getTermBeans().addAll(bean.getTerms());
                        break;
                    }
                }
            }
            mAdapterDevices.clear();
            // Uses the same tag rules as the popup listener, so the shown list reflects the fresh
            // statuses under the filter the user last picked.
            switch (filtratePop_tag) {
                case 0:
                    for (Device device : mDevices) {
                        if (device.getDeviceStatus() == 0)
                            mAdapterDevices.add(device);
                    }
                    break;

                case 1:
                    for (Device device : mDevices) {
                        if (device.getDeviceStatus() == 1)
                            mAdapterDevices.add(device);
                    }
                    break;

                case 2:
                    for (Device device : mDevices) {
                        if (device.getDeviceStatus() == 2)
                            mAdapterDevices.add(device);
                    }
                    break;

                case 3:
                    for (Device device : mDevices) {
                        if (device.getDeviceStatus() == 1 || device.getDeviceStatus() == 2) {
                            mAdapterDevices.add(device);
                        }
                    }
                    break;

                case 4:
                    mAdapterDevices.addAll(mDevices);
                    break;
            }
            if (mAdapterDevices.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
            }
        }
        // This runs even when the data is null: the refresh indicator still finishes and camera
        // ids are still requested, but the shown list is not rebuilt.
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
        //获得视频列表
        mPresenter.getCameraDeviceIds();
        // This delayed message keeps the polling loop going: the handler pulls real-time data,
        // whose answer, success or failure, queues the next pull one minute later. An answer
        // that comes after onPause queues nothing; onResume starts the loop again.
        if (isResumed()) {
            timeHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
        }
    }

    //取消区域选择，设置筛选状态后重新加载全部设备
    public void setUpDateByTotalLayout(int who) {
        // Clears the area selection in the drawer and passes the requested status to the popup,
        // then reloads all devices. filtratePop_tag itself changes only when a popup item is
        // clicked.
        drawerAreaFragment.setUpdateByTotalLayout();
        filtratePop.setStatusFlag(who);
        isArea = false;
        mPresenter.getDevices();
    }

    @Override
    public void devicesRealTimeDataFail(String msg) {
        ToastUtil.setToast(msg);
        mRefreshLayout.finishRefresh();
        // After a failure the shown list stays as it was, and the next pull is still queued a
        // minute later.
        if (isResumed()) {
            timeHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
        }
    }

    @Override
    public void devicesSuccess(List<Device> devices) {
        // The shown list is not rebuilt here; it is refilled only after the real-time data
        // arrives.
        mDevices.clear();
        mDevices.addAll(devices);
        mAdapter.notifyDataSetChanged();
        //进行数据拉取（实时数据）
        timeHandler.removeMessages(0);
        mPresenter.getDeviceRealTimeData();
    }

    @Override
    public void devicesFail(String msg) {
        ToastUtil.setToast(msg);
        // The empty view here depends on the previously loaded devices, not on the filtered list.
        if (mDevices.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void cameraSuccessInfo(int[] devices) {
        // Marks each device whose id appears in the array. Ids with no matching device are
        // ignored, and flags are only ever set to true here, never cleared.
        for (int i = 0; i < devices.length; i++) {
            for (Device device : mDevices) {
                if (devices[i] == device.getId()) {
                    device.setHasCamera(true);
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void cameraFailInfo(String msg) {
        ToastUtil.setToast(msg);
        // The camera ids are asked for again with the next pull, a minute from now.
        timeHandler.removeMessages(0);
        if (isResumed()) {
            timeHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
        }
    }

    @Override
    public void areaDevicesSuccess(List<Device> devices) {
        mDevices.clear();
        // Area results go through the same path as a full load: the list is replaced, then
        // real-time data is pulled for it.
        mDevices.addAll(devices);
        mAdapter.notifyDataSetChanged();
        //进行数据拉取（实时数据）
        timeHandler.removeMessages(0);
        mPresenter.getDeviceRealTimeData();
    }

    @Override
    public void areaDevicesFail(String msg) {
        // Unlike devicesFail, this leaves the empty view and the current list as they are.
        ToastUtil.setToast(msg);
        mRefreshLayout.finishRefresh();
    }

    /**
     * handler收到延时消息后拉取实时数据
     */
    private Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.i("MonitorFragment", "-=-=timeHandler");
            mPresenter.getDeviceRealTimeData();
            // Returning false also passes the message on to the Handler's own handleMessage.
            return false;
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null clears every pending message and callback, so no pull can reach the
        // presenter after the fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
