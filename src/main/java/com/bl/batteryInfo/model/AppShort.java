package com.bl.batteryInfo.model;

import java.util.Comparator;

/**
 * Larger mem sorts first. Null entries sort ahead of the rest, and equal as each other.
 */
public class AppShort implements Comparator<TaskInfo> {
    @Override
    public int compare(TaskInfo lhs, TaskInfo rhs) {
        if (lhs == null) {
            return rhs == null ? 0 : -1;
        }
        if (rhs == null) {
            return 1;
        }
        if (lhs.mem > rhs.mem) {
            return -1;
        } else if (lhs.mem < rhs.mem) {
            return 1;
        }
        return 0;


    }
}
