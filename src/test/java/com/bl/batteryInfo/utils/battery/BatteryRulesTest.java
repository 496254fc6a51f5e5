package com.bl.batteryInfo.utils.battery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/** The remaining-time estimate and the setting buckets its bonus rests on. */
@RunWith(RobolectricTestRunner.class)
public class BatteryRulesTest {
    private Context context;
    private ContentResolver settings;
    private WifiManager wifi;

    /** Radios on, airplane mode off, manual brightness at full, a 30-minute screen lock: a 7-minute bonus. */
    @Before
    public void device() {
        context = RuntimeEnvironment.getApplication();
        settings = context.getContentResolver();
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ContentResolver.setMasterSyncAutomatically(true);
        Settings.Secure.putInt(settings, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 255);
        Settings.System.putInt(settings, Settings.System.SCREEN_OFF_TIMEOUT, 1_800_000);
    }

    @Test
    public void remainingTimeAddsTheSettingsBonusWithMinuteCarry() {
        // PowerProfile's 1000 mAh over browsing's weight 620 is 1.613 h: 1 h 36 m at a full battery.
        assertEquals("[1, 43]", browsing());
        // The level counts as a share of the scale: 50 of 200 of standby's 16.13 h is 4 h 01 m.
        assertEquals("[4, 8]", Arrays.toString(BatteryCalc.getBatteryRemainTime(context, 50, 200, BatteryCalc.BATTERY_INFO_ID_STANDBY)));
        // Wi-Fi off adds 36: 36 + 43 minutes carry into the hour.
        wifi.setWifiEnabled(false);
        assertEquals("[2, 19]", browsing());
        // Airplane mode instead: a 163-minute bonus is 2 h 43 m, and 36 + 43 minutes carry again.
        wifi.setWifiEnabled(true);
        Settings.Global.putInt(settings, Settings.Global.AIRPLANE_MODE_ON, 1);
        assertEquals("[4, 19]", browsing());
        // Also Wi-Fi (36), GPS (72), auto-sync (44), Bluetooth (22) off, auto brightness (15), a 15 s lock (41).
        wifi.setWifiEnabled(false);
        Settings.Secure.putInt(settings, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        ContentResolver.setMasterSyncAutomatically(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(settings, Settings.System.SCREEN_OFF_TIMEOUT, 15_000);
        assertEquals("[8, 2]", browsing()); // 1 h 36 m + 156 + 386 minutes
    }

    /** A device whose power profile can't be read. */
    @Implements(className = "com.android.internal.os.PowerProfile", isInAndroidSdk = false)
    public static class NoPowerProfile {
        @Implementation
        protected double getAveragePower(String type) {
            throw new IllegalStateException("no power profile");
        }
    }

    @Test
    @Config(shadows = NoPowerProfile.class)
    public void unknownCapacityLeavesOnlyTheSettingsBonus() {
        assertEquals("[0, 7]", browsing());
    }

    @Test
    public void hapticFeedbackBonusFollowsTheHapticSettingNotAutoSync() {
        // Auto-sync is on. With haptic feedback off, turning it on costs 6 minutes.
        Settings.System.putInt(settings, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
        assertEquals(-6, BatteryUtils.getHapticFeedbackPlusTime(context, true));
        assertEquals(0, BatteryUtils.getHapticFeedbackPlusTime(context, false));
        Settings.System.putInt(settings, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        assertEquals(6, BatteryUtils.getHapticFeedbackPlusTime(context, false));
    }

    @Test
    public void brightnessIsAPercentOf255AndPicksTheBonusBucket() {
        assertEquals(100, BatterySetting.getBrightnessPersent(context));
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 51);
        assertEquals(20, BatterySetting.getBrightnessPersent(context));
        // Half brightness (128 of 255) earns PERCENT_50's 21 minutes, not full brightness's 5.
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 128);
        assertEquals(50, BatterySetting.getBrightnessPersent(context));
        assertEquals("[1, 59]", browsing());
    }

    @Test
    public void brightnessAndScreenLockBuckets() {
        StringBuilder seen = new StringBuilder("" + BatteryUtils.getBrightnessType(true, 100));
        for (int level : new int[]{0, 30, 31, 65, 66, 90, 91}) {
            seen.append(' ').append(level).append('=').append(BatteryUtils.getBrightnessType(false, level));
        }
        assertEquals("AUTO 0=PERCENT_10 30=PERCENT_10 31=PERCENT_50 65=PERCENT_50 66=PERCENT_80 90=PERCENT_80 91=PERCENT_100",
                seen.toString());
        seen.setLength(0);
        for (int ms : new int[]{0, 15_000, 15_001, 45_000, 45_001, 85_000, 85_001, 350_000, 350_001, 1_799_000, 1_799_001}) {
            seen.append(ms).append('=').append(BatteryUtils.getScreenLockType(ms)).append(' ');
        }
        assertEquals("0=SEC_15 15000=SEC_15 15001=SEC_30 45000=SEC_30 45001=MIN_01 85000=MIN_01 85001=MIN_02 "
                + "350000=MIN_02 350001=MIN_10 1799000=MIN_10 1799001=MIN_30 ", seen.toString());
    }

    private String browsing() {
        return Arrays.toString(BatteryCalc.getBatteryRemainTime(context, 100, 100, BatteryCalc.BATTERY_INFO_ID_BROWSING));
    }
}
