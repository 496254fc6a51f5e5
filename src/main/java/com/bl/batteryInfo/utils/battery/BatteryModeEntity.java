package com.bl.batteryInfo.utils.battery;

/**
 * The screen brightness and screen timeout steps that battery time estimates are made for.
 */
public class BatteryModeEntity {

    public enum Brightness {
        AUTO, PERCENT_10, PERCENT_50, PERCENT_80, PERCENT_100
    }

    public enum ScreenLock {
        SEC_15, SEC_30, MIN_01, MIN_02, MIN_10, MIN_30
    }
}
