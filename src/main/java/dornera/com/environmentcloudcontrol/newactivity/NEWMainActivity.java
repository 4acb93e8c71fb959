package dornera.com.environmentcloudcontrol.newactivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.DeviceTotalStatusData;
import dornera.com.environmentcloudcontrol.fragment.MeFragment;
import dornera.com.environmentcloudcontrol.fragment.MessageNewUIFragment;
import dornera.com.environmentcloudcontrol.newfragment.NEWMapFragment;
import dornera.com.environmentcloudcontrol.newfragment.NEWMonitorFragment;
import dornera.com.environmentcloudcontrol.newmodel.NEWMainActivityModel;
import dornera.com.environmentcloudcontrol.newview.NEWDeviceTotalBottomPop;

/**
 * 新平台主界面：底部四个标签 监控、地图、消息、我的（沿用旧主界面布局activity_main），
 * “总览”查询设备状态统计（NEWMainActivityModel）并弹出底部选择框，按所选状态筛选监控页的设备。
 */
public class NEWMainActivity extends BaseActivity implements NEWMainActivityModel.DevicesTotalInfoHint {

    private static final int TAB_MONITOR = 0;
    private static final int TAB_MAP = 1;
    private static final int TAB_MESSAGE = 2;
    private static final int TAB_ME = 3;
    private static final String[] TAGS = {"new_monitor", "new_map", "new_message", "new_me"};

    private TextView tab_monitor, tab_map, tab_message, tab_me, tv_device_total;
    private TextView[] tabs;
    private Fragment[] fragments = new Fragment[4];
    private NEWMonitorFragment monitorFragment;
    private int currentTab = -1;

    private NEWMainActivityModel mainActivityModel;
    private NEWDeviceTotalBottomPop totalBottomPop;

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mainActivityModel = new NEWMainActivityModel();
        tab_monitor = (TextView) findViewById(R.id.tab_monitor);
        tab_map = (TextView) findViewById(R.id.tab_map);
        tab_message = (TextView) findViewById(R.id.tab_message);
        tab_me = (TextView) findViewById(R.id.tab_me);
        tv_device_total = (TextView) findViewById(R.id.tv_device_total);
        tabs = new TextView[]{tab_monitor, tab_map, tab_message, tab_me};

        //界面重建时沿用系统恢复的页面
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < TAGS.length; i++) {
            fragments[i] = fm.findFragmentByTag(TAGS[i]);
        }
        showTab(TAB_MONITOR);
        monitorFragment = (NEWMonitorFragment) fragments[TAB_MONITOR];
    }

    @Override
    protected void initData() {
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
                //查询设备状态统计
                mainActivityModel.getUserDeviceTotal(this);
                break;
            default:
                break;
        }
    }

    private Fragment createFragment(int index) {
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

    /**
     * 显示第index个页面，第一次显示时才添加，其余页面隐藏
     */
    private void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //fragments[i]不为空即已添加（或正在添加）到容器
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
    public void totalSuccessInfo(DeviceTotalStatusData status) {
        //筛选结果显示在监控页，先切到监控页并确保其视图已建立
        showTab(TAB_MONITOR);
        getSupportFragmentManager().executePendingTransactions();
        if (totalBottomPop != null) {
            totalBottomPop.dismiss();
        }
        totalBottomPop = new NEWDeviceTotalBottomPop(this, status.getAlarmming(), status.getOffline(), status.getOnline(),
                new NEWDeviceTotalBottomPop.OnSelectedDeviceStatusListener() {
                    @Override
                    public void onSelectType(int statusType) {
                        totalBottomPop.dismiss();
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
