/*
 * Reads the current state of device settings that affect battery drain: airplane mode, location,
 * Bluetooth, master sync, auto-rotation, Wi-Fi, screen timeout, brightness, mobile data and haptic
 * feedback. Most getters catch a failure, or use a read default, and then return a fixed fallback
 * value instead of throwing. The check*Exsit methods report whether a setting can be read or its
 * service exists, and some of them simply return true. The airplane and location getters branch on
 * API level because the setting is read from a different place on each side.
 */
package com.bl.batteryInfo.utils.battery;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BatterySetting {

	public final static int REQUEST_CODE_GPS_SETTING = 7;

	/**
	 * From API 17 the flag is read from Settings.Global, and before that from Settings.System. A
	 * missing value defaults to 0, which reads as off.
	 */
	public static boolean getPlaneEnabled(Context csContext) {
		boolean bEnabled = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			bEnabled = Settings.Global.getInt(csContext.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) == 0 ? false : true;
		} else {
			bEnabled = Settings.System.getInt(csContext.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) == 0 ? false : true;
		}
		return bEnabled;
	}

	/**
	 * The System table is read without a default, so a missing key throws SettingNotFoundException
	 * and the method returns false.
	 */
	public static boolean checkPlaneExsit(Context csContext) {
		boolean bExsit = true;
		try {
			Settings.System.getInt(csContext.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			bExsit = false;
		}
		return bExsit;
	}

	/**
	 * From KitKat, location counts as on for any LOCATION_MODE other than 0, and a missing setting
	 * reads as 0. On earlier releases it is on when the allowed-providers string is non-empty, and
	 * null counts as empty.
	 */
	public static boolean getGpsEnabled(Context context) {
		boolean result = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int locationMode = 0;
			try {
				locationMode = Settings.Secure.getInt(
						context.getContentResolver(),
						Settings.Secure.LOCATION_MODE);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			if (locationMode == 0)
				result = false;

		} else {
			String locationProviders = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			if (TextUtils.isEmpty(locationProviders))
				result = false;

		}
		return result;
	}

	/**
	 * A null default adapter means the device has no Bluetooth, and the method reports off.
	 */
	public static boolean getBluetoothEnabled(Context csContext) {
		boolean bEnabled = false;
		BluetoothAdapter baBluetooth = BluetoothAdapter.getDefaultAdapter();
		if (baBluetooth != null) {
			bEnabled = baBluetooth.isEnabled();
		} else {
			bEnabled = false;
		}
		return bEnabled;
	}

	public static boolean checkBluetoothExsit(Context csContext) {
		boolean bExsit = false;
		BluetoothAdapter baBluetooth = BluetoothAdapter.getDefaultAdapter();
		if (baBluetooth != null) {
			bExsit = true;
		} else {
			bExsit = false;
		}
		return bExsit;
	}

	/**
	 * Returns the global master auto-sync switch rather than a per-account value.
	 */
	public static boolean getSyncAutomaticallyEnabled(Context csContext) {
		boolean bEnabled = ContentResolver.getMasterSyncAutomatically();
		return bEnabled;
	}

	public static boolean checkSyncAutomaticallyExsit(Context csContext) {
		boolean bExsit = true;
		return bExsit;
	}

	/**
	 * Auto-rotation counts as on only when the value is exactly 1, and a missing setting counts as
	 * off.
	 */
	public static boolean getOriantationEnabled(Context csContext) {
		boolean bEnabled = true;
		try {
			bEnabled = Settings.System.getInt(csContext.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION) == 1;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			bEnabled = false;
		}
		return bEnabled;
	}

	public static boolean checkOriantationExsit(Context csContext) {
		boolean bExsit = true;
		try {
			Settings.System.getInt(csContext.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			bExsit = false;
		}
		return bExsit;
	}

	/**
	 * A null WifiManager is reported as Wi-Fi off.
	 */
	public static boolean getWifiEnabled(Context csContext) {
		boolean bEnabled = false;
		WifiManager wmWifi = (WifiManager) csContext
				.getSystemService(Context.WIFI_SERVICE);
		if (wmWifi != null) {
			bEnabled = wmWifi.isWifiEnabled();
		} else {
			bEnabled = false;
		}
		return bEnabled;
	}

	/**
	 * Returns the timeout in milliseconds, or 0 when it cannot be read.
	 * BatteryUtils.getScreenLockType places 0 in its shortest bucket.
	 */
	public static int getScreenTimeout(Context csContext) {
		int nScreenOut = 0;
		try {
			nScreenOut = Settings.System.getInt(csContext.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nScreenOut;
	}

	/**
	 * Returns true when the timeout can be read. Only a missing setting gives false.
	 */
	public static boolean getScreenTimeoutExsit(Context csContext) {
		boolean bExsit = false;
		try {
			Settings.System.getInt(csContext.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
			bExsit = true;
		} catch (Settings.SettingNotFoundException e) {
			return false;
		}
		return bExsit;
	}

	/**
	 * Returns true only when the mode equals the automatic constant. A missing mode, or any other
	 * failure, counts as manual.
	 */
	public static boolean getBrightnessAutoEnabled(Context csContext) {
		boolean bEnabled = true;
		try {
			bEnabled = Settings.System.getInt(csContext.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Exception e) {
			e.printStackTrace();
			bEnabled = false;
		}
		return bEnabled;
	}

	/**
	 * The raw 0..255 value as a percent of 255. The raw value is multiplied before it is divided,
	 * so integer division loses less. For example, raw 51 gives 20. Returns 0 when the value
	 * cannot be read.
	 */
	public static int getBrightnessPersent(Context csContext) {
		int nBrightnessPersent = 0;
		try {
			nBrightnessPersent = Settings.System.getInt(
					csContext.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS) * 100 / 255;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nBrightnessPersent;
	}

	/**
	 * Returns true only when the brightness mode reads as automatic or manual. Any other value, or
	 * a failure, gives false.
	 */
	public static boolean checkLightExsit(Context csContext) {
		boolean bExsit = false;
		try {
			int nMode = Settings.System.getInt(csContext.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
			if (nMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
					|| nMode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
				bExsit = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bExsit;
	}

	/**
	 * Reads the private mService field of the ConnectivityManager by reflection and calls
	 * getMobileDataEnabled on the object it holds. Any failure along the way is swallowed and the
	 * result stays true, so BatteryCalc treats mobile data as on and adds no bonus for it. Such
	 * failures include a null manager, a missing field or method, or a refused call.
	 */
	public static boolean getMobileDataEnabledMethod(Context csContext) {
		ConnectivityManager conman = (ConnectivityManager) csContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Class conmanClass = null;
		Field iConnectivityManagerField = null;
		Object iConnectivityManager = null;
		Class iConnectivityManagerClass = null;
		Method getMobileDataEnabledMethod = null;
		boolean bEnabled = true;
		try {
			// The runtime class is used because getDeclaredField searches only the class itself,
			// not its superclasses.
			conmanClass = Class.forName(conman.getClass().getName());
			iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			iConnectivityManager = iConnectivityManagerField.get(conman);
			iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			getMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("getMobileDataEnabled");
			getMobileDataEnabledMethod.setAccessible(true);
			bEnabled = (Boolean) getMobileDataEnabledMethod
					.invoke(iConnectivityManager);
		} catch (Exception e) {
		}
		return bEnabled;
	}

	/**
	 * Existence here means only that the connectivity service is available.
	 */
	public static boolean checkMobileDataExsit(Context csContext) {
		boolean bExsit = false;
		ConnectivityManager cm = (ConnectivityManager) csContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null)
			bExsit = true;
		else
			bExsit = false;
		return bExsit;
	}

	public static boolean checkVibrateExsit(Context csContext) {
		boolean bExsit = true;
		return bExsit;
	}

	/**
	 * Haptic feedback counts as on only when the value is exactly 1; a missing setting is off.
	 */
	public static boolean getHapticFeedbackEnabled(Context csContext) {
		return Settings.System.getInt(csContext.getContentResolver(),
				Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
	}

	public static boolean checkSilenceExsit(Context csContext) {
		boolean bExsit = true;
		return bExsit;
	}
}
