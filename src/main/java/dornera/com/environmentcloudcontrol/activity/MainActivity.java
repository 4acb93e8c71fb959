package dornera.com.environmentcloudcontrol.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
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
 * 主界面（旧平台 / 游客）：底部四个标签 监控、地图、消息、我的，
 * 标签栏中间的“总览”查询设备运行状态总数并弹出底部选择框。
 * 四个页面放在同一个容器里，切换时只显示/隐藏，各自保留状态。
 */
public class MainActivity extends BaseActivity<MainActivityPresenter> implements MainActivityContract.MainActivityView {

    private static final int TAB_MONITOR = 0;
    private static final int TAB_MAP = 1;
    private static final int TAB_MESSAGE = 2;
    private static final int TAB_ME = 3;
    private static final String[] TAGS = {"monitor", "map", "message", "me"};

    private TextView tab_monitor, tab_map, tab_message, tab_me, tv_device_total;
    private TextView[] tabs;
    private Fragment[] fragments = new Fragment[4];
    private MonitorFragment monitorFragment;
    private int currentTab = -1;
    private DeviceTotalBottomPop deviceTotalBottomPop;

    @Override
    protected MainActivityPresenter loadPresenter() {
        return new MainActivityPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        tab_monitor = (TextView) findViewById(R.id.tab_monitor);
        tab_map = (TextView) findViewById(R.id.tab_map);
        tab_message = (TextView) findViewById(R.id.tab_message);
        tab_me = (TextView) findViewById(R.id.tab_me);
        tv_device_total = (TextView) findViewById(R.id.tv_device_total);
        tabs = new TextView[]{tab_monitor, tab_map, tab_message, tab_me};

        // 界面重建时沿用系统恢复的页面，避免重复添加
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < TAGS.length; i++) {
            fragments[i] = fm.findFragmentByTag(TAGS[i]);
        }
        showTab(TAB_MONITOR);
        monitorFragment = (MonitorFragment) fragments[TAB_MONITOR];
    }

    @Override
    protected void initData() {
        // 登录后开启后台报警推送（定时广播）
        new AutoReceiver().setAlarmTime(this, "自定义action");
    }

    @Override
    protected void initListener() {
        tab_monitor.setOnClickListener(this);
        tab_map.setOnClickListener(this);
        tab_message.setOnClickListener(this);
        tab_me.setOnClickListener(this);
        tv_device_total.setOnClickListener(this);
    }

    @Override
    protected void otherViewClick(View view) {
        switch (view.getId()) {
            case R.id.tab_monitor:
                showTab(TAB_MONITOR);
                break;
            case R.id.tab_map:
                showTab(TAB_MAP);
                break;
            case R.id.tab_message:
                showTab(TAB_MESSAGE);
                break;
            case R.id.tab_me:
                showTab(TAB_ME);
                break;
            case R.id.tv_device_total:
                //查询运行状态总览
                mPresenter.getDeviceTotal();
                break;
            default:
                break;
        }
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case TAB_MAP:
                return new MapFragment();
            case TAB_MESSAGE:
                return new MessageFragment();
            case TAB_ME:
                return new MeFragment();
            default:
                return new MonitorFragment();
        }
    }

    /**
     * 显示第 index 个页面，第一次显示时才添加，其余页面隐藏。
     */
    private void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // fragments[i] 不为空即已添加（或正在添加）到容器
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            ft.add(R.id.main_container, fragments[index], TAGS[index]);
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
        currentTab = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.app_icon_color : R.color.gray));
        }
    }

    @Override
    public void deviceTotalSuccess(DeviceTotalStatusData deviceTotalStatusData) {
        // 筛选结果显示在监控页，先切到监控页并确保其视图已建立
        showTab(TAB_MONITOR);
        getSupportFragmentManager().executePendingTransactions();
        if (deviceTotalBottomPop != null) {
            deviceTotalBottomPop.dismiss();
        }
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
