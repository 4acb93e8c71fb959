/*
 * Supplies the message screen's pages: the page count and each fragment come from the fragment
 * list, and each page's tab title is taken from the parallel titles array at the same index.
 */
package dornera.com.environmentcloudcontrol.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 消息页的标签页适配器：第 i 页是 fragments 的第 i 个，标题是 titles[i]
 */
public class TabMessageViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public TabMessageViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, because the page count is taken from
        // fragments alone.
        return titles[position];
    }
}
