package com.obdavex.data;

/**
 * Asset lists read at start: channelId holds the bundled picture zips, channelName the bundled
 * covers (comma-separated file names). Both start empty, as they are read before the loader ends.
 */
public class AppKeys {
    /**
     * Starts as an empty string, so readers before loading get "" rather than null.
     */
    public static String channelId = "";
    public static String channelName = "";
}
