package com.facebook.ads;

/**
 * Stand-in for the Audience Network ad error: never created by the stand-in ads.
 */
public class AdError {
}
