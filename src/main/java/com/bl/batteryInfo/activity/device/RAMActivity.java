/*
 * Takes one MemoryInfo snapshot in onCreate, turns its byte counts into readable sizes with
 * Formatter.formatFileSize, and shows them as rows in a RecyclerView through DetailInfoAdapter.
 * The values are not refreshed while the screen stays open.
 */
package com.bl.batteryInfo.activity.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;
import com.bl.batteryInfo.adapter.DetailInfoAdapter;
import com.bl.batteryInfo.model.Infos;

import java.util.ArrayList;

/**
 * Lists the device memory figures read from ActivityManager.MemoryInfo: total, available, used,
 * the low-memory threshold and whether the system is low on memory.
 */
public class RAMActivity extends BaseActivity {
    private ArrayList<Infos> lsInfo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ram);
        pressBack();

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills mi in place, so every row below reads the same snapshot.
        am.getMemoryInfo(mi);
        lsInfo.add(new Infos(getString(R.string.device_Memory), "", 0, 0));
        lsInfo.add(new Infos(getString(R.string.screens_ram_total), Formatter.formatFileSize(this, mi.totalMem), 1, 0));
        lsInfo.add(new Infos(getString(R.string.screens_ram_available), Formatter.formatFileSize(this, mi.availMem), 1, 0));
        // Used is derived, not reported: with totalMem at 4 GB and availMem at 1.5 GB, the row
        // shows 2.5 GB.
        lsInfo.add(new Infos(getString(R.string.screens_ram_used), Formatter.formatFileSize(this, mi.totalMem - mi.availMem), 1, 0));
        lsInfo.add(new Infos(getString(R.string.screens_ram_threshold), Formatter.formatFileSize(this, mi.threshold), 1, 0));
        // threshold is the availMem level at which the system considers memory low; lowMemory
        // reports whether the system currently does.
        lsInfo.add(new Infos(getString(R.string.screens_ram_low), getString(mi.lowMemory ? R.string.screens_yes : R.string.screens_no), 1, 0));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new DetailInfoAdapter(this, lsInfo));
    }
}
