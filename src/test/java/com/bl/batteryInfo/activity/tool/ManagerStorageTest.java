/*
 * Robolectric tests for the app manager screen: a ViewPager with one page of user apps and one of
 * system apps, each listing name, version and size. Each page fills its list with a scan. The scan
 * runs as an AsyncTask on a PausedExecutorService, so a test decides when it runs. The BinderSizes
 * shadow answers each package-size query on its own thread 100 ms later, so a scan must wait for
 * late callbacks. setUp installs four packages: the app itself at 1 MB, two user apps at 3 and 4
 * MB, and one system app at 9 MB. open() and uninstall() drive the activity lifecycle around those
 * scans.
 */
package com.bl.batteryInfo.activity.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bl.batteryInfo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagerStorageTest.BinderSizes.class)
public class ManagerStorageTest {
    /** The package manager answering each size query a moment later on a thread of its own, as a device's binder does. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class BinderSizes extends ShadowApplicationPackageManager {
        /**
         * Sizes by package name, filled by stats(). It is a concurrent map because the answering
         * threads read it while the test thread may still write it.
         */
        static final Map<String, PackageStats> STATS = new ConcurrentHashMap<>();

        @Implementation
        protected void getPackageSizeInfoAsUser(String name, int user, IPackageStatsObserver observer) {
            // Each query gets a fresh thread that sleeps 100 ms, then reports that package's stats
            // with success true. Any exception there becomes an AssertionError on that thread.
            new Thread(() -> {
                try {
                    Thread.sleep(100);
                    observer.onGetStatsCompleted(STATS.get(name), true);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }).start();
        }
    }

    /**
     * 1 << 20 = 1,048,576 bytes.
     */
    private static final long MB = 1 << 20;
    /** Runs the pages' scans when a test says so. */
    private final PausedExecutorService scans = new PausedExecutorService();
    private final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    private ActivityController<ManagerStorage> controller;

    @Before
    public void setUp() throws Exception {
        // AsyncTasks now wait in scans until a test calls runAll, so a test can look at the screen
        // before, during or after a scan.
        ShadowPausedAsyncTask.overrideExecutor(scans);
        // The app's own package is already known to the package manager; adding it again attaches
        // a 1 MB size so it is listed like the others.
        PackageInfo self = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        shadowOf(pm).addPackage(self, stats(self.packageName, MB));
        install("com.example.notes", "Notes", "1.2", 0, 3 * MB);
        install("com.example.maps", "Maps", "4.0", 0, 4 * MB);
        install("com.android.settings", "Settings", "15", ApplicationInfo.FLAG_SYSTEM, 9 * MB);
    }

    @After
    public void tearDown() {
        scans.shutdown();
    }

    /**
     * Splits the size half into code and a quarter each into data and cache. For any multiple of
     * MB the three parts add back to exactly the size.
     */
    private static PackageStats stats(String name, long size) {
        PackageStats stats = new PackageStats(name);
        stats.codeSize = size / 2;
        stats.dataSize = size / 4;
        stats.cacheSize = size / 4;
        BinderSizes.STATS.put(name, stats);
        return stats;
    }

