/*
 * Shows the device volume and keeps it current while the screen is visible. A ContentObserver
 * registered on the system settings reads the music and ring stream levels on each change. It
 * compares them with the levels it last saw and shows whichever changed, preferring music. It
 * first shows the ring level, and it must be built after tvVolume is found because its constructor
 * writes to it.
 */
package com.bl.batteryInfo.activity.tool;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.TextView;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;

public class VolumeActivity extends BaseActivity {

    public class SettingsContentObserver extends ContentObserver {
        int previousVolumeMusic;
        int previousVolumeRing;

        Context context;

        public SettingsContentObserver(Context c, Handler handler) {
            super(handler);
            context = c;

            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            previousVolumeMusic = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            previousVolumeRing = audio.getStreamVolume(AudioManager.STREAM_RING);
            tvVolume.setText(getString(R.string.volume_Volume_) + " " + previousVolumeRing);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int currentVolumeMusic = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            int currentVolumeRing = audio.getStreamVolume(AudioManager.STREAM_RING);

            // Music is checked first: if both levels change in one notification, only music is
            // shown and ring's stored level stays old, so ring is shown on the next notification.
            if (currentVolumeMusic != previousVolumeMusic) {
                int delta = previousVolumeMusic - currentVolumeMusic;

                tvVolume.setText(getString(R.string.volume_Current_) + " " + currentVolumeMusic);

                // Both signs store the new level, so the next change is compared with it; delta
                // can't be zero inside this branch.
                if (delta > 0) {
                    previousVolumeMusic = currentVolumeMusic;
                } else if (delta < 0) {
                    previousVolumeMusic = currentVolumeMusic;
                }
            } else if (currentVolumeRing != previousVolumeRing) {
                int delta = previousVolumeRing - currentVolumeRing;

                tvVolume.setText(getString(R.string.volume_Current_) + " " + currentVolumeRing);

                if (delta > 0) {
                    previousVolumeRing = currentVolumeRing;
                } else if (delta < 0) {
                    previousVolumeRing = currentVolumeRing;
                }
            }
        }
    }

    private SettingsContentObserver mSettingsContentObserver;
    private TextView tvVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume);
        tvVolume = (TextView) findViewById(R.id.tvVolume);
        // The Handler is made on the main thread, so onChange runs there and may update tvVolume.
        mSettingsContentObserver = new SettingsContentObserver(getApplication(), new Handler());

        pressBack();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so changes show again after a return.
        this.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true,
                mSettingsContentObserver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.getContentResolver().unregisterContentObserver(mSettingsContentObserver);
    }


}
