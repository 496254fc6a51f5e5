/*
 * Tests HomeActivity's shared controls. These are the temperature unit dialog that each tab's menu
 * opens, which stores one choice for all tabs, and the pro button that opens the app's store
 * listing and logs an analytics event. They also cover the banner in the ad row, the refresh
 * timers that two tabs start and that destroying Home must end, and a stored premium flag that
 * hides the pro buttons and the banner. The tab helper selects a page and returns its fragment
 * once the main looper has run the switch.
 */
package com.bl.batteryInfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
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
import com.bl.batteryInfo.RunningApps;
import com.bl.batteryInfo.fragment.FragmentTest;
import com.bl.batteryInfo.utils.SharedPreferencesGlobalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Switching without animation and then idling attaches and resumes the page. The returned
     * fragment is the live one only if the adapter's getItem hands back the one it holds.
     */
    private static Fragment tab(HomeActivity home, int position) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** Opens the menu's unit choice on a tab, checks which unit it marks, and picks one. */
    private void pickUnit(Fragment tab, int marked, int which) {
        // Uses the tab's own menu icon, so each call checks that the unit dialog is wired on that
        // tab.
        tab.getView().findViewById(R.id.imageViewMenu).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The checked row reflects the stored unit, so marked tells which choice was saved before.
        assertEquals(marked, dialog.getListView().getCheckedItemPosition());
        // Picking a row saves the choice and dismisses the dialog. Row 1 stores "true" under
        // is_temp_F, and any other row stores "false".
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

        // The tools tab opens with row 0 marked and picks row 1. The battery tab then shows row 1
        // marked, which shows the choice is shared, and picks row 0 to store "false" again.
        pickUnit(tools, 0, 1);
        Fragment battery = tab(home, 0);
        pickUnit(battery, 1, 0);

        View pro = battery.getView().findViewById(R.id.imageView2);
        assertEquals(View.VISIBLE, pro.getVisibility());
        pro.performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market scheme URL points at the app's own package id.
        assertEquals("market://details?id=com.bl.batteryInfo", store.getDataString());
        // The click also records an analytics event whose action is Open_Ads.
        assertEquals("Open_Ads", BaseApplication.getTracker().getLastHit().get("action"));
    }

    /**
     * java.util.Timer names its threads "Timer-" plus a number by default, so this counts live
     * timers across the whole JVM.
     */
    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void closingHomeEndsTheTabsRefreshTimers() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 3L << 30; // the battery tab's rings need the memory figures
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The baseline absorbs timers left by other tests, so only the two this Home starts are
        // counted.
        long before = timers();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The boost tab's timer starts at once, the battery tab's after its 1 s count-up.
        for (int i = 0; i < 100 && timers() < before + 2; i++) {
            // The timers run on their own threads, so each round sleeps 20 ms of real time and
            // then moves the main looper 100 ms. 100 rounds give at most about 2 s real and 10 s
            // of looper time.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(before + 2, timers());
        home.pause().stop().destroy();
        // Cancelled timer threads end on their own schedule, so the count is polled until it
        // returns to the baseline.
        RunningApps.waitFor(() -> timers() == before);
    }

    @Test
    public void premiumHidesProButtonAndAds() {
        // Only a test may turn the stored purchase flag on.
        app.getSharedPreferences("app_settings", 0).edit().putBoolean("is_premium", true).commit();
        // Home is built after the flag is stored, so setup reads premium from the start.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.layoutAd)).getChildCount());
        for (int i = 0; i < 4; i++) {
            // All four tabs hide the pro button as INVISIBLE, which keeps its space, rather than
            // GONE.
            assertEquals(View.INVISIBLE, tab(home, i).getView().findViewById(R.id.imageView2).getVisibility());
        }
    }
}
