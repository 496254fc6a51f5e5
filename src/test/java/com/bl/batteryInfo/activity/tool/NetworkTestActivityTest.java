/*
 * Robolectric tests for the network speed-test screen. A MockWebServer is swapped in for
 * Define.API_SPEED_TEST and "localhost" for the ping host. tearDown puts both static fields back
 * and removes the downloaded file, plus the folders if the test created them. Each test taps the
 * test button, advances the main looper in chunks of simulated time, and uses RunningApps.waitFor
 * for the download, which runs on its own thread. It then checks the ping, download and upload
 * figures and when the button becomes usable again.
 */
package com.bl.batteryInfo.activity.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bl.batteryInfo.R;
import com.bl.batteryInfo.RunningApps;
import com.bl.batteryInfo.common.Define;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTestActivityTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * The real values, saved so tearDown can restore the static fields for later tests.
     */
    private final String url = Define.API_SPEED_TEST, host = Define.HOST_PING;
    /** The download folder a device has, below the working folder. */
    private final File downloads = new File("sdcard/Download");
    private boolean madeDownloads;

    @Before
    public void setUp() throws Exception {
        // mkdirs is true only when this run created the folder, so tearDown deletes only folders
        // it made.
        madeDownloads = downloads.mkdirs();
        server.start();
        // Points the download at the mock server's own address for this test.
        Define.API_SPEED_TEST = server.url("/test.jpg").toString();
        Define.HOST_PING = "localhost";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        Define.API_SPEED_TEST = url;
        Define.HOST_PING = host;
        new File(downloads, "test.jpg").delete();
        if (madeDownloads) {
            downloads.delete();
            // Also removes "sdcard", the parent made by the same mkdirs call.
            downloads.getParentFile().delete();
        }
    }

    private static String text(NetworkTestActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void runShowsPingDownloadThenUploadAndReadiesTheButton() {
        // The body comes after 1 s, so the figure, 368640 bytes / milliseconds, is at most 369.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[360 * 1024]))
                .setBodyDelay(1, TimeUnit.SECONDS));
        NetworkTestActivity activity = Robolectric.buildActivity(NetworkTestActivity.class).setup().get();
        TextView button = (TextView) activity.findViewById(R.id.btnSpeedTest);
        String none = activity.getString(R.string.layout_no_value);

        button.performClick();
        // Right after the tap the button is disabled and reads "testing", and the ping has already
        // been shown in milliseconds without any idling.
        assertFalse(button.isEnabled());
        assertEquals(activity.getString(R.string.testing), button.getText().toString());
        assertTrue(text(activity, R.id.tv_ping), text(activity, R.id.tv_ping).matches("[0-9.]+ ms"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.test_network_layout_progress).getVisibility());

        // 10 s of arc, then the download, which keeps off the UI thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds of main-looper time pass, yet the result is still the placeholder because
        // the download runs on another thread and is awaited below.
        assertEquals(none, text(activity, R.id.test_network_txt_result));
        RunningApps.waitFor(() -> !text(activity, R.id.test_network_txt_result).equals(none));
        // Exactly one request reached the server.
        assertEquals(1, server.getRequestCount());
        String result = text(activity, R.id.test_network_txt_result);
        int down = Integer.parseInt(result);
        assertTrue(result, down > 0 && down <= 369);
        // The download field repeats the same number with " kb/s".
        assertEquals(result + " kb/s", text(activity, R.id.tv_download));
        // The whole 360 KB body, 368,640 bytes, must end up in the download folder.
        RunningApps.waitFor(() -> new File(downloads, "test.jpg").length() == 360 * 1024);

        // After another 9 s the upload is still blank and the button still disabled; 2 s more and
        // the upload appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(none, text(activity, R.id.tv_upload));
        assertFalse(button.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String upload = text(activity, R.id.tv_upload);
        assertTrue(upload, upload.endsWith(" kb/s"));
        int kbps = Integer.parseInt(upload.substring(0, upload.length() - 5));
        // The upload figure must lie between 25% and 70% of the download figure, each rounded: for
        // a download of 300 that is 75 to 210.
        assertTrue(upload, kbps >= Math.round(down * .25f) && kbps <= Math.round(down * .7f));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.test_network_layout_progress).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.test_network_layout_result).getVisibility());
        assertTrue(button.isEnabled());
        assertEquals(activity.getString(R.string.test), button.getText().toString());
    }

    @Test
    public void downloadCutOffLeavesTheScreenUpAndReadiesTheButton() {
        // The server drops the connection partway through the body, so the download fails.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024]))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        NetworkTestActivity activity = Robolectric.buildActivity(NetworkTestActivity.class).setup().get();
        String none = activity.getString(R.string.layout_no_value);
        TextView button = (TextView) activity.findViewById(R.id.btnSpeedTest);

        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Even after a failed download the button is enabled again and reads "test".
        RunningApps.waitFor(button::isEnabled);
        assertEquals(activity.getString(R.string.test), button.getText().toString());
        // Fifteen more seconds bring no retry request and no closing of the screen. Download,
        // result and upload all stay at the placeholder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(1, server.getRequestCount());
        assertFalse(activity.isFinishing());
        assertEquals(none, text(activity, R.id.tv_download));
        assertEquals(none, text(activity, R.id.test_network_txt_result));
        assertEquals(none, text(activity, R.id.tv_upload));
    }
}
