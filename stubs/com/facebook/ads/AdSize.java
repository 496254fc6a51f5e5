package com.facebook.ads;

/**
 * Stand-in for the Audience Network banner sizes: only names them.
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
