/*
 * Drives AdUtils' in-house promotion dialog and its throttle inside a Robolectric activity, with a
 * counting listener recording which callbacks fire. setUp zeroes the static call counter AdUtils
 * keeps, so each test starts its count from nothing. promote shows a dialog and taps a button, and
 * opened checks the store link started and the label sent to the tracker. The ad type stored
 * through Utils flips after each shown promotion and picks which app is advertised, unless that
 * app is installed.
 */
package com.bl.batteryInfo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.BaseApplication;
import com.bl.batteryInfo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

    /**
     * Counts each callback so tests can assert exactly how many clicks, closes and cancels AdUtils
     * reported.
     */
    static class Listener implements AdUtils.AdListerner {
        int clicks, closes, cancels;

        @Override public void clickAds() { clicks++; }
        @Override public void closeAds() { closes++; }
        @Override public void cancelAds() { cancels++; }
    }

    private BaseActivity activity;
    private final Listener listener = new Listener();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // countAds is static, so without this reset a test run after another would start mid-count
        // and its throttle trace would shift.
        Field count = AdUtils.class.getDeclaredField("countAds");
        count.setAccessible(true);
        count.setInt(null, 0);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow package manager, so AdUtils sees the app as
        // installed.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** Shows a promotion, checks the app it names, and taps one of its buttons. */
    private void promote(String appName, int button) {
        AdUtils.showAdsImmediatly(activity, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(appName, ((TextView) dialog.findViewById(R.id.tv_app_name)).getText().toString());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    private void opened(String packageName) {
        // getNextStartedActivity removes the activity it returns, so a later null check sees only
        // activities started after this point.
        assertEquals("market://details?id=" + packageName,
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(packageName, BaseApplication.getTracker().getLastHit().get("label"));
    }

    @Test
    public void promotionDialogFollowsTypeAndInstalledApps() {
        promote(activity.getString(R.string.app_ads_1), R.id.btn_install);
        opened("com.dudong.video.convertmp3");
        assertEquals(1, listener.clicks);
        assertEquals(2, Utils.getTypeAds(activity));

        promote(activity.getString(R.string.app_ads_2), R.id.btn_ok);
        opened("vnshine.com.phonetest");
        assertEquals(2, listener.clicks);
        assertEquals(1, Utils.getTypeAds(activity));

        // Type 1 would pick the converter, but it is installed.
        install("com.dudong.video.convertmp3");
        promote(activity.getString(R.string.app_ads_2), R.id.btn_quit);
        // Quit starts nothing and counts a close, not a click.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Close_Ads", BaseApplication.getTracker().getLastHit().get("action"));
        assertEquals(1, listener.closes);
        assertEquals(2, listener.clicks);
    }

    private void showAds(int type, int cancels) {
        AdUtils.showAds(activity, listener);
        assertEquals(type, Utils.getTypeAds(activity));
        assertEquals(cancels, listener.cancels);
    }

    @Test
    public void showAdsThrottlesFor120sExceptEveryFifthCallAndTogglesType() {
        // The first call shows and sets type 2; calls 2 to 5 fall inside the 120 s window, so each
        // reports a cancel and leaves the type alone.
        showAds(2, 0);
        for (int call = 2; call <= 5; call++) {
            showAds(2, call - 1);
        }
        // The sixth call shows despite the window: cancels stay at 4 and the type flips to 1.
        showAds(1, 4);
        int now = (int) (System.currentTimeMillis() / 1000);
        // Moving the stored time 121 s back opens the window, so the next call shows and flips the
        // type to 2; the call after it is throttled again, making five cancels.
        Utils.setIntValue(activity, "time_showAds", now - 121);
        showAds(2, 4);
        showAds(2, 5);
    }
}
