/*
 * Collects device, display and operating-system facts into Infos rows shown by DetailInfoAdapter.
 * These include the model, manufacturer, resolution, diagonal size, density, Android release and
 * API level, MAC address, board, brand, hardware, OpenGL, bootloader and kernel details. Init
 * computes the display values first, fills lsInfo only when it is empty, and then binds the list
 * to the RecyclerView.
 */
package com.bl.batteryInfo.activity.device;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;
import com.bl.batteryInfo.adapter.DetailInfoAdapter;
import com.bl.batteryInfo.model.Infos;
import com.bl.batteryInfo.utils.Utils;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GeneralActivity extends BaseActivity {
    private DetailInfoAdapter mDetailInfoAdapter;
    private RecyclerView mRecyclerView;
    private ArrayList<Infos> lsInfo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        Init();
    }

    InterstitialAd mInterstitialAd;

    public void Init() {
        pressBack();
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics, available from API 17, reports the full panel including system bars.
        // Older releases fall back to getMetrics, which leaves out the area the system decorations
        // take.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        String screenResolution = "";
        // The larger side always comes first, so a 1080 by 1920 screen reads 1920x1080 in either
        // orientation.
        if (width > height) {
            screenResolution = dm.widthPixels + "x" + dm.heightPixels;
        } else {
            screenResolution = dm.heightPixels + "x" + dm.widthPixels;
        }
        // Each side in inches is its pixels divided by that axis's dpi, and the diagonal follows
        // by Pythagoras. For example, 1080/480 = 2.25 and 1920/480 = 4, so sqrt(5.0625 + 16) ≈
        // 4.589.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        // The pattern gives at most two decimals and drops trailing zeros, so 4.589 shows as 4.59
        // and 5.0 as 5.
        DecimalFormat df = new DecimalFormat("#.##");
        // The list is filled once per instance; a repeat Init only builds a new adapter over the
        // same rows.
        if (lsInfo.size() == 0) {
            lsInfo.add(new Infos(getString(R.string.general_Device_Information), "", 0, 0));
            lsInfo.add(new Infos(getString(R.string.device), Build.MODEL, 1, 0));
            lsInfo.add(new Infos(getString(R.string.general_Host_name), Build.MANUFACTURER, 1, 0));
            lsInfo.add(new Infos(getString(R.string.general_Display), "", 0, 0));
            lsInfo.add(new Infos(getString(R.string.general_Screen_Resolution), screenResolution, 1, 0));
            lsInfo.add(new Infos(getString(R.string.general_Screen_Size), df.format(screenInches) + " \"", 1, 0));
            lsInfo.add(new Infos(getString(R.string.general_Pixel_Density), Utils.getDensityInfo(this), 1, 0));
            lsInfo.add(new Infos(getString(R.string.general_Operating), "", 0, 0));
            lsInfo.add(new Infos("OS", "Android", 1, 0));
            lsInfo.add(new Infos(getString(R.string.general_OS_Version), Build.VERSION.RELEASE, 1, 0));
            lsInfo.add(new Infos(getString(R.string.general_OS_Level), Build.VERSION.SDK_INT + "", 1, 0));
            lsInfo.add(new Infos(getString(R.string.general_MAC_Address), Utils.getMACAddress(this), 1, 0));
            lsInfo.add(new Infos(getString(R.string.general_Board), Build.BOARD, 1, 0));
            lsInfo.add(new Infos(getString(R.string.general_Brand), Build.BRAND, 1, 0));
            lsInfo.add(new Infos(getString(R.string.general_Hardware), Build.HARDWARE, 1, 0));
            lsInfo.add(new Infos(getString(R.string.general_OpenGL), Utils.getOPENGL(this), 1, 0));
            lsInfo.add(new Infos(getString(R.string.general_Boottloader), Build.BOOTLOADER, 1, 0));
            lsInfo.add(new Infos(getString(R.string.general_Kernel_Architecture), System.getProperty("os.arch"), 1, 0));
            // The kernel row joins the os.version system property with the build's incremental
            // value in parentheses.
            lsInfo.add(new Infos(getString(R.string.general_Kernel_Version), System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")", 1, 0));
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDetailInfoAdapter = new DetailInfoAdapter(this, lsInfo);
        mRecyclerView.setAdapter(mDetailInfoAdapter);


    }


}
