/*
 * Shows live battery state, CPU temperature, RAM and storage use, estimated remaining time per
 * activity, and a list of running processes that an optimize step drains and then kills. A battery
 * broadcast receiver, registered in onResume and again by TaskList, writes fields such as level,
 * health, status, temperature and voltage, and each broadcast repaints the wave view, charging
 * stages, health text and time estimates. GetInforPhone reads CPU, RAM and storage off the UI
 * thread, animates the three rings once, then starts a 2 s refresh timer. optimizePin unregisters
 * the receiver and removes list rows every 400 ms; when the list is empty, DialogTask kills the
 * shared processes and TaskList rescans, refills the lists and re-registers the receiver.
 */
package com.bl.batteryInfo.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.BaseFragment;
import com.bl.batteryInfo.R;
import com.bl.batteryInfo.activity.BatteryMoreActivity;
import com.bl.batteryInfo.activity.BostRamActivity;
import com.bl.batteryInfo.activity.ColdDownActivity;
import com.bl.batteryInfo.activity.HomeActivity;
import com.bl.batteryInfo.activity.tool.BostRamActivityComplete;
import com.bl.batteryInfo.adapter.AppBatteryGrildAdapter;
import com.bl.batteryInfo.adapter.BatteryClearListAdapter;
import com.bl.batteryInfo.common.Define;
import com.bl.batteryInfo.common.Prefs;
import com.bl.batteryInfo.model.AppShort;
import com.bl.batteryInfo.model.PackagesInfo;
import com.bl.batteryInfo.model.TaskInfo;
import com.bl.batteryInfo.utils.AdUtils;
import com.bl.batteryInfo.utils.CpuInfoManager;
import com.bl.batteryInfo.utils.NSLog;
import com.bl.batteryInfo.utils.SharedPreferencesGlobalUtil;
import com.bl.batteryInfo.utils.Utils;
import com.bl.batteryInfo.utils.battery.BatteryCalc;
import com.bl.batteryInfo.view.ProgressWheel;
import com.bl.batteryInfo.view.SemicircularProgressBar;
import com.bl.batteryInfo.view.WaveLoadingView;
import com.flyco.roundview.RoundTextView;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.google.android.gms.ads.NativeExpressAdView;
import com.kyleduo.switchbutton.SwitchButton;
import com.rey.material.widget.RelativeLayout;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnClickListener for btnOptimize; every other view in the layout gets its own
 * anonymous listener in Init.
 */
