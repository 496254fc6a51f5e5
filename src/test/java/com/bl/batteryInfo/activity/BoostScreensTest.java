/*
 * Exercises the three boost screens that share one layout. A ProgressWheel spins from onCreate;
 * when it completes the done row appears, back is ignored, and tapping done closes the screen and
 * stores the close time. The tests build on RunningApps, which shadows ActivityManager to report
 * chosen processes and their memory and records kill requests. runToDone, closesOnDone and
 * walksTheTasksAndRescans chain in that order. Static task lists and the boost factor outlive a
 * test, so they are reset before each one.
 */
package com.bl.batteryInfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bl.batteryInfo.R;
import com.bl.batteryInfo.RunningApps;
import com.bl.batteryInfo.activity.tool.BostRamActivityComplete;
import com.bl.batteryInfo.common.Define;
import com.bl.batteryInfo.common.Prefs;
import com.bl.batteryInfo.model.TaskInfo;
import com.bl.batteryInfo.view.ProgressWheel;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningApps.class)
public class BoostScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        RunningApps.reset();
    }

    /** Opens the screen and runs its wheel, which takes wheelMs, to the done state. */
    private <T extends Activity> ActivityController<T> runToDone(Class<T> screen, int wheelMs, int doneText) {
        // Only create runs first, so the checks below see the wheel already spinning and the done
        // row hidden before start or resume.
        ActivityController<T> controller = Robolectric.buildActivity(screen).create();
        Activity activity = controller.get();
        ProgressWheel wheel = (ProgressWheel) activity.findViewById(R.id.progress_fast_charge_boosting);
        View done = activity.findViewById(R.id.ll_btn_done);
        assertTrue(wheel.isSpinning());
        assertEquals(View.GONE, done.getVisibility());

        controller.start().postCreate(null).resume().visible();
        // The extra 100 ms past the wheel's run time lets its last step finish before the done
        // state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wheelMs + 100));
        assertFalse(wheel.isSpinning()); // full at 360 degrees
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_fast_charge_done).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_fast_charge_content_info).getVisibility());
        assertEquals(app.getString(doneText),
                ((TextView) activity.findViewById(R.id.tv_fast_charge_info)).getText().toString());
        // While the done row is showing, back does not finish the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        return controller;
    }

    /** Done with no ad ready closes the screen, which stores when it closed. */
    private void closesOnDone(ActivityController<?> controller) {
        // Taking the time before the click bounds the stored value from below; the clock read
        // after closing bounds it from above.
        long before = System.currentTimeMillis();
        controller.get().findViewById(R.id.ll_btn_done).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // All three screens store their close time under this same key.
        long closed = Prefs.getValueLong(app, "FAST_CHARGE");
        assertTrue(closed >= before && closed <= System.currentTimeMillis());
    }

    /** The boost walks the tasks copied from the scan, marking each, ends their processes, then rescans the running apps. */
    private void walksTheTasksAndRescans(Class<? extends Activity> screen, int wheelMs, int doneText) {
        // Three installed packages using 30000, 50000 and 40000 kB. run sets up the processes, and
        // scan lets the splash fill Define.arrTaskInfo with all three.
        RunningApps.run("+com.example.mail", 30000, "+com.example.maps", 50000, "+com.example.chat", 40000);
        RunningApps.scan(3);
        // A copy is kept because the rescan replaces the list's entries, and the marks are checked
        // on the originals.
        List<TaskInfo> copied = new ArrayList<>(Define.arrTaskInfo);

        ActivityController<? extends Activity> controller = runToDone(screen, wheelMs, doneText);
        // The wait ends once the list is back to three entries and its first entry is not one of
        // the copied ones, meaning the rescan has refilled it.
        RunningApps.waitFor(() -> Define.arrTaskInfo.size() == 3 && !copied.contains(Define.arrTaskInfo.get(0)));
        // reset set the factor to 1, and the boost leaves it at exactly 0.93.
        assertEquals(0.93f, HomeActivity.increaPercent, 0f);
        for (TaskInfo task : copied) {
            assertTrue(task.isSelect());
        }
        // Kills follow descending memory (50000, then 40000, then 30000 kB), so the scanned list
        // is ordered largest first. The rescan keeps that order, with maps at the head.
        assertEquals(List.of("com.example.maps", "com.example.chat", "com.example.mail"), RunningApps.KILLED);
        assertEquals("com.example.maps", Define.arrTaskInfo.get(0).getPackageName());
        closesOnDone(controller);
    }

    @Test
    public void bostRamRunsToOptimizeIgnoresBackAndClosesOnDone() {
        // No processes are seeded here, so this covers only the wheel, back and done flow.
        closesOnDone(runToDone(BostRamActivity.class, 2000, R.string.Optimize));
    }

    @Test
    public void bostRamCompleteWalksTheTasksRescansAndClosesOnDone() {
        walksTheTasksAndRescans(BostRamActivityComplete.class, 2000, R.string.Optimize);
    }

    @Test
    public void coldDownWalksTheTasksRescansAndClosesOnDone() {
        walksTheTasksAndRescans(ColdDownActivity.class, 3500, R.string.cooling_down_done);
    }

    @Test
    public void quickChargeBoostsAndAddsItsBannerOnlyWhenTheSettingAsks() {
        ViewGroup ads = (ViewGroup) Robolectric.buildActivity(QuickChargeActivity.class).setup().get()
                .findViewById(R.id.container_ads);
        // With the banner setting absent, no ad view is added.
        assertEquals(0, ads.getChildCount());

        // commit writes synchronously, so the screen built next reads the setting.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ads_quickcharge_banner", true).commit();
        ActivityController<QuickChargeActivity> controller =
                runToDone(QuickChargeActivity.class, 2500, R.string.fast_charge_boosted);
        ads = (ViewGroup) controller.get().findViewById(R.id.container_ads);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        closesOnDone(controller);
    }
}
