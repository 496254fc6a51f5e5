/*
 * Shows TaskInfo entries as icon-only tiles whose container is forced to a square one tenth of the
 * screen width. The width is read once in the constructor from display metrics, so every bind uses
 * the same size. For example, a 1080-pixel-wide screen gives 108 by 108 pixel tiles.
 */
package com.bl.batteryInfo.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bl.batteryInfo.R;
import com.bl.batteryInfo.model.TaskInfo;

import java.util.ArrayList;

public class BatteryAdapter2 extends RecyclerView.Adapter<BatteryAdapter2.MyViewHolder>  {
    private Context context;
    private ActivityManager am = null;
    private boolean check = false;
    private ArrayList<TaskInfo> taskList = null;
    private PackageManager pm = null;

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        private ImageView taskIcon;
        private LinearLayout lnRoot;

        public MyViewHolder(View view) {
            super(view);
            taskIcon = (ImageView) view.findViewById(R.id.imgTaskIcon);
            lnRoot = (LinearLayout) view.findViewById(R.id.ln_root);
        }
    }
    /**
     * Screen width in pixels, captured at construction; a later rotation or resize does not change
     * it.
     */
    int screenWidth ;
    public BatteryAdapter2(Context mContext, ArrayList<TaskInfo> lsInfo) {
        context = mContext;
        taskList = lsInfo;
        pm = context.getPackageManager();
        am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_battey_list_task2, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TaskInfo info = taskList.get(position);
        // Integer division drops the remainder: 1080/10 and 1089/10 both give 108. New params are
        // built on every bind and replace whatever the layout set on ln_root.
        holder.lnRoot.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/10,screenWidth/10));

       // The icon is resolved through the shared package manager from the entry's ApplicationInfo.
       holder.taskIcon.setImageDrawable(info.getAppinfo().loadIcon(pm));
    }

    /**
     * Reads from the caller's list; an index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public TaskInfo getItem(int pos) {
        return taskList.get(pos);
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }
}
