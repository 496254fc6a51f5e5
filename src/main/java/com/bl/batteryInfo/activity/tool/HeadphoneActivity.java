/*
 * Offers a speaker and headphone test. Tapping the play image toggles playback of a bundled track,
 * and a headset-plug receiver shows whether headphones are connected. The receiver is registered
 * in onResume and unregistered in onPause, and pausing also stops any playback.
 */
package com.bl.batteryInfo.activity.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;

public class HeadphoneActivity extends BaseActivity {

	private MediaPlayer mediaPlayer;
	/**
	 * Playback flag: 1 while the track is playing, 0 otherwise; it is reset on completion, on
	 * pause and on the stopping tap.
	 */
	private int speaker = 0;
	private ImageView imgPlay;
	private TextView tvRecord;
	private MusicIntentReceiver myReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_headphone);
		imgPlay = (ImageView) findViewById(R.id.imgPlay);
		tvRecord = (TextView) findViewById(R.id.tvFlash);
		imgPlay.setOnClickListener(this);
		myReceiver = new MusicIntentReceiver();
		pressBack();
	}

	public void playAudio() {
		imgPlay.setImageResource(R.drawable.ic_end);
		// A new player is created for each play; when the track completes it releases itself and
		// clears the field, so stopAudio then skips stop and release.
		mediaPlayer = MediaPlayer.create(this, R.raw.soledad);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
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
		if (mediaPlayer != null) {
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
			// The flag decides whether this tap starts or stops playback.
			if (speaker == 0) {
				speaker = 1;
				playAudio();
			} else {
				speaker = 0;
				stopAudio();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		speaker = 0;
		stopAudio();
		// Unregistering here pairs with the registration in onResume, so the receiver is live only
		// while the screen is in the foreground.
		unregisterReceiver(myReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the current plug
		// state at once.
		registerReceiver(myReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}

	private class MusicIntentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
				// State 0 means unplugged and 1 means plugged; a missing extra yields -1, which
				// leaves the text unchanged.
				int state = intent.getIntExtra("state", -1);
				switch (state) {
				case 0:
					tvRecord.setText(getString(R.string.headphone_unplugged));
					break;
				case 1:
					tvRecord.setText(getString(R.string.headphone_plugged));
					break;
				default:
				}
			}
		}
	}
}
