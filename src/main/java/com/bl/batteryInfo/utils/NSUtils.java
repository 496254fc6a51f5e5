package com.bl.batteryInfo.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks used around network requests: a live connection, and a response body that is JSON.
 */
public class NSUtils {

    /**
     * True when the text parses as a JSON object or a JSON array.
     */
    public static boolean isJSONValid(String text) {
        if (text == null) {
            return false;
        }
        try {
            new JSONObject(text);
        } catch (JSONException e) {
            try {
                new JSONArray(text);
            } catch (JSONException e2) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkNetworkConnection(Context context) {
        return Utils.getConnectivityStatus(context) != Utils.TYPE_NOT_CONNECTED;
    }
}
