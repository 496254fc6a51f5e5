/*
 * Estimates the remaining battery time, as hours and minutes, for a chosen activity.
 * getBatteryRemainTime divides the capacity from getBatteryCapacity by the activity's weight from
 * getProcessWeight and scales the result by the charge fraction. It then adds a bonus in minutes
 * that getSettingRemainTime builds from the current device settings, read through BatterySetting
 * and bucketed by BatteryUtils.
 */
package com.bl.batteryInfo.utils.battery;

import android.content.Context;
import android.util.Log;

public class BatteryCalc {

	/**
	 * Activity ids for getBatteryRemainTime. Each id maps to a weight in getProcessWeight, and any
	 * other value gets weight 0.
	 */
	public final static int BATTERY_INFO_ID_STANDBY = 0;
	public final static int BATTERY_INFO_ID_PHONE = 1;
	public final static int BATTERY_INFO_ID_BROWSING = 2;
	public final static int BATTERY_INFO_ID_VIDEO = 3;
	public final static int BATTERY_INFO_ID_AUDIO = 4;
	public final static int BATTERY_INFO_ID_2D_GAME = 5;
	public final static int BATTERY_INFO_ID_3D_GAME = 6;
	public final static int BATTERY_INFO_ID_READING = 7;
	public final static int BATTERY_INFO_ID_GPS = 8;
	public final static int BATTERY_INFO_ID_PHOTO_TAKING = 9;
	public final static int BATTERY_INFO_ID_VIDEO_RECORD = 10; 
												
	public final static int BATTERY_INFO_ID_BOOT_REMAIN = 11;
	public final static int ONE_HOUR_CHARGE_USB = 700;
	public final static int ONE_HOUR_CHARGE_AC = 950;

	/**
	 * Returns {hours, minutes}. With capacity 3000, standby weight 62 and level 50 of scale 100:
	 * 3000/62 = 48.39, and half of that is 24.19, giving 24 h and 0.19*60 = 11 min. A settings
	 * bonus of 130 min then gives {26, 21}.
	 */
	public static Integer[] getBatteryRemainTime(Context csContext, int nLevel,
			int nScale, int nInfoId) {
		Integer[] result = new Integer[2];
		float fTime = (float) (Integer.parseInt(getBatteryCapacity(csContext)))
				/ getProcessWeight(nInfoId);
		fTime = fTime * ((float) nLevel / (float) nScale);

		result[0] = (int) fTime;
		// The minutes come from the fractional hour, and the int cast truncates them.
		result[1] = (int) ((fTime - result[0]) * 60f);
		int setting = getSettingRemainTime(csContext);
		// The bonus is in minutes. Its whole hours go into result[0], and the remainder (0..59) is
		// merged into the minutes below.
		result[0] += (setting / 60);
		setting = setting % 60;
		// Carries an hour so the minutes stay below 60. For example, 55 min plus a remainder of 10
		// adds one hour and leaves 5 min.
		if (result[1] + setting >= 60) {
			result[0] += 1;
			result[1] += setting - 60;
		} else {
			result[1] += setting;
		}
		return result;
	}

