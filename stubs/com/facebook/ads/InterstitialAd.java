package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Audience Network interstitial: loads nothing, calls no listener, is never
 * loaded.
 */
public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
