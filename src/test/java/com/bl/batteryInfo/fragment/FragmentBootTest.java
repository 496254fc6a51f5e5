/*
 * Drives the boost tab of HomeActivity under Robolectric. The RunningApps shadow supplies the
 * running processes, and a fake device reports 4000 MB of memory with 1000 MB free. Each test
 * opens the tab and then acts through its views: it reads the memory ring and labels, clicks the
 * boost and task buttons, and checks the started activity, toasts, the static
 * HomeActivity.increaPercent and the static Define task lists. The boost factor is steered by
 * writing the last-boost time into the CACHE preferences before acting. Background work is awaited
 * with RunningApps.waitFor or by idling the main looper. RunningApps.reset in setup and destroying
 * the activity in teardown keep one test's processes and timers out of the next.
 */
package com.bl.batteryInfo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bl.batteryInfo.R;
import com.bl.batteryInfo.RunningApps;
import com.bl.batteryInfo.activity.BostRamActivity;
import com.bl.batteryInfo.activity.HomeActivity;
import com.bl.batteryInfo.activity.boost.ListRunningTaskActvity;
import com.bl.batteryInfo.common.Define;
import com.bl.batteryInfo.model.TaskInfo;
import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningApps.class)
public class FragmentBootTest {

    /**
     * The Robolectric application, the same context whose preferences and system services the
     * tests set up.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<HomeActivity> home;
    private View boot;

    @Before
    public void device() {
        RunningApps.reset();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Shifting by 20 turns megabytes into bytes: 4000 MB total and 1000 MB free, so 3000 MB
        // are used before any factor applies.
        memory.totalMem = 4000L << 20;
        memory.availMem = 1000L << 20;
        // Installed through the ActivityManager shadow, so the tab's memory query sees these
        // figures.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @After
    public void close() {
        if (home != null) {
            home.pause().stop().destroy(); // detaches the tab, which ends its timer's work
        }
    }

    private void openBoostTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The pager stays on the battery tab, which already makes the boost tab next to it.
        ViewPager pager = (ViewPager) home.get().findViewById(R.id.viewPager);
        boot = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
    }

    private String text(int id) {
        return ((TextView) boot.findViewById(id)).getText().toString();
    }

    private int arc() {
        return ((ArcProgress) boot.findViewById(R.id.arc_memory)).getProgress();
    }

    private void lastBoostSecondsAgo(long seconds) {
        // The time is stored in milliseconds. commit writes synchronously, so the value is in
        // place before the next click or refresh reads it.
        app.getSharedPreferences("CACHE", 0).edit()
                .putLong("date_last", System.currentTimeMillis() - seconds * 1000).commit();
    }

    @Test
    public void memoryCountsUpThenShowsStatusEveryTwoSecondsScaledByTheBoostFactor() {
        openBoostTab();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the count-up
        // 75 is 3000 MB used of 4000 MB.
        assertEquals(75, arc());
        assertEquals("1000 MB", text(R.id.tv_free_memory));
        assertEquals("3000 MB", text(R.id.tv_usage_memory));

        // No boost yet: one is due.
        RunningApps.waitFor(() -> text(R.id.tv_memory_status).equals(app.getString(R.string.boot_Low_on_memory)));
        assertEquals(R.drawable.ic_issue_memory,
                shadowOf(boot.findViewById(R.id.imv_memory_status).getBackground()).getCreatedFromResId());

        // A boost 30 s old turns the status to good and brings in the 0.93 factor checked below.
        lastBoostSecondsAgo(30);
        RunningApps.waitFor(() -> text(R.id.tv_memory_status).equals(app.getString(R.string.boot_Good_memory)));
        assertEquals(R.drawable.ic_good_memory,
                shadowOf(boot.findViewById(R.id.imv_memory_status).getBackground()).getCreatedFromResId());
        // With the 0.93 factor, free memory grows by 7%: 1000 becomes 1070 MB. Used drops to 2930
        // MB, and the ring to 2930 / 4000 = 73.25, shown as 73.
        assertEquals("1070 MB", text(R.id.tv_free_memory));
        assertEquals("2930 MB", text(R.id.tv_usage_memory));
        assertEquals(73, arc());
    }

    @Test
    public void boostWithinTenMinutesOfTheLastOnlyToastsAndPicksTheFactorByTimeSinceIt() {
        openBoostTab();
        // The expectations depend on this order: the 400 and 599 second entries expect 0.99
        // because the 150 second click set it just before.
        long[] seconds = {30, 60, 90, 150, 400, 599};
        float[] factor = {0.93f, 0.95f, 0.97f, 0.99f, 0.99f, 0.99f}; // 3 to 10 minutes keeps the last one
        for (int i = 0; i < seconds.length; i++) {
            lastBoostSecondsAgo(seconds[i]);
            // Each click within ten minutes of the stored boost time shows the good-system toast
            // instead of starting a boost.
            boot.findViewById(R.id.btnBoost).performClick();
            assertEquals(factor[i], HomeActivity.increaPercent, 0);
            assertEquals(app.getString(R.string.boot_System_good), ShadowToast.getTextOfLatestToast());
        }
        // One toast per click, an unchanged button label and no started activity together show
        // that no boost began.
        assertEquals(6, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.boot_BOOST), text(R.id.btnBoost));
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void boostDrainsTheListRowByRowOpensBostRamThenRescans() {
        // Memory is given per package. The kill order checked later follows size: 50000, then
        // 40000, then 30000.
        RunningApps.run("+com.example.mail", 30000, "+com.example.maps", 50000, "+com.example.chat", 40000);
        RunningApps.scan(3);
        openBoostTab();
        RecyclerView list = (RecyclerView) boot.findViewById(R.id.recycler_view2);
        assertEquals(3, list.getAdapter().getItemCount());
        final List<Integer> rows = new ArrayList<>();
        // Records the row count at each full data change, so the drain can be checked one removal
        // at a time.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rows.add(list.getAdapter().getItemCount());
            }
        });
        // A stale factor, so the assertion after the click proves the click replaced it.
        HomeActivity.increaPercent = 0.95f;

        boot.findViewById(R.id.btnBoost).performClick();
        assertEquals(1f, HomeActivity.increaPercent, 0); // over 10 minutes since the last boost
        assertEquals(app.getString(R.string.boot_BOOSTING), text(R.id.btnBoost));
        assertFalse(boot.findViewById(R.id.btnBoost).isEnabled());
        assertEquals(View.VISIBLE, boot.findViewById(R.id.ln_list_task2).getVisibility());
        assertEquals(View.GONE, boot.findViewById(R.id.rl_desc).getVisibility());
        assertEquals(BostRamActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());

        // Waiting for the button to be enabled again marks the end of the boost. By then the list
        // must have emptied one row at a time, from 3 to 2 to 1 to 0.
        RunningApps.waitFor(() -> boot.findViewById(R.id.btnBoost).isEnabled());
        assertEquals(List.of(2, 1, 0), rows);
        assertEquals(List.of("com.example.maps", "com.example.chat", "com.example.mail"), RunningApps.KILLED);
        assertEquals(app.getString(R.string.boot_BOOST), text(R.id.btnBoost));
        // 0.93 is the factor the first test ties to a boost 30 s old, so the boost that just
        // finished counts as recent.
        assertEquals(0.93f, HomeActivity.increaPercent, 0);
        // The rescan refills the list with the same three processes.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, boot.findViewById(R.id.ln_list_task2).getVisibility());
        assertEquals(View.VISIBLE, boot.findViewById(R.id.rl_desc).getVisibility());
    }

    @Test
    public void showTasksListsEachScannedAppWithIconTitleMemoryAndCpu() {
        // com.android.phone has no leading plus and is expected to be left out. The two others are
        // listed largest first.
        RunningApps.run("+com.example.mail", 20480, "com.android.phone", 90000, "+com.example.maps", 51200);
        RunningApps.scan(2);
        openBoostTab();
        boot.findViewById(R.id.btnShowTask).performClick();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ListRunningTaskActvity.class.getName(), next.getComponent().getClassName());

        ListRunningTaskActvity tasks = Robolectric.buildActivity(ListRunningTaskActvity.class, next).setup().get();
        RecyclerView list = (RecyclerView) tasks.findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        // Memory is printed in decimal megabytes of the figure times 1024. For example, 51200 ×
        // 1024 = 52,428,800 bytes gives 52.43, and 20480 × 1024 = 20,971,520 gives 20.97.
        String[][] rows = {{"App com.example.maps", "MEM: 52.43 MB"}, {"App com.example.mail", "MEM: 20.97 MB"}};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.txtTaskTitle)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.txtTaskMemory)).getText().toString());
            // CPU use varies between runs, so only its format is checked.
            assertTrue(((TextView) row.findViewById(R.id.txtTaskCPU)).getText().toString().matches("CPU: [0-9.]+%"));
            assertTrue(((android.widget.ImageView) row.findViewById(R.id.imgTaskIcon)).getDrawable() != null);
        }
    }

    @Test
    public void rescanKeepsGoodProcessesLargestFirstCheckedThirtyShownAndTwoOfMaxUsage() {
        // Alternating name and memory entries, in the form RunningApps.run takes them.
        List<Object> device = new ArrayList<>();
        Set<String> good = new HashSet<>();
        for (int i = 0; i < 35; i++) {
            String name = i == 0 ? "com.google.android.youtube" : "com.example.app" + i;
            good.add(name);
            // Odd i gets 20000 and even i gets 10000, so 17 of the 35 apps are large and 18 are
            // small.
            device.addAll(List.of("+" + name, 10000 * (1 + i % 2))); // many of equal memory
        }
        // None of these five is in the good set, so each must be filtered out, whether or not it
        // carries the plus prefix.
        device.addAll(List.of("+com.android.phone", 99000, "+com.google.android.gms", 99000,
                "+android.process.media", 99000, "com.example.gone", 99000, "com.bl.batteryInfo:remote", 99000));
        RunningApps.run(device.toArray());
        openBoostTab();
        boot.findViewById(R.id.btnBoost).performClick();
        RunningApps.waitFor(() -> boot.findViewById(R.id.btnBoost).isEnabled());

        Set<String> listed = new HashSet<>();
        for (int i = 0; i < Define.arrTaskInfo.size(); i++) {
            TaskInfo task = Define.arrTaskInfo.get(i);
            listed.add(task.getPackageName());
            assertTrue(task.isChceked());
            // Sorted largest first, the first 17 tasks hold 20000 and the rest 10000. The stored
            // mem is the given figure times 1024, hence the shift by 10.
            assertEquals(i < 17 ? 20000 << 10 : 10000 << 10, task.mem);
        }
        assertEquals(good, listed);
        RecyclerView list = (RecyclerView) boot.findViewById(R.id.recycler_view2);
        // All 35 tasks are kept, but the adapter shows only 30 of them.
        assertEquals(30, list.getAdapter().getItemCount());
        // The max-usage list is the first two entries, which are the two largest.
        assertEquals(Define.arrTaskInfo.subList(0, 2), Define.arrMaxUsage);
    }
}
