package com.weltaria.common;

import android.content.Context;

/**
 * SDK 的应用配置项，与 AppConfig 同一个私有配置文件。
 */
public class PrefsHelper {

    public static boolean getBoolean(String key, boolean defValue) {
        return UserApp.curApp().getSharedPreferences("DBTAppConfig", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
