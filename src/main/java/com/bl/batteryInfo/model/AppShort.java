package com.bl.batteryInfo.model;

import java.util.Comparator;

/**
 * Larger mem sorts first. A null left argument sorts ahead of the other.
 */
public class AppShort implements Comparator<TaskInfo> {
    @Override
    public int compare(TaskInfo lhs, TaskInfo rhs) {
        if (lhs == null) {
            return -1;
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
