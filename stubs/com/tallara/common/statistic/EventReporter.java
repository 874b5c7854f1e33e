// Stand-in for the statistics SDK's event reporter: events are written to logcat instead of being sent.
package com.tallara.common.statistic;

import android.util.Log;

import java.util.HashMap;

public class EventReporter {
    private static final String TAG = "Statistics";

    public static void reportEvent(String eventId, HashMap<String, Object> params, int flag) {
        Log.i(TAG, "reportEvent " + eventId + " " + params + " flag:" + flag);
    }

    public static void reportSimpleEvent(String eventId, int flag) {
        Log.i(TAG, "reportSimpleEvent " + eventId + " flag:" + flag);
    }

    public static void onNewEvent(String eventId, HashMap<String, Object> params, int flag) {
        Log.i(TAG, "onNewEvent " + eventId + " " + params + " flag:" + flag);
    }
}
