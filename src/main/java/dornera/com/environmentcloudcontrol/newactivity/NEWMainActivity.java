/*
 * Main tabbed screen built on BaseTabActivity. It supplies one tab key per tab and creates the
 * fragment for each tab index. When the base class asks for device totals, it queries the model.
 * On success it switches to the monitor tab and shows a bottom pop with the alarming, offline and
 * online counts. Picking a status in the pop filters the monitor fragment's device list.
 */
package dornera.com.environmentcloudcontrol.newactivity;

import android.support.v4.app.Fragment;

import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.base.BaseTabActivity;
import dornera.com.environmentcloudcontrol.bean.DeviceTotalStatusData;
import dornera.com.environmentcloudcontrol.fragment.MeFragment;
import dornera.com.environmentcloudcontrol.fragment.MessageNewUIFragment;
import dornera.com.environmentcloudcontrol.newfragment.NEWMapFragment;
import dornera.com.environmentcloudcontrol.newfragment.NEWMonitorFragment;
import dornera.com.environmentcloudcontrol.newmodel.NEWMainActivityModel;
import dornera.com.environmentcloudcontrol.newview.NEWDeviceTotalBottomPop;

/**
 * 新平台主界面：四个标签页见BaseTabActivity（沿用旧主界面布局activity_main），
 * “总览”查询设备状态统计（NEWMainActivityModel）并弹出底部选择框，按所选状态筛选监控页的设备。
 */
public class NEWMainActivity extends BaseTabActivity implements NEWMainActivityModel.DevicesTotalInfoHint {

    private NEWMonitorFragment monitorFragment;

    private NEWMainActivityModel mainActivityModel;
    private NEWDeviceTotalBottomPop totalBottomPop;

    public NEWMainActivity() {
        // Four tab keys, one per tab, are passed to the base class.
        super("new_monitor", "new_map", "new_message", "new_me");
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        mainActivityModel = new NEWMainActivityModel();
        super.initView();
        // super.initView fills fragments, so this cast must come after it. It holds because
        // createFragment's default branch returns a NEWMonitorFragment for TAB_MONITOR.
        monitorFragment = (NEWMonitorFragment) fragments[TAB_MONITOR];
    }

    @Override
    protected void initData() {
    }

    @Override
    protected Fragment createFragment(int index) {
        // Any index other than map, message or me gets a monitor fragment, including TAB_MONITOR.
        switch (index) {
            case TAB_MAP:
                return new NEWMapFragment();
            case TAB_MESSAGE:
                return new MessageNewUIFragment();
            case TAB_ME:
                return new MeFragment();
            default:
                return new NEWMonitorFragment();
        }
    }

    @Override
    protected void getDeviceTotal() {
        //查询设备状态统计
        mainActivityModel.getUserDeviceTotal(this);
    }

    @Override
    public void totalSuccessInfo(DeviceTotalStatusData status) {
        // The monitor tab is shown first so the chosen filter applies to the visible list.
        showMonitorTabNow();
        // Any earlier pop is closed before a new one is built, so only one is on screen.
        if (totalBottomPop != null) {
            totalBottomPop.dismiss();
        }
        // The counts are passed in this order: alarming, offline, online.
        totalBottomPop = new NEWDeviceTotalBottomPop(this, status.getAlarmming(), status.getOffline(), status.getOnline(),
                new NEWDeviceTotalBottomPop.OnSelectedDeviceStatusListener() {
                    @Override
                    public void onSelectType(int statusType) {
                        totalBottomPop.dismiss();
                        // The fragment is handed the selected status type and filters its devices
                        // by it.
                        monitorFragment.setUpDateByTotalLayout(statusType);
                    }
                });
        totalBottomPop.show();
    }

    @Override
    public void totalFailInfo(String errString) {
        toast(errString);
    }
}
