/*
 * Typed reads from the DBTAppConfig preferences with defaults supplied by the caller. getInt goes
 * through AppConfig, while the string and boolean reads open the same file directly, so both paths
 * see the same stored values.
 */
package com.weltaria.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的配置项存储（如 AppLocation、OnlinePrivacyPolicyUrl），与 AppConfig 同一个配置文件。
 */
public class PrefsHelper {

    private static SharedPreferences prefs() {
        return UserApp.curApp().getSharedPreferences("DBTAppConfig", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return AppConfig.getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
}
