/*
 * Static getters and setters over one private SharedPreferences file named DBT_APP. The instance
 * is cached on first use, so only the context passed on the first call matters; writes use apply,
 * which updates memory at once and saves to disk asynchronously.
 */
package com.weltaria.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    private static SharedPreferences prefs;


    public static String getString2(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("DBT_APP", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void putInt2(Context context, String key, int values) {
        getPrefs(context).edit().putInt(key, values).apply();
    }

    public static int getInt2(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void putString2(Context context, String key, String val) {
        getPrefs(context).edit().putString(key, val).apply();
    }
}
