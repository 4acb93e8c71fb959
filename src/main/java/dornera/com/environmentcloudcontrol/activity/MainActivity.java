/*
 * Hosts the four tab fragments of BaseTabActivity, whose keys are passed in the constructor and
 * whose fragments are created by index in createFragment. getDeviceTotal forwards to the
 * presenter, which answers through deviceTotalSuccess or deviceTotalFail. On success the monitor
 * tab is shown and a bottom popup offers alarm, offline and online counts; picking one filters
 * MonitorFragment. initData starts the background alarm broadcast.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.support.v4.app.Fragment;

import dornera.com.environmentcloudcontrol.base.BaseTabActivity;
import dornera.com.environmentcloudcontrol.bean.DeviceTotalStatusData;
import dornera.com.environmentcloudcontrol.contract.MainActivityContract;
import dornera.com.environmentcloudcontrol.fragment.MapFragment;
import dornera.com.environmentcloudcontrol.fragment.MeFragment;
import dornera.com.environmentcloudcontrol.fragment.MessageFragment;
import dornera.com.environmentcloudcontrol.fragment.MonitorFragment;
import dornera.com.environmentcloudcontrol.presenter.MainActivityPresenter;
import dornera.com.environmentcloudcontrol.service.AutoReceiver;
import dornera.com.environmentcloudcontrol.view.DeviceTotalBottomPop;

/**
 * 主界面（旧平台 / 游客）：四个标签页见BaseTabActivity，“总览”弹出底部选择框，按所选状态筛选监控页。
 */
public class MainActivity extends BaseTabActivity<MainActivityPresenter> implements MainActivityContract.MainActivityView {

    private MonitorFragment monitorFragment;
    private DeviceTotalBottomPop deviceTotalBottomPop;

    public MainActivity() {
        super("monitor", "map", "message", "me");
    }

    @Override
    protected MainActivityPresenter loadPresenter() {
        return new MainActivityPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        // The cast relies on createFragment returning a MonitorFragment for TAB_MONITOR and on the
        // base initView having filled fragments before this line.
        monitorFragment = (MonitorFragment) fragments[TAB_MONITOR];
    }

    @Override
    protected void initData() {
        // 登录后开启后台报警推送（定时广播）
        new AutoReceiver().setAlarmTime(this, "自定义action");
    }

    @Override
    protected Fragment createFragment(int index) {
        switch (index) {
            case TAB_MAP:
                return new MapFragment();
            case TAB_MESSAGE:
                return new MessageFragment();
            case TAB_ME:
                return new MeFragment();
            // The default branch covers TAB_MONITOR and any other index, so an unknown index also
            // yields a monitor page.
            default:
                return new MonitorFragment();
        }
    }

    @Override
    protected void getDeviceTotal() {
        mPresenter.getDeviceTotal();
    }

    @Override
    public void deviceTotalSuccess(DeviceTotalStatusData deviceTotalStatusData) {
        // The monitor tab is brought forward first, so the filter picked in the popup applies to
        // the page the user sees.
        showMonitorTabNow();
        // Any earlier popup is dismissed first, so repeated results never stack popups.
        if (deviceTotalBottomPop != null) {
            deviceTotalBottomPop.dismiss();
        }
        // The popup is built fresh each time with the latest alarming, offline and online counts.
        deviceTotalBottomPop = new DeviceTotalBottomPop(this, deviceTotalStatusData.getAlarmming(), deviceTotalStatusData.getOffline(),
                deviceTotalStatusData.getOnline(), new DeviceTotalBottomPop.OnSelectedDeviceStatusListener() {
            @Override
            public void onSelectType(int selectType) {
                // 选择后关闭弹框，按所选状态刷新监控页
                deviceTotalBottomPop.dismiss();
                monitorFragment.setUpDateByTotalLayout(selectType);
            }
        });
        deviceTotalBottomPop.show();
    }

    @Override
    public void deviceTotalFail(String error) {
        toast(error);
    }
}
