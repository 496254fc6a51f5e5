/*
 * Lists TaskInfo entries with an icon, a title and a done marker whose selected state mirrors the
 * entry's isSelect flag. The state is written on every bind. Flipping an entry's flag and
 * notifying the adapter therefore updates that row. The list is held by reference, so the caller's
 * later edits are what the rows show.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bl.batteryInfo.R;
import com.bl.batteryInfo.model.TaskInfo;

import java.util.ArrayList;

public class BatteryClearListAdapter extends RecyclerView.Adapter<BatteryClearListAdapter.MyViewHolder>  {
    private Context context;
    private ActivityManager am = null;
    private boolean check = false;
    private ArrayList<TaskInfo> taskList = null;
    private PackageManager pm = null;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView taskIcon;
        private RelativeLayout lnRoot;
        private  TextView textView;
        private View viewDone;

        public MyViewHolder(View view) {
            super(view);
            taskIcon = (ImageView) view.findViewById(R.id.imgTaskIcon);
            lnRoot = (RelativeLayout) view.findViewById(R.id.ln_root);
            textView= (TextView) view.findViewById(R.id.textView);
            viewDone = view.findViewById(R.id.imgTaskDone);

        }

    }
    int screenWidth ;
    public BatteryClearListAdapter(Context mContext, ArrayList<TaskInfo> lsInfo) {
        context = mContext;
        taskList = lsInfo;
        // One package manager instance serves all icon loads in onBindViewHolder.
        pm = context.getPackageManager();
        am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_battery_clear_list, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TaskInfo info = taskList.get(position);

        holder.taskIcon.setImageDrawable(info.getAppinfo().loadIcon(pm));
        // Concatenating with an empty string turns a null title into the text "null" instead of
        // passing null to setText.
        holder.textView.setText(info.getTitle()+"");
        // Both true and false are written explicitly, so a recycled holder drops the marker state
        // of its previous item.
        holder.viewDone.setSelected(info.isSelect());
    }

    /**
     * Index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public TaskInfo getItem(int pos) {
        return taskList.get(pos);
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }
}
