package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltaria.common.UserApp;

/**
 * SDK 的键值存储（SharedPreferences 文件 DBT_SharedPreferences）；不带 Context 的读写用当前 Application。
 */
public class SharedPreferencesUtil {
    private static final String NAME = "DBT_SharedPreferences";
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return UserApp.curApp().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
