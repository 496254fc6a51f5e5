/*
 * Shows a detail screen of battery health, temperature, voltage, remaining charge in mAh and
 * estimated run times for eleven activities. onCreate reads the readings from the launching Intent
 * into fields, then setupLayout binds the views and formats each reading. The charge figure comes
 * from the platform's internal PowerProfile class, reached through reflection. The run times all
 * come from one base estimate, which initTimeRemaining scales by a fixed fraction per activity.
 */
package com.bl.batteryInfo.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;
import com.bl.batteryInfo.utils.NSLog;
import com.bl.batteryInfo.utils.SharedPreferencesGlobalUtil;
import com.bl.batteryInfo.utils.battery.BatteryCalc;

import java.text.DecimalFormat;

public class BatteryMoreActivity extends BaseActivity {

	private TextView tvHealth;
	private TextView tvHealthTitle;
	private TextView tvTemperature;
	private TextView tvVol;
	private TextView tvAmpe;

	private TextView tv_time_sleep;
	private TextView tv_time_phone_call;
	private TextView tv_time_browsing;
	private TextView tv_time_movie;
	private TextView tv_time_music;
	private TextView tv_time_2d_game;
	private TextView tv_time_3d_game;
	private TextView tv_time_read_book;
	private TextView tv_time_use_gps;
	private TextView tv_time_take_photo;
	private TextView tv_time_record_video;

	private int health;
	private int temperature;
	private int voltage;
	/**
	 * Charge level from the Intent. getBatteryCapacity treats it as a percentage out of 100, while
	 * scale is passed only to the remaining-time calculation.
	 */
	private int level;
	private int scale;
	/**
	 * Multiplier applied, together with the constant 62.8, to the base sleep estimate in
	 * setupLayout.
	 */
	private float increaPercent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each extra has a default. If extras are missing, health shows as good, 0 °C and 0 V, and
		// every time estimate is zero because increaPercent defaults to 0. FragmentBattery sends
		// the time factor as "increaPercentOriginal".
		health = getIntent().getIntExtra("health", BatteryManager.BATTERY_HEALTH_GOOD);
		temperature = getIntent().getIntExtra("temperature", 0);
		voltage = getIntent().getIntExtra("voltage", 0);
		level = getIntent().getIntExtra("level", 0);
		scale = getIntent().getIntExtra("scale", 0);
		increaPercent = getIntent().getFloatExtra("increaPercentOriginal", 0);
		// The layout must be set before setupLayout runs, because its findViewById calls would
		// otherwise find no views.
		setContentView(R.layout.activity_battery_more);

