/*
 * Reads and writes strings and longs in one private preferences file named by NAME. Callers either
 * pass a context or, for the string shortcuts, use the current application. Writes use apply, so
 * they return before the data reaches disk but are visible at once to later reads in the same
 * process.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltaria.common.UserApp;

/**
 * SDK 公共数据（服务器时间、时区、买量来源等）的私有配置文件 DBT_SharedPreferences；
 * 不带 Context 的读写用当前 Application。
 */
public class SharedPreferencesUtil {
    private static final String NAME = "DBT_SharedPreferences";
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    /**
     * Looked up on every call; the platform caches preferences per file name, so repeated lookups
     * share one instance.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        // Needs the current application to be available.
        return getString(UserApp.curApp(), key, def);
    }

    public void setString(String key, String value) {
        setString(UserApp.curApp(), key, value);
    }

    public long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
