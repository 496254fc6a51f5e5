/*
 * Drives each tool screen of the tools tab through Robolectric, with the media player, recorder,
 * camera, audio, sensor and vibrator services replaced by shadows whose state the tests read back.
 * supplyTrack registers a 2 s media source for the bundled track and records each player created
 * after it in players, and lastPlayer reads the state of the newest one, so playback checks follow
 * whichever player a tap has just made. playsTheBundledTrack holds the play, stop, completion and
 * pause checks that the speaker and headphone tests share. The small helpers idle, text and icon
 * advance the main looper or read a screen's label or play icon.
 */
package com.bl.batteryInfo.activity.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bl.batteryInfo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The tool screens of the tools tab, each driven as a user would, with the device from Robolectric's shadows. */
@RunWith(RobolectricTestRunner.class)
public class ToolActivitiesTest {
    /**
     * Application context used to reach the system services whose shadows the tests prime or
     * inspect.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled in creation order by the shadow's create listener, so the listener must be registered
     * before a screen is launched or its first player is missed.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /**
     * Advances the main looper's clock by millis and runs whatever falls due; idle(0) runs only
     * tasks already due, such as broadcast deliveries and posted callbacks.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Compares icons by the resource id the shadow recorded when the drawable was loaded, so
     * ic_play and ic_end are told apart without comparing pixels.
     */
    private static int icon(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.imgPlay)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The newest player, because each play after a release creates a fresh one; if no player has
     * been made yet, the get throws IndexOutOfBoundsException.
     */
    private ShadowMediaPlayer.State lastPlayer() {
        return shadowOf(players.get(players.size() - 1)).getState();
    }

