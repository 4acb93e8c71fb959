/*
 * Shows the device list with the latest readings, filtered by status and optionally limited to a
 * group picked in the drawer. Each load runs in two stages: the class-level successInfo/failInfo
 * receive the device list and replace mDevices, then realTimeDataInfoHint merges statuses,
 * rebuilds the shown list through filtrate and schedules the next real-time poll on timeHandler.
 * Loads start from onResume, pull-to-refresh, the drawer selection and setUpDateByTotalLayout,
 * while onPause and onDestroy drop pending polls. isGroup and groupId decide whether a reload asks
 * for all devices or for one group.
 */
package dornera.com.environmentcloudcontrol.newfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import dornera.com.environmentcloudcontrol.base.BaseFragment;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.fragment.DrawerAreaFragment;
import dornera.com.environmentcloudcontrol.newactivity.NEWAlarmRecordActivity;
import dornera.com.environmentcloudcontrol.newactivity.NEWDeviceRelayControlActivity;
import dornera.com.environmentcloudcontrol.newactivity.NEWSearchDeviceActivity;
import dornera.com.environmentcloudcontrol.newactivity.NEWVideoMonitorActivity;
import dornera.com.environmentcloudcontrol.newadapter.NEWDeviceEntityAdapter;
import dornera.com.environmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.environmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.environmentcloudcontrol.newmodel.NEWMonitorModel;
import dornera.com.environmentcloudcontrol.treelist.Node;
import dornera.com.environmentcloudcontrol.util.ToastUtil;
import dornera.com.environmentcloudcontrol.view.FiltratePop;

/**
 * 新平台实时监控（设备列表）页面：设备列表 + 最新数据，每60秒拉取一次，可按状态和分组筛选。
 * 直接调用NEWMonitorModel，设备列表（全部/按分组）的回调由本类实现。
 */
public class NEWMonitorFragment extends BaseFragment implements NEWMonitorModel.DevicesInfoHint, NEWMonitorModel.DevicesForGroupInfoHint {
    /**
     * Delay between real-time polls in milliseconds; 60000 ms is one minute.
     */
    private static final int DELAY_TIME = 60000;

    private DrawerLayout mDrawerLayout;
    private ImageView img_expand, img_filtrate;
    private ImageView emptyView, img_home_menu;
    private TextView emptyText;
    private LinearLayout search_layout;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private NEWDeviceEntityAdapter mAdapter;
    /**
     * False until the first press of the expand button, so the first press calls expandAll and the
     * next calls foldAll.
     */
    private boolean isExpand;

    private NEWDrawerAreaFragment drawerAreaFragment;
    private FiltratePop filtratePop;
    //状态筛选：0离线，1在线，2报警，3在线+报警，4全部
    private int filtratePop_tag = 4;

    private List<NewDeviceBean> mDevices = new ArrayList<>();//所有设备
    private List<NewDeviceBean> mAdapterDevices = new ArrayList<>();//筛选后的设备

    /**
     * When true, reloads ask only for groupId's devices; it is set by a drawer selection and
     * cleared by the drawer's no-selection callback and by setUpDateByTotalLayout.
     */
    private boolean isGroup;
    private String groupId;

    private NEWMonitorModel monitorModel;

