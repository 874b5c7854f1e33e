// Stand-in for the statistics SDK: events are written to logcat instead of being sent.
package com.tallara.common.statistic;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class StatisticsManager {
    private static final String TAG = "Statistics";

    public static void onEvent(String eventId, HashMap<String, Object> params) {
        Log.i(TAG, "onEvent " + eventId + " " + params);
    }

    public static void onOldEvent(Context context, String eventId, String label) {
        Log.i(TAG, "onOldEvent " + eventId + " label:" + label);
    }

    public static void onOldEventDuration(Context context, String eventId, String label, int count, int durationMs) {
        Log.i(TAG, "onOldEventDuration " + eventId + " label:" + label + " count:" + count + " duration:" + durationMs);
    }
}
