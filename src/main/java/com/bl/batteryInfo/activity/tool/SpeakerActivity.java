/*
 * Plays a bundled audio clip and stops it on alternate taps of one button, tracking the play state
 * in speaker. Each play creates a new MediaPlayer that is released either on completion or by
 * stopAudio, and leaving the screen stops playback.
 */
package com.bl.batteryInfo.activity.tool;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;

public class SpeakerActivity extends BaseActivity {
    private ImageView imgPlay;
    /**
     * 0 means idle and the next tap plays; 1 means playing and the next tap stops.
     */
    private int speaker = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaker);
        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        imgPlay.setOnClickListener(this);
        pressBack();
    }

    private MediaPlayer mediaPlayer;

    public void playAudio() {
        imgPlay.setImageResource(R.drawable.ic_end);
        // A fresh player for each play; completion, stopAudio or onPause has already released the
        // previous one and set it to null.
        mediaPlayer = MediaPlayer.create(this, R.raw.soledad);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets the state so the next tap starts playback again instead of stopping it,
                // and releases the finished player.
                speaker = 0;
                imgPlay.setImageResource(R.drawable.ic_play);
                mp.release();
                mediaPlayer = null;
            }
        });
        mediaPlayer.start();
    }

    public void stopAudio() {
        imgPlay.setImageResource(R.drawable.ic_play);

        // The player may already be gone: onPause calls this even when nothing is playing, and
        // completion releases and clears it.
        if(mediaPlayer !=null ){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgPlay:
                if (speaker == 0) {
                    speaker = 1;
                    playAudio();
                } else {
                    speaker = 0;
                    stopAudio();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        speaker = 0;
        stopAudio();
    }
}
