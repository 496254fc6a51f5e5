/*
 * Checks DataLoader.postAPI against a local MockWebServer, called from a Robolectric BaseActivity.
 * It covers the request each method constant sends and which callback receives each kind of
 * response. Result records whichever callback fires. await polls it while idling the main looper,
 * because the callback may arrive as a task posted there. The error test also covers the
 * loading-dialog path, the immediate network error when no connection is active, and the dialog's
 * retry button.
 */
package com.bl.batteryInfo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {

    /**
     * code stays null until a callback runs, which is what await waits on. success is set only by
     * onSuccess, which records 200 as the code.
     */
    static class Result implements StringRequestCallback {
        Integer code;
        String body;
        boolean success;

        @Override
        public void onSuccess(String response) {
            code = 200;
            body = response;
            success = true;
        }

        @Override
        public void onError(int status, String response) {
            code = status;
            body = response;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private BaseActivity activity;
    private String url;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The server gets a fresh port each test, so the URL is read only after start.
        url = server.url("/api").toString();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Result call(String method, boolean loading, String... param) throws InterruptedException {
        Result result = new Result();
        DataLoader.postAPI(method, loading, activity, url, result, param);
        return await(result);
    }

    private static Result await(Result result) throws InterruptedException {
        // Up to 2000 rounds of 5 ms, about 10 s in all.
        for (int i = 0; i < 2000 && result.code == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result.code);
        return result;
    }

    private RecordedRequest succeeds(String method, String... param) throws Exception {
        // The body echoes the method name, so a reply meant for another call would fail the body
        // check.
        server.enqueue(new MockResponse().setBody("{\"m\":\"" + method + "\"}"));
        Result result = call(method, false, param);
        assertTrue(result.success);
        assertEquals("{\"m\":\"" + method + "\"}", result.body);
        // Waits up to 5 s and returns null if the server received nothing.
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    @Test
    public void eachMethodHandsA200JsonBodyToOnSuccess() throws Exception {
        assertEquals("GET", succeeds(DataLoader.GET).getMethod());
        RecordedRequest post = succeeds(DataLoader.POST, "id", "5", "q", "a b");
        assertEquals("POST", post.getMethod());
        // Params are sent as a form body: pairs are joined by & and the space in "a b" is encoded
        // as +.
        assertEquals("id=5&q=a+b", post.getBody().readUtf8());
        RecordedRequest put = succeeds(DataLoader.PUT, "id", "6");
        assertEquals("PUT", put.getMethod());
        assertEquals("id=6", put.getBody().readUtf8());
        assertEquals("DELETE", succeeds(DataLoader.DELETE).getMethod());

        File file = new File(activity.getCacheDir(), "report.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("battery 76%");
        }
        // The value given for photo is a file path, which is sent as a multipart file part named
        // after the file; note goes as a plain field.
        RecordedRequest upload = succeeds(DataLoader.POST_FILE, "photo", file.getPath(), "note", "hi");
        assertEquals("POST", upload.getMethod());
        String body = upload.getBody().readUtf8();
        assertTrue(body, body.contains("name=\"photo\"; filename=\"report.txt\""));
        assertTrue(body, body.contains("battery 76%"));
        assertTrue(body, body.contains("name=\"note\""));

        server.enqueue(new MockResponse().setBody("{}"));
        // postData is given no callback, so only the path the server saw is checked. takeRequest
        // blocks until the request arrives.
        activity.postData(DataLoader.GET, false, activity, url + "?id=7");
        assertEquals("/api?id=7", server.takeRequest(5, TimeUnit.SECONDS).getPath());
    }

    @Test
    public void errorStatusNoConnectionAndNonJsonGoToOnError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        Result result = call(DataLoader.GET, false);
        // Success and code are joined into one string so that a failure shows both.
        assertEquals("false 500", result.success + " " + result.code);

        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        result = call(DataLoader.GET, true);
        // A 200 response whose body is not JSON is reported with the JSON error code, and the raw
        // body is passed along.
        assertEquals(DataLoader.STATUS_CODE_ERROR_JSON_INVALID, (int) result.code);
        assertEquals("<html>busy</html>", result.body);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        // With loading on, the same failure also shows a dialog carrying the network error
        // message.
        assertEquals(activity.getString(R.string.network_error), shadowOf(retry).getMessage());
        retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Without the loading dialog, a non-JSON body still reaches onError.
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        assertEquals(DataLoader.STATUS_CODE_ERROR_JSON_INVALID, (int) call(DataLoader.GET, false).code);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        result = new Result();
        DataLoader.postAPI(DataLoader.GET, true, activity, url, result);
        // Asserted without await: with no active network, the error arrives before postAPI
        // returns, and it carries no body.
        assertEquals(DataLoader.STATUS_CODE_ERROR_NETWORK, (int) result.code);
        assertNull(result.body);
        // Three requests so far: the 500 and the two HTML replies. The offline call sent none.
        assertEquals(3, server.getRequestCount());

        // Retry, once connected again, makes the request.
        shadowOf(cm).setActiveNetworkInfo(network);
        server.enqueue(new MockResponse().setBody("[1]"));
        // Cleared so that await waits for the retried call, not the earlier error.
        result.code = null;
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(await(result).success);
        // A JSON array counts as valid JSON, so it reaches onSuccess.
        assertEquals("[1]", result.body);
    }
}
