package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the AdMob banner view: an empty view that loads nothing and calls no listener.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
