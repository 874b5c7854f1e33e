/*
 * Static helpers kept in one class: debug and info logging to Logcat, short toasts from text or
 * string resources, and lookups of resource ids, manifest meta-data, the version name and a random
 * user key kept in preferences. A failed package lookup gives null or an empty string instead of
 * throwing.
 */
package com.weltaria.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.weltaria.common.utils.AppLogger;

import java.util.UUID;

/**
 * Log, toast and small app-info helpers of the game layer.
 */
public class Logger {
    private static final String TAG = "Game";

    public static boolean debugEnabled = false;
    public static AppLogger instance;

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Logs at info level with the tag joined to "Game", so the tag "Ad" logs as "Game-Ad".
     */
    public static void logWithTag(String tag, String msg) {
        Log.i(TAG + "-" + tag, msg);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showMessage(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showMessageRes(Context context, int resId) {
        showToastRes(context, resId);
    }

    /**
     * A drawable or mipmap of this app by name, 0 when there is none.
     */
    public static int getResourceId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            // The mipmap lookup runs only when no drawable has that name, so a drawable wins when
            // both exist.
            id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        }
        return id;
    }

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            // Null when the manifest has no meta-data, when the key is missing, or when the value
            // is not a string.
            return data == null ? null : data.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 本机用户的标识，首次使用时生成并保存。
     */
    public static String getUserKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("game_user", Context.MODE_PRIVATE);
        String key = prefs.getString("user_key", null);
        // An empty stored value counts as missing and is replaced.
        if (TextUtils.isEmpty(key)) {
            key = UUID.randomUUID().toString();
            // Saved with apply, so the key is returned at once while the write finishes in the
            // background; later calls read the same key back.
            prefs.edit().putString("user_key", key).apply();
        }
        return key;
    }
}
