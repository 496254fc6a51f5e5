/*
 * Seeds device state before any screen is built: a sticky battery broadcast, memory figures on the
 * ActivityManager shadow, and sizes for two storage paths, so the screens read these values when
 * they start. It then opens the splash with a launcher intent and builds HomeActivity from the
 * intent the splash started. For each pager tab it settles the main looper, prints the visible
 * text depth-first through print, and renders the whole window to a PNG.
 */
package com.bl.batteryInfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bl.batteryInfo.activity.HomeActivity;
import com.bl.batteryInfo.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (see README): runs the app under Robolectric as a launcher would. It opens
 * SplashActivity, lets its fades finish into HomeActivity, then prints what each of the four home
 * tabs shows and writes a PNG of each to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // The battery state a device would broadcast.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 3900);
        // A sticky broadcast stays stored, so a receiver registered later still gets it at once.
        // Per BatteryManager, 312 is in tenths of a degree (31.2 °C), 3900 is in millivolts (3.9
        // V), and level 76 over scale 100 is 76%.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        // Its memory (3 GB, 1.2 GB free) and storage (32 GB internal, 64 GB external).
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The shifts give binary units: 3 << 30 bytes is 3 GiB, 1200 << 20 is 1200 MiB and 200 <<
        // 20 is 200 MiB.
        memory.totalMem = 3L << 30;
        memory.availMem = 1200L << 20;
        memory.threshold = 200L << 20;
        ShadowActivityManager activityManager = shadowOf((ActivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE));
        activityManager.setMemoryInfo(memory);
        // The figures are block counts. With ShadowStatFs's default 4 KiB block, 8 << 20 blocks is
        // 32 GiB with 12 GiB free, and the external 16 << 20 blocks is 64 GiB with 40 GiB free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8 << 20, 3 << 20, 3 << 20);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16 << 20, 10 << 20, 10 << 20);

        // The MAIN action with the LAUNCHER category is the intent a home screen sends.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash opened " + next.getComponent().getShortClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        // The relative path resolves against the working directory the tests run in.
        File dir = new File("target/start");
        dir.mkdirs();
        for (int i = 0; i < adapter.getCount(); i++) {
            // false switches the tab without a scroll animation.
            pager.setCurrentItem(i, false);
            // Five seconds of looper time runs each tab's delayed updates, so the printout and the
            // picture show settled values.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            System.out.println("== Tab " + (i + 1) + ": " + adapter.getPageTitle(i));
            print(adapter.getItem(i).getView(), "   ");
            // Drawing the decor view rather than the fragment captures the whole window, sized by
            // the w400dp-h760dp xhdpi qualifiers.
            View root = home.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, "tab" + (i + 1) + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * Walks the tree depth-first in child order and prints each visible, non-empty TextView on one
     * line; buttons are included because they extend TextView.
     */
    private static void print(View view, String indent) {
        // Returning here drops a hidden view's whole subtree, since its children are never
        // visited.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An empty TextView fails this check and, not being a ViewGroup, prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