    /**
     * 最新数据回调：更新设备状态和因子值，重新筛选，60秒后再次拉取
     */
    private NEWMonitorModel.DeviceRealTimeDataInfoHint realTimeDataInfoHint = new NEWMonitorModel.DeviceRealTimeDataInfoHint() {
        @Override
        public void successInfo(List<NEWRealTimeDataBean> status) {
            // A null list skips the merge and filtrate, so the shown list keeps its previous
            // contents while the refresh still finishes and the next poll is still scheduled.
            if (status != null) {
                // Each device takes the status of the first entry with the same device address;
                // devices with no matching entry keep their old status.
                for (NewDeviceBean device : mDevices) {
                    for (NEWRealTimeDataBean bean : status) {
                        if (device.getDeviceAddr() == bean.getDeviceAddr()) {
                            device.setStatus(bean.getDeviceStatus());
                            mAdapter.putRealTimeData(bean);
                            break;
                        }
                    }
                }
                // The filter must run after the status merge, because status decides which devices
                // stay visible.
                filtrate();
            }
            mAdapter.notifyDataSetChanged();
            mRefreshLayout.finishRefresh();
            // Polls are chained only while the fragment is resumed; a reply that arrives after
            // onPause schedules nothing, and onResume starts a new chain.
            if (isResumed()) {
                timeHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
            }
        }

        @Override
        public void failInfo(String errString) {
            ToastUtil.setToast(errString);
            mRefreshLayout.finishRefresh();
            // A failed poll still schedules the next one, so one error does not stop polling.
            if (isResumed()) {
                timeHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
            }
        }
    };

