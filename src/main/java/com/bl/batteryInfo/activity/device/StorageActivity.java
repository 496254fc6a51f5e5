/*
 * Shows a storage section for the data partition and one for external storage, each built by
 * addStorage from a StatFs query, and feeds the rows to a RecyclerView through DetailInfoAdapter.
 * External storage is queried only when its state is MEDIA_MOUNTED. Otherwise its section holds a
 * single total row marked unavailable, with no used or available rows.
 */
package com.bl.batteryInfo.activity.device;

import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;
import com.bl.batteryInfo.adapter.DetailInfoAdapter;
import com.bl.batteryInfo.model.Infos;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists total, used and available space of the internal (data) and external storage, read with
 * StatFs.
 */
public class StorageActivity extends BaseActivity {
    private ArrayList<Infos> lsInfo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);
        pressBack();

        addStorage(R.string.screens_storage_internal, Environment.getDataDirectory());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            addStorage(R.string.screens_storage_external, Environment.getExternalStorageDirectory());
        } else {
            lsInfo.add(new Infos(getString(R.string.screens_storage_external), "", 0, 0));
            lsInfo.add(new Infos(getString(R.string.screens_storage_total), getString(R.string.screens_unavailable), 1, 0));
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new DetailInfoAdapter(this, lsInfo));
    }

    /**
     * Adds a header row and the total, used and available rows of the volume holding dir.
     */
    private void addStorage(int title, File dir) {
        // dir only selects the volume; StatFs reports on the whole file system that holds that
        // path, not on the folder itself.
        StatFs stat = new StatFs(dir.getPath());
        // Sizes are block count times block size in long arithmetic: 1,000,000 blocks of 4096
        // bytes give 4,096,000,000 bytes, which is beyond the int range.
        long total = stat.getBlockCountLong() * stat.getBlockSizeLong();
        // Available blocks are those usable by apps, so reserved blocks count towards used, which
        // is total minus available.
        long available = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        lsInfo.add(new Infos(getString(title), "", 0, 0));
        lsInfo.add(new Infos(getString(R.string.screens_storage_total), Formatter.formatFileSize(this, total), 1, 0));
        lsInfo.add(new Infos(getString(R.string.screens_storage_used), Formatter.formatFileSize(this, total - available), 1, 0));
        lsInfo.add(new Infos(getString(R.string.screens_storage_available), Formatter.formatFileSize(this, available), 1, 0));
    }
}
