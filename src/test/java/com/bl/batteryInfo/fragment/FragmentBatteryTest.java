/*
 * Exercises the battery page of HomeActivity: each test seeds device state, opens the page with
 * open() and pushes a sticky ACTION_BATTERY_CHANGED through battery(), then reads labels, private
 * view fields and launched intents. device() resets the app's static lists and the RunningApps
 * shadow's maps and fixes memory at 3 GB with 1200 MB free and storage at 64 GB with 40 GB free;
 * close() tears the activity down after each test. The optimize, CPU, RAM and storage taps are
 * checked along with the timed status bands, charging stages, temperature units and fast-charge
 * dialogs. Background work is waited on with waitFor, which polls in real time while idling the
 * main looper.
 */
package com.bl.batteryInfo.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.bl.batteryInfo.R;
import com.bl.batteryInfo.RunningApps;
import com.bl.batteryInfo.activity.BatteryMoreActivity;
import com.bl.batteryInfo.activity.BostRamActivity;
import com.bl.batteryInfo.activity.ColdDownActivity;
import com.bl.batteryInfo.activity.HomeActivity;
import com.bl.batteryInfo.activity.tool.BostRamActivityComplete;
import com.bl.batteryInfo.activity.tool.ManagerStorage;
import com.bl.batteryInfo.common.Define;
import com.bl.batteryInfo.common.Prefs;
import com.bl.batteryInfo.model.PackagesInfo;
import com.bl.batteryInfo.model.TaskInfo;
import com.bl.batteryInfo.utils.SharedPreferencesGlobalUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The battery tab in HomeActivity, fed by a sticky battery broadcast and the device's processes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningApps.class)
public class FragmentBatteryTest {

