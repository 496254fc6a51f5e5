/*
 * Opens the device tab of HomeActivity under Robolectric and checks the figures it shows against
 * faked memory, storage and /proc/stat data, then checks the rows that start each detail screen.
 * Setup fixes 3 GB of RAM, the data partition's block counts and two CPU readings. DeviceFiles,
 * installed as a shadow over the utils package, serves the file contents. Updates arrive from
 * another thread and are posted to the main looper, so awaitText and idleFor sleep in real time
 * and then idle the looper. Preferences are written before the tab is shown so that its
 * free-memory figure carries the 0.93 factor.
 */
package com.bl.batteryInfo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bl.batteryInfo.R;
import com.bl.batteryInfo.activity.HomeActivity;
import com.bl.batteryInfo.activity.device.CPUActivity;
import com.bl.batteryInfo.activity.device.GPUActivity;
import com.bl.batteryInfo.activity.device.GeneralActivity;
import com.bl.batteryInfo.activity.device.NetworkActivity;
import com.bl.batteryInfo.activity.device.RAMActivity;
import com.bl.batteryInfo.activity.device.StorageActivity;
import com.bl.batteryInfo.adapter.DeviceAdapter;
import com.bl.batteryInfo.utils.DeviceFiles;
import com.bl.batteryInfo.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The device tab: its three rings and the rows that open the detail screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceFiles.class, instrumentedPackages = "com.bl.batteryInfo.utils")
public class FragmentDeviceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One MemoryInfo is kept for the whole test, so setFreeMemory changes only availMem and
     * registers it again.
     */
    private final ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
    private ActivityController<HomeActivity> home;
    private View tab;

    @Before
    public void device() {
        // 3 << 30 bytes is 3072 MB.
        memory.totalMem = 3L << 30;
        setFreeMemory(1200);
        // 4096-byte blocks: 31250 MB in all, 7812 MB available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8_000_000, 3_000_000, 2_000_000);
        // CPU time: busy half of each 200 ms sample. No thermal zone is readable.
        DeviceFiles.put("/proc/stat", "cpu  100 0 100 800 0 0 0 0 0 0\n", "cpu  150 0 150 900 0 0 0 0 0 0\n");
    }

    private void setFreeMemory(int mb) {
        // Shifting by 20 turns megabytes into bytes.
        memory.availMem = (long) mb << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    private void openTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The tab is made when first shown; its boost was stored 30 s before (factor 0.93).
        app.getSharedPreferences("CACHE", 0).edit()
                .putLong("date_last", System.currentTimeMillis() - 30_000).commit();
        ((ViewPager) home.get().findViewById(R.id.viewPager)).setCurrentItem(2, false);
        // Idling lets the pager create the fragment and attach its view before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by type in the fragment manager rather than by pager position.
        tab = home.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentDevice).findFirst().get().getView();
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /** Runs what the polling thread posts until the view shows the text, for up to 5 s. */
    private void awaitText(int id, String expected) throws InterruptedException {
        // Real sleeps are needed because the update comes from another thread; idling alone could
        // find nothing posted yet.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (text(id).equals(expected)) {
                return;
            }
        }
        // Reached only on timeout, so the test fails with both the expected and the shown text.
        assertEquals(expected, text(id));
    }

    private void idleFor(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringsFillAndRefreshEveryTwoSecondsUntilTheTabPauses() throws Exception {
        openTab();
        // The tab's factor 0.93 shows 7% more free memory.
        awaitText(R.id.device_ram_txt_free, "1284 MB");
        // 3072 MB total less 1284 MB free is 1788 MB used, and 1788 / 3072 is 58.2%, shown as 58%.
        assertEquals("1788 MB", text(R.id.device_ram_txt_usage));
        assertEquals("58%", text(R.id.device_ram_txt_progress));
        // User plus system goes from 200 to 300 while the total goes from 1000 to 1200, so 100 of
        // 200 jiffies are busy, which is 50%.
        assertEquals("50%", text(R.id.device_cpu_txt_progress));
        assertEquals(app.getString(R.string.battery_Unknown), text(R.id.device_cpu_txt_usage));
        assertEquals(String.valueOf(Utils.getNumCores()), text(R.id.device_cpu_txt_free));
        // 8,000,000 blocks of 4096 bytes make 31250 MB, and 2,000,000 available blocks make 7812.5
        // MB. That leaves 23437.5 MB used, shown as 23438, and 23437.5 / 31250 is 75%. The
        // free-block count of 3,000,000 plays no part in these figures.
        assertEquals("75%", text(R.id.device_rom_txt_progress));
        assertEquals("23438 MB", text(R.id.device_rom_txt_usage));
        assertEquals("7812MB", text(R.id.device_rom_txt_free));

        setFreeMemory(600);
        DeviceFiles.put("/proc/stat", "cpu  100 0 100 800 0 0 0 0 0 0\n", "cpu  125 0 125 950 0 0 0 0 0 0\n");
        // 600 × 1.07 = 642.
        awaitText(R.id.device_ram_txt_free, "642 MB");
        // Busy time rises from 200 to 250 while the total rises from 1000 to 1200, so 50 of 200
        // jiffies are busy, which is 25%.
        assertEquals("25%", text(R.id.device_cpu_txt_progress));

        // Leaving and coming back within one sleep, then leaving for good.
        home.pause();
        home.resume();
        // 2500 ms is longer than one two-second refresh.
        idleFor(2500);
        home.pause();
        idleFor(0);
        // After the final pause, the shown text must not follow the drop to 300 MB, even though a
        // refresh would be due within the 2.5 s wait.
        String shown = text(R.id.device_ram_txt_free);
        setFreeMemory(300);
        idleFor(2500);
        assertEquals(shown, text(R.id.device_ram_txt_free));
    }

    @Test
    public void rowsOpenTheirScreensAndNetworkNeedsAConnection() {
        openTab();
        RecyclerView rows = (RecyclerView) tab.findViewById(R.id.recycler_view);
        Class<?>[] screens = {GeneralActivity.class, CPUActivity.class, GPUActivity.class,
                RAMActivity.class, StorageActivity.class, NetworkActivity.class};
        // Six rows, one per screen, in adapter order.
        assertEquals(screens.length, rows.getAdapter().getItemCount());
        for (int i = 0; i < screens.length; i++) {
            click(rows, i);
            assertEquals(screens[i].getName(),
                    shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        }
        // With no active network, the network row must show a toast instead of starting
        // NetworkActivity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(rows, 5);
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    private static void click(RecyclerView rows, int position) {
        // A row's holder exists only once the row is laid out, so the list scrolls to it and idles
        // before the holder is looked up.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        ((DeviceAdapter.MyViewHolder) rows.findViewHolderForAdapterPosition(position)).btnClick.performClick();
    }
}
