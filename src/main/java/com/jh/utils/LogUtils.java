/*
 * Writes debug-level lines under one fixed tag, only while AppLogger reports logging as enabled.
 */
package com.jh.utils;

import android.util.Log;

import com.weltaria.common.utils.AppLogger;

/**
 * 调试日志：只在调试包（AppLogger 开着日志）时输出。
 */
public class LogUtils {
    private static final String TAG = "DBT-jh";

    public static void LogDByDebug(String msg) {
        if (AppLogger.isLogEnabled()) {
            Log.d(TAG, msg);
        }
    }
}
