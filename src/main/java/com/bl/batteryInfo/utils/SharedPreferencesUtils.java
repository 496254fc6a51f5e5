package com.bl.batteryInfo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads flags from the app's default SharedPreferences once init has been called.
 */
public class SharedPreferencesUtils {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * False when the key is absent or init was never called.
     */
    public static boolean getBoolean(String key) {
        return preferences != null && preferences.getBoolean(key, false);
    }
}