    @Override
    protected BasePresenter loadPresenter() {
        // No presenter; requests go straight through monitorModel.
        return null;
    }

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_monitor, container, false);
    }

    @Override
    public void findViewById(View view) {
        // The model must exist before any click or lifecycle callback below can issue a request.
        monitorModel = new NEWMonitorModel();
        mDrawerLayout = view.findViewById(R.id.drawer_layout);
        drawerAreaFragment = new NEWDrawerAreaFragment();
        // The area drawer is added as a child fragment in frame_left, and setClickEvent uses this
        // same instance.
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
                startActivity(new Intent(mActivity, NEWSearchDeviceActivity.class));
            }
        });

        img_filtrate = view.findViewById(R.id.img_filtrate);
        img_filtrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtratePop.show(img_filtrate);
            }
        });
        filtratePop = new FiltratePop(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        filtratePop.setOnItemOnClickListener(new FiltratePop.OnItemOnClickListener() {
            @Override
            public void onItemClick(String data, int tag) {
                // The tag is one of the status codes filtrate handles; the list is refiltered
                // locally from mDevices, with no new request.
                filtratePop_tag = tag;
                filtrate();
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
        mAdapter = new NEWDeviceEntityAdapter(mActivity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mAdapter);
        // The adapter gets mAdapterDevices, which filtrate refills in place rather than replacing,
        // so notifyDataSetChanged alone shows each new filter result.
        mAdapter.setData(mAdapterDevices);
        mAdapter.setMoreONClick(new NEWDeviceEntityAdapter.MoreONClick() {
            @Override
            public void moreClick(View view, int pos, NewDeviceBean device) {
                showDeviceMenu(mActivity, view, device);
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reloads the device list for the current scope; finishRefresh is called by a
                // later callback, not here.
                loadDevices();
            }
        });
    }

    @Override
    public void setViewData(View view) {
    }

    @Override
    public void setClickEvent(View view) {
        // drawerAreaFragment is assigned in findViewById, so that method must have run first.
        drawerAreaFragment.setOnSelectedListener(new DrawerAreaFragment.OnSelectedListener() {
            @Override
            public void selectedClicked(Node node) {
                mDrawerLayout.closeDrawers();
                // Picking a node switches to group scope, and later pull-to-refresh and resume
                // reloads keep that scope.
                isGroup = true;
                groupId = node.getId();
                monitorModel.getDevicesForGroupId(groupId, NEWMonitorFragment.this);
            }

            @Override
            public void noSelectedClicked() {
                mDrawerLayout.closeDrawers();
                isGroup = false;
                monitorModel.getDevices(NEWMonitorFragment.this);
            }
        });

        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // The area tree is refreshed each time the drawer opens.
                drawerAreaFragment.setUpdate();
            }
        });
    }

    /**
     * 设备更多操作菜单：视频、继电器、报警记录（新平台只有这些接口）
     */
    public static void showDeviceMenu(final Activity activity, View anchor, final NewDeviceBean device) {
        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.new_device_groupaction_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.device_action_video:
                        NEWVideoMonitorActivity.goVideoMonitorActivity(activity, device.getDeviceAddr());
                        break;
                    case R.id.device_action_relay:
                        NEWDeviceRelayControlActivity.goDeviceRelayControlActivity(activity, device.getDeviceAddr(), device.getDeviceName());
                        break;
                    case R.id.device_action_alarm:
                        NEWAlarmRecordActivity.goActivity(activity, device.getDeviceAddr(), device.getDeviceName());
                        break;
                    default:
                        break;
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
        popupMenu.show();
    }

    private void loadDevices() {
        // Reloads in the scope chosen last: one group when isGroup is set, otherwise every device.
        if (isGroup) {
            monitorModel.getDevicesForGroupId(groupId, this);
        } else {
            monitorModel.getDevices(this);
        }
    }

    /**
     * 按当前状态筛选重建适配器数据
     */
    private void filtrate() {
        mAdapterDevices.clear();
        for (NewDeviceBean device : mDevices) {
            // Example: tag 3 keeps devices with status 1 or 2 and drops status 0, tag 4 keeps all,
            // and any tag outside 0–4 keeps none, so the empty view appears.
            switch (filtratePop_tag) {
                case 0:
                case 1:
                case 2:
                    if (device.getStatus() == filtratePop_tag) {
                        mAdapterDevices.add(device);
                    }
                    break;
                case 3:
                    if (device.getStatus() == 1 || device.getStatus() == 2) {
                        mAdapterDevices.add(device);
                    }
                    break;
                case 4:
                    mAdapterDevices.add(device);
                    break;
                default:
                    break;
            }
        }
        showEmpty(mAdapterDevices.size() == 0);
    }

    private void showEmpty(boolean empty) {
        // The image and the text follow the same flag.
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * 总览底部弹框选择后：取消分组选择，按所选状态筛选并重新加载全部设备
     *
     * @param who 0离线，2报警，3在线（含报警），4全部
     */
    public void setUpDateByTotalLayout(int who) {
        // Clears the drawer selection, sets the popup to the chosen status and returns to
        // all-device scope; the filter takes effect when this reload's real-time data arrives.
        drawerAreaFragment.setUpdateByTotalLayout();
        filtratePop.setStatusFlag(who);
        filtratePop_tag = who;
        isGroup = false;
        monitorModel.getDevices(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the device list, and that reload restarts the polling chain.
        loadDevices();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a pending poll so none fires while paused.
        timeHandler.removeMessages(0);
    }

    /**
     * 设备列表（全部或某分组）
     */
    @Override
    public void successInfo(List<NewDeviceBean> devices) {
        // The full list is replaced, not merged, and a null list leaves it empty.
        mDevices.clear();
        if (devices != null) {
            mDevices.addAll(devices);
        }
        // mAdapterDevices is not rebuilt here, so the shown list changes only when the real-time
        // callback runs filtrate.
        mAdapter.notifyDataSetChanged();
        //拉取实时数据
        timeHandler.removeMessages(0);
        // The pending poll was removed just before this fetch, so only one 60-second chain runs
        // after the reply.
        monitorModel.getDeviceRealTimeData(realTimeDataInfoHint);
    }

    @Override
    public void failInfo(String errString) {
        // A failed list load schedules no poll, and the next attempt comes from a resume,
        // pull-to-refresh or drawer choice; the empty view follows whatever mDevices still holds.
        ToastUtil.setToast(errString);
        showEmpty(mDevices.size() == 0);
        mRefreshLayout.finishRefresh();
    }

    /**
     * Bound to the looper of the thread that creates the fragment; each message fetches real-time
     * data, and that callback posts the next message, which forms the 60-second chain.
     */
    private Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            monitorModel.getDeviceRealTimeData(realTimeDataInfoHint);
            return false;
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending message when the fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
