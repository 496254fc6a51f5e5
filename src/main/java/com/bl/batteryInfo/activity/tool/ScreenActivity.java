package com.bl.batteryInfo.activity.tool;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;

/**
 * Full-screen colour test. Each tap fills the screen with the next solid colour, and Back leaves.
 */
public class ScreenActivity extends BaseActivity {
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK};
    private int index = 0;
    private View layoutRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_screen);
        layoutRoot = findViewById(R.id.layoutRoot);
        layoutRoot.setBackgroundColor(COLORS[index]);
        layoutRoot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The hint shows only over the first colour.
        findViewById(R.id.tvScreen).setVisibility(View.GONE);
        index = (index + 1) % COLORS.length;
        layoutRoot.setBackgroundColor(COLORS[index]);
    }
}
