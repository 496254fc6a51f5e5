package com.bl.batteryInfo.model;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bl.batteryInfo.utils.Utils;

/**
 * A running process with the installed app it belongs to, its memory use in bytes, and the
 * checked and selected marks the boost screens set on it.
 */
public class TaskInfo {

    public int mem;

    private final PackageManager pm;
    private final RunningAppProcessInfo runinfo;
    private ApplicationInfo appinfo;
    private String title;
    private boolean chceked;
    private boolean select;

    public TaskInfo(Context context, RunningAppProcessInfo runinfo) {
        this.pm = context.getPackageManager();
        this.runinfo = runinfo;
        this.title = runinfo.processName;
    }

    /**
     * Looks up the app whose process this is and takes its label as the title.
     */
    public void getAppInfo(PackagesInfo packagesInfo) {
        appinfo = packagesInfo.getInfo(runinfo.processName);
        if (appinfo != null) {
            title = appinfo.loadLabel(pm).toString();
        }
    }

    /**
     * A process that may be listed and killed: it belongs to an installed app and is not one
     * Utils.isImportant protects.
     */
    public boolean isGoodProcess() {
        return appinfo != null && !Utils.isImportant(runinfo.processName);
    }

    public boolean isChceked() {
        return chceked;
    }

    public void setChceked(boolean chceked) {
        this.chceked = chceked;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setMem(int mem) {
        this.mem = mem;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return appinfo != null ? appinfo.packageName : runinfo.processName.split(":")[0];
    }

    public ApplicationInfo getAppinfo() {
        return appinfo;
    }

    public RunningAppProcessInfo getRuninfo() {
        return runinfo;
    }
}
