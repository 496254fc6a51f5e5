/*
 * Takes a snapshot of the installed applications once, at construction, and looks one up by
 * process name. The list is never refreshed, so an app installed after construction is not found.
 */
package com.bl.batteryInfo.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class PackagesInfo {

    private List<ApplicationInfo> appList;

    /**
     * Uses the GET_META_DATA flag, so each app's meta-data bundle is requested as well.
     */
    public PackagesInfo(Context context, String packageName) {


        PackageManager packMan = context.getApplicationContext().getPackageManager();
        appList = packMan.getInstalledApplications(PackageManager.GET_META_DATA);
    }

    public PackagesInfo(Context context) {


        PackageManager packMan = context.getApplicationContext().getPackageManager();
        appList = packMan.getInstalledApplications(0);
    }


    /**
     * Matches on processName rather than packageName. The two are usually equal, but differ when
     * an app declares its own process. Returns the first match, or null if the name is null or
     * nothing matches.
     */
    public ApplicationInfo getInfo(String packageName) {

        ApplicationInfo info = null;

        if (packageName != null) {
            Iterator<ApplicationInfo> lsIterator = appList.iterator();

            while (lsIterator.hasNext()) {
                ApplicationInfo appInfo = lsIterator.next();

                String packSearch = appInfo.processName;

                if (packageName.equals(packSearch)) {
                    Log.d("SHORT: ", packageName + " " + packSearch);
                    info = appInfo;
                    break;
                }
            }
        }


        return info;
    }
}
