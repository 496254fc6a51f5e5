/*
 * Provides unit conversions, bucketing of brightness and screen timeout, and the change in
 * estimated battery minutes if settings moved to given targets. Each get*PlusTime method reads the
 * current state through BatterySetting and returns the target's bonus minus the current bonus. It
 * uses the same minute values as the settings bonus in BatteryCalc. A null target means no change
 * and gives 0. getAllPlusTime sums these deltas, so a positive total means the targets would add
 * time.
 */
package com.bl.batteryInfo.utils.battery;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class BatteryUtils {
	public static boolean intToBoolean(int aInt) {
		return aInt != 0;
	}

	public static int booleanToInt(boolean aBoolean) {
		return aBoolean ? 1 : 0;
	}

	/**
	 * For example, 100 °C gives 212 °F.
	 */
	public static float celsiusToFahrenheit(float fCelsius) {
		return (fCelsius * 1.8f) + 32;
	}

	/**
	 * 0.5555556 approximates 5/9, so 212 °F gives about 100 °C.
	 */
	public static float fahrenheitToCelsius(float fFahrenheit) {
		return (fFahrenheit - 32f) * 0.5555556f;
	}

	/**
	 * Auto overrides the level. Otherwise the percent is bucketed as up to 30, 31..65, 66..90 and
	 * above 90, so 50 gives PERCENT_50 and 91 gives PERCENT_100.
	 */
	public static BatteryModeEntity.Brightness getBrightnessType(boolean bLevelAuto, int nLevel) {
		BatteryModeEntity.Brightness resLevel = BatteryModeEntity.Brightness.PERCENT_100;

		if (bLevelAuto)
			resLevel = BatteryModeEntity.Brightness.AUTO;
		else {
			if (nLevel <= 30)
				resLevel = BatteryModeEntity.Brightness.PERCENT_10;
			else if (nLevel <= 65)
				resLevel = BatteryModeEntity.Brightness.PERCENT_50;
			else if (nLevel <= 90)
				resLevel = BatteryModeEntity.Brightness.PERCENT_80;
			else
				resLevel = BatteryModeEntity.Brightness.PERCENT_100;
		}
		return resLevel;
	}

	/**
	 * nTime is in milliseconds and is compared with second counts converted by TimeUnit. The
	 * bucket limits are 15 s, 45 s, 85 s, 350 s and 1799 s, so 60000 ms gives MIN_01, 600000 ms
	 * gives MIN_10 and 0 gives SEC_15.
	 */
	public static BatteryModeEntity.ScreenLock getScreenLockType(int nTime) {
		BatteryModeEntity.ScreenLock timeType = BatteryModeEntity.ScreenLock.MIN_30;
		if (nTime <= TimeUnit.SECONDS.toMillis(15))
			timeType = BatteryModeEntity.ScreenLock.SEC_15;
		else if (nTime <= TimeUnit.SECONDS.toMillis(45))
			timeType = BatteryModeEntity.ScreenLock.SEC_30;
		else if (nTime <= TimeUnit.SECONDS.toMillis(85))
			timeType = BatteryModeEntity.ScreenLock.MIN_01;
		else if (nTime <= TimeUnit.SECONDS.toMillis(350))
			timeType = BatteryModeEntity.ScreenLock.MIN_02;
		else if (nTime <= TimeUnit.SECONDS.toMillis(1799))
			timeType = BatteryModeEntity.ScreenLock.MIN_10;
		else
			timeType = BatteryModeEntity.ScreenLock.MIN_30;
		return timeType;
	}

	/**
	 * Each null argument contributes 0, so only the settings given a target affect the sum.
	 */
	public static int getAllPlusTime(Context context, BatteryModeEntity.Brightness targetBrightnessType,
			Boolean targetWifiOn, BatteryModeEntity.ScreenLock targetScreenLockType, Boolean targetBluetoothOn, 
			Boolean targetAutoSyncOn, Boolean targetHapticFeedback) {
		int time = 0;
		time += getBrightnessPlusTime(context, targetBrightnessType);
		time += getWifiPlusTime(context, targetWifiOn);
		time += getScreenLockPlusTime(context, targetScreenLockType);
		time += getBlutoothPlusTime(context, targetBluetoothOn);
		time += getAutoSyncPlusTime(context, targetAutoSyncOn);
		time += getHapticFeedbackPlusTime(context, targetHapticFeedback);
		return time;
	}

	/**
	 * For example, a PERCENT_10 target (37) while brightness is currently auto (15) gives +22.
	 * Moving to a brighter bucket gives a negative result.
	 */
	public static int getBrightnessPlusTime(Context context,
			BatteryModeEntity.Brightness targetBrightnessType) {
		int targetTime = 0;
		if(targetBrightnessType == null) {
			targetTime = 0;
		} else {
			if(targetBrightnessType == BatteryModeEntity.Brightness.AUTO)
				targetTime = 15;
			else if(targetBrightnessType == BatteryModeEntity.Brightness.PERCENT_10)
				targetTime = 37;
			else if(targetBrightnessType == BatteryModeEntity.Brightness.PERCENT_50)
				targetTime = 21;
			else if(targetBrightnessType == BatteryModeEntity.Brightness.PERCENT_80)
				targetTime = 10;
			else
				targetTime = 5;
			BatteryModeEntity.Brightness currentType = getBrightnessType(BatterySetting.getBrightnessAutoEnabled(context), BatterySetting.getBrightnessPersent(context));
			if(currentType == BatteryModeEntity.Brightness.AUTO) {
				targetTime -= 15;
			} else if(currentType == BatteryModeEntity.Brightness.PERCENT_10) {
				targetTime -= 37;
			} else if(currentType == BatteryModeEntity.Brightness.PERCENT_50) {
				targetTime -= 21;
			} else if(currentType == BatteryModeEntity.Brightness.PERCENT_80) {
				targetTime -= 10;
			} else {
				targetTime -= 5;
			}
		}
		return targetTime;
	}
	/**
	 * Wi-Fi off earns 36 minutes. Turning it off from on gives +36, turning it on from off gives
	 * -36, and a target that matches the current state gives 0.
	 */
	public static int getWifiPlusTime(Context context, Boolean targetWifiOn) {
		int targetTime = 0;
		if(targetWifiOn != null) {
			if(targetWifiOn) {
				if(!BatterySetting.getWifiEnabled(context))
					targetTime -= 36;
			} else if(BatterySetting.getWifiEnabled(context))
				targetTime += 36;
		}
		return targetTime;
	}
	/**
	 * For example, a SEC_15 target (41) while the current timeout is in MIN_10 (10) gives +31.
	 */
	public static int getScreenLockPlusTime(Context context, BatteryModeEntity.ScreenLock targetScreenLockType) {
		int targetTime = 0;
		if(targetScreenLockType == null) {
			targetTime = 0;
		} else {
			if(targetScreenLockType == BatteryModeEntity.ScreenLock.SEC_15)
				targetTime = 41;
			else if(targetScreenLockType == BatteryModeEntity.ScreenLock.SEC_30)
				targetTime = 38;
			else if(targetScreenLockType == BatteryModeEntity.ScreenLock.MIN_01)
				targetTime = 31;
			else if(targetScreenLockType == BatteryModeEntity.ScreenLock.MIN_02)
				targetTime = 26;
			else if(targetScreenLockType == BatteryModeEntity.ScreenLock.MIN_10)
				targetTime = 10;
			else
				targetTime = 2;
			BatteryModeEntity.ScreenLock currentType = getScreenLockType(BatterySetting.getScreenTimeout(context));
			if(currentType == BatteryModeEntity.ScreenLock.SEC_15) {
				targetTime -= 41;
			} else if(currentType == BatteryModeEntity.ScreenLock.SEC_30) {
				targetTime -= 38;
			} else if(currentType == BatteryModeEntity.ScreenLock.MIN_01) {
				targetTime -= 31;
			} else if(currentType == BatteryModeEntity.ScreenLock.MIN_02) {
				targetTime -= 26;
			} else if(currentType == BatteryModeEntity.ScreenLock.MIN_10) {
				targetTime -= 10;
			} else {
				targetTime -= 2;
			}
		}
		return targetTime;
	}
	/**
	 * Follows the same rule as Wi-Fi, with 22 minutes.
	 */
	public static int getBlutoothPlusTime(Context context, Boolean targetBluetoothOn) {
		int targetTime = 0;
		if(targetBluetoothOn != null) {
			if(targetBluetoothOn) {
				if(!BatterySetting.getBluetoothEnabled(context))
					targetTime -= 22;
			} else if(BatterySetting.getBluetoothEnabled(context))
				targetTime += 22;
		}
		return targetTime;
	}
	/**
	 * Follows the same rule as Wi-Fi, with 44 minutes, compared against the master sync switch.
	 */
	public static int getAutoSyncPlusTime(Context context, Boolean targetAutoSyncOn) {
		int targetTime = 0;
		if(targetAutoSyncOn != null) {
			if(targetAutoSyncOn) {
				if(!BatterySetting.getSyncAutomaticallyEnabled(context))
					targetTime -= 44;
			} else if(BatterySetting.getSyncAutomaticallyEnabled(context))
				targetTime += 44;
		}
		return targetTime;
	}
	/**
	 * Follows the same rule as Wi-Fi, with 6 minutes. The current state counts as on only when the
	 * setting is exactly 1.
	 */
	public static int getHapticFeedbackPlusTime(Context context, Boolean targetHapticFeedbackOn) {
		int targetTime = 0;
		if(targetHapticFeedbackOn != null) {
			if(targetHapticFeedbackOn) {
				if(!BatterySetting.getHapticFeedbackEnabled(context))
					targetTime -= 6;
			} else if(BatterySetting.getHapticFeedbackEnabled(context))
				targetTime += 6;
		}
		return targetTime;
	}
}
