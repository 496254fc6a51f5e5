/*
 * Shows a RAM gauge and runs a boost flow over the shared task list. Init copies up to 30 entries
 * of Define.arrTaskInfo into a display list, plays a count-up animation, then refreshes the gauge
 * every 2 s. A boost click that MemBoost allows drains the display list on a 200 ms timer. When
 * the list is empty, DialogTask kills the listed background processes and clears the shared list,
 * then TaskList rescans and refills both lists. MemBoost sets HomeActivity.increaPercent from the
 * time since the stored last boost, and every gauge shows free memory as real free × (2 − that
 * factor).
 */
package com.bl.batteryInfo.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.BaseFragment;
import com.bl.batteryInfo.R;
import com.bl.batteryInfo.activity.BostRamActivity;
import com.bl.batteryInfo.activity.HomeActivity;
import com.bl.batteryInfo.activity.boost.ListRunningTaskActvity;
import com.bl.batteryInfo.adapter.BatteryClearListAdapter;
import com.bl.batteryInfo.common.Define;
import com.bl.batteryInfo.model.AppShort;
import com.bl.batteryInfo.model.PackagesInfo;
import com.bl.batteryInfo.model.TaskInfo;
import com.bl.batteryInfo.utils.NSLog;
import com.bl.batteryInfo.utils.Utils;
import com.dd.processbutton.iml.ActionProcessButton;
import com.flyco.roundview.RoundTextView;
import com.github.lzyzsd.circleprogress.ArcProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentBoot extends BaseFragment implements View.OnClickListener {

    private static String TAG = FragmentBoot.class.getSimpleName();
    private ActionProcessButton btnShowTask;

    /**
     * Static running maximum of per-process PSS in bytes. TaskList resets it to 0 at the start of
     * each scan and raises it as processes are measured.
     */
    public static int mem = 0;
    View rootView;

    private TextView tvRamStatus, tvUsage, tvFree;
    private ImageView imvRamStatus;
    private ActivityManager acm;
    private int ramFreed, processesKilled;
    /**
     * Samples of ActivityManager availMem taken by DialogTask before the kills and again in its
     * onPostExecute.
     */
    private long beforeMemory, aftermemory;

    private ArcProgress arcMemory;
    private RoundTextView btnOptimize;

    private RecyclerView mRecyclerView2;
    /**
     * Display copy of at most the first 30 entries of Define.arrTaskInfo, backing
     * adapterClearList. The boost timer removes its head on each tick.
     */
    private ArrayList<TaskInfo> arrTaskInfo2 = new ArrayList<>();
    private LinearLayout lnListTask2;

    private BatteryClearListAdapter adapterClearList;

    /**
     * Set when the drain finishes and after a rescan. The next MemBoost call that finds a boost
     * due stores the current time as date_last and clears this flag.
     */
    boolean cleanTask;
    private ImageView imageView2;
    private Timer timer;

    private RelativeLayout rlDesc;

    /**
     * True from the start of initAnimation until its animator ends; refresh ticks skip their
     * updates while it is set.
     */
    private boolean isAnimRunning = false;

    public static FragmentBoot newInstance() {
        FragmentBoot fragment = new FragmentBoot();
        return fragment;
    }
    /**
     * Self-reference set in onCreate and nulled in onDestroy, so TaskList can tell whether the
     * fragment still exists.
     */
    FragmentBoot fragmentBoot;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentBoot =this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view recreation, so Init, its listeners and the refresh
        // timer are set up once. On reuse, the old view is detached from its previous parent
        // because a view can have only one parent. If it has no parent, the resulting exception is
        // swallowed.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_boot, container, false);
            Init();
        } else {
            try {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            } catch (Exception e) {
            }
        }
        return rootView;
    }

    public void hideProbutton(boolean isPremium) {
        // This can be called before Init has run, hence the null check. INVISIBLE hides the button
        // but keeps its layout space.
        if (imageView2 != null) {
            if (!isPremium) {
                imageView2.setVisibility(View.VISIBLE);
            } else {
                imageView2.setVisibility(View.INVISIBLE);
            }
        }

    }


    public void Init() {

        TextView titleBar = (TextView) rootView.findViewById(R.id.textView3);
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Helvetica-Bold.otf");
        titleBar.setTypeface(type);

        imageView2 = (ImageView) rootView.findViewById(R.id.imageView2);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).processProversion();

            }
        });


        rootView.findViewById(R.id.imageViewMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).eventHomeButton();
            }
        });

        hideProbutton(Utils.isPremium(getContext()));
        lnListTask2 = (LinearLayout) rootView.findViewById(R.id.ln_list_task2);
        rlDesc = (RelativeLayout) rootView.findViewById(R.id.rl_desc);
        tvRamStatus = (TextView) rootView.findViewById(R.id.tv_memory_status);
        imvRamStatus = (ImageView) rootView.findViewById(R.id.imv_memory_status);
        tvUsage = (TextView) rootView.findViewById(R.id.tv_usage_memory);
        tvFree = (TextView) rootView.findViewById(R.id.tv_free_memory);

        arcMemory = (ArcProgress) rootView.findViewById(R.id.arc_memory);
        btnOptimize = (RoundTextView) rootView.findViewById(R.id.btnBoost);
        btnOptimize.setOnClickListener(this);

        btnShowTask = (ActionProcessButton) rootView.findViewById(R.id.btnShowTask);
        btnShowTask.setColorScheme(Color.YELLOW, Color.YELLOW,
                Color.YELLOW, Color.YELLOW);
        btnShowTask.setOnClickListener(this);

        arcMemory.setTextColor(Color.parseColor("#3c485b"));
        arcMemory.setFinishedStrokeColor(Color.parseColor("#73c914"));
        arcMemory.setUnfinishedStrokeColor(Color.parseColor("#3c485b"));
        arcMemory.setStrokeWidth(20);

        // Percent is computed in hundredths and then divided down to a whole percent. For example,
        // with real free 1000 and total 3000 at factor 0.93, shown free is 1070, percent is
        // (int)(10000·1930/3000)=6433, and the arc shows 64.
        float freeMemory = Utils.getFreeMemory(getActivity()) * (2 - HomeActivity.increaPercent);
        float totalMemory = Utils.getTotalMemory(getActivity());
        int percent = (int) (10000 * (totalMemory - freeMemory) / totalMemory);
        arcMemory.setProgress(percent / 100);

        acm = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        if (Define.arrTaskInfo != null) {
            // Copies at most 30 entries, so the display list never exceeds that length at setup.
            if (Define.arrTaskInfo.size() <= 30) {
                arrTaskInfo2.addAll(Define.arrTaskInfo);
            } else {
                for (int i = 0; i < 30; i++) {
                    arrTaskInfo2.add(Define.arrTaskInfo.get(i));
                }
            }
        }
        NSLog.d("taskdebug", "arrTaskInfo2 size: " + arrTaskInfo2.size());
        mRecyclerView2 = (RecyclerView) rootView.findViewById(R.id.recycler_view2);
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterClearList = new BatteryClearListAdapter(getActivity(), arrTaskInfo2);
        mRecyclerView2.setAdapter(adapterClearList);

        // The drain list stays hidden until a boost starts, while the description block shows.
        lnListTask2.setVisibility(View.GONE);

        // This runs before the timer is scheduled and sets isAnimRunning at once. The 1000 ms
        // animation therefore ends before the first tick at 2000 ms.
        initAnimation();

        // The status is refreshed every 2000 ms, starting after 2000 ms, on the UI thread because
        // views are touched. Ticks are skipped while the intro animation runs so both don't write
        // the arc and labels at once. onDestroy cancels the timer.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                try {
                    // After detach, getActivity() returns null. The resulting exception is caught,
                    // so that tick does nothing, while the timer keeps running until onDestroy.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAnimRunning) {
                                try {

                                    // MemBoost runs before memory is read because it may change
                                    // increaPercent, which scales freeMemory just below, and it
                                    // may write date_last.
                                    if (MemBoost() == false) {
                                        tvRamStatus.setText(getString(R.string.boot_Good_memory));
                                        tvRamStatus.setTextColor(Color.parseColor("#119feb"));
                                        imvRamStatus.setBackgroundResource(R.drawable.ic_good_memory);
                                    } else {
                                        tvRamStatus.setText(getString(R.string.boot_Low_on_memory));
                                        tvRamStatus.setTextColor(Color.parseColor("#eb5b52"));
                                        imvRamStatus.setBackgroundResource(R.drawable.ic_issue_memory);
                                    }

                                    float freeMemory = Utils.getFreeMemory(getActivity()) * (2 - HomeActivity.increaPercent);
                                    float totalMemory = Utils.getTotalMemory(getActivity());
                                    int percent = (int) (10000 * (totalMemory - freeMemory) / totalMemory);

                                    arcMemory.setProgress(percent / 100);
                                    // The free and used labels are rounded to whole numbers and
                                    // always sum to the rounded total, give or take 1.
                                    tvFree.setText(Math.round(freeMemory) + " MB");
                                    tvUsage.setText(Math.round(totalMemory - freeMemory) + " MB");
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                }

            }
        }, 2000, 2000);
    }

    /**
     * Animates 0→1000 over 1000 ms, with value/1000 as the fraction shown. Percent is in
     * hundredths, so percent·value/100000 equals percent/100 scaled by that fraction. For example,
     * percent 6433 at value 500 gives 32.
     */
    public void initAnimation()
    {
        isAnimRunning = true;
        float freeMemory = Utils.getFreeMemory(getActivity()) * (2 - HomeActivity.increaPercent);
        float totalMemory = Utils.getTotalMemory(getActivity());
        final int percent = (int) (10000 * (totalMemory - freeMemory) / totalMemory);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                arcMemory.setProgress((int) (percent * value / 100000));
                tvFree.setText(Math.round(freeMemory * value / 1000) + " MB");
                tvUsage.setText(Math.round((totalMemory - freeMemory) * value / 1000) + " MB");
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag lets the 2 s refresh ticks write the arc and labels again.
                isAnimRunning = false;
            }
        });


        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setDuration(1000);
        valueAnimator.start();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBoost:
                // A false result means the last boost was within 600000 ms, so only a toast is
                // shown. Otherwise the button is disabled and a 200 ms drain timer starts.
                // changeActivity runs right after scheduling, so draining continues while the
                // other screen shows.
                if (MemBoost() == false) {
                    Toast.makeText(getActivity(), getString(R.string.boot_System_good), Toast.LENGTH_LONG).show();
                } else {
                    btnOptimize.setText(getString(R.string.boot_BOOSTING));
                    btnOptimize.setEnabled(false);

                    rlDesc.setVisibility(View.GONE);
                    lnListTask2.setVisibility(View.VISIBLE);

                    final Timer timer2 = new Timer();
                    timer2.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {

                            try {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (arrTaskInfo2.isEmpty()) {
                                            // A tick queued behind a slow UI thread finds the list
                                            // still empty; cancel() is true only for the first.
                                            if (!cancel())
                                                return;
                                            timer2.cancel();
                                            cleanTask = true;
                                            // On API 11 and later, execute() queues tasks on one
                                            // shared serial executor, so the thread pool lets
                                            // DialogTask start without waiting behind other
                                            // AsyncTasks.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                new DialogTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } else {
                                                new DialogTask().execute();
                                            }

                                        } else {
                                            // On each tick, the first up to four rows are marked
                                            // selected and then the head is removed, so rows
                                            // appear selected before they vanish. With 10 entries,
                                            // draining takes 10 ticks (about 2 s) before the empty
                                            // tick starts DialogTask.
                                            if (arrTaskInfo2.size() > 4) {
                                                for (int i = 0; i < 4; i++) {
                                                    arrTaskInfo2.get(i).setSelect(true);
                                                }
                                            } else {
                                                for (int i = 0; i < arrTaskInfo2.size(); i++) {
                                                    arrTaskInfo2.get(i).setSelect(true);
                                                }
                                            }

                                            if (arrTaskInfo2 != null && arrTaskInfo2.size() > 0) {
                                                arrTaskInfo2.remove(0);

                                            }

                                            adapterClearList.notifyDataSetChanged();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // Detached: there is no activity to drain the list on.
                                timer2.cancel();
                            }

                        }
                    }, 200, 200);
                    ((BaseActivity) getActivity()).changeActivity(BostRamActivity.class);
                }
                break;
            case R.id.btnShowTask:
                ((BaseActivity) getActivity()).changeActivity(ListRunningTaskActvity.class);
                break;
        }
    }

    // Picks the displayed memory factor from the time since the last boost; true when a boost is due
    private boolean MemBoost() {
        // With no activity or no package manager, the method skips the timing checks and returns
        // true, reporting a boost as due.
        if (getActivity() != null) {
            if (getActivity().getPackageManager() != null) {
                SharedPreferences preference = getActivity().getSharedPreferences("CACHE", Context.MODE_PRIVATE);
                // A missing key yields 0, making period the full epoch time in ms. That is far
                // above 600000, so a first run gets factor 1.0 and a boost is due.
                long date_last = preference.getLong("date_last", 0);
                long period = System.currentTimeMillis() - date_last;

                // The tiers are: under 60 s gives 0.93, under 90 s gives 0.95, under 120 s gives
                // 0.97, under 180 s gives 0.99, and over 600 s gives 1.0. From 180 s to 600 s,
                // increaPercent keeps its previous value. For example, 100 s after a boost gives
                // 0.97, so shown free is real free × 1.03.
                if (period < 60000) {
                    HomeActivity.increaPercent = 0.93f;
                } else if (period < 90000) {
                    HomeActivity.increaPercent = 0.95f;
                } else if (period < 120000) {
                    HomeActivity.increaPercent = 0.97f;
                } else if (period < 180000) {
                    HomeActivity.increaPercent = 0.99f;
                } else if (period > 600000 || period > 7200000) {
                    HomeActivity.increaPercent = 1.0f;
                }

                // Up to 600000 ms, this returns false. Beyond that it returns true, and if
                // cleanTask is set it records now as date_last, so calls return false for the next
                // 600000 ms. The 2 s refresh tick may be the call that makes this write.
                if (period > 600000 || period > 7200000) {
                    if (cleanTask) {
                        long now = System.currentTimeMillis();
                        SharedPreferences.Editor editor = preference.edit();
                        editor.putLong("date_last", now);
                        // commit writes synchronously on the calling thread, here the UI thread,
                        // before the flag is cleared.
                        editor.commit();
                        cleanTask = false;
                    }
                } else {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // Cleared here so TaskList.onPostExecute skips its view updates once the fragment is
        // destroyed. The refresh timer ends with the fragment.
        fragmentBoot =null;
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    /**
     * Rescans running processes off the UI thread and, back on it, refills the shared and display
     * lists and resets the boost UI. In the shown code, only DialogTask starts it.
     */
    public class TaskList extends AsyncTask<Void, Void, ArrayList<TaskInfo>> {

        private Activity context;


        public TaskList(Activity context) {
            this.context = context;

        }

        @Override
        protected ArrayList<TaskInfo> doInBackground(Void... arg0) {

            Activity activity;
            // With a null argument, getActivity() is used for the scan. PackagesInfo and each
            // TaskInfo still receive the constructor argument itself.
            if (context == null)
                activity = getActivity();
            else
                activity = context;

            ArrayList<TaskInfo> arrList = new ArrayList<>();

            if (activity != null) {
                final ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    final List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
                    // mem is a static running maximum reset per scan. Only processes that report
                    // nonzero PSS of their own are added.
                    mem = 0;
                    PackagesInfo packagesInfo = new PackagesInfo(context);

                    for (final ActivityManager.RunningAppProcessInfo runningAppProcessInfo : list) {


                        final String process = runningAppProcessInfo.processName;
                        // Skips every process whose name contains this app's package name,
                        // including its own suffixed processes.
                        if (process.contains(activity.getPackageName())) {
                            continue;
                        } else {
                            TaskInfo item = new TaskInfo(context, runningAppProcessInfo);
                            item.getAppInfo(packagesInfo);


                            // Processes that Utils.isImportant rejects are pre-checked. The
                            // checked state later selects entries for Define.arrMaxUsage.
                            if(!Utils.isImportant(process)){
                                item.setChceked(true);
                            }
                            // Only processes passing isGoodProcess get a memory query, and only
                            // they can enter the result.
                            if (item.isGoodProcess()) {
                                final int pid = runningAppProcessInfo.pid;
                                final int[] pids = new int[1];
                                pids[0] = pid;


                                // Querying one pid yields one MemoryInfo. Total PSS is in KB, so
                                // ×1024 gives bytes; for example, 51200 KB becomes 52428800.
                                final Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(pids);


                                for (int j = 0; j < memoryInfo.length; j++) {
                                    final Debug.MemoryInfo pidMemoryInfo = memoryInfo[j];
                                    item.setMem(pidMemoryInfo.getTotalPss() * 1024);
                                    if (pidMemoryInfo.getTotalPss() * 1024 > mem)
                                        mem = pidMemoryInfo.getTotalPss() * 1024;
                                }

                                // Processes whose reported PSS is 0 are left out of the result.
                                if (item.mem > 0) arrList.add(item);

                            }
                        }
                    }

                }
            }


            return arrList;
        }

        @Override
        protected void onPostExecute(ArrayList<TaskInfo> arrList) {

            // Runs on the UI thread. Once onDestroy has cleared fragmentBoot, the results are
            // dropped and no view is touched.
            if (fragmentBoot!=null) {
                NSLog.d("taskdebug","tasklist1");
                // Results are sorted with AppShort before being appended. DialogTask clears the
                // shared list before starting this task, so on that path the list holds just this
                // scan and the 30-entry cut takes from its sorted front.
                Collections.sort(arrList, new AppShort());
                Define.arrTaskInfo.addAll(arrList);
                arrTaskInfo2.clear();
                if (Define.arrTaskInfo.size() <= 30) {
                    arrTaskInfo2.addAll(Define.arrTaskInfo);
                } else {
                    for (int i = 0; i < 30; i++) {
                        arrTaskInfo2.add(Define.arrTaskInfo.get(i));
                    }
                }
                btnOptimize.setText(getString(R.string.boot_BOOST));
                btnOptimize.setEnabled(true);
                cleanTask = true;
                // Right after a rescan, the gauge uses the 0.93 tier, showing free memory 7% above
                // real. The next MemBoost call recomputes the factor from date_last.
                HomeActivity.increaPercent = 0.93f;
                lnListTask2.setVisibility(View.GONE);
                rlDesc.setVisibility(View.VISIBLE);

                float freeMemory = Utils.getFreeMemory(getActivity()) * (2 - HomeActivity.increaPercent);
                float totalMemory = Utils.getTotalMemory(getActivity());
                int percent = (int) (10000 * (totalMemory - freeMemory) / totalMemory);
                arcMemory.setProgress(percent / 100);

                if (Define.arrTaskInfo != null && Define.arrTaskInfo.size() > 0) {
                    // This walks Define.arrTaskInfo by index but adds arrList.get(i). The two line
                    // up only when the shared list was empty before addAll, as it is after
                    // DialogTask.
                    for (int i = 0; i < Define.arrTaskInfo.size(); i++) {
                        if (Define.arrTaskInfo.get(i).isChceked()) {
                            if (Define.arrMaxUsage.size() == 2) {
                                break;
                            }
                            Define.arrMaxUsage.add(arrList.get(i));

                        }
                    }
                }


            }


        }
    }


    /**
     * In the background, it waits 2 s, samples available memory and kills the background processes
     * of every package in Define.arrTaskInfo. On the UI thread, it clears that list, measures the
     * gain and starts a rescan.
     */
    private class DialogTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // If the sleep is interrupted, the stack trace is printed and the task carries on
                // at once.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            acm.getMemoryInfo(memoryInfo);
            beforeMemory = memoryInfo.availMem;
            int j;
            // The shared list is read off the UI thread; it is cleared only in onPostExecute,
            // after this loop. killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES
            // permission, and processesKilled counts calls made, not processes that ended.
            for (j = 0; Define.arrTaskInfo.size() > j; j++) {
                final TaskInfo info = Define.arrTaskInfo.get(j);
                acm.killBackgroundProcesses(info.getPackageName());
            }
            processesKilled = j;
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {

            NSLog.d("taskdebug", "DialogTask");

            Define.arrTaskInfo.clear();
            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            acm.getMemoryInfo(memoryInfo);
            aftermemory = memoryInfo.availMem;

            // ramFreed is clamped at zero. For example, availMem going from 800 MB to 950 MB gives
            // 150 MB in bytes, while a drop gives 0.
            if (aftermemory > beforeMemory) {
                ramFreed = (int) (aftermemory - beforeMemory);
            } else {
                ramFreed = 0;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // getActivity() may be null here if the fragment has detached. TaskList then tries
                // getActivity() again and scans nothing if that is also null.
                new TaskList(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                new TaskList(getActivity()).execute();

            }

        }

    }
}
