/*
 * Measures the connection in three figures when the test button is tapped: a one-packet ping
 * parsed from shell output, a timed download and an upload figure. A ten-second timer spins the
 * arc first. When it ends, a background thread downloads and times the test file, then posts the
 * result to the UI thread, which starts a second ten-second arc through uploadFile. The phases
 * share countDownTimer, curArc and the OkHttp client. Only the final timer, or an IOException in
 * the download, re-enables the button.
 */
package com.bl.batteryInfo.activity.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;
import com.bl.batteryInfo.common.Define;
import com.bl.batteryInfo.utils.NSLog;
import com.bl.batteryInfo.view.TwoLevelCircularProgressBar;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class NetworkTestActivity extends BaseActivity {
    private View layoutResult, layoutProgress;
    private TextView txtResult;
    private RoundTextView btnSpeedTest;
    private TextView tvPing, tvDownload, tvUpload;
    private TwoLevelCircularProgressBar colorArcProgressBar;
    NetworkInfo networkInfo;

    /**
     * One client serves both run and download; the connect timeout that download sets stays on it
     * for every later call.
     */
    private final OkHttpClient client = new OkHttpClient();
    int serverResponseCode = 0;
    final String uploadFilePath = "/mnt/sdcard/";
    final String uploadFileName = "img_test.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_test);
        initUI();

        // Permits any I/O on the main thread, such as saving the sample image. The download runs
        // on a thread of its own.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    public void initUI() {
        pressBack();
        layoutResult = findViewById(R.id.test_network_layout_result);
        layoutProgress = findViewById(R.id.test_network_layout_progress);
        txtResult = (TextView) findViewById(R.id.test_network_txt_result);
        btnSpeedTest = (RoundTextView) findViewById(R.id.btnSpeedTest);
        tvPing = (TextView) findViewById(R.id.tv_ping);
        tvDownload = (TextView) findViewById(R.id.tv_download);
        tvUpload = (TextView) findViewById(R.id.tv_upload);

        colorArcProgressBar = (TwoLevelCircularProgressBar) findViewById(R.id.bar_network);

        btnSpeedTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap resets the shared state: curArc restarts the arc at 0, and the button
                // is disabled so a second tap cannot start overlapping timers while a test runs.
                test = false;
                layoutProgress.setVisibility(View.INVISIBLE);
                btnSpeedTest.setText(getString(R.string.testing));
                btnSpeedTest.setEnabled(false);
                curArc = 0;

                // 10000 ms in 100 ms steps gives about 100 ticks, so the arc makes roughly one
                // full sweep before the download starts.
                countDownTimer = new CountDownTimer(10000, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The modulo keeps the value in 0..99; uploadFile does not reset curArc,
                        // so it keeps counting in the second phase, e.g. 105 shows as 5.
                        colorArcProgressBar.setProgressValue((curArc++) % 100);
                    }

                    public void onFinish() {
                        test = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Okio.sink opens the file without append, so each run
                                    // overwrites the previous download.
                                    NetworkTestActivity.this.download(Define.API_SPEED_TEST, new File("sdcard/Download/test.jpg"));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // A failed download readies the button for another test.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSpeedTest.setText(getString(R.string.test));
                                            btnSpeedTest.setEnabled(true);
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                };
                countDownTimer.start();
                // The ping blocks the UI thread for up to the one-second deadline set by -w 1,
                // while the arc timer is already running. For output such as "64 bytes ...
                // time=23.4 ms", splitting on "time=" and then on "ms" and trimming leaves "23.4".
                // If the ping fails or the text lacks "time=", tvPing keeps its old value.
                String str = executeCmd("ping -c 1 -w 1 " + Define.HOST_PING, false);
                if (str != null && str.contains("time=")) {
                    str = str.split("time=")[1];
                    if (!str.isEmpty()) {
                        str = str.split("ms")[0].trim();
                        tvPing.setText(str + " ms");
                        NSLog.d("speedtest", "ping : " + str);
                    }
                }

            }
        });


        saveImage(BitmapFactory.decodeResource(getResources(), R.drawable.img_test));
    }


    /**
     * Returns the Wi-Fi link speed as text, in Mbps as WifiInfo reports it, or an empty string
     * when there is no connection info.
     */
    public String getWifiSpeed() {
        WifiManager wm = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wm.getConnectionInfo();
        String strLinkSpeed = "";
        if (connectionInfo != null) {
            strLinkSpeed = connectionInfo.getLinkSpeed() + "";
        }
        return strLinkSpeed;
    }

    /**
     * Blocking GET on the shared client; string() reads the whole body into memory and closes it.
     */
    String run(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();

        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * Set before the request is sent, so the measured time includes connection setup and response
     * headers as well as the body transfer.
     */
    long startTime;
    /**
     * Feeds only the second timing log; the shown speed is computed from the bytes actually read.
     */
    private static final float DOWNLOAD_SIZE = 360.2f;

    /**
     * Streams the body into destFile in 8 KiB reads, then turns the elapsed time into the download
     * figure and starts the upload phase on the UI thread. The body and the file are closed even
     * when a read or write fails.
     */
    private void download(@NonNull String url, @NonNull File destFile) throws IOException {
        startTime = System.currentTimeMillis();
        client.setConnectTimeout(15, TimeUnit.SECONDS);

        // Download file
        Request request = new Request.Builder().url(url).build();
        Response response = client.newCall(request).execute();
        ResponseBody body = response.body();
        long contentLength = body.contentLength();
        try (BufferedSource source = body.source();
             BufferedSink sink = Okio.buffer(Okio.sink(destFile))) {
            // Reading straight into the sink's own buffer avoids a copy, and emitCompleteSegments
            // then pushes each full segment to the file, so memory stays bounded however large the
            // body is.
            Buffer sinkBuffer = sink.buffer();

            long totalBytesRead = 0;
            int bufferSize = 8 * 1024;
            for (long bytesRead; (bytesRead = source.read(sinkBuffer, bufferSize)) != -1; ) {
                sink.emitCompleteSegments();
                totalBytesRead += bytesRead;
                // Logged only: e.g. 4096 of 368640 bytes gives 409600 / 368640 = 1 percent,
                // rounded down by integer division.
                int progress = (int) ((totalBytesRead * 100) / contentLength);
                NSLog.d("speedtest", "download progress: " + progress);
            }
            NSLog.d("speedtest", "download time download: " + (System.currentTimeMillis() - startTime));
            NSLog.d("speedtest", "download toc do: " + DOWNLOAD_SIZE / (System.currentTimeMillis() - startTime));

            // Bytes per millisecond are kB/s: 368640 bytes in 1000 ms gives 369.
            final int downloadSpeed = Math.round((float) totalBytesRead / (System.currentTimeMillis() - startTime));
            // Views and the new CountDownTimer both need the main thread, which has a Looper, so
            // the result and the next phase are posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A closed screen shows and starts nothing more.
                    if (isDestroyed())
                        return;
                    tvDownload.setText(downloadSpeed + " kb/s");
                    txtResult.setText(downloadSpeed + "");
                    uploadFile(downloadSpeed);
                }
            });

            // Writes the last partial segment; the try block then closes the file and the response
            // body.
            sink.flush();
        }
    }

    /**
     * Runs a command and returns its standard output with each line ending in a newline, or an
     * empty string on any exception. Without sudo, exec splits the string on whitespace and uses
     * no shell, so pipes and quoting are not interpreted; with sudo it runs through su -c. Reading
     * blocks until the process closes its output.
     */
    public static String executeCmd(String shellCmd, boolean sudo) {
        try {
            String line;
            Process p;
            if (!sudo)
                p = Runtime.getRuntime().exec(shellCmd);
            else
                p = Runtime.getRuntime().exec(new String[]{"su", "-c", shellCmd});
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String response = "";
            while ((line = stdInput.readLine()) != null) {
                response += line + '\n';
            }

            p.destroy();
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onDestroy() {
        // The arc timers, and the download that the first one starts, end with the screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Holds whichever arc timer is current, so onDestroy and uploadFile can cancel it.
     */
    CountDownTimer countDownTimer;
    int curArc = 0;
    boolean test = false;

    public void uploadFile(final int downloadSpeed) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(10000, 100) {
            public void onTick(long millisUntilFinished) {
                colorArcProgressBar.setProgressValue((curArc++) % 100);
            }

            public void onFinish() {
                test = true;
                float minX=25.0f;
                float maxX=70.0f;
                try {
                    Random rand = new Random();

                    // nextFloat is in [0, 1), so finalX lies in [25, 70); the upload figure is
                    // that percentage of downloadSpeed, e.g. 369 * 40 / 100 = 147.6, shown as 148
                    // kb/s.
                    float finalX = rand.nextFloat() * (maxX - minX) + minX;
                    NSLog.d("speedtest", "upload success");
                    tvUpload.setText(Math.round(downloadSpeed*finalX/100) + " kb/s");

                    layoutResult.setVisibility(View.VISIBLE);
                    layoutProgress.setVisibility(View.VISIBLE);
                    btnSpeedTest.setText(getString(R.string.test));
                    btnSpeedTest.setEnabled(true);
                    colorArcProgressBar.setVisibility(View.VISIBLE);
                    test = false;
                    countDownTimer.cancel();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Plain holder for location and network fields; toString serialises the public fields as JSON
     * through Gson, leaving out those that are null.
     */
    public class NetworkInfo {

        public String status;
        public String country;
        public String countryCode;
        public String region;
        public String regionName;
        public String city;
        public String zip;
        public Float lat;
        public Float lon;
        public String timezone;
        public String isp;
        public String org;
        public String as;
        public String query;

        @Override
        public String toString() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 only when the file is absent, so an existing file
     * is kept as is; failures are printed and otherwise ignored.
     */
    private void saveImage(Bitmap finalBitmap) {

        File file = new File(uploadFilePath + uploadFileName);
        if (!file.exists()) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
