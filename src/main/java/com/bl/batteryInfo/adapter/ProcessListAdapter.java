/*
 * Shows running tasks with their icon, title, memory use and CPU percentage. The texts are filled
 * only for entries whose mem is nonzero. Memory is turned into a human-readable size by Android's
 * Formatter. CPU comes from Utils.getCPUTime for the entry's process id and is shown with at most
 * two decimals. The list is held by reference from the constructor, and getItem reads from it
 * directly.
 */
package com.bl.batteryInfo.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bl.batteryInfo.R;
import com.bl.batteryInfo.model.TaskInfo;
import com.bl.batteryInfo.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProcessListAdapter extends RecyclerView.Adapter<ProcessListAdapter.MyViewHolder> implements View.OnClickListener {
    private Context context;
    private ActivityManager am = null;
    private boolean check = false;
    private ArrayList<TaskInfo> taskList = null;
    private PackageManager pm = null;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView taskIcon;
        private TextView taskTitle,taskMem,taskCPU;
        private LinearLayout lnRoot;

        public MyViewHolder(View view) {
            super(view);
            taskIcon = (ImageView) view.findViewById(R.id.imgTaskIcon);
            taskTitle = (TextView) view.findViewById(R.id.txtTaskTitle);
            taskMem = (TextView) view.findViewById(R.id.txtTaskMemory);
            taskCPU = (TextView) view.findViewById(R.id.txtTaskCPU);
            lnRoot = (LinearLayout) view.findViewById(R.id.ln_root);
        }
    }

	public ProcessListAdapter(Context mContext, ArrayList<TaskInfo> lsInfo) {
        context = mContext;
        taskList = lsInfo;
        // Package manager cached once for every icon load.
        pm = context.getPackageManager();
        am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_task_list, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		TaskInfo info = taskList.get(position);
        // The icon is set even for zero-mem entries, so such rows show only an icon.
        holder.taskIcon.setImageDrawable(info.getAppinfo().loadIcon(pm));
        // Zero mem clears the texts, so a recycled row shows nothing of the task it held before.
        if(info.mem ==0){
            holder.taskTitle.setText("");
            holder.taskMem.setText("");
            holder.taskCPU.setText("");
        }else {
            holder.taskTitle.setText(info.getTitle());
            // formatFileSize turns mem, a byte count, into a localized size string with units,
            // prefixed by "MEM: ".
            holder.taskMem.setText("MEM: " + Formatter.formatFileSize(context, info.mem));
            // "#.##" keeps up to two decimals and drops trailing zeros: 3.456 shows as 3.46, and
            // 2.0 shows as 2. A new formatter is created on each bind.
            DecimalFormat df = new DecimalFormat("#.##");
            // The CPU figure is sampled when the row is bound, not live; it changes only when the
            // row is rebound. The pid comes from the entry's run info.
            holder.taskCPU.setText("CPU: " + df.format(Utils.getCPUTime(info.getRuninfo().pid)) + "%");
        }
	}

    /**
     * Throws IndexOutOfBoundsException for pos outside 0..size-1.
     */
    public TaskInfo getItem(int pos) {
        return taskList.get(pos);
    }

	@Override
	public int getItemCount() {
		return taskList.size();
	}

	@Override
	public void onClick(View v) {
	    
	}

}
