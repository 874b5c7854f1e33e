// Stand-in for the statistics SDK's helper used by web pages: events are written to logcat instead of being sent.
package com.tallara.common.statistic;

import android.util.Log;

public class StatisticHelper {
    private static final String TAG = "Statistics";

    public static void reportEvent(String eventId, String jsonParams, int flag) {
        Log.i(TAG, "reportEvent " + eventId + " " + jsonParams + " flag:" + flag);
    }
}
