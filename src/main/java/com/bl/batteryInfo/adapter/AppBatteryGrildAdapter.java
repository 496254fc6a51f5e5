/*
 * Fits a list of TaskInfo objects into grid cells, reusing recycled cell views and rebinding each
 * one's icon and title from the task at its position.
 */
package com.bl.batteryInfo.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bl.batteryInfo.R;
import com.bl.batteryInfo.model.TaskInfo;

import java.util.ArrayList;

/**
 * Grid cells of the apps using the most battery: each task's icon and title. The list is kept by
 * reference, so notifyDataSetChanged shows the caller's changes.
 */
public class AppBatteryGrildAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<TaskInfo> taskList;
    private PackageManager pm;

    public AppBatteryGrildAdapter(Activity activity, ArrayList<TaskInfo> taskList) {
        this.activity = activity;
        this.taskList = taskList;
        // The PackageManager is fetched once here and reused by every getView call to load icons.
        this.pm = activity.getPackageManager();
    }

    @Override
    public int getCount() {
        return taskList.size();
    }

    @Override
    public TaskInfo getItem(int position) {
        return taskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not stay with a task when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_app_battery_grid, parent, false);
        }
        // A recycled view still carries an earlier task's icon and title, so both are set on every
        // call. getTitle() + "" turns the title into a String, and a null title shows as "null".
        TaskInfo info = taskList.get(position);
        ((ImageView) convertView.findViewById(R.id.imgIcon)).setImageDrawable(info.getAppinfo().loadIcon(pm));
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(info.getTitle() + "");
        return convertView;
    }
}
