/*
 * Gates log output on whether the running application is debuggable, reading the flag from the
 * current application on every call. debug, log, logDebug and info print only when that flag is
 * set, while warn and logError always print. isTestMode follows the same flag.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.weltaria.common.UserApp;

/**
 * SDK 日志。调试包（debuggable）才输出 debug/info 日志；warn 和 error 总是输出。
 */
public class AppLogger {

    private static final AppLogger instance = new AppLogger();

    public static AppLogger getInstance() {
        return instance;
    }

    /**
     * 调试包才打开日志。
     */
    public static boolean isLogEnabled() {
        Context app = UserApp.curApp();
        // Before the application is available this returns false, so debug logs written that early
        // are dropped.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 测试模式跟随调试包：服务端据此返回测试数据。
     */
    public static boolean isTestMode() {
        return isLogEnabled();
    }

    public static void log(String tag, String msg) {
        if (isLogEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (isLogEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
