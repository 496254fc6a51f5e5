package com.bl.batteryInfo.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String and long values kept in the app's "prefs" SharedPreferences file.
 */
public class Prefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /** "" when the key is absent. */
    public static String getValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** 0 when the key is absent. */
    public static long getValueLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static void setValueLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
