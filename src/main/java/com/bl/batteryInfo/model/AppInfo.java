package com.bl.batteryInfo.model;

import android.graphics.drawable.Drawable;

/**
 * An installed package as listed by the app manager: icon, name, package, version, size and
 * whether it is a user app installed in internal storage.
 */
public class AppInfo {

    private Drawable appIcon;
    private int uid;
    private boolean userApp;
    private boolean inRom;
    private String appName;
    private String packname;
    private String version;
    private long pkgSize;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isUserApp() {
        return userApp;
    }

    public void setUserApp(boolean userApp) {
        this.userApp = userApp;
    }

    public void setInRom(boolean inRom) {
        this.inRom = inRom;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Synchronized because the size arrives later on a binder thread.
     */
    public synchronized long getPkgSize() {
        return pkgSize;
    }

    public synchronized void setPkgSize(long pkgSize) {
        this.pkgSize = pkgSize;
    }
}
