/*
 * Vibrates for 500 ms on each tap of btnVibrate and cancels any vibration in onPause; when the
 * device reports no vibrator, the label says so.
 */
package com.bl.batteryInfo.activity.tool;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;

/**
 * A button that vibrates the device for half a second.
 */
public class VibarationActivity extends BaseActivity {
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vibaration);
        findViewById(R.id.btnVibrate).setOnClickListener(this);
        pressBack();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            ((TextView) findViewById(R.id.tvVibration)).setText(R.string.screens_vibrate_none);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only a null service blocks the call; when hasVibrator is false the request is still
        // sent. The duration is in milliseconds.
        if (v.getId() == R.id.btnVibrate && vibrator != null) {
            vibrator.vibrate(500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (vibrator != null) {
            // cancel stops a vibration that is still running when the screen is left.
            vibrator.cancel();
        }
    }
}
