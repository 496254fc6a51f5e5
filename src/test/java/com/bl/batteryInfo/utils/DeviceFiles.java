package com.bl.batteryInfo.utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.FileNotFoundException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the device's /proc and /sys files, which Utils.readFile reads for the app: a path answers
 * the texts given to {@link #put} in turn, round and round; any other path is unreadable. Needs
 * {@code @Config(shadows = DeviceFiles.class, instrumentedPackages = "com.bl.batteryInfo.utils")}.
 */
@Implements(Utils.class)
public class DeviceFiles {
    private static final Map<String, ArrayDeque<String>> FILES = new HashMap<>();

    public static synchronized void put(String path, String... texts) {
        FILES.put(path, new ArrayDeque<>(java.util.Arrays.asList(texts)));
    }

    @Implementation
    protected static synchronized String readFile(String path) throws FileNotFoundException {
        ArrayDeque<String> texts = FILES.get(path);
        if (texts == null) {
            throw new FileNotFoundException(path);
        }
        texts.add(texts.poll());
        return texts.peekLast();
    }

    @Resetter
    public static synchronized void reset() {
        FILES.clear();
    }
}
