/*
 * Reads integer settings from the app's private DBTAppConfig preferences and returns defValue when
 * the key is absent.
 */
package com.weltaria.common;

import android.content.Context;

/**
 * SDK 的应用配置项（如 AppLocation：1 为国内），保存在私有配置文件里。
 */
public class AppConfig {

    public static int getInt(String key, int defValue) {
        return UserApp.curApp().getSharedPreferences("DBTAppConfig", Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
