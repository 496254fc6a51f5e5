/*
 * Robolectric tests that launch the splash activity and check what it leaves behind: the saved
 * language and country preferences, the locale applied to its resources, and the running-task
 * lists kept in Define. setUp empties Define's two static lists. It also sends every AsyncTask
 * through an executor that counts each run. start() then pumps the main looper until that count
 * has risen by exactly one, so each launch is known to have finished its scan before any
 * assertion. process() feeds the RunningApps shadow a PSS size per pid and optionally installs the
 * package, which decides whether the scan lists it.
 */
package com.bl.batteryInfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.bl.batteryInfo.R;

import com.bl.batteryInfo.RunningApps;
import com.bl.batteryInfo.activity.boost.ListRunningTaskActvity;
import com.bl.batteryInfo.common.Define;
import com.bl.batteryInfo.common.Prefs;
import com.bl.batteryInfo.model.TaskInfo;
import com.bl.batteryInfo.utils.SharedPreferencesGlobalUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningApps.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts the tasks handed to the AsyncTask executor; start() compares it before and after a
     * launch to know the splash's scan has run.
     */
    private final AtomicInteger scans = new AtomicInteger();

    @Before
    public void setUp() {
        // Define's lists are static and outlive a test, so an earlier launch's results would
        // otherwise still be there when the next test asserts on them.
        Define.arrTaskInfo.clear();
        Define.arrMaxUsage.clear();
        // The scan runs where it is handed, so the test knows when the splash's thread got to it.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            scans.incrementAndGet();
            r.run();
        });
    }

    /** Starts the splash and waits until its thread has run the country check and the scan. */
    private SplashActivity start() throws InterruptedException {
        int before = scans.get();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls at most 1000 times with 5 ms sleeps, about 5 s in all, idling the main looper each
        // time so work the splash posts there can run; the loop ends as soon as the count moves.
        for (int i = 0; i < 1000 && scans.get() == before; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle lets results the scan posts back to the main thread land before the caller
        // asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one more run: a launch that never scanned or scanned twice fails here.
        assertEquals(before + 1, scans.get());
        return splash;
    }

    /**
     * Sets the device locale and the saved "language" preference, launches, and returns what the
     * splash stored, after checking the activity's resources were switched to that same language.
     */
    private String language(String device, String saved) throws InterruptedException {
        Locale.setDefault(new Locale(device));
        SharedPreferencesGlobalUtil.setValue(app, "language", saved);
        SplashActivity splash = start();
        String lang = SharedPreferencesGlobalUtil.getValue(app, "language");
        assertEquals(lang, splash.getResources().getConfiguration().locale.getLanguage());
        return lang;
    }

    @Test
    public void languageAndCountryRules() throws InterruptedException {
        Locale old = Locale.getDefault();
        try {
            // Expected rules, case by case: device "fr" with nothing saved stores "en" and country
            // "us"; device "vn" stores "vi"; a saved "vi" wins over device "fr"; a saved "de" on
            // device "vi" ends up "en"; a country already saved as "vn" survives a launch.
            assertEquals("en", language("fr", null));
            assertEquals("us", Prefs.getValue(app, "country"));
            assertEquals("vi", language("vn", null));
            assertEquals("vi", language("fr", "vi"));
            assertEquals("en", language("vi", "de"));
            Prefs.setValue(app, "country", "vn");
            language("en", null);
            assertEquals("vn", Prefs.getValue(app, "country"));
        } finally {
            // The default Locale is JVM-wide, so it is put back even when an assertion fails,
            // keeping later tests off "vn" or "en".
            Locale.setDefault(old);
        }
    }

    /**
     * An uninstalled process still gets a PSS entry and appears in the process list, so the scan
     * must be the one that drops it.
     */
    private RunningAppProcessInfo process(String name, int pid, int pssKb, boolean installed) {
        if (installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.processName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        RunningApps.PSS_KB.put(pid, pssKb);
        return new RunningAppProcessInfo(name, pid, null);
    }

    @Test
    public void scanFillsTasksLargestFirstAndAtMostTwoMaxUsage() throws InterruptedException {
        // Six processes: the app itself, one with no installed package, and com.android.phone must
        // all be left out even though they use the most memory; the other three sort by PSS, 50000
        // then 30000 then 10000 KB.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                process(app.getPackageName(), 10, 80000, false),
                process("com.example.music", 11, 30000, true),
                process("com.example.maps", 12, 50000, true),
                process("com.android.phone", 13, 90000, true),
                process("com.example.gone", 14, 99000, false),
                process("com.example.chat", 15, 10000, true)));

        start();

        assertEquals(Arrays.asList("com.example.maps", "com.example.music", "com.example.chat"),
                names(Define.arrTaskInfo));
        // mem is in bytes: the 50000 KB reported for maps times 1024 is 51200000.
        assertEquals(50000 * 1024, Define.arrTaskInfo.get(0).mem);
        assertEquals(Arrays.asList("com.example.maps", "com.example.music"), names(Define.arrMaxUsage));
        // Only the two largest go to arrMaxUsage, and the second of them comes out checked.
        assertTrue(Define.arrMaxUsage.get(1).isChceked());
    }

    @Test
    public void aSecondLaunchReplacesTheScanInsteadOfAddingToIt() throws InterruptedException {
        // Three processes are given to the RunningApps shadow; sorted by size they are maps 50000,
        // chat 40000, mail 30000.
        RunningApps.run("+com.example.mail", 30000, "+com.example.maps", 50000, "+com.example.chat", 40000);
        start();
        // A second launch scans again; if it appended, the task list below would show six rows
        // instead of three.
        start();
        ListRunningTaskActvity tasks = Robolectric.buildActivity(ListRunningTaskActvity.class).setup().get();
        assertEquals(3, ((RecyclerView) tasks.findViewById(R.id.recycler_view)).getChildCount());
        // arrMaxUsage must be the very same first two entries of the sorted task list, maps and
        // chat.
        assertEquals(Define.arrTaskInfo.subList(0, 2), Define.arrMaxUsage);
    }

    /**
     * Reduces a task list to its package names so order and content compare in one assertion.
     */
    private static List<String> names(List<TaskInfo> tasks) {
        List<String> names = new ArrayList<>();
        for (TaskInfo task : tasks) {
            names.add(task.getPackageName());
        }
        return names;
    }
}
