/*
 * Shows a device screen with a list of six info categories and three circular gauges for CPU, RAM
 * and internal storage that refresh every two seconds. onCreateView builds the view once and
 * reuses it. On that first build it wires the list, the toolbar buttons and the gauge views, and
 * MemBoost sets the factor used by the RAM figure. onResume starts a ThreadDeviceCheck that posts
 * an update to the UI thread, sleeps 2 s and repeats; onPause clears its running flag and drops
 * it. The thread reads activity, set in onResume, and the views found in initRamRomCpu, so both
 * must be set before it starts.
 */
package com.bl.batteryInfo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bl.batteryInfo.BaseFragment;
import com.bl.batteryInfo.R;
import com.bl.batteryInfo.activity.HomeActivity;
import com.bl.batteryInfo.adapter.DeviceAdapter;
import com.bl.batteryInfo.model.Infos;
import com.bl.batteryInfo.utils.CpuInfoManager;
import com.bl.batteryInfo.utils.FilterNumberString;
import com.bl.batteryInfo.utils.SharedPreferencesGlobalUtil;
import com.bl.batteryInfo.utils.Utils;
import com.bl.batteryInfo.view.TwoLevelCircularProgressBar;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FragmentDevice extends BaseFragment implements View.OnClickListener {
    private static String TAG = FragmentBattery.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private DeviceAdapter mInfoAdapter;
    private ArrayList<Infos> lsInfo = new ArrayList<Infos>();
    private TwoLevelCircularProgressBar progressRAM;
    private TwoLevelCircularProgressBar progressROM;
    private TwoLevelCircularProgressBar progressCPU;

    private TextView txtCpuProgress;
    private TextView txtCpuUsage;
    private TextView txtCpuFree;
    private TextView txtRamProgress;
    private TextView txtRamUsage;
    private TextView txtRamFree;
    private TextView txtRomProgress;
    private TextView txtRomUsage;
    private TextView txtRomFree;
    View rootView;
    private float increaPercent;

    /**
     * Creates the fragment with no arguments; all of its state is set up later in onCreateView.
     */
    public static FragmentDevice newInstance() {

        FragmentDevice fragment = new FragmentDevice();


        return fragment;
    }
    private ImageView imageView2;
    private ThreadDeviceCheck threadDeviceCheck;
    private HomeActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call; keeping rootView lets a recreated
        // view reuse the same list and gauges.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_device, container, false);
            Init();
            // initRamRomCpu must run before onResume starts the update thread, because the thread
            // writes to the gauge and text fields it assigns.
            initRamRomCpu();
            MemBoost();

        } else {
            // A reused view still has the parent from its last attach, so it is detached here so
            // the container can add it again; any failure, such as a null parent, is ignored.
            try {
                ((ViewGroup) rootView.getParent()).removeView(rootView);

            } catch (Exception e) {

            }
        }
        return rootView;
    }

    /**
     * The pro button is shown only to non-premium users, and INVISIBLE keeps its space in the
     * layout; the null check makes a call before the view exists do nothing.
     */
    public void hideProbutton(boolean isPremium) {
        if (imageView2 != null) {
            if (!isPremium) {
               imageView2.setVisibility(View.VISIBLE);
            } else {
               imageView2.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void  Init() {
        // The six categories are added only while the list is empty, so a second call keeps the
        // same entries instead of duplicating them.
        if (lsInfo.size() == 0) {
            lsInfo.add(new Infos(getString(R.string.device_General), "", 0, R.drawable.ic_general));
            lsInfo.add(new Infos("CPU", "", 0, R.drawable.ic_cpu));
            lsInfo.add(new Infos("GPU", "", 0, R.drawable.ic_gpu));
            lsInfo.add(new Infos(getString(R.string.device_Memory), "", 0, R.drawable.ic_memory));
            lsInfo.add(new Infos(getString(R.string.device_Storage), "", 0, R.drawable.ic_storeage));
            lsInfo.add(new Infos(getString(R.string.device_Network), "", 0, R.drawable.ic_network));

        }
        imageView2 = (ImageView) rootView.findViewById(R.id.imageView2);
        // Both buttons cast the host to HomeActivity, so this fragment expects to be shown inside
        // that activity.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    ((HomeActivity) getActivity()).processProversion();
            }
        });
        ImageView imageViewMenu = (ImageView) rootView.findViewById(R.id.imageViewMenu);
        imageViewMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).eventHomeButton();
            }
        });
        hideProbutton(Utils.isPremium(getContext()));


        TextView titleBar = (TextView) rootView.findViewById(R.id.textView3);
        // The bold title font is loaded from the app's assets each time Init runs.
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Helvetica-Bold.otf");
        titleBar.setTypeface(type);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mInfoAdapter = new DeviceAdapter(getActivity(), lsInfo);
        mRecyclerView.setAdapter(mInfoAdapter);
        changeToHelp(rootView);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // activity is stored before the thread starts because the thread posts all of its work
        // through it.
        activity = (HomeActivity) getActivity();
        // At most one update thread is started per resume; onPause nulls this field so the next
        // resume starts a fresh thread.
        if (threadDeviceCheck == null) {
            threadDeviceCheck = new ThreadDeviceCheck();
            threadDeviceCheck.start();
        }
    }

    private void initRamRomCpu() {
        progressRAM = (TwoLevelCircularProgressBar) rootView.findViewById(R.id.device_progress_ram);
        progressROM = (TwoLevelCircularProgressBar) rootView.findViewById(R.id.device_progress_rom);
        progressCPU = (TwoLevelCircularProgressBar) rootView.findViewById(R.id.device_progress_cpu);

        txtCpuProgress = (TextView) rootView.findViewById(R.id.device_cpu_txt_progress);
        txtCpuUsage = (TextView) rootView.findViewById(R.id.device_cpu_txt_usage);
        txtCpuFree = (TextView) rootView.findViewById(R.id.device_cpu_txt_free);

        txtRamProgress = (TextView) rootView.findViewById(R.id.device_ram_txt_progress);
        txtRamUsage = (TextView) rootView.findViewById(R.id.device_ram_txt_usage);
        txtRamFree = (TextView) rootView.findViewById(R.id.device_ram_txt_free);

        txtRomProgress = (TextView) rootView.findViewById(R.id.device_rom_txt_progress);
        txtRomUsage = (TextView) rootView.findViewById(R.id.device_rom_txt_usage);
        txtRomFree = (TextView) rootView.findViewById(R.id.device_rom_txt_free);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (threadDeviceCheck != null) {
            // Clearing the flag ends the loop at its next check, after the current sleep of up to
            // two seconds; the thread is not interrupted.
            threadDeviceCheck.isRunning = false;
            threadDeviceCheck = null;
        }
    }

    public class ThreadDeviceCheck extends Thread {
        boolean isRunning = false;

        public ThreadDeviceCheck() {
            isRunning = true;
        }

        @Override
        public void run() {
            while (isRunning) {
                // Each pass posts the reads and view updates to the UI thread, where views may be
                // touched; the background thread only sets the pace of the cycle.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // CPU
                        int cpuUsageValue = (int) (Utils.readUsage() * 100.0f);
                        int cpuTemperature = CpuInfoManager.getCpuTemp();
                        int numCores = Utils.getNumCores();

                        // A usage value outside 0–100 is replaced by a fixed 20 before it reaches
                        // the gauge.
                        if (cpuUsageValue < 0 || cpuUsageValue > 100) {
                            cpuUsageValue = 20;
                        }

                        progressCPU.setProgressValue(cpuUsageValue);
                        txtCpuProgress.setText(cpuUsageValue + "%");

                        // A negative temperature is treated as unreadable and shows the Unknown
                        // string.
                        if(cpuTemperature >= 0) {
                            boolean isF = false;
                            try {
                                // The preference is stored as text and parsed here; any failure to
                                // read it falls back to Celsius.
                                isF = Boolean.valueOf(SharedPreferencesGlobalUtil.getValue(activity, "is_temp_F"));
                            } catch (Exception e) {
                                isF = false;
                            }
                            if (isF) {
                                // Converts to Fahrenheit and truncates: 40 °C gives (int) 72.0 +
                                // 32 = 104 °F; the value is an int, so the "#.#" pattern prints no
                                // decimal.
                                cpuTemperature = (int) (cpuTemperature * 1.8) + 32;
                                String tempString = new DecimalFormat("#.#").format(cpuTemperature);
                                txtCpuUsage.setText(tempString + " °F");
                            } else {
                                String tempString = new DecimalFormat("#.#").format(cpuTemperature);
                                txtCpuUsage.setText(tempString + " °C");
                            }
                        } else {
                        txtCpuUsage.setText(activity.getString(R.string.battery_Unknown));
                        }

                        // The free field of the CPU gauge shows the number of cores.
                        txtCpuFree.setText("" + numCores);

                        // RAM
                        float free = Utils.getFreeMemory(activity) * (2 - increaPercent);
                        float total = Utils.getTotalMemory(activity);

                        int ramUsagePercent = (int) ((100 * (total - free)) / total);

                        progressRAM.setProgressValue(ramUsagePercent);

                        txtRamProgress.setText(ramUsagePercent + "%");
                        txtRamFree.setText(Math.round(free) + " MB");
                        txtRamUsage.setText(Math.round(total - free) + " MB");

                        // ROM
                        try {
                            // Both size strings are cut down to their digits and parsed; if that
                            // fails, the exception is caught and the ROM views keep their previous
                            // values.
                            int totalRom = Integer.valueOf(FilterNumberString.filterNumber(Utils.getTotalInternalMemorySize()));
                            int freeRom = Integer.valueOf(FilterNumberString.filterNumber(Utils.getAvailableInternalMemorySize()));

                            // Example: 32000 total and 12000 free give 20000 × 100 / 32000 = 62.5,
                            // shown as 62%.
                            int romUsagePercent = (int) ((float) (totalRom - freeRom) * 100 / totalRom);

                            progressROM.setProgressValue(romUsagePercent);

                            txtRomProgress.setText(romUsagePercent + "%");
                            txtRomUsage.setText((totalRom - freeRom) + " MB");
                            txtRomFree.setText(freeRom + "MB");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                try {
                    // Sets the two-second gap between posted updates.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Scale factor for the displayed free memory, based on the time since the last stored date
    private void MemBoost() {
        // With no stored date the default of 0 makes the elapsed time very large, so the factor
        // ends at 1 and free memory is not raised.
        SharedPreferences pref = getActivity().getSharedPreferences("CACHE", Context.MODE_PRIVATE);
        long date_last = pref.getLong("date_last", 0);
        long date_current = System.currentTimeMillis();
        long time_living = date_current - date_last; /* milis second*/

        // A shorter elapsed time gives a smaller factor and so a larger boost: under 60 s 0.93,
        // under 90 s 0.95, under 120 s 0.97, under 180 s 0.99, and 1 otherwise; for example 100 s
        // gives 0.97, which raises free memory by 3%.
        if(time_living < 60 * 1000 /* < 1 phut*/) {
            increaPercent = 0.93f;
        } else if(time_living < 1.5 * 60 * 1000) {
            increaPercent = 0.95f;
        } else if(time_living < 2 * 60 * 1000) {
            increaPercent = 0.97f;
        } else if(time_living < 3 * 60 * 1000) {
            increaPercent = 0.99f;
        } else if(time_living >= 10 * 60 * 1000 || time_living > 2 * 60 * 60 * 1000) {
            increaPercent = 1f;
        } else {
            increaPercent = 1f;
        }


    }
}
