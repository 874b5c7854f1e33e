package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltaria.common.UserApp;

/**
 * SDK 的键值存储，存在应用的一个 SharedPreferences 文件里。
 */
public class SharedPreferencesUtil {

    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return UserApp.curApp().getSharedPreferences("dbt_sdk_prefs", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
