/*
 * Keeps two user statistics in the private "DBTUserStats" preferences.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户统计：登录次数（每个进程第一次问起时记一次）和第一次游玩的时间（第一次问起时记下）。
 */
public class UserStatsUtils {

    private static final UserStatsUtils instance = new UserStatsUtils();

    /**
     * Held in the single instance, so it resets with each new process. The stored count therefore
     * grows at most once per process.
     */
    private boolean loginCounted;

    public static UserStatsUtils getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("DBTUserStats", Context.MODE_PRIVATE);
    }

    public synchronized int getLoginCount(Context context) {
        int count = prefs(context).getInt("login_count", 0);
        // Example: with 3 stored, the first call in a process saves and returns 4, and later calls
        // in that process return 4.
        if (!loginCounted) {
            loginCounted = true;
            count++;
            prefs(context).edit().putInt("login_count", count).apply();
        }
        return count;
    }

    /**
     * 第一次游玩的时间（毫秒）。
     */
    public static synchronized long getFirstPlayTime(Context context) {
        long time = prefs(context).getLong("first_play_time", 0L);
        // 0 means not yet recorded, so the first call stores the current time and every later call
        // returns that same time.
        if (time == 0L) {
            time = System.currentTimeMillis();
            prefs(context).edit().putLong("first_play_time", time).apply();
        }
        return time;
    }
}
