// Stand-in for the statistics SDK's reporter: events are written to logcat instead of being sent.
package com.tallara.common.statistic;

import android.util.Log;

import java.util.HashMap;

public class StatisticsReporter {
    private static final String TAG = "Statistics";

    public static void reportEventWithParams(String eventId, HashMap<String, Object> params, int flag) {
        Log.i(TAG, "reportEventWithParams " + eventId + " " + params + " flag:" + flag);
    }

    public static void reportEvent(String eventId, int flag) {
        Log.i(TAG, "reportEvent " + eventId + " flag:" + flag);
    }
}
