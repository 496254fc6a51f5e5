package com.bl.batteryInfo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The device readings of Utils and CpuInfoManager that the device tab and its screens show. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceFiles.class, instrumentedPackages = "com.bl.batteryInfo.utils")
public class DeviceReadingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void memoryIsInMegabytesAndStorageCountsAvailableNotFreeBlocks() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 3L << 30;
        memory.availMem = 1200L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(3072, Utils.getTotalMemory(app));
        assertEquals(1200, Utils.getFreeMemory(app));
        // 4096-byte blocks: internal 8M in all, 3M free, 2M available to apps.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8_000_000, 3_000_000, 2_000_000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16_000_000, 10_000_000, 9_000_000);
        assertEquals("31250 MB", Utils.getTotalInternalMemorySize());
        assertEquals("7812 MB", Utils.getAvailableInternalMemorySize());
        assertEquals(65_536_000_000L, Utils.getTotalExternalMemorySizeLong());
        assertEquals(36_864_000_000L, Utils.getAvailableExternalMemorySizeLong());
    }

    @Test
    public void filterNumberKeepsOnlyTheDigits() {
        assertEquals("31250", FilterNumberString.filterNumber("31250 MB"));
        assertEquals("7812", FilterNumberString.filterNumber(" 7,812 MB\n"));
        assertEquals("", FilterNumberString.filterNumber("MB"));
    }

    @Test
    public void cpuUsageCountsIowaitAsIdleAndLeavesGuestTimeOut() {
        // user nice system idle iowait irq softirq steal guest guest_nice
        DeviceFiles.put("/proc/stat", "cpu  100 0 100 800 0 0 0 0 40 40\ncpu0 1 2 3 4\n",
                "cpu  150 10 140 900 50 0 0 0 90 90\ncpu0 1 2 3 4\n");
        // 250 jiffies passed, 150 of them idle or waiting on I/O.
        assertEquals(0.4f, Utils.readUsage(), 0.0001f);
        DeviceFiles.reset();
        assertEquals(0f, Utils.readUsage(), 0f);
    }

    @Test
    public void coreCountIsTheKernelsCpuCount() throws Exception {
        // The kernel makes a cpuN folder for each present CPU (x86) or each possible one (arm64).
        int cores = Utils.getNumCores();
        assertTrue(cores + " cores", cores == cpus("present") || cores == cpus("possible"));
    }

    /** The CPUs the kernel lists in /sys/devices/system/cpu/NAME, e.g. "0-3,6". */
    private static int cpus(String name) throws Exception {
        int cpus = 0;
        for (String range : Files.readAllLines(Paths.get("/sys/devices/system/cpu", name)).get(0).split(",")) {
            String[] ends = range.split("-");
            cpus += 1 + Integer.parseInt(ends[ends.length - 1]) - Integer.parseInt(ends[0]);
        }
        return cpus;
    }

    @Test
    public void connectivityIsTheActiveConnectedNetworksType() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(ConnectivityManager.TYPE_WIFI, Utils.getConnectivityStatus(app));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(Utils.TYPE_NOT_CONNECTED, Utils.getConnectivityStatus(app));
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(Utils.TYPE_NOT_CONNECTED, Utils.getConnectivityStatus(app));
    }

    @Test
    public void cpuTemperatureIsNegativeWhenNoThermalZoneIsReadable() {
        assertTrue(CpuInfoManager.getCpuTemp() < 0);
    }
}
