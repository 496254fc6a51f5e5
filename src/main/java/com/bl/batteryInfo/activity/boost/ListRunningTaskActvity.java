/*
 * Displays the running-task entries kept in the static list Define.arrTaskInfo as a vertical
 * RecyclerView. The list is handed to a ProcessListAdapter once, when the screen is created.
 * Nothing in this activity fills, sorts or refreshes it, so what appears depends entirely on what
 * that shared list holds at that moment.
 */
package com.bl.batteryInfo.activity.boost;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;
import com.bl.batteryInfo.adapter.ProcessListAdapter;
import com.bl.batteryInfo.common.Define;
import com.bl.batteryInfo.utils.NSLog;

public class ListRunningTaskActvity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private ProcessListAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_task);
        NSLog.d("devlog", "activity running task");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProcessListAdapter(this, Define.arrTaskInfo);
        mRecyclerView.setAdapter(adapter);
    }
}
