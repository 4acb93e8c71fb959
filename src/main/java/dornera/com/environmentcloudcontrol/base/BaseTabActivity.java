/*
 * Base for the main screen with four tabbed pages in one container. Each page's fragment is
 * created and added on first display, then only hidden or shown, so pages keep their state. On
 * recreation, initView finds the fragments the system restored by tag before showing the monitor
 * tab. The device total link and the four tabs are handled in otherViewClick.
 */
package dornera.com.environmentcloudcontrol.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import dornera.com.environmentcloudcontrol.R;

/**
 * 主界面基类（旧平台、新平台共用布局activity_main）：底部四个标签 监控、地图、消息、我的，
 * 标签栏中间的“总览”查询设备运行状态总数。
 * 四个页面放在同一个容器里，切换时只显示/隐藏，各自保留状态。
 */
public abstract class BaseTabActivity<P extends BasePresenter> extends BaseActivity<P> {

    protected static final int TAB_MONITOR = 0;
    protected static final int TAB_MAP = 1;
    protected static final int TAB_MESSAGE = 2;
    protected static final int TAB_ME = 3;

    private final String[] tags;
    private TextView[] tabs;
    protected Fragment[] fragments = new Fragment[4];
    /**
     * -1 matches no tab, so the first showTab(TAB_MONITOR) is never skipped.
     */
    private int currentTab = -1;

    /**
     * @param tags 四个页面的tag，依次为监控、地图、消息、我的
     */
    protected BaseTabActivity(String... tags) {
        // Must give four tags in tab order. showTab indexes tags by tab, and tags.length limits
        // the restore loop in initView.
        this.tags = tags;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        tabs = new TextView[]{findViewById(R.id.tab_monitor), findViewById(R.id.tab_map),
                findViewById(R.id.tab_message), findViewById(R.id.tab_me)};
        // 界面重建时沿用系统恢复的页面，避免重复添加
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < tags.length; i++) {
            // Fragments the system restored are reused and get null here otherwise, so showTab
            // creates only the missing ones instead of adding a second copy.
            fragments[i] = fm.findFragmentByTag(tags[i]);
        }
        // Always opens on the monitor tab, including after recreation.
        showTab(TAB_MONITOR);
    }

    @Override
    protected void initListener() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        findViewById(R.id.tv_device_total).setOnClickListener(this);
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
                getDeviceTotal();
                break;
            default:
                break;
        }
    }

    /** 第index个页面，第一次显示时创建 */
    protected abstract Fragment createFragment(int index);

    /** “总览”：查询设备运行状态总数 */
    protected abstract void getDeviceTotal();

    /**
     * 筛选结果显示在监控页：先切到监控页并确保其视图已建立
     */
    protected void showMonitorTabNow() {
        showTab(TAB_MONITOR);
        // commit only queues the transaction. Running it now ensures that the monitor fragment has
        // been added and its view exists before the caller shows the filter results.
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * 显示第 index 个页面，第一次显示时才添加，其余页面隐藏。
     */
    private void showTab(int index) {
        // Repeated taps on the current tab do nothing, including any color refresh.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // fragments[i] 不为空即已添加（或正在添加）到容器
        for (int i = 0; i < fragments.length; i++) {
            // Hides only pages that already exist. Pages that have never been opened have no
            // fragment yet.
            if (i != index && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            // The tag added here is what initView looks up on recreation.
            ft.add(R.id.main_container, fragments[index], tags[index]);
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
        currentTab = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            // The selected tab uses the app icon color and all others use gray, so the tab
            // highlight follows currentTab.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.app_icon_color : R.color.gray));
        }
    }
}
