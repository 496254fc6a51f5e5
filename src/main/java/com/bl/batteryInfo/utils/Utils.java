package com.bl.batteryInfo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.system.Os;
import android.system.OsConstants;

import com.bl.batteryInfo.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device readings (memory, storage, CPU, network, display) and the small app settings kept in
 * SharedPreferences.
 */
public class Utils {

    public static final int TYPE_NOT_CONNECTED = -1;

    private static final String PREFS = "app_settings";
    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /**
     * Processes whose name equals or starts with one of these belong to the system or to this app
     * and are never killed.
     */
    private static final String[] IMPORTANT = {"system", "android.", "com.android.",
            "com.google.android.gms", "com.google.process", "com.bl.batteryInfo"};

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The purchase flag starts unpaid and nothing in the app writes it.
     */
    public static boolean isPremium(Context context) {
        return prefs(context).getBoolean("is_premium", false);
    }

    public static int getTypeAds(Context context) {
        return prefs(context).getInt("type_ads", 1);
    }

    public static void setTypeAds(Context context, int type) {
        prefs(context).edit().putInt("type_ads", type).apply();
    }

    public static void setBooleanKey(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntValue(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void setIntValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /** Total RAM in MB. */
    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem / MB;
    }

    /** Available RAM in MB. */
    public static long getFreeMemory(Context context) {
        return memoryInfo(context).availMem / MB;
    }

    public static boolean isImportant(String processName) {
        if (processName == null || processName.equals("android")) {
            return true;
        }
        for (String name : IMPORTANT) {
            if (processName.startsWith(name)) {
                return true;
            }
        }
        return false;
    }

    static String readFile(String path) throws IOException {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        return text.toString();
    }

    /**
     * Idle and total jiffies from the "cpu" line of /proc/stat. Only user to steal are summed:
     * the guest fields after them are already counted in user and nice.
     */
    private static long[] readCpuTimes() throws IOException {
        String[] fields = readFile("/proc/stat").split("\n")[0].trim().split("\\s+");
        long total = 0;
        for (int i = 1; i < Math.min(fields.length, 9); i++) {
            total += Long.parseLong(fields[i]);
        }
        return new long[]{Long.parseLong(fields[4]) + Long.parseLong(fields[5]), total};
    }

    /**
     * Share of CPU time spent busy between two samples of /proc/stat taken 200 ms apart, 0..1.
     * Gives 0 when /proc/stat cannot be read.
     */
    public static float readUsage() {
        try {
            long[] first = readCpuTimes();
            Thread.sleep(200);
            long[] second = readCpuTimes();
            long total = second[1] - first[1];
            return total > 0 ? 1f - (float) (second[0] - first[0]) / total : 0f;
        } catch (Exception e) {
            return 0f;
        }
    }

    public static String readCPUinfo() {
        try {
            return readFile("/proc/cpuinfo");
        } catch (IOException e) {
            return "";
        }
    }

    public static int getNumCores() {
        File[] files = new File("/sys/devices/system/cpu").listFiles();
        int cores = 0;
        if (files != null) {
            for (File file : files) {
                if (file.getName().matches("cpu[0-9]+")) {
                    cores++;
                }
            }
        }
        return cores > 0 ? cores : Runtime.getRuntime().availableProcessors();
    }

    /**
     * Average CPU use of a process over its lifetime, in percent of one core, from its user and
     * system time in /proc/PID/stat. Gives 0 when the process cannot be read.
     */
    public static double getCPUTime(int pid) {
        try {
            String stat = readFile("/proc/" + pid + "/stat");
            // Fields after the ")" closing the name start at field 3, the state.
            String[] fields = stat.substring(stat.lastIndexOf(')') + 2).trim().split("\\s+");
            long ticks = Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
            long hz = Os.sysconf(OsConstants._SC_CLK_TCK);
            double uptime = Double.parseDouble(readFile("/proc/uptime").split("\\s+")[0]);
            double alive = uptime - (double) Long.parseLong(fields[19]) / hz;
            return hz > 0 && alive > 0 ? 100.0 * ticks / hz / alive : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The ConnectivityManager type of the active network, or TYPE_NOT_CONNECTED.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : TYPE_NOT_CONNECTED;
    }

    public static long getTotalExternalMemorySizeLong() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }

    public static long getAvailableExternalMemorySizeLong() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    /** Size of the data partition, as "N MB". */
    public static String getTotalInternalMemorySize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes() / MB + " MB";
    }

    /** Free space of the data partition, as "N MB". */
    public static String getAvailableInternalMemorySize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes() / MB + " MB";
    }

    /** Formats a byte count, e.g. 1610612736 gives "1.5 GB". */
    public static String convertStorage(long size) {
        if (size >= GB) {
            return String.format("%.1f GB", (float) size / GB);
        } else if (size >= MB) {
            return String.format("%.1f MB", (float) size / MB);
        }
        return String.format("%.1f KB", (float) size / KB);
    }

    public static float convertDpToPixel(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    public static String getOPENGL(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager.getDeviceConfigurationInfo().getGlEsVersion();
    }

    /**
     * The hardware address of wlan0, else the one WifiManager reports, else the "unknown" text.
     */
    public static String getMACAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if (networkInterface.getName().equals("wlan0") && address != null) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : address) {
                        mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    return mac.toString();
                }
            }
        } catch (Exception e) {
            // falls through to WifiManager
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info != null && info.getMacAddress() != null) {
            return info.getMacAddress();
        }
        return context.getString(R.string.battery_Unknown);
    }

    /** The screen density, e.g. "480 dpi (xxhdpi)". */
    public static String getDensityInfo(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        String bucket = dpi <= 120 ? "ldpi" : dpi <= 160 ? "mdpi" : dpi <= 240 ? "hdpi"
                : dpi <= 320 ? "xhdpi" : dpi <= 480 ? "xxhdpi" : "xxxhdpi";
        return dpi + " dpi (" + bucket + ")";
    }
}
