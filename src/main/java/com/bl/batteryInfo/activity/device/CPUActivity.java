/*
 * Builds a list of CPU facts (the raw info text, hardware name, first processor entry, features,
 * temperature, core count and load) and shows it through DetailInfoAdapter. onCreate starts
 * LoadTask, which only waits 50 ms on a background thread. Its onPostExecute then calls Init on
 * the main thread, so the rows are read and bound after onCreate has returned.
 */
package com.bl.batteryInfo.activity.device;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;
import com.bl.batteryInfo.adapter.DetailInfoAdapter;
import com.bl.batteryInfo.model.Infos;
import com.bl.batteryInfo.utils.CpuInfoManager;
import com.bl.batteryInfo.utils.SharedPreferencesGlobalUtil;
import com.bl.batteryInfo.utils.Utils;
import com.facebook.ads.InterstitialAd;

import java.util.ArrayList;

public class CPUActivity extends BaseActivity {
    private DetailInfoAdapter mDetailInfoAdapter;
    private RecyclerView mRecyclerView;
    private static String gpuRenderer = "";
    private static String gpuVendor = "";
    private static String gpuVersion = "";
    private ArrayList<Infos> lsInfo = new ArrayList<>();
    private InterstitialAd innerFb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu);

        // From Honeycomb on, plain execute() runs tasks one at a time on a shared serial executor,
        // so the thread pool is chosen to keep this short wait from queuing behind other
        // AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new LoadTask().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new LoadTask().execute();
        }


    }

    public void Init() {

        pressBack();
        // Rows are built only on the first call; a later Init just binds the existing list to a
        // new adapter.
        if (lsInfo.size() == 0) {
            lsInfo.add(new Infos(getString(R.string.cpu_CPU_Information), Utils.readCPUinfo(), 0, 0));

            int index = 0;
            String info = Utils.readCPUinfo();
            Log.d(TAG, "cpu: " + info);
            // Tabs, blank lines and newlines all become dashes, so the text splits into
            // alternating key and value tokens. For example "Hardware\t: X\n" yields Hardware then
            // ": X", and the token after a matched key, with colons stripped, becomes its value. A
            // dash inside a value also splits it.
            String[] arr_info = info.replace("\t", "-").replace("\n\n", "-").replace("\n", "-").split("-");
            Log.d(TAG, "cpu arr: " + arr_info);
            if (arr_info.length > 0) {

                for (int i = 0; i < arr_info.length; i++) {
                    if (arr_info[i].equalsIgnoreCase("Hardware")) {
                        lsInfo.add(new Infos(getString(R.string.cpu_CPU_Name), arr_info[i + 1].replace(":", ""), 1, 0));
                    } else if (arr_info[i].equalsIgnoreCase(getString(R.string.cpu_Processor)) && index == 0) {
                        index++;
                        lsInfo.add(new Infos(getString(R.string.cpu_Processor), arr_info[i + 1].replace(":", ""), 1, 0));
                    } else if (arr_info[i].equalsIgnoreCase(getString(R.string.cpu_Features))) {
                        lsInfo.add(new Infos(getString(R.string.cpu_Features), arr_info[i + 1].replace(":", ""), 1, 0));
                    }  else if (arr_info[i].equalsIgnoreCase(getString(R.string.cpu_Features))) {
                        lsInfo.add(new Infos(getString(R.string.cpu_Features), arr_info[i + 1].replace(":", ""), 1, 0));
                    }
                }
            }
            // A negative reading leaves strTemp empty, and the Temperature row is still added with
            // a blank value.
            int tempCPU = CpuInfoManager.getCpuTemp();
            String strTemp = "";
            if (tempCPU >= 0) {
                boolean isTempF = false;
                try {
                    // The preference is stored as text; an exception while reading it leaves the
                    // Celsius default in place.
                    isTempF = Boolean.valueOf(SharedPreferencesGlobalUtil.getValue(this, "is_temp_F"));
                } catch (Exception e) {
                }

                if (isTempF) {
                    // The cast truncates before 32 is added: 41 °C gives 73.8, cast to 73, then
                    // 105 °F.
                    tempCPU = (int) (tempCPU * 1.8) + 32;
                    strTemp = tempCPU + " °F";
                } else {
                    strTemp = tempCPU + " °C";
                }
            }

            lsInfo.add(new Infos(getString(R.string.cpu_Temperature), strTemp, 1, 0));

            lsInfo.add(new Infos(getString(R.string.cpu_Cores), Utils.getNumCores() + "", 1, 0));

            // The usage value is scaled by 100 and joined with a percent sign in Java's default
            // text form for its numeric type.
            lsInfo.add(new Infos(getString(R.string.cpu_CPU_Load), Utils.readUsage() * 100 + "%", 1, 0));

        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDetailInfoAdapter = new DetailInfoAdapter(this, lsInfo);
        mRecyclerView.setAdapter(mDetailInfoAdapter);
    }

    /**
     * Used only as a short delay: doInBackground sleeps, and onPostExecute runs on the main
     * thread, where Init may touch views.
     */
    public class LoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(
                Void... params) {
            try {
                Thread.sleep(50);


            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Init();
        }
    }
}
