package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics tracker: sends nothing, but keeps the last hit it was given,
 * with the current screen name under "screen", so tests can look at it.
 */
public class Tracker {
    private String screenName;
    private Map<String, String> lastHit;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        lastHit = new HashMap<>(hit);
        if (screenName != null) {
            lastHit.put("screen", screenName);
        }
    }

    /** The last hit sent, or null before any. */
    public Map<String, String> getLastHit() {
        return lastHit;
    }
}
