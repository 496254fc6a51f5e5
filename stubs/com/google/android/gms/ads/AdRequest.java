package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad request: carries nothing.
 */
public class AdRequest {
    private AdRequest() {
    }

    /** Stand-in for the AdMob request builder. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