    private Application app;
    /**
     * Kept so close() can tear the activity down.
     */
    private ActivityController<HomeActivity> home;
    /**
     * Root view of the battery page, set by open().
     */
    private View root;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        // Static lists that persist from one test to the next, emptied so tasks left by an earlier
        // test do not leak in.
        Define.arrTaskInfo.clear();
        Define.arrMaxUsage.clear();
        // Static value reset to 1f before each test.
        HomeActivity.increaPercent = 1f;
        // Static maps of the RunningApps shadow: pid to PSS in kB, and the package names it
        // records as killed.
        RunningApps.PSS_KB.clear();
        RunningApps.KILLED.clear();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 3L << 30; // 3 GB, 1200 MB free
        memory.availMem = 1200L << 20;
        // Used memory is then 3072 − 1200 = 1872 MB, which the RAM test reads back as 1.83GB.
        activityManager().setMemoryInfo(memory);
        // 64 GB of storage, 40 GB free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16 << 20, 10 << 20, 10 << 20);
    }

    @After
    public void close() {
        // Null when a test fails before calling open().
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    @Test
    public void liveViewFillsFromTheStickyBatteryBroadcast() {
        open();
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 76);
        View wave = root.findViewById(R.id.waveLoadingView);
        // The wave view's private title and paint fields are read by reflection; hex drops the
        // colour's alpha byte.
        assertEquals("76 % Charging #73c914", field(wave, "centerTitle") + " " + field(wave, "bottomTitle") + " "
                + hex(((Paint) field(wave, "wavePaint")).getColor()));
        // Stage marks 1110 mean speed, continuous and trickle selected and done not, with the ring
        // at 67.
        assertEquals("1110 67", stages());
        // Temperature 312 tenths becomes 31.2 °C, 3900 mV becomes 3.9 V, and 760 mAh is 76 % of
        // PowerProfile's 1000 mAh.
        assertEquals("Good #73c914 31.2 °C 3.9 V 760 mAh", text(R.id.tv_battery_health) + " "
                + hex(((TextView) root.findViewById(R.id.tv_battery_health)).getCurrentTextColor()) + " "
                + text(R.id.tv_battery_template) + " " + text(R.id.tv_battery_voltage) + " " + text(R.id.tv_battery_electric));
        // PowerProfile's 1000 mAh at 76 % with Robolectric's settings is 14 h; times 0.995 and 62.8.
        assertEquals("14 h 34 m|1 h 57 m|2 h 19 m|1 h 53 m|2 h 19 m|1 h 49 m|1 h 36 m|2 h 35 m|2 h 25 m|1 h 56 m|1 h 34 m",
                estimates());
        // No optimize time is stored in this test, and the page shows the top band, 60+ power
        // issues.
        assertEquals("Draining fast 60+ power issues", text(R.id.tv_usage_status) + " " + text(R.id.tv_usage_status_issue));

        // With the Fahrenheit preference on, 31.2 × 9 / 5 + 32 = 88.16 shows as 88.2 °F; a new
        // broadcast makes the label refresh.
        SharedPreferencesGlobalUtil.setValue(app, "is_temp_F", "true");
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 76);
        assertEquals("88.2 °F", text(R.id.tv_battery_template));
    }

    @Test
    public void detailsRowOpensBatteryMoreWithTheSameValues() {
        open();
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 76);
        root.findViewById(R.id.btn_click).performClick();
        Intent details = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(BatteryMoreActivity.class.getName(), details.getComponent().getClassName());

        // The activity is built from the very intent the page sent, and its labels must match the
        // page's.
        View more = Robolectric.buildActivity(BatteryMoreActivity.class, details).setup().get().getWindow().getDecorView();
        assertEquals("14 h 34 m", text(more, R.id.tv_time_sleep));
        for (int id : new int[]{R.id.tv_battery_health, R.id.tv_battery_template, R.id.tv_battery_voltage,
                R.id.tv_battery_electric, R.id.tv_time_phone_call, R.id.tv_time_record_video}) {
            assertEquals(text(id), text(more, id));
        }
    }

    @Test
    public void fastChargeWhileChargingAsksThenEnablesOrCancels() throws Exception {
        open();
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 40);
        CompoundButton fastSwitch = (CompoundButton) root.findViewById(R.id.battery_switch_fast_change);
        // While charging, the switch asks first; Quit closes the dialog and leaves the switch off.
        fastSwitch.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Fast charge", text(ask.getWindow().getDecorView(), R.id.title_dialog));
        ask.findViewById(R.id.btn_quit).performClick();
        assertFalse(ask.isShowing());
        assertFalse(fastSwitch.isChecked());

        Thread.sleep(600); // a dialog button holds the next dialog back for 500 ms
        // The row around the switch opens the same dialog; OK turns the switch on and closes it.
        root.findViewById(R.id.rlt_fast_change).performClick();
        ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btn_ok).performClick();
        assertTrue(fastSwitch.isChecked());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()); // mobileDataEnable(false)
    }

    @Test
    public void fastChargeWhenNotChargingSaysNotYet() {
        open();
        // While discharging, the switch shows a not-yet notice instead, and OK leaves it off.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 40);
        CompoundButton fastSwitch = (CompoundButton) root.findViewById(R.id.battery_switch_fast_change);
        fastSwitch.performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.battery_dialog_not_yet), text(notice.getWindow().getDecorView(), R.id.content_dialog));
        notice.findViewById(R.id.btn_ok).performClick();
        assertFalse(notice.isShowing());
        assertFalse(fastSwitch.isChecked());
    }

    @Test
    public void optimizeWithin45SecondsOnlyToasts() {
        // A last optimize 10 s ago is inside the 45 s window, so the tap only toasts, launches
        // nothing and stays enabled.
        Prefs.setValueLong(app, FragmentBattery.BOOST_TAG, System.currentTimeMillis() - 10_000);
        open();
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 76);
        TextView optimize = (TextView) root.findViewById(R.id.btnOptimize);
        optimize.performClick();
        assertEquals(app.getString(R.string.battery_Excellent_battery), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        assertTrue(optimize.isEnabled());
    }

    @Test
    public void optimizeDrainsTheListRescansAndOpensBoostRam() throws Exception {
        // Three processes go into Define.arrTaskInfo as if an earlier scan had found them; Game
        // joins the process list only afterwards, so only a rescan can find it.
        List<RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(process("Maps", 101, 50_000));
        processes.add(process("Mail", 102, 30_000));
        processes.add(process("Chat", 103, 20_000));
        PackagesInfo packages = new PackagesInfo(app); // what the splash scan left in the shared list
        for (RunningAppProcessInfo info : processes) {
            TaskInfo task = new TaskInfo(app, info);
            task.getAppInfo(packages);
            Define.arrTaskInfo.add(task);
        }
        // Game has the largest PSS, 90,000 kB, so it leads the rescanned grid.
        processes.add(process("Game", 104, 90_000));
        activityManager().setProcesses(processes);
        open();
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 76);

        final List<String> shown = new ArrayList<>();
        ((TextView) root.findViewById(R.id.tv_usage_app)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        TextView optimize = (TextView) root.findViewById(R.id.btnOptimize);
        // The tap launches BostRamActivity at once, relabels the button Optimizing… and shows the
        // second list while the work runs.
        optimize.performClick();
        assertEquals(BostRamActivity.class.getName(), started());
        assertEquals("Optimizing…", optimize.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ln_list_task2).getVisibility());
        // The button is enabled again once the optimize ends.
        waitFor(optimize::isEnabled);
        // The label names each preloaded app in list order, then shows Optimizing….
        assertEquals("[Application: Maps, Application: Mail, Application: Chat, Optimizing…]", shown.toString());
        // Each preloaded package is killed in that order; Game, unknown before the rescan, is not.
        assertEquals(List.of("com.example.maps", "com.example.mail", "com.example.chat"), RunningApps.KILLED);
        // Rescanned: four apps, largest first; the grid takes the top three.
        GridView grid = (GridView) root.findViewById(R.id.grid_view);
        // After the rescan the button reads Optimize, the list holds 4 rows, the grid shows 3
        // items in 3 columns led by Game, and the status is Excellent because the optimize has
        // just run.
        assertEquals("Optimize, 4 rows, grid 3x3 from Game, Excellent", optimize.getText() + ", "
                + ((RecyclerView) root.findViewById(R.id.recycler_view2)).getAdapter().getItemCount() + " rows, grid "
                + grid.getAdapter().getCount() + "x" + grid.getNumColumns() + " from "
                + ((TaskInfo) grid.getAdapter().getItem(0)).getTitle() + ", " + text(R.id.tv_usage_status));
        // The two lists swap back.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ln_list_task).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ln_list_task2).getVisibility());
    }

    @Test
    public void cpuRingRunsTheOptimizeAndOpensColdDown() throws Exception {
        open();
        TextView optimize = (TextView) root.findViewById(R.id.btnOptimize);
        // The CPU ring starts the same optimize, disabling the button and opening
        // ColdDownActivity.
        root.findViewById(R.id.progress_cpu_info_wrap).performClick();
        assertEquals(ColdDownActivity.class.getName(), started());
        assertFalse(optimize.isEnabled());
        waitFor(optimize::isEnabled);
    }

    @Test
    public void ramRingShowsTheFiguresAndBoostsUnlessDoneWithin10Minutes() throws Exception {
        // 590,000 ms is 9 min 50 s, inside the 10 minute window.
        lastRamBoost(590_000);
        open();
        // The RAM labels are filled by background work, so the test polls until the total appears.
        waitFor(() -> text(R.id.tv_ram_total).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the 1 s count-up
        // RAM: 1872 of 3072 MB used is 1.83GB and 60.9 %, shown as 60%; storage at ShadowStatFs's
        // 4096-byte blocks is 16 Mi blocks = 64GB with 10 Mi free, so 24GB used, 37.5 % shown as
        // 37%.
        assertEquals("3GB 1.83GB 60% 64GB 24GB 37%", text(R.id.tv_ram_total) + " " + text(R.id.tv_ram_current)
                + " " + text(R.id.tv_ram_info) + " " + text(R.id.tv_storage_total) + " "
                + text(R.id.tv_storage_current) + " " + text(R.id.tv_storage_info));
        // The rings' private progress fields are read by reflection.
        assertEquals(216, field(root.findViewById(R.id.progress_bar_ram_info), "progress"));
        assertEquals(133, field(root.findViewById(R.id.progress_storage_info), "progress"));
        // Only the format of the CPU temperature is checked.
        assertTrue(text(R.id.tv_cpu_info).matches("\\d+ °C"));

        View ramRing = root.findViewById(R.id.progress_bar_ram_info_wrap);
        ramRing.performClick();
        // Inside the window the tap only toasts.
        assertEquals(app.getString(R.string.boot_System_good), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        // 610,000 ms is 10 min 10 s, past the window, so the next tap opens
        // BostRamActivityComplete.
        lastRamBoost(610_000);
        ramRing.performClick();
        assertEquals(BostRamActivityComplete.class.getName(), started());
    }

    @Test
    public void storageRingAsksForStorageThenOpensManagerStorage() {
        open();
        // The storage ring asks for WRITE_EXTERNAL_STORAGE alone; the request also appears as a
        // started ACTION_REQUEST_PERMISSIONS intent, which is popped here.
        root.findViewById(R.id.progress_storage_info_wrap).performClick();
        ShadowActivity shadowHome = shadowOf(home.get());
        ShadowActivity.PermissionsRequest request = shadowHome.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowHome.getNextStartedActivity().getAction());
        // A refusal asks no more until the next tap.
        home.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowHome.getNextStartedActivity());

        // Granted in the shadow first so the app's own check agrees with the granted result
        // delivered next.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ManagerStorage.class.getName(), started());
    }

    @Test
    public void statusBandsFollowTheSecondsSinceTheLastOptimize() {
        open();
        // seconds ago | status | issue | colour | sleep estimate (14 h times the band's factor)
        String[] bands = {"45|Excellent||#73c914|14 h 39 m",
                "46|Draining fast|20+ power issues|#07a2f5|14 h 38 m", "70|Draining fast|20+ power issues|#07a2f5|14 h 38 m",
                "71|Draining fast|30+ power issues|#044f1a|14 h 37 m", "90|Draining fast|30+ power issues|#044f1a|14 h 37 m",
                "91|Draining fast|40+ power issues|#6f3800|14 h 36 m", "130|Draining fast|40+ power issues|#6f3800|14 h 36 m",
                "131|Draining fast|50+ power issues|#800000|14 h 35 m", "180|Draining fast|50+ power issues|#800000|14 h 35 m",
                "181|Draining fast|60+ power issues|#ff0000|14 h 34 m"};
        for (String band : bands) {
            String seconds = band.substring(0, band.indexOf('|'));
            // The stored time is 300 ms earlier than the stated number of seconds ago, so the
            // elapsed time sits just past that whole second and well short of the next; the band
            // edges checked are 45/46, 70/71, 90/91, 130/131 and 180/181.
            Prefs.setValueLong(app, FragmentBattery.BOOST_TAG, System.currentTimeMillis() - Integer.parseInt(seconds) * 1000L - 300);
            // A fresh broadcast makes the page compute the band again.
            battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 76);
            TextView status = (TextView) root.findViewById(R.id.tv_usage_status);
            assertEquals(band, seconds + "|" + status.getText() + "|" + text(R.id.tv_usage_status_issue) + "|"
                    + hex(status.getCurrentTextColor()) + "|" + text(R.id.tv_time_sleep));
        }
    }

    @Test
    public void chargingStagesRingTitleAndWaveColourFollowStatusAndLevel() {
        open();
        // status level | marks (speed continuous trickle done) and ring | bottom title | wave colour
        String[] cases = {"2 49|1000 33|Charging|#f5a623", "2 50|1100 33|Charging|#f5a623", "2 60|1100 33|Charging|#73c914",
                "2 61|1100 67|Charging|#73c914", "2 75|1110 67|Charging|#73c914", "2 80|1110 67|Charging|#73c914",
                "2 81|1110 100|Charging|#73c914", "2 100|1111 100|Charging|#73c914", "5 95|1111 100|Full|#73c914", "3 20|0000 0|Discharging|#ff0000",
                "4 21|0000 0|Not charging|#f5a623", "1 51|0000 0|Unknown|#73c914"};
        // Statuses are BatteryManager's codes: 1 unknown, 2 charging, 3 discharging, 4 not
        // charging, 5 full.
        View wave = root.findViewById(R.id.waveLoadingView);
        for (String c : cases) {
            String[] statusLevel = c.substring(0, c.indexOf('|')).split(" ");
            // While charging, speed is marked at 49, continuous from 50, trickle by 75 and done at
            // 100; the ring is 33 up to 60, 67 from 61 to 80 and 100 from 81; the wave colour
            // changes between 50 and 60.
            battery(Integer.parseInt(statusLevel[0]), Integer.parseInt(statusLevel[1]));
            assertEquals(c, statusLevel[0] + " " + statusLevel[1] + "|" + stages() + "|" + field(wave, "bottomTitle")
                    + "|" + hex(((Paint) field(wave, "wavePaint")).getColor()));
        }
    }

    private void open() {
        // setup() brings the activity up to resumed; page 0 is the battery page.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewPager pager = (ViewPager) home.get().findViewById(R.id.viewPager);
        // Depends on getItem(0) returning the fragment already on screen, since its view is read.
        root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowActivityManager activityManager() {
        return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
    }

    private void battery(int status, int level) {
        // A sticky broadcast replaces the last one, so receivers registered later get the newest
        // values; health, 312 tenths of a degree and 3900 mV are the same in every call.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 3900));
        // Delivers the broadcast to the page before the caller reads labels.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An installed app named label, running as pid with pssKb of memory. */
    private RunningAppProcessInfo process(String label, int pid, int pssKb) {
        PackageInfo info = new PackageInfo();
        // The package name is com.example. plus the label in lower case, e.g. Maps gives
        // com.example.maps.
        info.packageName = "com.example." + label.toLowerCase();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.applicationInfo.processName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The RunningApps shadow supplies this PSS for the pid.
        RunningApps.PSS_KB.put(pid, pssKb);
        // The process name and its single-entry package list are both the package name.
        return new RunningAppProcessInfo(info.packageName, pid, new String[]{info.packageName});
    }

    private void lastRamBoost(long millisAgo) {
        // The RAM ring's last boost time is date_last in the CACHE preferences.
        app.getSharedPreferences("CACHE", Context.MODE_PRIVATE).edit()
                .putLong("date_last", System.currentTimeMillis() - millisAgo).commit();
    }

    /** Lets the app's timers and background tasks run, up to 20 s. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls every 20 ms in real time, idling the main looper between checks so posted results
        // land; fails with timed out after 20 s.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String started() {
        // Throws NullPointerException when nothing was started.
        return shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName();
    }

    private String stages() {
        StringBuilder marks = new StringBuilder();
        for (int id : new int[]{R.id.battery_view_speed, R.id.battery_view_continuous,
                R.id.battery_view_trickle, R.id.battery_view_done}) {
            // One digit per stage view, 1 when selected, followed by the semicircle's private
            // progress.
            marks.append(root.findViewById(id).isSelected() ? 1 : 0);
        }
        return marks + " " + field(root.findViewById(R.id.semi_circle_child), "progress");
    }

    private String estimates() {
        StringBuilder all = new StringBuilder();
        for (int id : new int[]{R.id.tv_time_sleep, R.id.tv_time_phone_call, R.id.tv_time_browsing,
                R.id.tv_time_movie, R.id.tv_time_music, R.id.tv_time_2d_game, R.id.tv_time_3d_game,
                R.id.tv_time_read_book, R.id.tv_time_use_gps, R.id.tv_time_take_photo, R.id.tv_time_record_video}) {
            // Joined with | in the order the label ids are listed, sleep first.
            all.append(all.length() > 0 ? "|" : "").append(text(id));
        }
        return all.toString();
    }

    private static String hex(int colour) {
        // Keeps the low 24 bits and drops alpha, so 0xFF73C914 becomes #73c914.
        return String.format("#%06x", colour & 0xFFFFFF);
    }

    private String text(int id) {
        return text(root, id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Object field(Object view, String name) {
        // Reads a private field by name, so renaming that field in the view breaks these tests.
        return ReflectionHelpers.getField(view, name);
    }
}
