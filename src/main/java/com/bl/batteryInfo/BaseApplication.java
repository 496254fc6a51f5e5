package com.bl.batteryInfo;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application. It holds the one analytics tracker that screens send their hits to.
 */
public class BaseApplication extends Application {
    private static Tracker tracker;

    public static synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
