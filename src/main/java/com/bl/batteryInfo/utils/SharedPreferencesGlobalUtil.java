/*
 * Stores and reads string values in one app-private preferences file. Both methods lock on the
 * class, so calls from different threads run one at a time.
 */
package com.bl.batteryInfo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesGlobalUtil {

    private static final String SHARED_PREFERENCES_GLOBAL = "SHARED_PREFERENCES_GLOBAL";

    public static synchronized String getValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_GLOBAL,
                Context.MODE_PRIVATE);
        // Returns null when the key was never stored or has been removed.
        return sp.getString(key, null);
    }

    public static synchronized void setValue(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_GLOBAL,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // A null value removes the key instead of storing it, so getValue then returns null.
        if (value != null) {
            try {
                editor.putString(key, value);
            } catch (Exception e) {
                editor.remove(key);
            }
        } else {
            editor.remove(key);
        }

        // commit writes synchronously on the calling thread.
        editor.commit();
    }

}
