/*
 * Times named tasks by keeping a static map of start times taken from the monotonic
 * elapsed-realtime clock.
 */
package com.weltaria.common.tasks;

import android.os.SystemClock;

import com.weltaria.common.utils.AppLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动任务计时：开始时记下时间，结束时记录用时。
 */
public class TaskTracker {

    private static final Map<String, Long> started = new HashMap<>();

    public static synchronized void startTask(String name) {
        // Starting the same name again replaces its start time.
        started.put(name, SystemClock.elapsedRealtime());
    }

    public static synchronized void finishTask(String name) {
        // remove makes each start report at most once; finishing an unknown or already finished
        // name logs nothing.
        Long start = started.remove(name);
        if (start != null) {
            AppLogger.debug("DBT-TaskTracker", name + " finished in " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
