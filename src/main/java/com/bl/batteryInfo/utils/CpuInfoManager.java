package com.bl.batteryInfo.utils;

import java.io.File;
import java.util.Arrays;

/**
 * Reads the CPU temperature from the kernel's thermal zones.
 */
public class CpuInfoManager {

    /**
     * Degrees Celsius from the first thermal zone whose type names the CPU, else from the first
     * zone with a positive reading. Values above 1000 are millidegrees. -1 when nothing is readable.
     */
    public static int getCpuTemp() {
        File[] zones = new File("/sys/class/thermal").listFiles();
        if (zones == null) {
            return -1;
        }
        Arrays.sort(zones);
        int fallback = -1;
        for (File zone : zones) {
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            try {
                long value = Long.parseLong(Utils.readFile(zone.getPath() + "/temp").trim());
                int celsius = (int) (value > 1000 ? value / 1000 : value);
                if (celsius <= 0) {
                    continue;
                }
                if (Utils.readFile(zone.getPath() + "/type").toLowerCase().contains("cpu")) {
                    return celsius;
                }
                if (fallback < 0) {
                    fallback = celsius;
                }
            } catch (Exception e) {
                // unreadable zone, try the next one
            }
        }
        return fallback;
    }
}
