package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 公共数据（服务器时间、时区等）的私有配置文件。
 */
public class SharedPreferencesUtil {

    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("DBTSharedPreferences", Context.MODE_PRIVATE);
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