    private void install(String name, String label, String version, int flags, long size) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_INSTALLED is always added. FLAG_SYSTEM, given only to the settings package, is what
        // moves an app to the second page.
        info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
        shadowOf(pm).addPackage(info, stats(name, size));
    }

    private ManagerStorage open(boolean scan) {
        controller = Robolectric.buildActivity(ManagerStorage.class).setup();
        if (scan) {
            // Runs the queued scans, then advances the main looper a full second so the 100 ms
            // size answers and the work posted back can finish.
            scans.runAll();
            idle(1000);
        }
        return controller.get();
    }

    /** Taps a row's uninstall button; the uninstaller covers the screen, then answers. */
    private Intent uninstall(View row, boolean removed, int result) {
        ManagerStorage activity = controller.get();
        row.findViewById(R.id.btnUninstall).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 101 is the request code the activity must use to start the uninstaller.
        assertEquals(101, started.requestCode);
        // Pausing and stopping mimics the uninstaller covering the screen, which is when the
        // activity would stop any running scan.
        controller.pause().stop();
        if (removed) {
            // Removes the package from the package manager only when the test wants the uninstall
            // to have succeeded; the package name is the scheme-specific part of the "package:"
            // data URI.
            shadowOf(pm).deletePackage(started.intent.getData().getSchemeSpecificPart());
        }
        shadowOf(activity).receiveResult(started.intent, result, null);
        // The result is delivered before the activity comes back to the front, as on a device, and
        // the idle lets any rescan or list update finish.
        controller.restart().start().resume();
        idle(1000);
        return started.intent;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View page(ManagerStorage activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // Takes the fragment at that pager position and returns its view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The rows shown on a page, as "name version size". */
    private static List<String> rows(View page) {
        ListView list = (ListView) page.findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each listed row must show an icon.
            assertNotNull(((ImageView) row.findViewById(R.id.imgIcon)).getDrawable());
            rows.add(text(row, R.id.tvName) + " " + text(row, R.id.tvVersion) + " " + text(row, R.id.tvSize));
        }
        // Sorted so the assertions do not depend on the order the scan finishes packages.
        rows.sort(null);
        return rows;
    }

    private static View row(View page, String name) {
        ListView list = (ListView) page.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tvName).equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void pagesListUserAppsThenSystemAppsWithSizes() {
        ManagerStorage activity = open(true);

        View user = page(activity, 0);
        // The header counts only user apps: 1 + 3 + 4 MB = 8.0 MB in binary units. Rows use
        // decimal units instead: 1,048,576 bytes shows as 1.05 MB, 3,145,728 as 3.15, 4,194,304 as
        // 4.19.
        assertEquals("3 apps installed, using 8.0 MB", text(user, R.id.topText));
        assertEquals(Arrays.asList("Battery Info 1.0 1.05 MB", "Maps 4.0 4.19 MB", "Notes 1.2 3.15 MB"), rows(user));
        View system = page(activity, 1);
        assertEquals("Uninstall the following software, will affect the normal use", text(system, R.id.topText));
        // The system page lists only the FLAG_SYSTEM package: 9 × 1,048,576 = 9,437,184 bytes
        // shows as 9.44 MB.
        assertEquals(Arrays.asList("Settings 15 9.44 MB"), rows(system));
    }

    @Test
    public void scanCountsPackagesWhileTheListIsBuilt() {
        ManagerStorage activity = open(false);
        View user = page(activity, 0);
        final View progress = user.findViewById(R.id.progressBar);
        final ListView list = (ListView) user.findViewById(R.id.listview);
        TextView scanning = (TextView) user.findViewById(R.id.progressBarText);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("Scanning…", scanning.getText().toString());
        final List<String> shown = new ArrayList<>();
        scanning.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                // Records each progress text and marks it if the list had already replaced the
                // progress view at that moment.
                shown.add(s + (progress.isShown() && list.getAdapter() == null ? "" : " (list shown)"));
            }
        });

        scans.runAll();
        idle(1000);
        // The count covers all four packages, the system one included, starts from 0, and has no "
        // (list shown)" suffix, so the list stays hidden until the last package is counted.
        assertEquals(Arrays.asList("Scanning 0 of 4", "Scanning 1 of 4", "Scanning 2 of 4",
                "Scanning 3 of 4", "Scanning 4 of 4"), shown);
        assertEquals(View.GONE, progress.getVisibility());
        // After the scan the progress view is gone and the user page's list holds the three user
        // apps.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void scanStoppedByAPauseStartsAgainOnResume() {
        ManagerStorage activity = open(false);
        // Pausing before the queued scan runs stops it. On resume the activity queues a new one,
        // which the second runAll executes, and the header ends up the same as an undisturbed
        // scan.
        controller.pause();
        scans.runAll();
        controller.resume();
        scans.runAll();
        idle(1000);
        assertEquals("3 apps installed, using 8.0 MB", text(page(activity, 0), R.id.topText));
    }

    @Test
    public void uninstalledAppLeavesTheListAndTheTotal() {
        ManagerStorage activity = open(true);
        View user = page(activity, 0);
        // A successful uninstall of Notes: the package is deleted and RESULT_OK is returned.
        Intent uninstaller = uninstall(row(user, "Notes"), true, Activity.RESULT_OK);
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstaller.getAction());
        assertEquals("package:com.example.notes", uninstaller.getDataString());
        // Two apps remain, 1 + 4 = 5.0 MB, and Notes' row is gone.
        assertEquals("2 apps installed, using 5.0 MB", text(user, R.id.topText));
        assertEquals(Arrays.asList("Battery Info 1.0 1.05 MB", "Maps 4.0 4.19 MB"), rows(user));
    }

    @Test
    public void appStillInstalledWhenTheUninstallerReturnsKeepsItsRow() {
        ManagerStorage activity = open(true);
        View user = page(activity, 0);
        // The uninstaller reports a non-OK result and the package stays installed, so the count,
        // total and rows are unchanged.
        uninstall(row(user, "Maps"), false, Activity.RESULT_FIRST_USER);
        assertEquals("3 apps installed, using 8.0 MB", text(user, R.id.topText));
        assertEquals(3, rows(user).size());
    }
}
