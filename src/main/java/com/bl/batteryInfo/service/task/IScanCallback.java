/*
 * Callback for a junk scan: one call at the start, one per found JunkInfo, then one with the full
 * result list.
 */
package com.bl.batteryInfo.service.task;

import com.bl.batteryInfo.model.JunkInfo;

import java.util.ArrayList;

public interface IScanCallback {

    public void onBegin();

    public void onFinish(ArrayList<JunkInfo> result);

    public void onProgress(JunkInfo info);
}