		setupLayout();
	}

	private void setupLayout() {

		pressBack();

		tvTemperature = (TextView) findViewById(R.id.tv_battery_template);
		tvVol = (TextView) findViewById(R.id.tv_battery_voltage);
		tvAmpe = (TextView) findViewById(R.id.tv_battery_electric);
		tvHealth = (TextView) findViewById(R.id.tv_battery_health);
		tvHealthTitle = (TextView) findViewById(R.id.tv_battery_health_title);

		tv_time_sleep = (TextView) findViewById(R.id.tv_time_sleep);
		tv_time_phone_call = (TextView) findViewById(R.id.tv_time_phone_call);
		tv_time_browsing = (TextView) findViewById(R.id.tv_time_browsing);
		tv_time_movie = (TextView) findViewById(R.id.tv_time_movie);
		tv_time_music = (TextView) findViewById(R.id.tv_time_music);
		tv_time_2d_game = (TextView) findViewById(R.id.tv_time_2d_game);
		tv_time_3d_game = (TextView) findViewById(R.id.tv_time_3d_game);
		tv_time_read_book = (TextView) findViewById(R.id.tv_time_read_book);
		tv_time_use_gps = (TextView) findViewById(R.id.tv_time_use_gps);
		tv_time_take_photo = (TextView) findViewById(R.id.tv_time_take_photo);
		tv_time_record_video = (TextView) findViewById(R.id.tv_time_record_video);

		// Grey marks unknown health, green marks good, and red marks every failure state. A value
		// that matches no case keeps the layout's own text and colour.
		switch (health) {
		case BatteryManager.BATTERY_HEALTH_UNKNOWN:
			tvHealth.setText(getString(R.string.battery_UNKNOWN));
			tvHealth.setTextColor(Color.parseColor("#787878"));
			tvHealthTitle.setTextColor(Color.parseColor("#787878"));
			break;
		case BatteryManager.BATTERY_HEALTH_GOOD:
			tvHealth.setText(getString(R.string.battery_GOOD));
			tvHealth.setTextColor(Color.parseColor("#73c914"));
			tvHealthTitle.setTextColor(Color.parseColor("#73c914"));
			break;
		case BatteryManager.BATTERY_HEALTH_OVERHEAT:
			tvHealth.setText(getString(R.string.battery_OVERHEART));
			tvHealth.setTextColor(Color.parseColor("#FF0000"));
			tvHealthTitle.setTextColor(Color.parseColor("#FF0000"));
			break;
		case BatteryManager.BATTERY_HEALTH_DEAD:
			tvHealth.setText(getString(R.string.battery_DEAD));
			tvHealth.setTextColor(Color.parseColor("#FF0000"));
			tvHealthTitle.setTextColor(Color.parseColor("#FF0000"));
			break;
		case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
			tvHealth.setText(getString(R.string.battery_OVER_VOLTAGE));
			tvHealth.setTextColor(Color.parseColor("#FF0000"));
			tvHealthTitle.setTextColor(Color.parseColor("#FF0000"));
			break;
		case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
			tvHealth.setText(getString(R.string.battery_UNSPECIFIED_FAILURE));
			tvHealth.setTextColor(Color.parseColor("#FF0000"));
			tvHealthTitle.setTextColor(Color.parseColor("#FF0000"));
			break;
		case BatteryManager.BATTERY_HEALTH_COLD:
			tvHealth.setText(getString(R.string.battery_COLD));
			tvHealth.setTextColor(Color.parseColor("#FF0000"));
			tvHealthTitle.setTextColor(Color.parseColor("#FF0000"));
			break;

		default:
			break;
		}

		// The extra is in tenths of a degree Celsius, so 315 becomes 31.5.
		double temp = temperature / 10.0;

		boolean isTempF = false;
		try {

			// Any exception while reading the setting leaves isTempF false, so Celsius is shown.
			isTempF = Boolean.valueOf(SharedPreferencesGlobalUtil.getValue(this, "is_temp_F"));
		} catch (Exception e) {

		}
		if (isTempF) {

			// For example, 31.5 °C becomes 31.5 * 1.8 + 32 = 88.7. The "#.#" pattern prints at
			// most one decimal, so 30.0 prints as 30.
			temp = temp * 1.8 + 32;
			String strTemp =new DecimalFormat("#.#").format(temp);
			tvTemperature.setText(strTemp+ " °F");
		} else {
			String strTemp =new DecimalFormat("#.#").format(temp);
			tvTemperature.setText(strTemp + " °C");
		}

		// Voltage arrives in millivolts, so 4200 is shown as 4.2 V.
		tvVol.setText(voltage / 1000.0 + " V");
		// The level is turned into a fraction out of 100, so level 80 with a 3000 mAh design
		// capacity shows 2400 mAh.
		tvAmpe.setText(getBatteryCapacity(level / (100.0f)));
		// Only the first element of the returned array is used. It is the base sleep estimate,
		// which is then scaled by increaPercent and 62.8 and truncated to whole minutes.
		int timeSleepRemaining = BatteryCalc.getBatteryRemainTime(this, level, scale, 0)[0];
		
		NSLog.d("devuser", "timeSleepRemaining : " + timeSleepRemaining);
		NSLog.d("devuser", "increaPercent : " + increaPercent);
		NSLog.d("devuser", "timeSleepRemaining2 : " + (int) (timeSleepRemaining * increaPercent * 65.5f));
		initTimeRemaining((int) (timeSleepRemaining * increaPercent * 62.8f));

	}

	/**
	 * Sleep gets the full minute count, and every other activity gets a fixed fraction of it,
	 * truncated to whole minutes. With 1000 minutes, phone call gets 135 and shows 2 h 15 m.
	 */
	public void initTimeRemaining(int minutes) {
		tv_time_sleep.setText(convertminutes(minutes));
		tv_time_phone_call.setText(convertminutes((int) (minutes * 0.135f))); // Điện
																		// thoại
		tv_time_browsing.setText(convertminutes((int) (minutes * 0.1595f))); // duyệt
																	// web
		tv_time_movie.setText(convertminutes((int) (minutes * 0.1302f))); // Xem
																// Phim
		tv_time_music.setText(convertminutes((int) (minutes * 0.1597f))); // Âm
																// Nhạc
		tv_time_2d_game.setText(convertminutes((int) (minutes * 0.12512f))); // 2D
																	// Game
		tv_time_3d_game.setText(convertminutes((int) (minutes * 0.11065))); // 3D
																// Game
		tv_time_read_book.setText(convertminutes((int) (minutes * 0.1775))); // Đọc
																// Sách
		tv_time_use_gps.setText(convertminutes((int) (minutes * 0.16596))); // Dùng
																// Gps
		tv_time_take_photo.setText(convertminutes((int) (minutes * 0.1335))); // Chụp
																	// Hình
		tv_time_record_video.setText(convertminutes((int) (minutes * 0.1081f))); // Quay
																		// Phim
	}

	/**
	 * Splits a minute count into hours and zero-padded minutes, so 65 gives 1 h 05 m.
	 */
	public String convertminutes(int t) {
		int hours = t / 60;
		int minutes = t % 60;

		return hours + " h " + String.format("%02d", minutes) + " m";

	}

	/**
	 * Reads the design capacity from the hidden PowerProfile class by reflection and scales it by
	 * percent. If any step throws, it returns the unknown-health string instead.
	 */
	public String getBatteryCapacity(float percent) {
		Object powerProfile = null;

		try {
			powerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class)
					.newInstance(this);
			Log.d("tag", "profile: " + powerProfile.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		String batteryCapacity = getString(R.string.battery_UNKNOWN);
		try {

			// The reflective call returns a boxed Double, which the cast unboxes. batteryCapacity
			// is overwritten only after this succeeds.
			double batteryCapacityDb = (double) Class.forName("com.android.internal.os.PowerProfile")
					.getMethod("getAveragePower", java.lang.String.class).invoke(powerProfile, "battery.capacity");
			batteryCapacity = "";
			batteryCapacity = Math.round(percent * batteryCapacityDb) + " mAh";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return batteryCapacity;
	}
}
