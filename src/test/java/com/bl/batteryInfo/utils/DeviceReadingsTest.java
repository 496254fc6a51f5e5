package com.bl.batteryInfo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The device readings of Utils and CpuInfoManager that the device tab and its screens show. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceFiles.class, instrumentedPackages = "com.bl.batteryInfo.utils")
public class DeviceReadingsTest {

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
    public void cpuTemperatureIsNegativeWhenNoThermalZoneIsReadable() {
        assertTrue(CpuInfoManager.getCpuTemp() < 0);
    }
}
