/*
 * Binds a list of TaskInfo entries to recycler rows that each show the app's icon and, when the
 * entry's mem is nonzero, its title. The constructor keeps the caller's list by reference, so
 * entries the caller adds or removes appear once the adapter is notified. Every row's click target
 * opens the system battery usage summary screen, whichever task the row holds.
 */
package com.bl.batteryInfo.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bl.batteryInfo.R;
import com.bl.batteryInfo.model.TaskInfo;

import java.util.ArrayList;

public class BatteryAdapter extends RecyclerView.Adapter<BatteryAdapter.MyViewHolder> {
    private Context context;
    private ActivityManager am = null;
    private boolean check = false;
    private ArrayList<TaskInfo> taskList = null;
    private PackageManager pm = null;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView taskIcon;
        private TextView taskTitle;
        public View btnClick;

        public MyViewHolder(View view) {
            super(view);
            taskIcon = (ImageView) view.findViewById(R.id.imgTaskIcon);
            taskTitle = (TextView) view.findViewById(R.id.txtTaskTitle);
            btnClick = view.findViewById(R.id.btn_click);
        }
    }

    public BatteryAdapter(Context mContext, ArrayList<TaskInfo> lsInfo) {
        context = mContext;
        taskList = lsInfo;
        // The package manager is fetched once here and reused for every icon load during binding.
        pm = context.getPackageManager();
        am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent's layout params are applied while the RecyclerView
        // itself decides when to attach the row.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_battey_list_task, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TaskInfo info = taskList.get(position);
        // The icon is loaded from the entry's ApplicationInfo on every bind, so a recycled row
        // never keeps the previous task's icon.
        holder.taskIcon.setImageDrawable(info.getAppinfo().loadIcon(pm));
        // Only entries with nonzero mem show their title; a recycled row loses the old one.
        if (info.mem != 0) {
            holder.taskTitle.setText(info.getTitle());
        } else {
            holder.taskTitle.setText("");
        }

        // A fresh listener replaces the old one on each bind. It ignores position, so all rows
        // launch the same screen.
        holder.btnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentBatteryUsage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                context.startActivity(intentBatteryUsage);
            }
        });

    }

    /**
     * Reads from the shared list; a pos outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public TaskInfo getItem(int pos) {
        return taskList.get(pos);
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }
}
