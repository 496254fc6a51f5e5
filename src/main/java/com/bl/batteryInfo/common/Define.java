/*
 * Holds app-wide constants and shared mutable static state. The constants are broadcast action
 * strings, request URL templates whose %s slots are filled by formatting, and the speed-test
 * targets. FragmentBoot fills, drains and reads the static task lists. Those lists are plain
 * ArrayLists with no synchronization of their own.
 */
package com.bl.batteryInfo.common;

import com.bl.batteryInfo.model.TaskInfo;

import java.util.ArrayList;

public class Define {

    public static final String FILTER_PLAY = "com.music.UPDATE_PLAY";

    public static final String FILTER_UPDATE = "com.music.UPDATE";

    public static final String FILTER_DELETE = "com.music.DELETE";

    public static final String FILTER_UPDATE_PLAY_LIST = "com.music.UPDATE_LIST";

    public static final String FILTER_LIST_SONG = "com.music.UPDATE_LIST_SONG";

    /**
     * The single %s slot takes the search query, and the template caps results at 20.
     */
    public static final String API_GET_LIST_SONG = "https://api.soundcloud.com/tracks?client_id="
            + "YOUR_SOUNDCLOUD_CLIENT_ID"
            + "&q=%s&format=json&limit=20";

    public static final String API_GET_LIST_VIDEO = "https://www.googleapis.com/youtube/v3/search?part=snippet"
            + "&key=" + "YOUR_YOUTUBE_API_KEY" + "&q=%s&maxResults=50&order=relevance&type=video";

    /**
     * Two %s slots are filled in order: the path segment before /rss, then the genre value.
     */
    public static final String API_TOP_MUSIC = "https://itunes.apple.com/%s/rss/topsongs/limit=100/genre=%s/json";
    public static final String API_TOP_VIDEO = "https://itunes.apple.com/%s/rss/topmusicvideos/limit=100/genre=%s/json";

    public static final String API_ADS = "http://ads.example/php_ubecosystem/Services/Target_getInfo.php?targetId=10070001";

    /**
     * The network speed test downloads this file and pings this host. Runs and tests point them at
     * a server on this machine.
     */
    public static String API_SPEED_TEST = "https://docs.google.com/uc?export=download&id=0BzjtB1Otuz9VUkg1U1JlQmRMMlU";
    public static String HOST_PING = "google.com";

    public static boolean isReset=true;
    /**
     * Holds the latest running-process scan. FragmentBoot's TaskList appends sorted results to it,
     * DialogTask kills every package listed in it and then clears it, and the boost screen shows
     * at most its first 30 entries.
     */
    public static ArrayList<TaskInfo> arrTaskInfo  = new ArrayList<>();
    /**
     * TaskList adds checked entries here and stops once it holds 2. Nothing shown clears it, so
     * once full, later scans add nothing.
     */
    public static ArrayList<TaskInfo> arrMaxUsage  = new ArrayList<>();

    public static boolean isPro = true;

}
