package com.bl.batteryInfo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;

import com.bl.batteryInfo.activity.HomeActivity;
import com.bl.batteryInfo.activity.SplashActivity;
import com.bl.batteryInfo.common.Define;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The device's running apps for tests (use with @Config(shadows = RunningApps.class)):
 * Robolectric's ActivityManager shadow plus the memory (PSS) of each process, which it lacks.
 */
@Implements(ActivityManager.class)
public class RunningApps extends ShadowActivityManager {
    /** Each process's memory (PSS) in kB, by pid. */
    public static final Map<Integer, Integer> PSS_KB = new HashMap<>();
    /** The packages whose background processes the app asked to end, in order. */
    public static final List<String> KILLED = new CopyOnWriteArrayList<>();

    @Implementation
    protected void killBackgroundProcesses(String packageName) {
        KILLED.add(packageName);
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            infos[i].otherPss = PSS_KB.getOrDefault(pids[i], 0);
        }
        return infos;
    }

    /** Clears the app's shared task lists, boost factor and the kills seen, which outlive a test. */
    public static void reset() {
        KILLED.clear();
        Define.arrTaskInfo.clear();
        Define.arrMaxUsage.clear();
        HomeActivity.increaPercent = 1f;
    }

    /** Runs the given processes: each name is followed by its PSS in kB, "+" before a name also installs it. */
    public static void run(Object... nameAndPss) {
        Context app = RuntimeEnvironment.getApplication();
        List<RunningAppProcessInfo> processes = new ArrayList<>();
        PSS_KB.clear();
        for (int i = 0; i < nameAndPss.length; i += 2) {
            String name = (String) nameAndPss[i];
            if (name.startsWith("+")) {
                name = name.substring(1);
                PackageInfo info = new PackageInfo();
                info.packageName = name;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = name;
                info.applicationInfo.nonLocalizedLabel = "App " + name;
                shadowOf(app.getPackageManager()).installPackage(info);
            }
            int pid = 4_000_000 + i;
            processes.add(new RunningAppProcessInfo(name, pid, null));
            PSS_KB.put(pid, (Integer) nameAndPss[i + 1]);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /** Opens the app as a launcher would; its splash screen scans the running apps into Define.arrTaskInfo. */
    public static void scan(int expected) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> Define.arrTaskInfo.size() == expected);
    }

    /** Lets the app's timers and background tasks, which run in real time, reach the given state. */
    public static void waitFor(BooleanSupplier done) {
        // Polled often, as a device's main thread would be, so no two timer ticks queue up.
        for (int i = 0; i < 7500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) {
            fail("timed out");
        }
    }
}
