package com.bl.batteryInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.bl.batteryInfo.activity.BostRamActivity;
import com.bl.batteryInfo.activity.HomeActivity;
import com.bl.batteryInfo.activity.SplashActivity;
import com.bl.batteryInfo.fragment.FragmentBattery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Follows the launch path under Robolectric. SplashActivity starts HomeActivity and finishes once
 * the main looper's clock has moved 2 seconds, and HomeActivity is then built from the very intent
 * the splash sent. One test checks that the home pager opens on its battery tab. The other
 * switches to the second tab and checks that its boost button opens BostRamActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashFadesIntoHomeWithTheBatteryTab() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the paused main looper by 2 seconds runs the splash's delayed steps without
        // any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Passing the splash's own intent means Home starts with exactly what that intent carries.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // isResumed can only hold if the adapter's getItem returns the fragment the pager attached
        // rather than a fresh one.
        FragmentBattery battery = (FragmentBattery) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        assertTrue(battery.isResumed());
        assertTrue(battery.getView().isShown());
    }

    @Test
    public void boostOnAFreshInstallOpensTheBoostScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ActivityController<HomeActivity> home =
                Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        ViewPager pager = (ViewPager) home.get().findViewById(R.id.viewPager);
        pager.setCurrentItem(1); // also makes the device tab beside it
        // Idling runs the pending fragment transactions, so the second tab's view exists before
        // the button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.btnBoost).performClick();
        assertEquals(BostRamActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        home.pause().stop().destroy();
    }
}
