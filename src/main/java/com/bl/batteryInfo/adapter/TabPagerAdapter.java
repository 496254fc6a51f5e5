/*
 * Serves the pages of a ViewPager from a list of TabPagerItem objects, each giving a fragment and
 * a tab title.
 */
package com.bl.batteryInfo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, each a TabPagerItem's fragment under its title.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<TabPagerItem> mTabs;

    public TabPagerAdapter(FragmentManager fm, List<TabPagerItem> tabs) {
        super(fm);
        mTabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment is already attached for the
        // position, and reuses that fragment afterwards.
        return mTabs.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).getTitle();
    }
}
