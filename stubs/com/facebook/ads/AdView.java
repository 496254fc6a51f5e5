package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Audience Network banner view: an empty view that loads nothing and calls no
 * listener.
 */
public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
