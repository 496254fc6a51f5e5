/*
 * Builds the two tab pages once in onCreate, each a FragmentInstalledApp told its tab index
 * through a "position" argument, then hands that same list to a TabPagerAdapter each time the view
 * is created. Activity results are passed on to every page in list order.
 */
package com.bl.batteryInfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bl.batteryInfo.R;
import com.bl.batteryInfo.adapter.TabPagerAdapter;
import com.bl.batteryInfo.adapter.TabPagerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of installed apps: position 0 the user apps, 1 the system apps. Results of the uninstaller
 * (request 101) that ManagerStorage forwards here are handed on to the pages.
 */
public class ViewPagerStorage extends Fragment {
    private final List<TabPagerItem> mTabs = new ArrayList<TabPagerItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages are made here, not in onCreateView, so a recreated view gets the same fragment
        // instances and forwarded results reach them.
        mTabs.add(new TabPagerItem(getString(R.string.storage_user_apps), newPage(0)));
        mTabs.add(new TabPagerItem(getString(R.string.storage_system_apps), newPage(1)));
    }

    private static Fragment newPage(int position) {
        FragmentInstalledApp fragment = new FragmentInstalledApp();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_pager_storage, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewPager);
        // The child fragment manager is used because the pages live inside this fragment, not
        // directly in the activity.
        pager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), mTabs));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every page gets every result, whatever its request code.
        for (TabPagerItem tab : mTabs) {
            tab.getFragment().onActivityResult(requestCode, resultCode, data);
        }
    }
}