    /** The bundled 2 s track, and a list of every player the app makes. */
    private void supplyTrack() {
        // The shadow player knows a source's length only from registered media info: here 2000 ms
        // long with no preparation delay, keyed by the android.resource URI of the raw track.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "android.resource://" + app.getPackageName() + "/" + R.raw.soledad),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The listener is static on ShadowMediaPlayer, so it collects players from whichever
        // screen the test launches next.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Play turns to stop, stop or the track's end turn it back and release the player, as leaving the screen does. */
    private void playsTheBundledTrack(ActivityController<? extends Activity> controller) {
        Activity screen = controller.get();
        View play = screen.findViewById(R.id.imgPlay);
        play.performClick();
        assertEquals(R.drawable.ic_end, icon(screen));
        // players.get(0) is the first player made, and it must point at the bundled raw resource.
        assertEquals(R.raw.soledad, shadowOf(players.get(0)).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer());
        play.performClick();
        assertEquals(R.drawable.ic_play, icon(screen));
        // END is the shadow's state after release, so a stop tap frees the player rather than
        // pausing it.
        assertEquals(ShadowMediaPlayer.State.END, lastPlayer());

        play.performClick();
        // 2500 ms passes the 2000 ms track length, letting the completion callback run; the icon
        // must go back to play without a tap.
        idle(2500);
        assertEquals(ShadowMediaPlayer.State.END, lastPlayer());
        assertEquals(R.drawable.ic_play, icon(screen));
        // After completion a tap makes and starts a new player, which lastPlayer now reports.
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer());

        // Pausing the activity must release the playing player and reset the icon; after resume a
        // tap starts playback again.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, lastPlayer());
        assertEquals(R.drawable.ic_play, icon(screen));
        controller.resume();
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer());
        assertEquals(R.drawable.ic_end, icon(screen));
    }

    @Test
    public void speakerPlaysTheBundledTrack() {
        supplyTrack();
        // setup() takes the activity through create, start and resume, so the play button is live
        // for the shared checks.
        playsTheBundledTrack(Robolectric.buildActivity(SpeakerActivity.class).setup());
    }

    @Test
    public void headphonePlaysTheTrackAndShowsThePlug() {
        supplyTrack();
        ActivityController<HeadphoneActivity> controller = Robolectric.buildActivity(HeadphoneActivity.class).setup();
        HeadphoneActivity screen = controller.get();
        // The headset plug broadcast carries state 1 for plugged and 0 for unplugged; idle(0)
        // delivers it to the screen's receiver before the label is read.
        screen.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle(0);
        assertEquals(screen.getString(R.string.headphone_plugged), text(screen, R.id.tvFlash));
        screen.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle(0);
        assertEquals(screen.getString(R.string.headphone_unplugged), text(screen, R.id.tvFlash));
        // The plug checks come first; the shared playback checks then run on the same controller.
        playsTheBundledTrack(controller);
    }

    @Test
    public void screenShowsTheNextColourOnEachTapAndBackLeaves() {
        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        // The screen must ask for a fullscreen window.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        View root = screen.findViewById(R.id.layoutRoot);
        // Each check is followed by a tap, so six taps run in all; the list ends with RED again to
        // show that the cycle of five colours wraps back to the start.
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK, Color.RED};
        for (int colour : colours) {
            assertEquals(colour, ((ColorDrawable) root.getBackground()).getColor());
            root.performClick();
        }
        // After those taps the hint label is gone.
        assertEquals(View.GONE, screen.findViewById(R.id.tvScreen).getVisibility());
        screen.onBackPressed();
        // Back must finish the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void microphoneRecordsToTheCacheAndPlaysItBack() {
        // Granted before launch so the screen can record without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<MicrophoneActivity> controller = Robolectric.buildActivity(MicrophoneActivity.class).setup();
        MicrophoneActivity screen = controller.get();
        // The recording is expected at record.3gp in the screen's cache directory; registering
        // 1500 ms of media info for that path lets playback of the recording prepare.
        File recording = new File(screen.getCacheDir(), "record.3gp");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        View record = screen.findViewById(R.id.imgPlay);

        record.performClick();
        assertEquals(screen.getString(R.string.screens_mic_recording), text(screen, R.id.tvRecord));
        // The private recorder field is read by reflection to reach its shadow, which reports
        // state, audio source and output path.
        ShadowMediaRecorder microphone = shadowOf((MediaRecorder) ReflectionHelpers.getField(screen, "recorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, microphone.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, microphone.getAudioSource());
        assertEquals(recording.getAbsolutePath(), microphone.getOutputPath());
        assertEquals(R.drawable.ic_end, icon(screen));

        // The second tap stops recording and plays the file back.
        record.performClick();
        assertEquals(screen.getString(R.string.screens_mic_playing), text(screen, R.id.tvRecord));
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer());
        // 2000 ms passes the 1500 ms clip, so completion returns the label to idle, releases the
        // player and restores the play icon.
        idle(2000);
        assertEquals(screen.getString(R.string.screens_mic_idle), text(screen, R.id.tvRecord));
        assertEquals(ShadowMediaPlayer.State.END, lastPlayer());
        assertEquals(R.drawable.ic_play, icon(screen));

        // A tap during playback stops it; leaving while recording frees the microphone.
        record.performClick();
        // These three taps record, then stop and play back, then stop the playback, ending at idle
        // with the player released.
        record.performClick();
        record.performClick();
        assertEquals(screen.getString(R.string.screens_mic_idle), text(screen, R.id.tvRecord));
        assertEquals(ShadowMediaPlayer.State.END, lastPlayer());
        // A fourth tap starts a fresh recording; the field is read again because it may now hold a
        // new recorder.
        record.performClick();
        microphone = shadowOf((MediaRecorder) ReflectionHelpers.getField(screen, "recorder"));
        // Pausing in the middle of a recording must release the recorder and reset the label.
        controller.pause();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, microphone.getState());
        assertEquals(screen.getString(R.string.screens_mic_idle), text(screen, R.id.tvRecord));
    }

    @Test
    public void flashTurnsTheTorchOfTheCameraWithAFlashOnAndOff() throws Exception {
        // Camera 1 has no flash and camera 0 has one, so the torch assertions target camera 0.
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("1", front);
        shadowOf(cameras).addCamera("0", back);
        ActivityController<FlashActivity> controller = Robolectric.buildActivity(FlashActivity.class).setup();
        FlashActivity screen = controller.get();
        View torch = screen.findViewById(R.id.imgPlay);

        torch.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(screen.getString(R.string.screens_flash_on), text(screen, R.id.tvFlash));
        assertEquals(R.drawable.ic_end, icon(screen));
        torch.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(screen.getString(R.string.screens_flash_off), text(screen, R.id.tvFlash));
        assertEquals(R.drawable.ic_play, icon(screen));
        // Turned on again, then the pause must turn it off.
        torch.performClick();
        controller.pause();
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        // Without a flash the screen says so.
        shadowOf(cameras).removeCamera("0");
        // With camera 0 removed only the flashless camera is left, so a newly launched screen must
        // report on the first tap that there is no flash.
        FlashActivity none = Robolectric.buildActivity(FlashActivity.class).setup().get();
        none.findViewById(R.id.imgPlay).performClick();
        assertEquals(none.getString(R.string.screens_flash_none), text(none, R.id.tvFlash));
    }

    @Test
    public void volumeShowsTheRingVolumeThenEachChange() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Ring at 5 and music at 7 differ, so the opening label shows that the ring stream is the
        // one read.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        ActivityController<VolumeActivity> controller = Robolectric.buildActivity(VolumeActivity.class).setup();
        VolumeActivity screen = controller.get();
        assertEquals(screen.getString(R.string.volume_Volume_) + " 5", text(screen, R.id.tvVolume));

        String current = screen.getString(R.string.volume_Current_);
        // Each pair is a stream and a new volume; the label must show the latest change on either
        // stream, here music 9, then ring 2, then music 3.
        int[][] changes = {{AudioManager.STREAM_MUSIC, 9}, {AudioManager.STREAM_RING, 2}, {AudioManager.STREAM_MUSIC, 3}};
        for (int[] change : changes) {
            // Only the third change has the value 3, so the lifecycle round trip happens once,
            // just before it.
            if (change[1] == 3) {
                // Back from another screen, changes still show.
                controller.pause().stop().restart().start().resume();
            }
            audio.setStreamVolume(change[0], change[1], 0);
            // The system records each stream's volume in Settings.System.
            screen.getContentResolver().notifyChange(Settings.System.getUriFor("volume_" + change[0]), null);
            // idle(0) lets the change notification reach the screen before the label is read.
            idle(0);
            assertEquals(current + " " + change[1], text(screen, R.id.tvVolume));
        }
    }

    @Test
    public void proximityShowsDistanceAndNearOrFarWhileShown() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Launched before any proximity sensor is added, the screen must report that there is
        // none.
        SensorActivity none = Robolectric.buildActivity(SensorActivity.class).setup().get();
        assertEquals(none.getString(R.string.screens_sensor_none), text(none, R.id.tvSensor));

        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // A maximum range of 5 makes 0 the near reading and 5, the full range, the far one.
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).addSensor(proximity);
        ActivityController<SensorActivity> controller = Robolectric.buildActivity(SensorActivity.class).setup();
        SensorActivity screen = controller.get();
        // The shadow hands events straight to the registered listeners; the label pairs the value,
        // formatted as 0.0, with near or far.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0f}).build());
        assertEquals(screen.getString(R.string.screens_sensor_value, "0.0", screen.getString(R.string.screens_sensor_near)),
                text(screen, R.id.tvSensor));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{5f}).build());
        assertEquals(screen.getString(R.string.screens_sensor_value, "5.0", screen.getString(R.string.screens_sensor_far)),
                text(screen, R.id.tvSensor));
        controller.pause();
        // Pause must unregister the screen, which is itself the listener; resume must register it
        // for the proximity sensor again.
        assertFalse(shadowOf(sensors).hasListener(screen));
        controller.resume();
        assertTrue(shadowOf(sensors).hasListener(screen, proximity));
    }

    @Test
    public void vibrationButtonVibratesTheDevice() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        ActivityController<VibarationActivity> controller = Robolectric.buildActivity(VibarationActivity.class).setup();
        controller.get().findViewById(R.id.btnVibrate).performClick();
        assertTrue(shadowOf(vibrator).isVibrating());
        // 500 ms is the length the button must request.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        controller.pause();
        // Pausing the screen must cancel the vibration.
        assertTrue(shadowOf(vibrator).isCancelled());
    }

    /**
     * Builds an event with the given number of pointers, ids counting from 0, at y 300 and x 120,
     * 170 and so on, with down and event time both set to now.
     */
    private static MotionEvent touch(int action, int fingers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 120 + 50 * i;
            coords[i].y = 300;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, fingers, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void inductionShowsWhereAndWithHowManyFingers() {
        InductionActivity screen = Robolectric.buildActivity(InductionActivity.class).setup().get();
        View root = screen.findViewById(R.id.layoutRoot);
        root.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
        assertEquals(screen.getString(R.string.screens_touch_value, 120, 300, 1), text(screen, R.id.tvTouch));
        // ACTION_POINTER_DOWN with pointer index 1 shifted into the action bits marks a second
        // finger landing; the label still shows the first pointer at 120, 300 with a count of 2.
        root.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
        assertEquals(screen.getString(R.string.screens_touch_value, 120, 300, 2), text(screen, R.id.tvTouch));
        // A single-pointer ACTION_UP brings back the hint.
        root.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1));
        assertEquals(screen.getString(R.string.screens_touch_hint), text(screen, R.id.tvTouch));
    }
}
