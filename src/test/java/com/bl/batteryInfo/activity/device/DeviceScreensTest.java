/*
 * Robolectric tests for the device-detail screens. Each test plants fake system data, then opens
 * one activity and reads back the rows it lists. Build fields, ActivityManager, WifiManager,
 * ConnectivityManager, StatFs and Environment are set through Robolectric shadows. File contents
 * such as /proc/cpuinfo come from the DeviceFiles shadow. Because instrumentedPackages covers the
 * app's utils package, shadows like DeviceFiles and CpuAt40 replace code there. rows() turns
 * whatever the RecyclerView shows into plain strings. The CPU and GPU tests must first wait for
 * work the activity finishes later on the main looper.
 */
package com.bl.batteryInfo.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bl.batteryInfo.R;
import com.bl.batteryInfo.utils.CpuInfoManager;
import com.bl.batteryInfo.utils.DeviceFiles;
import com.bl.batteryInfo.utils.SharedPreferencesGlobalUtil;
import com.bl.batteryInfo.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/** The six screens the device tab's rows open, each listing Infos rows through DetailInfoAdapter. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceFiles.class, instrumentedPackages = "com.bl.batteryInfo.utils")
public class DeviceScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The rows as shown: "# title" for a heading, "name: value" for an entry. */
    private static List<String> rows(Activity activity) {
        // Measuring at an exact 1000 x 50000 px and laying out makes the RecyclerView bind every
        // row at once, so getChildCount covers the whole list rather than only what a
        // default-sized view would show.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 50000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row is a heading when its layout_root is visible. Otherwise name and content are
            // joined and trimmed, so an entry with empty content reads "name:", as the GPU
            // extension rows do.
            rows.add(row.findViewById(R.id.layout_root).getVisibility() == View.VISIBLE
                    ? "# " + text(row, R.id.tvRoot) : (text(row, R.id.tvName) + ": " + text(row, R.id.tvContent).trim()).trim());
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }


    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void generalListsDeviceDisplayAndSystem() {
        ShadowBuild.setModel("Pixel X");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setBoard("acmeboard");
        ShadowBuild.setBrand("acmebrand");
        ShadowBuild.setHardware("acmechip");
        ShadowBuild.setVersionIncremental("1234");
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion packs the major version in the upper 16 bits and the minor in the lower,
        // so 0x30002 is shown as "3.2".
        gl.reqGlEsVersion = 0x30002;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:1a:2b:3c:4d:5e");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        List<String> rows = rows(Robolectric.buildActivity(GeneralActivity.class).setup().get());
        // The MAC row, index 11, is checked only for its shape and then removed, so the remaining
        // rows can be compared exactly.
        assertTrue(rows.get(11), rows.get(11).matches("MAC address: \\p{XDigit}{2}(:\\p{XDigit}{2}){5}"));
        rows.remove(11);
        // With w360dp-h640dp at xxhdpi (density 3, 480 dpi) the screen is 1080 x 1920 px. The
        // diagonal is sqrt(1080² + 1920²) ≈ 2202.9 px, and 2202.9 / 480 ≈ 4.59 inches. The kernel
        // version has the build's incremental value appended in parentheses.
        assertEquals(Arrays.asList("# Device information", "Device: Pixel X", "Manufacturer: Acme",
                "# Display", "Screen resolution: 1920x1080", "Screen size: 4.59 \"", "Pixel density: 480 dpi (xxhdpi)",
                "# Operating system", "OS: Android", "OS version: 15", "API level: 35",
                "Board: acmeboard", "Brand: acmebrand", "Hardware: acmechip", "OpenGL ES: 3.2",
                "Bootloader: " + Build.BOOTLOADER, "Kernel architecture: " + System.getProperty("os.arch"),
                "Kernel version: " + System.getProperty("os.version") + "(1234)"), rows);
    }

    /** The device's CPU temperature. */
    @Implements(CpuInfoManager.class)
    public static class CpuAt40 {
        @Implementation
        protected static int getCpuTemp() {
            // A fixed 40 °C; with is_temp_F set to "true" the screen must convert it: 40 × 9 / 5 +
            // 32 = 104 °F.
            return 40;
        }
    }

    @Test
    @Config(shadows = CpuAt40.class)
    public void cpuShowsTheFirstProcessorLineOnceWithHardwareFeaturesTemperatureCoresAndLoad() throws Exception {
        // The "Processor" line appears once even though two processor blocks follow. Features come
        // from the first block, and the Hardware line supplies the CPU name.
        DeviceFiles.put("/proc/cpuinfo", "Processor\t: AArch64 Processor rev 4 (aarch64)\nprocessor\t: 0\n"
                + "BogoMIPS\t: 38.40\nFeatures\t: fp asimd aes\nCPU implementer\t: 0x51\n\n"
                + "processor\t: 1\nBogoMIPS\t: 38.40\n\nHardware\t: Qualcomm MSM8953\n");
        // Two /proc/stat snapshots. Between them user and system each rise by 50 and idle by 100,
        // so 100 of 200 ticks were busy, matching the expected "CPU load: 50.0%".
        DeviceFiles.put("/proc/stat", "cpu  100 0 100 800 0 0 0 0 0 0\n", "cpu  150 0 150 900 0 0 0 0 0 0\n");
        SharedPreferencesGlobalUtil.setValue(app, "is_temp_F", "true");
        CPUActivity cpu = Robolectric.buildActivity(CPUActivity.class).setup().get();
        // LoadTask builds the list on the main thread after 50 ms in the background.
        for (int i = 0; i < 100 && ((RecyclerView) cpu.findViewById(R.id.recycler_view)).getAdapter() == null; i++) {
            // Up to 100 polls of 20 ms, about 2 s, idling the main looper each time until the
            // activity has set an adapter.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("# CPU information", "Processor: AArch64 Processor rev 4 (aarch64)",
                "Features: fp asimd aes", "CPU name: Qualcomm MSM8953", "Temperature: 104 °F",
                "Cores: " + Utils.getNumCores(), "CPU load: 50.0%"), rows(cpu));
    }

    @Test
    public void gpuShowsWhatTheDriverReports() throws Exception {
        GPUActivity gpu = Robolectric.buildActivity(GPUActivity.class).setup().get();
        // The driver answers on the GL thread once the surface exists; the list follows 500 ms on.
        Map<Integer, String> strings = Map.of(GL10.GL_RENDERER, "Adreno 506", GL10.GL_VENDOR, "Qualcomm",
                GL10.GL_VERSION, "OpenGL ES 3.2", GL10.GL_EXTENSIONS, "GL_OES_depth24 GL_OES_EGL_image ");
        GL10 driver = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> strings.get(args[0]));
        // There is no real GL surface in the test, so the activity's private mGlRenderer field is
        // fetched and its onSurfaceCreated is called directly with the fake driver.
        ReflectionHelpers.<GLSurfaceView.Renderer>getField(gpu, "mGlRenderer").onSurfaceCreated(driver, null);
        // Advances the main looper 500 ms so the list scheduled after the driver answered gets
        // built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The extension string is split into one row per name; its trailing space adds no empty
        // row.
        assertEquals(Arrays.asList("# GPU information", "Renderer: Adreno 506", "Vendor: Qualcomm",
                "Version: OpenGL ES 3.2", "# Extensions", "GL_OES_depth24:", "GL_OES_EGL_image:"), rows(gpu));
    }

    @Test
    public void ramListsTotalAvailableUsedThresholdAndLowState() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Sizes are shown in decimal units: 3,000,000,000 bytes is 3.00 GB, used is 3.0 − 1.2 =
        // 1.80 GB, and the 200,000,000-byte threshold is 200 MB.
        memory.totalMem = 3_000_000_000L;
        memory.availMem = 1_200_000_000L;
        memory.threshold = 200_000_000L;
        memory.lowMemory = true;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(Arrays.asList("# Memory", "Total memory: 3.00 GB", "Available memory: 1.20 GB",
                "Used memory: 1.80 GB", "Low-memory threshold: 200 MB", "Low on memory: Yes"),
                rows(Robolectric.buildActivity(RAMActivity.class).setup().get()));
    }

    @Test
    public void storageListsInternalAndExternalAndSaysWhenNoCardIsMounted() {
        // 4096-byte blocks: internal 8M, 3M free, 2M available; external 16M, 9M available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8_000_000, 3_000_000, 2_000_000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16_000_000, 10_000_000, 9_000_000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Internal: 8M blocks × 4096 bytes = 32.77 GB and 2M available = 8.19 GB. Used is total
        // minus available, not minus free: 6M blocks = 24.58 GB. External works the same way:
        // 65.54 total, 36.86 available, 28.67 used.
        assertEquals(Arrays.asList("# Internal storage", "Total: 32.77 GB", "Used: 24.58 GB", "Available: 8.19 GB",
                "# External storage", "Total: 65.54 GB", "Used: 28.67 GB", "Available: 36.86 GB"),
                rows(Robolectric.buildActivity(StorageActivity.class).setup().get()));
        // With no card mounted, the external section shrinks to its heading plus a single "Not
        // available" row, indexes 4 and 5.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(Arrays.asList("# External storage", "Total: Not available"),
                rows(Robolectric.buildActivity(StorageActivity.class).setup().get()).subList(4, 6));
    }

    @Test
    public void networkListsTheWifiConnection() {
        NetworkInfo active = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set directly on the NetworkInfo so that it reports "WIFI".
        ReflectionHelpers.setField(active, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf(wifi).setLinkSpeed(72);
        shadowOf(wifi).setMacAddress("02:1a:2b:3c:4d:5e");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        List<String> rows = rows(Robolectric.buildActivity(NetworkActivity.class).setup().get());
        // The address is the machine's own first IPv4 one, if it has any.
        assertTrue(rows.get(2), rows.get(2).matches("IP address: (\\d+\\.){3}\\d+|IP address: Not available"));
        // The IP row depends on the test machine's addresses, so after the shape check above it is
        // removed and the rest compared exactly.
        rows.remove(2);
        assertEquals(Arrays.asList("# Connection", "Connection type: WIFI", "# Wi-Fi",
                "Wi-Fi name (SSID): \"HomeNet\"", "Link speed: 72 Mbps", "MAC address: 02:1a:2b:3c:4d:5e"), rows);
    }
}
