package com.bl.batteryInfo.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log for debug and error lines.
 */
public class NSLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
