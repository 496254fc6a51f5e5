/*
 * Immutable pair of a tab title and the Fragment shown under that tab, read back through two
 * getters by the pager that builds tabs.
 */
package com.bl.batteryInfo.adapter;

import android.support.v4.app.Fragment;

public class TabPagerItem {

    private final CharSequence mTitle;
    private final Fragment mFragment;

    public TabPagerItem(CharSequence title, Fragment fragment) {
        mTitle = title;
        mFragment = fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public CharSequence getTitle() {
        return mTitle;
    }
}