	/**
	 * Totals the minutes gained from settings that are in a lower-drain state. Each radio or sync
	 * that is off adds a fixed amount, airplane mode on adds 156, and brightness and screen
	 * timeout add a value by bucket. For example, Wi-Fi off (36), GPS off (72), auto brightness
	 * (15) and a 30 s timeout (38), with nothing else counting, gives 161.
	 */
	private static int getSettingRemainTime(Context context) {
		int time = 0;
		if (!BatterySetting.getWifiEnabled(context))
			time += 36;
		if (!BatterySetting.getMobileDataEnabledMethod(context))
			time += 96;
		if (!BatterySetting.getGpsEnabled(context))
			time += 72;
		if (!BatterySetting.getSyncAutomaticallyEnabled(context))
			time += 44;
		if (BatterySetting.getPlaneEnabled(context))
			time += 156;
		if (!BatterySetting.getOriantationEnabled(context))
			time += 0;
		if (!BatterySetting.getBluetoothEnabled(context))
			time += 22;
		BatteryModeEntity.Brightness brightness = BatteryUtils.getBrightnessType(BatterySetting.getBrightnessAutoEnabled(context), BatterySetting.getBrightnessPersent(context));
		if(brightness == BatteryModeEntity.Brightness.AUTO)
			time +=15;
		else if(brightness == BatteryModeEntity.Brightness.PERCENT_10)
			time +=37;
		else if(brightness == BatteryModeEntity.Brightness.PERCENT_50)
			time +=21;
		else if(brightness == BatteryModeEntity.Brightness.PERCENT_80)
			time +=10;
		else
			time +=5;

		// An unreadable timeout arrives as 0 and falls in the 15 s bucket, which earns the most
		// minutes.
		BatteryModeEntity.ScreenLock screenLock = BatteryUtils.getScreenLockType(BatterySetting.getScreenTimeout(context));
		if(screenLock == BatteryModeEntity.ScreenLock.SEC_15)
			time +=41;
		else if(screenLock == BatteryModeEntity.ScreenLock.SEC_30)
			time +=38;
		else if(screenLock == BatteryModeEntity.ScreenLock.MIN_01)
			time += 31;
		else if(screenLock == BatteryModeEntity.ScreenLock.MIN_02)
			time += 26;
		else if(screenLock == BatteryModeEntity.ScreenLock.MIN_10)
			time += 10;
		else
			time += 2;
		return time;
	}

	/**
	 * Reads the capacity from the hidden PowerProfile class through reflection and returns it
	 * rounded, as a string. Returns "0" if either reflective step throws, including when
	 * construction failed and the instance is still null, so the estimate rests on the settings
	 * bonus alone.
	 */
	public static String getBatteryCapacity(Context context) {
		String strProfilePowerClass = "com.android.internal.os.PowerProfile";
		Object powerProfile = null;
		try {
			powerProfile = Class.forName(strProfilePowerClass)
					.getConstructor(Context.class).newInstance(context);
			Log.d("tag", "profile: " + powerProfile.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String value = "";
			// The result is cast to Double, and any other type throws and is caught. Math.round of
			// 2999.6 gives 3000, so the string holds only digits for parseInt.
			value += Math
					.round(1.0 * ((Double) Class
							.forName(strProfilePowerClass)
							.getMethod("getAveragePower", String.class)
							.invoke(powerProfile, "battery.capacity"))
							.doubleValue());
			return value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * Maps an activity id to a drain weight that divides the capacity. A larger weight gives a
	 * shorter estimate: 62 for standby, up to 1380 for video recording.
	 */
	private static int getProcessWeight(int nInfoID) {
		int consumeWeight = 0;
		switch (nInfoID) {
		case BATTERY_INFO_ID_STANDBY:
			consumeWeight = 62;
			break;
		case BATTERY_INFO_ID_PHONE:
			consumeWeight = 840;
			break;
		case BATTERY_INFO_ID_BROWSING:
			consumeWeight = 620;
			break;
		case BATTERY_INFO_ID_VIDEO:
			consumeWeight = 900;
			break;
		case BATTERY_INFO_ID_AUDIO:
			consumeWeight = 620;
			break;
		case BATTERY_INFO_ID_2D_GAME:
			consumeWeight = 980;
			break;
		case BATTERY_INFO_ID_3D_GAME:
			consumeWeight = 1300;
			break;
		case BATTERY_INFO_ID_READING:
			consumeWeight = 520;
			break;
		case BATTERY_INFO_ID_GPS:
			consumeWeight = 580;
			break;
		case BATTERY_INFO_ID_PHOTO_TAKING:
			consumeWeight = 860;
			break;
		case BATTERY_INFO_ID_VIDEO_RECORD:
			consumeWeight = 1380;
			break;
		case BATTERY_INFO_ID_BOOT_REMAIN:
			consumeWeight = 165;
			break;
		default:
			consumeWeight = 0;
			break;
		}

		return consumeWeight;
	}
}
