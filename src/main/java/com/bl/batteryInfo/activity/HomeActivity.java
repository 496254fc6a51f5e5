package com.bl.batteryInfo.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;
import com.bl.batteryInfo.adapter.TabPagerAdapter;
import com.bl.batteryInfo.adapter.TabPagerItem;
import com.bl.batteryInfo.fragment.FragmentBattery;
import com.bl.batteryInfo.fragment.FragmentBoot;
import com.bl.batteryInfo.fragment.FragmentDevice;
import com.bl.batteryInfo.fragment.FragmentTest;
import com.bl.batteryInfo.utils.AdUtils;
import com.bl.batteryInfo.utils.SharedPreferencesGlobalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen with the battery, boost, device and tools tabs, and the banner row below them.
 */
public class HomeActivity extends BaseActivity {
    /**
     * Memory factor of the last boost. Free memory is shown times (2 - increaPercent), so it is 1
     * until a boost and lower right after one.
     */
    public static float increaPercent = 1f;
    private final List<TabPagerItem> mTabs = new ArrayList<TabPagerItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mTabs.add(new TabPagerItem(getString(R.string.tab_battery), FragmentBattery.newInstance()));
        mTabs.add(new TabPagerItem(getString(R.string.tab_boost), FragmentBoot.newInstance()));
        mTabs.add(new TabPagerItem(getString(R.string.tab_device), FragmentDevice.newInstance()));
        mTabs.add(new TabPagerItem(getString(R.string.tab_tools), FragmentTest.newInstance()));
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), mTabs));
        initAdsAdmob(true, true);
    }

    /**
     * The pro button: opens this app's store page.
     */
    public void processProversion() {
        AdUtils.openAds(this, getPackageName());
    }

    /**
     * The menu button: lets the user pick the temperature unit that every screen reads from
     * "is_temp_F".
     */
    public void eventHomeButton() {
        boolean isTempF = Boolean.valueOf(SharedPreferencesGlobalUtil.getValue(this, "is_temp_F"));
        new AlertDialog.Builder(this)
                .setTitle(R.string.temperature_unit)
                .setSingleChoiceItems(new String[]{getString(R.string.celsius), getString(R.string.fahrenheit)},
                        isTempF ? 1 : 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferencesGlobalUtil.setValue(HomeActivity.this, "is_temp_F",
                                        String.valueOf(which == 1));
                                dialog.dismiss();
                            }
                        })
                .show();
    }
}
