/*
 * Moves between three states, chosen by which of recorder and player is non-null: idle, recording
 * and playing. onClick reads the state, startRecord and startPlay each enter a state, and release
 * is the one way back to idle, resetting the icon and the label. Every recording overwrites the
 * same record.3gp file in the cache folder, which startPlay reads back. onPause calls release so
 * that neither recording nor playback continues after the screen is left.
 */
package com.bl.batteryInfo.activity.tool;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;

import java.io.File;

/**
 * Records from the microphone into the cache folder, then plays the recording back. A tap starts
 * recording, the next tap stops it and plays it, and a tap during playback stops it.
 */
public class MicrophoneActivity extends BaseActivity {
    private ImageView imgPlay;
    private TextView tvRecord;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microphone);
        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        tvRecord = (TextView) findViewById(R.id.tvRecord);
        imgPlay.setOnClickListener(this);
        file = new File(getCacheDir(), "record.3gp");
        pressBack();
    }

    private void startRecord() {
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then output format, then encoder and output
            // file, then prepare and start. A call out of order throws and lands in the catch.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            imgPlay.setImageResource(R.drawable.ic_end);
            tvRecord.setText(R.string.screens_mic_recording);
        } catch (Exception e) {
            release();
            tvRecord.setText(R.string.screens_mic_error);
        }
    }

    private void startPlay() {
        // release first stops the running recorder, which finishes the file before the player
        // opens it. It also resets the label, which the lines below overwrite on success.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When playback ends by itself, the player is freed and the screen returns to
                    // idle, so the next tap records again.
                    release();
                }
            });
            player.prepare();
            player.start();
            imgPlay.setImageResource(R.drawable.ic_end);
            tvRecord.setText(R.string.screens_mic_playing);
        } catch (Exception e) {
            release();
            tvRecord.setText(R.string.screens_mic_error);
        }
    }

    /**
     * Stops and frees the recorder and the player, and shows the idle state.
     */
    private void release() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                // nothing was recorded
            }
            recorder.release();
            recorder = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        imgPlay.setImageResource(R.drawable.ic_play);
        tvRecord.setText(R.string.screens_mic_idle);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.imgPlay) {
            // A non-null recorder means recording, so a tap stops it and plays back. A non-null
            // player means playing, so a tap stops it. Otherwise the tap starts a new recording.
            if (recorder != null) {
                startPlay();
            } else if (player != null) {
                release();
            } else {
                startRecord();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        release();
    }
}
