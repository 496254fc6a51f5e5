/*
 * Reads the default proximity sensor and, between onResume and onPause, receives its readings in
 * onSensorChanged, which writes the distance and a near or far label into tvSensor. Without a
 * proximity sensor the listener is never registered, and the text stays on the no-sensor message.
 */
package com.bl.batteryInfo.activity.tool;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;

/**
 * Shows the proximity sensor's distance and whether something is near, while the screen is shown.
 */
public class SensorActivity extends BaseActivity implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor proximity;
    private TextView tvSensor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor);
        tvSensor = (TextView) findViewById(R.id.tvSensor);
        pressBack();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (proximity == null) {
            tvSensor.setText(R.string.screens_sensor_none);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (proximity != null) {
            // Registering in onResume and unregistering in onPause keeps readings coming only
            // while the screen is in front.
            sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // proximity cannot be null here, because the listener is registered only when the sensor
        // exists. For example, with a maximum range of 5, a reading of 0 is near and a reading of
        // 5 is far.
        float distance = event.values[0];
        // Many sensors only report 0 or their maximum range, so anything below the maximum is near.
        boolean near = distance < proximity.getMaximumRange();
        tvSensor.setText(getString(R.string.screens_sensor_value, String.valueOf(distance),
                getString(near ? R.string.screens_sensor_near : R.string.screens_sensor_far)));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
