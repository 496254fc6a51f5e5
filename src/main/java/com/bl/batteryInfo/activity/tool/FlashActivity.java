/*
 * On Android 6.0 and later, finds the first camera whose characteristics report a flash and
 * toggles its torch through CameraManager.setTorchMode. isOn mirrors the last successful torch
 * call and drives the icon and the label. A tap on imgPlay flips the torch, and onPause turns it
 * off so it does not stay lit after the screen is left. Without a flash camera, or below Android
 * 6.0, cameraId stays null, the label says so, and every toggle does nothing.
 */
package com.bl.batteryInfo.activity.tool;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;

/**
 * Turns the torch of the first camera with a flash on and off.
 */
public class FlashActivity extends BaseActivity {
    private ImageView imgPlay;
    private TextView tvFlash;
    private CameraManager cameraManager;
    /**
     * Id of the first camera with a flash, or null when there is none.
     */
    private String cameraId;
    private boolean isOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        tvFlash = (TextView) findViewById(R.id.tvFlash);
        imgPlay.setOnClickListener(this);
        pressBack();

        // setTorchMode exists only from API 23, so older devices skip the lookup and keep
        // cameraManager and cameraId null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                for (String id : cameraManager.getCameraIdList()) {
                    // The characteristic may be null, so Boolean.TRUE.equals treats null as no
                    // flash instead of unboxing it.
                    if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id)
                            .get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                        cameraId = id;
                        break;
                    }
                }
            } catch (Exception e) {
                cameraId = null;
            }
        }
        if (cameraId == null) {
            tvFlash.setText(R.string.screens_flash_none);
        }
    }

    private void setTorch(boolean on) {
        if (cameraId == null) {
            return;
        }
        try {
            cameraManager.setTorchMode(cameraId, on);
            // isOn changes only after the call returns without an exception.
            isOn = on;
        } catch (Exception e) {
            isOn = false;
        }
        imgPlay.setImageResource(isOn ? R.drawable.ic_end : R.drawable.ic_play);
        tvFlash.setText(isOn ? R.string.screens_flash_on : R.string.screens_flash_off);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.imgPlay) {
            setTorch(!isOn);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isOn) {
            setTorch(false);
        }
    }
}
