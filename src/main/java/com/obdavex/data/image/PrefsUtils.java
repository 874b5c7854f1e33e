/*
 * Stores and reads typed values in MMKV, keyed by a store name that is also a SharedPreferences
 * file name. Every put and get first imports that SharedPreferences file into the MMKV store of
 * the same name, then wipes the file. Old preference data therefore moves over on first use, and
 * later imports find nothing. putColor, putColorLong and getColor fix the store to
 * "color_in_data".
 */
package com.obdavex.data.image;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltaria.app.base.AppBaseApp;
import com.tencent.mmkv.MMKV;

public class PrefsUtils {

    public static void putColor(String key, Object value) {
        putValue(AppBaseApp.cur(), "color_in_data", key, value);
    }

    public static void putColorLong(String key, Long value) {
        putValue(AppBaseApp.cur(), "color_in_data", key, value);
    }

    public static Object getColor(String key, Object defaultValue) {
        return getValue(AppBaseApp.cur(), "color_in_data", key, defaultValue);
    }

    public static void putValue(Context context, String name, String key, Object value) {
        MMKV mmkv = MMKV.mmkvWithID(name);
        SharedPreferences preferences = context.getSharedPreferences(name, context.MODE_PRIVATE);
        mmkv.importFromSharedPreferences(preferences);
        // commit clears the preferences file synchronously before the write below.
        preferences.edit().clear().commit();
        SharedPreferences.Editor edit = mmkv.edit();
        // The branch is picked from the value's runtime type. Other types, such as Double, are
        // stored as their toString text, and a null value throws NullPointerException at toString.
        if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else {
            edit.putString(key, value.toString());
        }
    }

    public static Object getValue(Context context, String name, String key, Object defaultValue) {
        MMKV mmkv = MMKV.mmkvWithID(name);
        SharedPreferences preferences = context.getSharedPreferences(name, context.MODE_PRIVATE);
        mmkv.importFromSharedPreferences(preferences);
        preferences.edit().clear().commit();
        // The default's runtime type picks the getter, so the default must match the stored type.
        // A null or unsupported default is returned without reading the store.
        if (defaultValue instanceof String) {
            return mmkv.getString(key, (String) defaultValue);
        }
        if (defaultValue instanceof Integer) {
            return mmkv.getInt(key, (Integer) defaultValue);
        }
        if (defaultValue instanceof Boolean) {
            return mmkv.getBoolean(key, (Boolean) defaultValue);
        }
        if (defaultValue instanceof Float) {
            return mmkv.getFloat(key, (Float) defaultValue);
        }
        if (defaultValue instanceof Long) {
            // The cast unboxes the Long default to a primitive long.
            return mmkv.getLong(key, (long) defaultValue);
        }
        return defaultValue;
    }

}