public class FragmentBattery extends BaseFragment implements OnClickListener {
    /**
     * Prefs key for the time, in epoch milliseconds, at which TaskList last finished a rescan; the
     * receiver turns it into difTime, the seconds since that moment.
     */
    public final static String BOOST_TAG = "BATTERY_BOOST_TAG";
    private static String TAG = FragmentBattery.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of the fragment. It multiplies the remaining-time
     * estimate in initbateryDetail and is passed on to BatteryMoreActivity. The receiver bands and
     * MemBoost lower it below 1, and TaskList resets it to 1 after a rescan.
     */
    private static float increaPercentOriginal = 0.995f;
    /**
     * Set in onCreate and cleared in onDestroy; the receiver and TaskList.onPostExecute test it so
     * that work arriving after destruction does not touch the views.
     */
    protected FragmentBattery fragmentBattery;
    private int health;
    private int level;
    private int statusBattery;
    private int temperature;
    private int voltage;
    private View layoutClip;
    private SemicircularProgressBar circleBattery;
    private View layoutInfo;
    private View viewContinuous;
    private View viewTrickle;
    private View viewSpeed;
    private View viewDone;
    private TextView tvTemperature;
    private TextView tvVol;
    private TextView tvAmpe;
    private TextView tvHealth;
    private TextView tvHealthTitle;
    private WaveLoadingView mWaveLoadingView;
    private TextView tv_cpu_info;
    private ProgressWheel progress_cpu_info;
    private TextView tv_storage_info;
    private ProgressWheel progress_storage_info;
    private TextView tv_storage_current;
    private TextView tv_storage_total;
    private TextView tv_ram_info;
    private TextView tv_ram_current;
    private TextView tv_ram_total;
    private ProgressWheel progress_bar_ram_info;
    private android.widget.RelativeLayout.LayoutParams layoutParamsInfo;
    private AlertDialog dialog;
    private RoundTextView btnOptimize;
    private Tooltip.TooltipView mCurrentTooltip;
    private ActivityManager acm;
    private BatteryClearListAdapter adapterClearList;
    private AppBatteryGrildAdapter adapterGrid;
    private GridView gridView;
    private TextView tvUsageApp;
    private TextView tvUsageStatus;
    private TextView tvUsageIssue;
    private RecyclerView mRecyclerView2;
    private LinearLayout lnListTask;
    private LinearLayout lnListTask2;
    /**
     * Holds at most the first 30 entries of Define.arrTaskInfo and backs the RecyclerView adapter;
     * optimizePin removes rows from its front one by one.
     */
    private ArrayList<TaskInfo> arrTaskInfo2 = new ArrayList<>();
    /**
     * Holds only the 2 s refresh timer started after the ring animation, so that onDestroy can
     * cancel it; optimizePin uses its own local timer.
     */
    private Timer timer;
    private NativeExpressAdView nativeAds;
    private ExpandableLinearLayout container_nativeads;
    /**
     * Each ACTION_BATTERY_CHANGED broadcast copies the battery extras into fields, then repaints
     * the wave, the drain status, the charging stages and the details in that order. Missing int
     * extras fall back to 0.
     */
    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips all view work once onDestroy has cleared the self-reference.
            if (fragmentBattery != null) {
                health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                boolean present = intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
                // EXTRA_SCALE is the maximum value of EXTRA_LEVEL; it is stored for BatteryCalc
                // and BatteryMoreActivity.
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                statusBattery = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                String strTechnology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

                // The level is shown as a number with a percent sign and also drives the wave
                // height.
                mWaveLoadingView.setCenterTitle(level + " %");
                mWaveLoadingView.setProgressValue(level);

                // Seconds since the last completed rescan. Example: if TaskList stored its time
                // 100 s ago, difTime is 100, which fails the >180 and >130 tests and matches >90,
                // giving "40+" and a multiplier of 0.997.
                difTime = (int) ((System.currentTimeMillis() - Prefs.getValueLong(getActivity(), BOOST_TAG)) / 1000);
                NSLog.d("devtag", "battery diffTime : " + difTime + ", clean task: " + cleanTask);
                // The bands are tested from the largest threshold down, so only the first match
                // applies. A longer gap gives a higher issue count and a smaller multiplier: above
                // 180 s gives 0.995, above 45 s gives 0.999. Every branch also clears cleanTask.
                if (difTime > 180) {
                    tvUsageStatus.setText(getString(R.string.battery_Draining_Fast));
                    tvUsageIssue.setText("60+ " + getString(R.string.battery_Power_issues));
                    tvUsageStatus.setTextColor(Color.parseColor("#FF0000"));
                    tvUsageIssue.setTextColor(Color.parseColor("#FF0000"));
                    increaPercentOriginal = 0.995f;
                    if (cleanTask == true)
                        cleanTask = false;
                } else if (difTime > 130) {
                    tvUsageStatus.setText(getString(R.string.battery_Draining_Fast));
                    tvUsageIssue.setText("50+ " + getString(R.string.battery_Power_issues));
                    tvUsageStatus.setTextColor(Color.parseColor("#800000"));
                    tvUsageIssue.setTextColor(Color.parseColor("#800000"));
                    increaPercentOriginal = 0.996f;
                    if (cleanTask == true)
                        cleanTask = false;
                } else if (difTime > 90) {
                    tvUsageStatus.setText(getString(R.string.battery_Draining_Fast));
                    tvUsageIssue.setText("40+ " + getString(R.string.battery_Power_issues));
                    tvUsageStatus.setTextColor(Color.parseColor("#6f3800"));
                    tvUsageIssue.setTextColor(Color.parseColor("#6f3800"));
                    increaPercentOriginal = 0.997f;
                    if (cleanTask == true)
                        cleanTask = false;
                } else if (difTime > 70) {
                    tvUsageStatus.setText(getString(R.string.battery_Draining_Fast));
                    tvUsageIssue.setText("30+ " + getString(R.string.battery_Power_issues));
                    tvUsageStatus.setTextColor(Color.parseColor("#044F1A"));
                    tvUsageIssue.setTextColor(Color.parseColor("#044F1A"));
                    increaPercentOriginal = 0.998f;
                    if (cleanTask == true)
                        cleanTask = false;
                } else if (difTime > 45) {
                    tvUsageStatus.setText(getString(R.string.battery_Draining_Fast));
                    tvUsageIssue.setText("20+ " + getString(R.string.battery_Power_issues));
                    tvUsageStatus.setTextColor(Color.parseColor("#07A2F5"));
                    tvUsageIssue.setTextColor(Color.parseColor("#07A2F5"));
                    increaPercentOriginal = 0.999f;
                    if (cleanTask == true)
                        cleanTask = false;
                } else {
                    // At 45 s or less the status is Excellent with an empty issue line and a
                    // multiplier of 1; onClick uses the same 45 s limit to refuse optimizing.
                    tvUsageStatus.setText(getString(R.string.Excellent));
                    tvUsageIssue.setText("");
                    tvUsageStatus.setTextColor(Color.parseColor("#73c914"));
                    tvUsageIssue.setTextColor(Color.parseColor("#73c914"));
                    increaPercentOriginal = 1f;
                    if (cleanTask == true)
                        cleanTask = false;
                }

                // Wave color by charge level: one color at 20 or below, another up to 50, and the
                // same color in all three branches above 50.
                if (level <= 20) {
                    mWaveLoadingView.setWaveColor(Color.parseColor("#FF0000"));
                } else if (level <= 50) {
                    mWaveLoadingView.setWaveColor(Color.parseColor("#f5a623"));
                } else if (level <= 70) {
                    mWaveLoadingView.setWaveColor(Color.parseColor("#73c914"));
                } else if (level <= 90) {
                    mWaveLoadingView.setWaveColor(Color.parseColor("#73c914"));
                } else {
                    mWaveLoadingView.setWaveColor(Color.parseColor("#73c914"));
                }
                // The fast-charge button is hidden before the switch, and no case shows it again.
                btnFastChange.setVisibility(View.GONE);
                // Charging gets a tall wave amplitude of 60, while discharging and not charging
                // get 5; full and unknown change only the bottom title and keep the previous
                // amplitude.
                switch (statusBattery) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        mWaveLoadingView.setAmplitudeRatio(60);
                        mWaveLoadingView.setBottomTitle(getString(R.string.battery_Charging));
                        btnFastChange.setVisibility(View.GONE);
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        mWaveLoadingView.setAmplitudeRatio(5);
                        mWaveLoadingView.setBottomTitle(getString(R.string.battery_Discharging));
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        mWaveLoadingView.setAmplitudeRatio(5);
                        mWaveLoadingView.setBottomTitle(getString(R.string.battery_Notcharging));
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        mWaveLoadingView.setBottomTitle(getString(R.string.battery_Full));
                        break;
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        mWaveLoadingView.setBottomTitle(getString(R.string.battery_Unknown));
                        break;

                    default:
                        break;
                }
                // These calls read the fields assigned above, and initbateryDetail also uses the
                // multiplier chosen by the difTime bands, so they must stay after both.
                setViewStatusBattery(statusBattery, level);
                initbateryDetail();
            }

        }
    };
    private RelativeLayout cpu_info_wrap;
    private TextView tv_time_sleep;
    private RelativeLayout storage_info_wrap;
    private RelativeLayout ram_info_wrap;
    private ImageView img_cpu_info_wrap;
    private ImageView img_storage_info_wrap;
    private ImageView img_ram_info_wrap;
    private long timeAnimationChangeLayout;
    private View btnFastChange;
    private SwitchButton switchFastChange;
    private long timeShowDialog;
    private TextView tv_time_phone_call;
    private TextView tv_time_browsing;
    private TextView tv_time_movie;
    private TextView tv_time_music;
    private TextView tv_time_2d_game;
    private TextView tv_time_3d_game;
    private TextView tv_time_read_book;
    private TextView tv_time_use_gps;
    private TextView tv_time_take_photo;
    private TextView tv_time_record_video;
    private RelativeLayout rlt_fast_change;
    private int cpuUsage = 0;
    private long aftermemory = 0;
    private long beforeMemory = 0;
    private int ramFreed = 0;
    private int scale;
    public static int mem = 0;
    boolean cleanTask;
    int difTime;
    private int processesKilled;
    private ImageView imageView2;
    View rootView;

    /**
     * Plain factory; no arguments are passed, because all state comes from broadcasts and the
     * shared Define lists.
     */
    public static FragmentBattery newInstance() {
        FragmentBattery fragment = new FragmentBattery();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reference is the flag the receiver and TaskList check before touching views.
        fragmentBattery = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The inflated view is kept across view recreations, so Init runs once per fragment
        // instance. On reuse the view is first detached from its old parent, because a view can't
        // be added to two parents; when it has no parent, the cast null throws and the empty catch
        // ignores it.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.activity_io_detail, container, false);
            Init();
        } else {
            try {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            } catch (Exception e) {

            }
        }
        return rootView;
    }

    /**
     * Can be called before onCreateView, so it does nothing while imageView2 is still unbound. A
     * premium user gets the image made invisible rather than gone, so the layout keeps its space.
     */
    public void hideProbutton(boolean isPremium)
    {
        if(imageView2 != null) {
            if (!isPremium)  imageView2.setVisibility(View.VISIBLE);
            else imageView2.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Binds every view, wires the listeners, seeds the task lists from Define.arrTaskInfo and
     * starts GetInforPhone. It must run after rootView is inflated and while the fragment is
     * attached, since it calls getActivity() and getString().
     */
    public void Init() {
        acm = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        btnFastChange = rootView.findViewById(R.id.battery_btn_fast_change);
        imageView2 = (ImageView)rootView.findViewById(R.id.imageView2);
        imageView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).processProversion();
            }
        });
        ImageView imageViewMenu= ((ImageView)rootView.findViewById(R.id.imageViewMenu));
        imageViewMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).eventHomeButton();
            }
        });
        // Sets the pro button visibility from the current premium state as soon as the image is
        // bound.
        hideProbutton(Utils.isPremium(getContext()));
        switchFastChange = (SwitchButton) rootView.findViewById(R.id.battery_switch_fast_change);
        mWaveLoadingView = (WaveLoadingView) rootView.findViewById(R.id.waveLoadingView);

        lnListTask = (LinearLayout) rootView.findViewById(R.id.ln_list_task);
        lnListTask2 = (LinearLayout) rootView.findViewById(R.id.ln_list_task2);
        tvUsageApp = (TextView) rootView.findViewById(R.id.tv_usage_app);
        tvUsageStatus = (TextView) rootView.findViewById(R.id.tv_usage_status);
        tvUsageIssue = (TextView) rootView.findViewById(R.id.tv_usage_status_issue);
        rlt_fast_change = (RelativeLayout) rootView.findViewById(R.id.rlt_fast_change);

        // gan status off button fast change
        switchFastChange.setChecked(false);
        // Event Click fastChange and dialog
        btnFastChange.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The button and the row share one rule: when the switch is off, show the dialog,
                // and when it is on, just turn it off.
                if (!switchFastChange.isChecked()) {
                    showDialogFastChange();
                } else {
                    switchFastChange.setChecked(false);
                }

            }
        });

        rlt_fast_change.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!switchFastChange.isChecked()) {
                    showDialogFastChange();
                } else {
                    switchFastChange.setChecked(false);
                }

            }
        });

        // Fires for programmatic changes too. When the dialog's OK sets the switch to true, this
        // re-enters showDialogFastChange, and the 500 ms timeShowDialog guard stops a second
        // dialog from opening.
        switchFastChange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    showDialogFastChange();
                }
            }
        });

        View btnMore = rootView.findViewById(R.id.btn_click);
        btnMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Passes the values from the last broadcast; before the first one arrives they are
                // all 0.
                Intent it = new Intent(getActivity(), BatteryMoreActivity.class);
                it.putExtra("health", health);
                it.putExtra("temperature", temperature);
                it.putExtra("voltage", voltage);
                it.putExtra("level", level);
                it.putExtra("scale", scale);
                it.putExtra("increaPercentOriginal", increaPercentOriginal);
                getActivity().startActivity(it);
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        // With no scanned processes, both task panels are hidden until TaskList refills the shared
        // list.
        if (Define.arrTaskInfo.isEmpty()) {
            lnListTask.setVisibility(View.GONE);
            lnListTask2.setVisibility(View.GONE);
        }

        gridView = (GridView) rootView.findViewById(R.id.grid_view);
        adapterGrid = new AppBatteryGrildAdapter(getActivity(), Define.arrMaxUsage);
        gridView.setAdapter(adapterGrid);

        // Copies at most 30 entries. Example: with 45 scanned processes only indices 0 to 29 are
        // shown and later drained.
        if (Define.arrTaskInfo.size() <= 30) {
            arrTaskInfo2.addAll(Define.arrTaskInfo);
        } else {
            for (int i = 0; i < 30; i++) {
                arrTaskInfo2.add(Define.arrTaskInfo.get(i));
            }
        }
        NSLog.d("devtag", "arrTaskInfo2 size: " + arrTaskInfo2.size());

        mRecyclerView2 = (RecyclerView) rootView.findViewById(R.id.recycler_view2);
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterClearList = new BatteryClearListAdapter(getActivity(), arrTaskInfo2);
        mRecyclerView2.setAdapter(adapterClearList);

        // Placeholder status shown until the first battery broadcast replaces it with the band for
        // difTime.
        tvUsageStatus.setText(getString(R.string.battery_Draining_Fast));
        tvUsageIssue.setText("30+ " + getString(R.string.battery_Power_issues));

        // static Init view
        btnOptimize = (RoundTextView) rootView.findViewById(R.id.btnOptimize);
        btnOptimize.setOnClickListener(this);
        layoutClip = rootView.findViewById(R.id.battery_layout_clip);
        layoutInfo = rootView.findViewById(R.id.battery_layout_info);
        layoutClip.setVisibility(View.VISIBLE);

        viewContinuous = rootView.findViewById(R.id.battery_view_continuous);
        viewTrickle = rootView.findViewById(R.id.battery_view_trickle);
        viewSpeed = rootView.findViewById(R.id.battery_view_speed);
        viewDone = rootView.findViewById(R.id.battery_view_done);

        tv_cpu_info = (TextView) rootView.findViewById(R.id.tv_cpu_info);
        progress_cpu_info = (ProgressWheel) rootView.findViewById(R.id.progress_cpu_info);
        tv_storage_info = (TextView) rootView.findViewById(R.id.tv_storage_info);
        progress_storage_info = (ProgressWheel) rootView.findViewById(R.id.progress_storage_info);
        tv_storage_current = (TextView) rootView.findViewById(R.id.tv_storage_current);
        tv_storage_total = (TextView) rootView.findViewById(R.id.tv_storage_total);
        tv_ram_info = (TextView) rootView.findViewById(R.id.tv_ram_info);
        progress_bar_ram_info = (ProgressWheel) rootView.findViewById(R.id.progress_bar_ram_info);
        tv_ram_current = (TextView) rootView.findViewById(R.id.tv_ram_current);
        tv_ram_total = (TextView) rootView.findViewById(R.id.tv_ram_total);

        SemicircularProgressBar circleParent = (SemicircularProgressBar) rootView
                .findViewById(R.id.semi_circle_parent);
        // Both semicircle bars are drawn on a software layer before their progress and width are
        // set.
        circleParent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        circleParent.setProgress(100);
        // dp times densityDpi over 160: at 320 dpi the 9 dp background ring is 18 px wide, and the
        // 3 dp child ring is 6 px.
        int widthParent = (int) convertDpToPixel(9);
        circleParent.setProgressBarWidth(widthParent);
        circleParent.setProgressBarColor(Color.parseColor("#e5e5e5"));
        circleBattery = (SemicircularProgressBar) rootView.findViewById(R.id.semi_circle_child);
        circleBattery.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        circleBattery.setProgress(100);
        int widthChild = (int) convertDpToPixel(3);
        circleBattery.setProgressBarWidth(widthChild);
        circleBattery.setProgressBarColor(Color.parseColor("#73c914"));
        // Set infor phone
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On Honeycomb and later, the thread pool lets this run alongside other AsyncTasks
            // instead of waiting on the serial executor.
            new GetInforPhone().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetInforPhone().execute();
        }

        cpu_info_wrap = (RelativeLayout) rootView.findViewById(R.id.progress_cpu_info_wrap);
        storage_info_wrap = (RelativeLayout) rootView.findViewById(R.id.progress_storage_info_wrap);
        ram_info_wrap = (RelativeLayout) rootView.findViewById(R.id.progress_bar_ram_info_wrap);
        img_cpu_info_wrap = (ImageView) rootView.findViewById(R.id.img_fl_cpu_info);
        img_storage_info_wrap = (ImageView) rootView.findViewById(R.id.img_fl_storage_info);
        img_ram_info_wrap = (ImageView) rootView.findViewById(R.id.img_fl_ram_info);
        // Logs the tap, closes any open tooltip, runs optimizePin (which unregisters the receiver
        // and starts the drain), then opens ColdDownActivity.
        cpu_info_wrap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtils.sendAction(getActivity(), "ActionFragmentBatery", "ClickShowInforChart", "cpu");
                if (mCurrentTooltip != null) {
                    mCurrentTooltip.hide();
                    mCurrentTooltip = null;
                }
                optimizePin();
                ((BaseActivity) getActivity()).changeActivity(ColdDownActivity.class);
            }
        });

        // The storage ring only asks the host activity for write permission; what follows is
        // handled there.
        storage_info_wrap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtils.sendAction(getActivity(), "ActionFragmentBatery", "ClickShowInforChart", "storage");
                if (mCurrentTooltip != null) {
                    mCurrentTooltip.hide();
                    mCurrentTooltip = null;
                }

                ((BaseActivity) getActivity()).requestPermissionWrite();
            }
        });

        // MemBoost decides between a toast and the boost-complete screen: false means the last
        // stored boost is at most 10 minutes old.
        ram_info_wrap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtils.sendAction(getActivity(), "ActionFragmentBatery", "ClickShowInforChart", "ram");
                if (mCurrentTooltip != null) {
                    mCurrentTooltip.hide();
                    mCurrentTooltip = null;
                }
                if (MemBoost() == false) {
                    Toast.makeText(getActivity(), getString(R.string.boot_System_good), Toast.LENGTH_LONG).show();
                } else {
                    ((BaseActivity) getActivity()).changeActivity(BostRamActivityComplete.class);
                }
            }
        });

        // Infomation Battery
        tvTemperature = (TextView) rootView.findViewById(R.id.tv_battery_template);
        tvVol = (TextView) rootView.findViewById(R.id.tv_battery_voltage);
        tvAmpe = (TextView) rootView.findViewById(R.id.tv_battery_electric);
        tvHealth = (TextView) rootView.findViewById(R.id.tv_battery_health);
        tvHealthTitle = (TextView) rootView.findViewById(R.id.tv_battery_health_title);
        tv_time_sleep = (TextView) rootView.findViewById(R.id.tv_time_sleep);
        tv_time_phone_call = (TextView) rootView.findViewById(R.id.tv_time_phone_call);
        tv_time_browsing = (TextView) rootView.findViewById(R.id.tv_time_browsing);
        tv_time_movie = (TextView) rootView.findViewById(R.id.tv_time_movie);
        tv_time_music = (TextView) rootView.findViewById(R.id.tv_time_music);
        tv_time_2d_game = (TextView) rootView.findViewById(R.id.tv_time_2d_game);
        tv_time_3d_game = (TextView) rootView.findViewById(R.id.tv_time_3d_game);
        tv_time_read_book = (TextView) rootView.findViewById(R.id.tv_time_read_book);
        tv_time_use_gps = (TextView) rootView.findViewById(R.id.tv_time_use_gps);
        tv_time_take_photo = (TextView) rootView.findViewById(R.id.tv_time_take_photo);
        tv_time_record_video = (TextView) rootView.findViewById(R.id.tv_time_record_video);
    }

    /**
     * Converts dp to pixels with the activity's densityDpi; the fragment must be attached when it
     * is called.
     */
    private float convertDpToPixel(int dp) {
        Resources resources = getActivity().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Hides and drops the current tooltip; calling it with no tooltip open does nothing.
     */
    public void hideToolTip() {
        if (mCurrentTooltip != null) {
            mCurrentTooltip.hide();
            mCurrentTooltip = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOptimize:

                // difTime comes from the last broadcast, so before the first one it is 0 and this
                // toast is shown.
                if (difTime <= 45) {
                    Toast.makeText(getActivity(), getString(R.string.battery_Excellent_battery),
                            Toast.LENGTH_LONG).show();
                } else {
                    // optimizePin unregisters the receiver, which throws when it is not registered
                    // (for example while a previous drain's TaskList has not yet re-registered
                    // it). The catch then also skips opening BostRamActivity.
                    try {
                        optimizePin();
                        ((BaseActivity) getActivity()).changeActivity(BostRamActivity.class);
                    } catch (Exception e) {
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the visible drain: the button is disabled, up to four rows are preselected, and a 400
     * ms timer removes the head row each tick. The receiver must be registered on entry, because
     * unregisterReceiver throws otherwise.
     */
    public void optimizePin() {
        btnOptimize.setText(getString(R.string.Optimizing));
        btnOptimize.setEnabled(false);
        // Stops battery broadcasts from repainting the status during the drain;
        // TaskList.onPostExecute registers the receiver again.
        getActivity().unregisterReceiver(batteryInfoReceiver);

        // Switches from the normal panel to the drain panel only when there is something to drain.
        if (!Define.arrTaskInfo.isEmpty()) {
            lnListTask.setVisibility(View.GONE);
            lnListTask2.setVisibility(View.VISIBLE);
        }
        // Preselects the first four rows, or all of them when there are four or fewer.
        if (arrTaskInfo2.size() > 4) {
            for (int i = 0; i < 4; i++)
                arrTaskInfo2.get(i).setSelect(true);
        } else {
            for (int i = 0; i < arrTaskInfo2.size(); i++)
                arrTaskInfo2.get(i).setSelect(true);
        }
        adapterClearList.notifyDataSetChanged();
        // A local timer per call, separate from the refresh-timer field, so onDestroy does not
        // cancel it; the tick's catch does when the activity is gone.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty list ends the cycle. The timer is cancelled and cleanTask
                            // is set for MemBoost. DialogTask then kills the shared task list's
                            // processes and rebuilds the list. A tick queued behind a slow UI
                            // thread finds the list still empty; cancel() is true only for the
                            // first, so only one rescan starts.
                            if (arrTaskInfo2.isEmpty()) {
                                if (!cancel())
                                    return;
                                timer.cancel();
                                cleanTask = true;
                                tvUsageApp.setText(getString(R.string.Optimizing));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    new DialogTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    new DialogTask().execute();
                                }
                            } else {
                                try {
                                    // Marks index 3 each tick so that, as the head row is removed
                                    // and the rows slide up, the four top rows stay selected.
                                    // Example with 6 rows: removing index 0 moves the old index 4
                                    // to 3, and the next tick selects it.
                                    if (arrTaskInfo2.size() > 4) {
                                        arrTaskInfo2.get(3).setSelect(true);
                                        adapterClearList.notifyItemChanged(3);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The label shows the title of the head row just before that row
                                // is removed.
                                tvUsageApp.setText(getString(R.string.Application) + ": " + arrTaskInfo2.get(0).getTitle());
                                removeClearList(0);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Detached: there is no activity to drain the list on.
                    timer.cancel();
                }

            }
        };
        // First tick after 400 ms, then every 400 ms. With 30 rows the last removal is at 12 s,
        // and the tick at 12.4 s finds the list empty and starts DialogTask.
        timer.scheduleAtFixedRate(task, 400, 400);
    }

    /**
     * notifyItemRemoved instead of a full refresh, so only the removed row is updated and it can
     * animate out.
     */
    private void removeClearList(final int position) {
        arrTaskInfo2.remove(position);
        adapterClearList.notifyItemRemoved(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once and
        // the views fill in without waiting for a change.
        getActivity().registerReceiver(batteryInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Resets the label that optimizePin changed to "Optimizing"; the button stays disabled
        // until TaskList enables it.
        if (btnOptimize != null) {
            btnOptimize.setText(getString(R.string.Optimize));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver may already be unregistered by optimizePin, in which case
        // unregisterReceiver throws and the exception is ignored.
        try {
            getActivity().unregisterReceiver(batteryInfoReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Clears all four stage views and the ring, then selects stages from the status and level.
     * Charging at 55 selects speed and continuous with a ring of 33; at 78 it selects speed,
     * continuous and trickle with 67; above 80 it selects those three with 100, and done only at
     * 100. FULL selects all four, and any other status leaves everything cleared.
     */
    private void setViewStatusBattery(int statusBattery, int levelBattery) {
        viewSpeed.setSelected(false);
        viewContinuous.setSelected(false);
        viewTrickle.setSelected(false);
        viewDone.setSelected(false);
        circleBattery.setProgress(0);
        if (statusBattery == BatteryManager.BATTERY_STATUS_CHARGING) {
            if (levelBattery <= 60) {
                // fastchage
                viewSpeed.setSelected(true);
                circleBattery.setProgress(33);
                if (levelBattery >= 50) {
                    viewContinuous.setSelected(true);
                }
            } else if (levelBattery <= 80) {
                viewSpeed.setSelected(true);
                viewContinuous.setSelected(true);
                circleBattery.setProgress(67);
                if (levelBattery >= 75) {
                    viewTrickle.setSelected(true);
                }
            } else {
                // Full
                viewSpeed.setSelected(true);
                viewContinuous.setSelected(true);
                viewTrickle.setSelected(true);
                circleBattery.setProgress(100);
                if (levelBattery == 100) {
                    viewDone.setSelected(true);
                }
            }

        } else if (statusBattery == BatteryManager.BATTERY_STATUS_FULL) {
            viewSpeed.setSelected(true);
            viewContinuous.setSelected(true);
            viewTrickle.setSelected(true);
            circleBattery.setProgress(100);
            viewDone.setSelected(true);
        }

    }

    /**
     * Names of the members that mobileDataEnable looks up by reflection.
     */
    private static final String METHOD_SET_MOBILE_DATA_ENABLED = "setMobileDataEnabled";
    private static final String SERVICE_CONNECTIVITY = "connectivity";
    private static final String FIELD_MOBILE_SERVICE = "mService";
    private static final String METHOD_SET_DATA_ENABLED = "setDataEnabled";

    /**
     * Makes three independent attempts, each in its own try, so that a failure in one does not
     * stop the next: ConnectivityManager's mService field and its setMobileDataEnabled,
     * TelephonyManager's setDataEnabled, and WifiManager.setWifiEnabled. Every failure is printed
     * and ignored, and nothing is returned.
     */
    private void mobileDataEnable(boolean isEnable) {

        try {
            final ConnectivityManager conman = (ConnectivityManager) getActivity()
                    .getSystemService(SERVICE_CONNECTIVITY);
            final Class iConnectivityManagerClass;
            // Resolves the runtime class of the manager; getDeclaredField searches only that
            // class, not its superclasses.
            iConnectivityManagerClass = Class.forName(conman.getClass().getName());

            final Field iConnectivityManagerField = iConnectivityManagerClass
                    .getDeclaredField(FIELD_MOBILE_SERVICE);
            // setAccessible is needed because getDeclaredField also returns private fields, which
            // reflection can't read without it.
            iConnectivityManagerField.setAccessible(true);
            final Object iConnectivityManager = iConnectivityManagerField.get(conman);
            final Class iConnectivityManagerClass2 = Class.forName(iConnectivityManager.getClass()
                    .getName());
            final Method setMobileDataEnabledMethod = iConnectivityManagerClass2
                    .getDeclaredMethod(METHOD_SET_MOBILE_DATA_ENABLED, Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConnectivityManager, isEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // The second attempt calls setDataEnabled on the runtime TelephonyManager class with
            // the same flag.
            final TelephonyManager telephonyService = (TelephonyManager) getActivity()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            final Method setMobileDataEnabledMethod = telephonyService.getClass().getDeclaredMethod(
                    METHOD_SET_DATA_ENABLED, Boolean.TYPE);
            if (null != setMobileDataEnabledMethod) {
                setMobileDataEnabledMethod.invoke(telephonyService, isEnable);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }

        try {
            // The application context is used for WifiManager rather than the activity context.
            WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(isEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores calls within 500 ms of the last dialog button press, which absorbs the re-entry from
     * the switch listener. While charging it shows a two-button dialog whose OK turns the switch
     * on and calls mobileDataEnable(false); otherwise it shows a one-button notice whose button
     * turns the switch off.
     */
    private void showDialogFastChange() {

        // Re-setting the switch to its own state changes nothing and fires no listener; it just
        // makes this call a no-op.
        if (System.currentTimeMillis() < timeShowDialog + 500) {
            switchFastChange.setChecked(switchFastChange.isChecked());
        } else {
            // statusBattery is the last value from the receiver, so before the first broadcast it
            // is 0 and the not-charging notice is shown.
            if (statusBattery == BatteryManager.BATTERY_STATUS_CHARGING) {
                final String title = getString(R.string.battery_dialog_fast_title);
                final String content = getString(R.string.battery_dialog_fast_content);
                final String btnCancel = getString(R.string.battery_dialog_fast_btn_cancel);
                final String btnOk = getString(R.string.battery_dialog_fast_btn_enable);
                // Both dialogs share the same setup: no title bar, a transparent window
                // background, and dismissal by the back key or a touch outside.
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.exit_dialog);
                TextView btn_quit = (TextView) dialog.findViewById(R.id.btn_quit);
                TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
                TextView btn_title = (TextView) dialog.findViewById(R.id.title_dialog);
                TextView btn_content = (TextView) dialog.findViewById(R.id.content_dialog);
                btn_quit.setText(btnCancel);
                btn_ok.setText(btnOk);
                btn_title.setText(title);
                btn_content.setText(content);
                btn_ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // The timestamp must be set before setChecked(true): that call fires the
                        // listener, which re-enters showDialogFastChange and has to find the guard
                        // active.
                        timeShowDialog = System.currentTimeMillis();
                        switchFastChange.setChecked(true);
                        mobileDataEnable(false);
                    }
                });
                btn_quit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        timeShowDialog = System.currentTimeMillis();
                        switchFastChange.setChecked(false);
                    }
                });
                dialog.show();
            } else {
                // Not charging: the guide layout is reused with its quit button hidden, so the OK
                // button is the only way out apart from touching outside or pressing back.
                final String content = getString(R.string.battery_dialog_not_yet);
                final String btnOkTitle = getString(R.string.battery_dialog_fast_btn_cancel);
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.guide_dialog);
                TextView btn_quit = (TextView) dialog.findViewById(R.id.btn_quit);
                TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
                TextView btn_content = (TextView) dialog.findViewById(R.id.content_dialog);
                btn_quit.setVisibility(View.GONE);
                btn_ok.setText(btnOkTitle);
                btn_content.setText(content);
                btn_ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialog.cancel();
                        timeShowDialog = System.currentTimeMillis();
                        switchFastChange.setChecked(false);
                    }
                });
                btn_quit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
                dialog.show();
            }

        }
    }

    public void showToastGuideline() {
        if (fragmentBattery == null) {
        }
    }

    // Class GetInforPhone
    // Temp CPU
    // Temp Storage
    // Temp RAM
    public class GetInforPhone extends AsyncTask<Void, Void, long[]> {
        /**
         * Adds nothing to the default preparation.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns five values: [0] CPU temperature in the chosen unit, [1] adjusted free RAM, [2]
         * total RAM, [3] available storage and [4] total storage, in the units of the Utils
         * helpers.
         */
        @Override
        protected long[] doInBackground(Void... params) {
            long[] result = new long[5];
            long tempCPU = CpuInfoManager.getCpuTemp();
            // A negative reading is shown as 0. Otherwise Fahrenheit is applied with a truncating
            // cast: 40 becomes 72 + 32 = 104.
            if (tempCPU >= 0) {
                boolean isTempF = false;
                try {
                    isTempF = Boolean.valueOf(SharedPreferencesGlobalUtil.getValue(getActivity(),
                            "is_temp_F"));
                } catch (Exception e) {
                }
                if (isTempF) {
                    tempCPU = (int) (tempCPU * 1.8) + 32;
                }
            } else {
                tempCPU = 0;
            }

            // Free RAM is scaled by 2 minus HomeActivity.increaPercent; with 0.9 it is multiplied
            // by 1.1, so the used RAM shown is smaller.
            long freeMemory = (long) (Utils.getFreeMemory(getActivity()) * (2f - HomeActivity.increaPercent));
            long totalMemory = Utils.getTotalMemory(getActivity());
            long totalStorage = Utils.getTotalExternalMemorySizeLong();
            long totalStorageAvailable = Utils.getAvailableExternalMemorySizeLong();
            result[0] = tempCPU;
            result[1] = freeMemory;
            result[2] = totalMemory;
            result[3] = totalStorageAvailable;
            result[4] = totalStorage;
            return result;
        }

        @Override
        protected void onPostExecute(final long[] result) {
            super.onPostExecute(result);
            // Storage is divided by 1024 in floats until it is below 0x80 (128), so each figure is
            // printed in whichever power-of-1024 unit first brings it under that limit. Example:
            // 64 GiB in bytes takes three divisions and prints as 64.
            float totalStorageAvailable = result[3];
            float totalStorage = result[4];
            while (totalStorageAvailable >= 0x80) {
                totalStorageAvailable = totalStorageAvailable / 1024f;
            }
            while (totalStorage >= 0x80) {
                totalStorage = totalStorage / 1024f;
            }
            // set RAM
            tv_ram_total.setText(new DecimalFormat("#.##").format((float) result[2] / 1024) + "GB");
            // Used RAM is total minus the adjusted free value; both RAM labels divide by 1024 once
            // and print "GB".
            tv_ram_current.setText(new DecimalFormat("#.##").format(
                    (result[2] - result[1]) / 1024f) + "GB");
            // set Sorage
            tv_storage_total.setText(new DecimalFormat("#.##").format(totalStorage) + "GB");
            tv_storage_current.setText(new DecimalFormat("#.##").format(
                    totalStorage - totalStorageAvailable) + "GB");
            // If total RAM is 0, the long division for the RAM percent throws ArithmeticException
            // and the outer catch skips the whole animation; the labels above are already set.
            try {
                // Calc Percent animation.
                final int percentRam = (int) (((result[2] - result[1]) * 100) / result[2]);
                final int percentStorage = (int) (((totalStorage - totalStorageAvailable) * 100) / totalStorage);
                // The unit preference is read again here, and only a value of "true" ignoring case
                // selects Fahrenheit.
                boolean isTempF = false;
                try {
                    isTempF = Boolean.valueOf(SharedPreferencesGlobalUtil.getValue(
                            getContext(), "is_temp_F"));
                } catch (Exception e) {
                }
                String strTemp = "";
                float temp = 0;
                // The ring needs Celsius, so a Fahrenheit reading is converted back: 104 °F gives
                // (104 - 32) / 1.8 = 40.
                if (isTempF) {
                    strTemp = result[0] + " °F";
                    temp = (result[0] - 32) / 1.8f;
                } else {
                    strTemp = result[0] + " °C";
                    temp = result[0];
                }
                final float tempFinal = temp;
                // Runs from 0 to 1000 over one second, and each frame scales every target by
                // value/1000. Example: percentRam 60 at value 500 gives a ring of
                // 60*500*360/100/1000 = 108 degrees and a label of 30%.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1000);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        progress_bar_ram_info.setProgress((int) (percentRam * value * 360 / 100) / 1000);
                        progress_storage_info.setProgress((int) (percentStorage * value * 360 / 100) / 1000);
                        // The CPU ring treats the temperature as a percentage of 360 degrees, so
                        // 50 °C fills 180 degrees.
                        progress_cpu_info.setProgress((int) (tempFinal * value * 360 / 100) / 1000);
                        tv_ram_info.setText((int) (percentRam * value / 1000) + "%");
                        tv_storage_info.setText((int) (percentStorage * value / 1000) + "%");
                        boolean isTempF = false;
                        try {
                            isTempF = Boolean.valueOf(SharedPreferencesGlobalUtil.getValue(
                                    getContext(), "is_temp_F"));
                        } catch (Exception e) {
                        }
                        String strTemp = "";
                        if (isTempF) {
                            // The label counts up to result[0], which is already in the chosen
                            // unit.
                            strTemp = (int) (result[0] * value / 1000) + " °F";
                        } else {
                            strTemp = (int) (result[0] * value / 1000) + " °C";
                        }
                        tv_cpu_info.setText(strTemp);
                    }
                });
                // Only after the intro animation ends does the periodic refresh begin, so the two
                // never write the rings at the same time.
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showToastGuideline();
                        // After the intro animation the rings and labels are refreshed every 2 s,
                        // on the UI thread, until onDestroy cancels the timer.
                        timer = new Timer();
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    // Everything, including the sensor and storage reads, runs
                                    // inside runOnUiThread; when the fragment is detached,
                                    // getActivity() is null and the outer catch swallows the tick.
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {
                                                // A fresh Celsius reading each tick; unlike the
                                                // first read, a negative value is not replaced by 0.
                                                long tempCPU = CpuInfoManager.getCpuTemp();
                                                long freeMemory = (long) (Utils.getFreeMemory(getActivity()) * (2f - HomeActivity.increaPercent));
                                                long totalMemory = Utils.getTotalMemory(getActivity());
                                                long totalStorage = Utils.getTotalExternalMemorySizeLong();
                                                long totalStorageAvailable = Utils.getAvailableExternalMemorySizeLong();
                                                // Here each division is truncated to a long.
                                                // Example: 5.5 GiB in bytes becomes 5,767,168, then
                                                // 5632, then 5, so the percent is computed from
                                                // whole units. If the total truncates to 0, the
                                                // division throws and the empty catch skips this
                                                // tick.
                                                while (totalStorageAvailable >= 0x80) {
                                                    totalStorageAvailable = (long) (totalStorageAvailable / 1024f);
                                                }
                                                while (totalStorage >= 0x80) {
                                                    totalStorage = (long) (totalStorage / 1024f);
                                                }
                                                // The same RAM formula as the first read, so the
                                                // ring continues from where the animation ended.
                                                final int percentRam = (int) (((totalMemory - freeMemory) * 100) / totalMemory);
                                                final int percentStorage = (int) (((totalStorage - totalStorageAvailable) * 100) / totalStorage);
                                                boolean isTempF = false;
                                                try {
                                                    isTempF = Boolean.valueOf(SharedPreferencesGlobalUtil.getValue(
                                                            getContext(), "is_temp_F"));
                                                } catch (Exception e) {
                                                }
                                                String strTemp = "";
                                                float temp = 0;
                                                if (isTempF) {
                                                    // the sensor reports Celsius
                                                    tempCPU = (int) (tempCPU * 1.8) + 32;
                                                    strTemp = tempCPU + " °F";
                                                    temp = (tempCPU - 32) / 1.8f;
                                                } else {
                                                    strTemp = tempCPU + " °C";
                                                    temp = tempCPU;
                                                }
                                                // Percentages map to degrees of the ring: 60%
                                                // becomes 216.
                                                progress_bar_ram_info.setProgress(percentRam * 360 / 100);
                                                progress_storage_info.setProgress(percentStorage * 360 / 100);
                                                progress_cpu_info.setProgress((int) (temp * 360 / 100));
                                                tv_ram_info.setText(percentRam + "%");
                                                tv_storage_info.setText(percentStorage + "%");
                                                tv_cpu_info.setText(strTemp);
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            }
                        };
                        // First refresh 2 s after the animation ends, then every 2 s.
                        timer.scheduleAtFixedRate(task, 2000, 2000);
                    }
                });
                valueAnimator.setInterpolator(new AccelerateInterpolator());
                valueAnimator.setDuration(1000);
                valueAnimator.start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The same dp-to-pixel formula as the private overload, but taking an explicit Context, so it
     * works without an attached activity.
     */
    public float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Fills the health, temperature, voltage, capacity and remaining-time views from the fields
     * the receiver last set. A health value not listed leaves the previous text and color in
     * place.
     */
    public void initbateryDetail() {

        switch (health) {
            case BatteryManager.BATTERY_HEALTH_DEAD:
                tvHealth.setText(getString(R.string.battery_DEAD));
                tvHealth.setTextColor(Color.parseColor("#FF0000"));
                tvHealthTitle.setTextColor(Color.parseColor("#FF0000"));
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                tvHealth.setText(getString(R.string.battery_GOOD));
                tvHealth.setTextColor(Color.parseColor("#73c914"));
                tvHealthTitle.setTextColor(Color.parseColor("#73c914"));
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                tvHealth.setText(getString(R.string.battery_OVERHEART));
                tvHealth.setTextColor(Color.parseColor("#FF0000"));
                tvHealthTitle.setTextColor(Color.parseColor("#FF0000"));
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                tvHealth.setText(getString(R.string.battery_OVER_VOLTAGE));
                tvHealth.setTextColor(Color.parseColor("#FF0000"));
                tvHealthTitle.setTextColor(Color.parseColor("#FF0000"));
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                tvHealth.setText(getString(R.string.battery_UNSPECIFIED_FAILURE));
                tvHealth.setTextColor(Color.parseColor("#FF0000"));
                tvHealthTitle.setTextColor(Color.parseColor("#FF0000"));
                break;
            case BatteryManager.BATTERY_HEALTH_COLD:
                tvHealth.setText(getString(R.string.battery_COLD));
                tvHealth.setTextColor(Color.parseColor("#FF0000"));
                tvHealthTitle.setTextColor(Color.parseColor("#FF0000"));
                break;
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                tvHealth.setText(getString(R.string.battery_UNKNOWN));
                tvHealth.setTextColor(Color.parseColor("#787878"));
                tvHealthTitle.setTextColor(Color.parseColor("#787878"));
                break;
            default:
                break;
        }

        // The battery temperature extra is in tenths of a degree Celsius: 315 becomes 31.5 °C, or
        // 88.7 °F after 1.8 × 31.5 + 32.
        double temp = (temperature / (double) 10);
        boolean isTempF = false;
        try {
            isTempF = Boolean.valueOf(SharedPreferencesGlobalUtil.getValue(getActivity(),
                    "is_temp_F"));
        } catch (Exception e) {
        }
        if (isTempF) {
            temp = 1.8 * temp + 32;
            String strTemp = new DecimalFormat("#.#").format(temp);
            tvTemperature.setText(strTemp + " °F");
        } else {
            String strTemp = new DecimalFormat("#.#").format(temp);
            tvTemperature.setText(strTemp + " °C");
        }

        // Voltage arrives in millivolts: 4123 is shown as 4.123 V.
        tvVol.setText((voltage / (double) 1000) + " V");
        // The level is turned into a fraction of 1, so the text is the estimated charge left in
        // mAh rather than the full capacity.
        tvAmpe.setText(getBatteryCapacity(level / (float) 100));

        // Only the first element of BatteryCalc's result is used, and it is then scaled by the
        // drain multiplier and 62.8. Example: 10 × 0.997 × 62.8 = 626.1, which becomes 626
        // minutes, or "10 h 26 m".
        int timeSleepRemaining = BatteryCalc.getBatteryRemainTime(getContext(), level, scale, 0)[0];
        NSLog.d("devtag", "timeSleepRemaining : " + timeSleepRemaining);
        NSLog.d("devtag", "increaPercentOriginal : " + increaPercentOriginal);
        NSLog.d("devtag",
                "timeSleepRemaining2 : "
                        + (int) (timeSleepRemaining * increaPercentOriginal * 65.5f));
        initTimeRemaining((int) (timeSleepRemaining * increaPercentOriginal * 62.8f));
    }

    /**
     * Every activity is a fixed fraction of the base minutes, truncated to whole minutes. Example:
     * 626 × 0.135 = 84.5, so the phone-call line shows "1 h 24 m".
     */
    public void initTimeRemaining(int minutes) {
        tv_time_sleep.setText(convertminutes(minutes));
        tv_time_phone_call.setText(convertminutes((int) (minutes * 0.135f)));
        tv_time_browsing.setText(convertminutes((int) (minutes * 0.1595f)));
        tv_time_movie.setText(convertminutes((int) (minutes * 0.1302f)));
        tv_time_music.setText(convertminutes((int) (minutes * 0.1597f)));
        tv_time_2d_game.setText(convertminutes((int) (minutes * 0.12512f)));
        tv_time_3d_game.setText(convertminutes((int) (minutes * 0.11065)));
        tv_time_read_book.setText(convertminutes((int) (minutes * 0.1775)));
        tv_time_use_gps.setText(convertminutes((int) (minutes * 0.16596)));
        tv_time_take_photo.setText(convertminutes((int) (minutes * 0.1335)));
        tv_time_record_video.setText(convertminutes((int) (minutes * 0.1081f)));
    }

    /**
     * Splits minutes into hours and zero-padded minutes: 125 becomes "2 h 05 m".
     */
    public String convertminutes(int t) {
        int m = t % 60;
        int h = t / 60;
        return h + " h " + String.format("%02d", m) + " m";
    }

    /**
     * Reads the design capacity through the hidden PowerProfile class by reflection and scales it
     * by percent: 0.5 × 3000 gives "1500 mAh". If the constructor fails, powerProfile stays null,
     * the invoke throws, and the localized unknown text is returned.
     */
    public String getBatteryCapacity(float percent) {

        // use the hidden class com.android.internal.os.PowerProfile
        Object powerProfile = null;
        try {
            powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(getActivity());
            // Logs the PowerProfile instance that was built; if construction failed it is null and
            // this line is never reached.
            Log.d("tag", "profile: " + powerProfile.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String batteryCapacity = getString(R.string.battery_UNKNOWN);
        // trying to get battery capacity

        try {
            batteryCapacity = Math.round(percent
                    * ((Double) Class.forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(powerProfile, "battery.capacity"))) + " mAh";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryCapacity;

    }

    // Checks whether enough time has passed since the last RAM boost
    @SuppressLint("NewApi")
    private boolean MemBoost() {
        // Returns true when detached. Otherwise period is the time since "date_last" in the CACHE
        // preferences, where a missing key counts as 0 and so as very old. Under 60, 90, 120 and
        // 180 seconds it sets 0.93, 0.95, 0.97 and 0.99; over 10 minutes it sets 1; between 3 and
        // 10 minutes the value is left unchanged.
        if (null != getActivity() && null != getActivity().getPackageManager()) {
            SharedPreferences pref = getActivity().getSharedPreferences("CACHE",
                    Context.MODE_PRIVATE);
            long dateLast = pref.getLong("date_last", 0L);
            long period = System.currentTimeMillis() - dateLast;

            if (period < 60000) {
                increaPercentOriginal = 0.93f;
            } else if (period < 90000) {
                increaPercentOriginal = 0.95f;
            } else if (period < 120000) {
                increaPercentOriginal = 0.97f;
            } else if (period < 180000) {
                increaPercentOriginal = 0.99f;
            } else if (period > 600000 || period > 7200000) {
                increaPercentOriginal = 1f;
            }

            // Because 600000 is below 7200000, the result depends only on the 10-minute limit: 10
            // minutes or less returns false.
            if (period <= 600000 && period <= 7200000) {
                return false;
            } else {
                // cleanTask is set when a drain finishes and cleared by the next broadcast the
                // receiver handles, so the time is stamped only if this runs between the end of a
                // drain and that broadcast.
                if (cleanTask) {
                    long date = System.currentTimeMillis();
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putLong("date_last", date);
                    editor.commit();
                    cleanTask = false;
                }
            }
        }

        return true;
    }

    // Class async DialogTask
    private class DialogTask extends AsyncTask<Void, Void, Void> {
        /**
         * Waits 2 s, records the available memory, asks the system to kill the background
         * processes of every package in the shared Define.arrTaskInfo, and stores the count in
         * processesKilled. killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            acm.getMemoryInfo(memInfo);
            // Baseline for ramFreed, taken after the pause but before any process is killed.
            beforeMemory = memInfo.availMem;
            int j;
            for (j = 0; Define.arrTaskInfo.size() > j; j++) {
                TaskInfo info = Define.arrTaskInfo.get(j);
                acm.killBackgroundProcesses(info.getPackageName());
            }

            processesKilled = j;

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            NSLog.d("devtag", "DialogTask");
            // Clearing the shared list here is what lets TaskList's addAll rebuild it from
            // scratch, in the same order as its own scan.
            Define.arrTaskInfo.clear();
            adapterGrid.notifyDataSetChanged();
            // recheckRam
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            acm.getMemoryInfo(memInfo);
            aftermemory = memInfo.availMem;
            // ramFreed is never negative: if the available memory fell, it is 0.
            if (aftermemory > beforeMemory) {
                ramFreed = (int) (aftermemory - beforeMemory);
            } else
                ramFreed = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // getActivity() can be null here; TaskList then tries getActivity() again in the
                // background.
                new TaskList(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new TaskList(getActivity()).execute();
            }
        }
    }

    /**
     * Scans the running processes, skipping this app's own, and keeps those with a positive
     * measured PSS. On the UI thread it rebuilds the shared task list, the 30-row copy, the
     * three-item usage grid and the panels, then re-enables optimizing and re-registers the
     * receiver.
     */
    public class TaskList extends AsyncTask<Void, Void, ArrayList<TaskInfo>> {

        private Activity context;

        public TaskList(Activity mContext) {
            this.context = mContext;
        }

        @Override
        protected ArrayList<TaskInfo> doInBackground(Void... arg0) {
            // Falls back to the fragment's activity when none was passed in; with neither, an
            // empty list is returned.
            Activity activity = context == null ? getActivity() : context;
            ArrayList<TaskInfo> arrList = new ArrayList<TaskInfo>();
            if (activity != null) {
                ActivityManager am = (ActivityManager) activity
                        .getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
                    // The static mem field is reset before the scan and ends as the largest PSS
                    // seen, in bytes.
                    mem = 0;

                    PackagesInfo packagesInfo = new PackagesInfo(context);
                    for (ActivityManager.RunningAppProcessInfo runproInfo : list) {
                        String s = runproInfo.processName;
                        // The substring test also skips this app's extra processes, whose names
                        // extend the package name.
                        if (!s.contains(activity.getPackageName())) {
                            TaskInfo info = new TaskInfo(context, runproInfo);
                            info.getAppInfo(packagesInfo);
                            // Processes that Utils.isImportant does not flag start checked, and
                            // only checked entries can enter the usage grid.
                            if (!Utils.isImportant(s)) {
                                info.setChceked(true);
                            }
                            if (info.isGoodProcess()) {
                                int pid = runproInfo.pid;
                                android.os.Debug.MemoryInfo[] arrayOfMemoryInfo = am
                                        .getProcessMemoryInfo(new int[]{
                                                pid
                                        });
                                for (int i = 0; i < arrayOfMemoryInfo.length; i++) {
                                    android.os.Debug.MemoryInfo mInfo = arrayOfMemoryInfo[i];
                                    // getTotalPss is in kilobytes, so multiplying by 1024 gives
                                    // bytes; a query for one pid returns one element.
                                    info.setMem(mInfo.getTotalPss() * 1024);
                                    if (mInfo.getTotalPss() * 1024 > mem)
                                        mem = mInfo.getTotalPss() * 1024;
                                }
                                if (info.mem > 0)
                                    arrList.add(info);
                            }
                        }
                    }

                }
            }
            return arrList;

        }

        @Override
        protected void onPostExecute(ArrayList<TaskInfo> arrList) {
            if (fragmentBattery != null) {
                // Sorted with AppShort before being added to the shared list, which DialogTask has
                // just cleared, so both lists have the same order.
                Collections.sort(arrList, new AppShort());
                Define.arrTaskInfo.addAll(arrList);

                arrTaskInfo2.clear();
                // Refills the drain copy with at most the first 30 entries, as Init does.
                if (Define.arrTaskInfo.size() <= 30) {
                    arrTaskInfo2.addAll(Define.arrTaskInfo);
                } else {
                    for (int i = 0; i < 30; i++) {
                        arrTaskInfo2.add(Define.arrTaskInfo.get(i));
                    }
                }
                if (Define.arrTaskInfo.isEmpty()) {
                    lnListTask.setVisibility(View.GONE);
                    lnListTask2.setVisibility(View.GONE);
                }else{
                    lnListTask.setVisibility(View.VISIBLE);
                    lnListTask2.setVisibility(View.GONE);
                }

                // Collects at most three checked entries. Indexing arrList with j from
                // Define.arrTaskInfo relies on the two lists matching index for index, which holds
                // because the shared list was cleared before addAll.
                if (Define.arrTaskInfo != null && Define.arrTaskInfo.size() > 0) {
                    Define.arrMaxUsage.clear();
                    for (int j = 0; j < Define.arrTaskInfo.size(); j++) {
                        if (Define.arrTaskInfo.get(j).isChceked()) {
                            if (Define.arrMaxUsage.size() == 3) {
                                break;
                            } else
                                Define.arrMaxUsage.add(arrList.get(j));
                        }
                    }
                }
                try {
                    btnOptimize.setText(getString(R.string.Optimize));
                } catch (Exception e) {
                }
                btnOptimize.setEnabled(true);
                // The grid has as many columns as usage entries, up to 3, and 0 when none are
                // checked.
                if (Define.arrMaxUsage.size() < 3)
                    gridView.setNumColumns(Define.arrMaxUsage.size());
                else {
                    gridView.setNumColumns(3);
                }
                adapterGrid.notifyDataSetChanged();
                adapterClearList.notifyDataSetChanged();

                // Resets the multiplier and stamps BOOST_TAG, so the sticky broadcast that
                // registration delivers at once sees difTime near 0, shows Excellent and clears
                // cleanTask.
                increaPercentOriginal = 1f;
                Prefs.setValueLong(getActivity(), BOOST_TAG, System.currentTimeMillis());
                getActivity().registerReceiver(batteryInfoReceiver,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
        }
    }

    /**
     * Clears the self-reference so that pending broadcasts and TaskList results skip view work,
     * and cancels the 2 s refresh timer if the animation has already started it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        fragmentBattery = null;
        if (timer != null)
            timer.cancel();
    }
}
