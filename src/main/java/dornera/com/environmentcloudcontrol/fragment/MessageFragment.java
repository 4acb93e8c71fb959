/*
 * Message screen that hosts two tabs, alarm push and system push, in a ViewPager linked to a
 * TabLayout. findViewById only looks up those two views. setViewData then builds both child
 * fragments, reads the tab titles from string resources and passes fragments and titles together
 * to TabMessageViewPagerAdapter. For that reason setViewData depends on findViewById having run
 * first.
 */
package dornera.com.environmentcloudcontrol.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.adapter.TabMessageViewPagerAdapter;
import dornera.com.environmentcloudcontrol.base.BaseFragment;
import dornera.com.environmentcloudcontrol.base.BasePresenter;

public class MessageFragment extends BaseFragment {
    /**
     * Order matters: entries 0 and 1 must line up with tabTitles[0] and tabTitles[1].
     */
    List<Fragment> list_fragment = new ArrayList<Fragment>();// viewpager片段列表
    /**
     * Sized for exactly the two tabs filled in setViewData.
     */
    String tabTitles[] = new String[2];
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabMessageViewPagerAdapter tabAdapter;

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void findViewById(View view) {
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
    }

    @Override
    public void setViewData(View view) {
        MessageForAlarmPushFragment messageForAlarmPushFragment = new MessageForAlarmPushFragment();
        MessageForSystemPushFragment messageForSystemPushFragment = new MessageForSystemPushFragment();
        list_fragment.add(messageForAlarmPushFragment);
        list_fragment.add(messageForSystemPushFragment);
        tabTitles[0] = mActivity.getString(R.string.alarm_push);
        tabTitles[1] = mActivity.getString(R.string.system_push);

        // With getChildFragmentManager, this fragment owns the tab fragments, not the activity.
        tabAdapter = new TabMessageViewPagerAdapter(getChildFragmentManager(), list_fragment, tabTitles);
        // Linking happens before the adapter is set. By default TabLayout listens for adapter
        // changes on the pager, so the tabs are built once setAdapter runs.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(tabAdapter);
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    public void setClickEvent(View view) {

    }
}
