/*
 * Listens for touches on the root layout and writes the first pointer's coordinates and the number
 * of fingers down into tvTouch. It resets to the hint when the gesture ends or is cancelled.
 */
package com.bl.batteryInfo.activity.tool;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;

/**
 * Touch test: shows where the screen is touched and with how many fingers.
 */
public class InductionActivity extends BaseActivity {
    private TextView tvTouch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_induction);
        tvTouch = (TextView) findViewById(R.id.tvTouch);
        pressBack();
        findViewById(R.id.layoutRoot).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_POINTER_UP is not matched, so lifting one of several fingers still shows
                // values; the count for that event includes the finger being lifted.
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    tvTouch.setText(R.string.screens_touch_hint);
                } else {
                    tvTouch.setText(getString(R.string.screens_touch_value, (int) event.getX(),
                            (int) event.getY(), event.getPointerCount()));
                }
                // Returning true consumes ACTION_DOWN, which lets the view receive the following
                // move and up events.
                return true;
            }
        });
    }
}
