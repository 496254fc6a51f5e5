package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob banner sizes: only names them.
 */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
