package com.bl.batteryInfo.utils;

/**
 * Strips a text down to its digits, e.g. "12345 MB" gives "12345".
 */
public class FilterNumberString {

    public static String filterNumber(String text) {
        return text.replaceAll("[^0-9]", "");
    }
}
