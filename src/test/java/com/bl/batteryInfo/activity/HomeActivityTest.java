package com.bl.batteryInfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.bl.batteryInfo.BaseApplication;
import com.bl.batteryInfo.R;
import com.bl.batteryInfo.fragment.FragmentTest;
import com.bl.batteryInfo.utils.SharedPreferencesGlobalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static Fragment tab(HomeActivity home, int position) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** Opens the menu's unit choice on a tab, checks which unit it marks, and picks one. */
    private void pickUnit(Fragment tab, int marked, int which) {
        tab.getView().findViewById(R.id.imageViewMenu).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(marked, dialog.getListView().getCheckedItemPosition());
        dialog.getListView().performItemClick(null, which, which);
        assertFalse(dialog.isShowing());
        assertEquals(String.valueOf(which == 1), SharedPreferencesGlobalUtil.getValue(app, "is_temp_F"));
    }

    @Test
    public void tabsTemperatureUnitProButtonAndBanner() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The banner stand-in is placed in the ad row.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.layoutAd)).getChildCount());

        Fragment tools = tab(home, 3);
        assertTrue(tools instanceof FragmentTest);
        assertTrue(tools.isResumed() && tools.getView().isShown());

        pickUnit(tools, 0, 1);
        Fragment battery = tab(home, 0);
        pickUnit(battery, 1, 0);

        View pro = battery.getView().findViewById(R.id.imageView2);
        assertEquals(View.VISIBLE, pro.getVisibility());
        pro.performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.bl.batteryInfo", store.getDataString());
        assertEquals("Open_Ads", BaseApplication.getTracker().getLastHit().get("action"));
    }

    @Test
    public void premiumHidesProButtonAndAds() {
        // Only a test may turn the stored purchase flag on.
        app.getSharedPreferences("app_settings", 0).edit().putBoolean("is_premium", true).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.layoutAd)).getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(View.INVISIBLE, tab(home, i).getView().findViewById(R.id.imageView2).getVisibility());
        }
    }
}
