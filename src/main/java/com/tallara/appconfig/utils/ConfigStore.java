/*
 * Persists config dialog state in a private SharedPreferences file: the serialized config, a
 * per-day display count, the last display time and the app version recorded at the last config
 * save. The limit checks read the count and the time, and recordAlertShown writes them after each
 * counted show. clearConfigCache and resetAlertCount wipe them on a version or strategy change.
 * Writes use apply, so later reads in the same process see them at once while the disk write
 * happens in the background.
 */
package com.tallara.appconfig.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.app.util.Logger;
import com.weltaria.common.utils.AppLogger;
import com.tallara.appconfig.data.ConfigBaseBean;
import com.tallara.appconfig.data.ConfigBean;

public class ConfigStore {
    public static long getAlertLastDisplayTime(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getLong("alert_last_display_time", 0);
    }

    public static void saveOldConfigName(Context context) {
        SharedPreferences preferences = getPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("old_config_name", Logger.getVersionName(context));
        editor.apply();
    }

    /**
     * Putting a null string removes the key, so getConfigBean then returns null.
     */
    public static void clearConfigCache(Context context) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putString("do_config_bean", null);
        edit.putInt("alert_display_count", 0);
        edit.putLong("alert_last_display_time", 0);
        edit.putString("old_config_name", null);
        edit.apply();
    }

    public static boolean isShowCountLimitReached(Context context, int showCountLimit) {
        int alertDisplayCount = getAlertDisplayCount(context);
        // A limit of 0 or less means unlimited. Example: limit 2 with a count of 2 today is
        // reached.
        if (showCountLimit > 0) {
            return showCountLimit <= alertDisplayCount;
        }
        return false;
    }

    public static boolean isFrequencyLimitReached(Context context, int showFrequencyLimit) {
        boolean flag = false;
        if (showFrequencyLimit > 0) {
            long l = System.currentTimeMillis();
            long lastDisplayTime = getAlertLastDisplayTime(context);
            //没有显示过
            if (lastDisplayTime == 0) {
                return false;
            }
            // The limit is in minutes, and integer division floors the elapsed time. Example: a
            // show 59 seconds ago counts as 0 minutes, so a limit of 1 blocks; after 60 seconds it
            // no longer does.
            flag = ((l - lastDisplayTime) / 1000 / 60) < showFrequencyLimit;
        }
        return flag;
    }

    public static boolean handleVersionChange(Context context) {
        SharedPreferences preferences = getPreferences(context.getApplicationContext());
        String oldConfigName = preferences.getString("old_config_name", "");
        String newVersionName = Logger.getVersionName(context);
        // True only when a version was recorded and it differs, so a first run with nothing
        // recorded is not treated as an update.
        boolean isNewVersion = !TextUtils.isEmpty(oldConfigName) && !oldConfigName.equals(newVersionName);
        if (isNewVersion) {
            AppLogger.info("DoConfig", "load new Config.newVersionName>" + newVersionName);
            UpdateStatistics.reportInstallPackageSuccess();
            clearConfigCache(context);
        }
        return isNewVersion;
    }

    public static void saveConfigBean(Context context, ConfigBaseBean configBaseBean) {
        if (configBaseBean == null) {
            return;
        }
        getPreferences(context).edit().putString("do_config_bean", new Gson().toJson(configBaseBean)).apply();
    }

    public static void resetAlertCount(Context context) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putInt("alert_display_count", 0);
        edit.putLong("alert_last_display_time", 0);
        edit.apply();
    }

    private static void saveLastDisplayTime(Context context) {
        AppLogger.debug("DoConfig", "保存当前弹出时间");
        getPreferences(context).edit().putLong("alert_last_display_time", System.currentTimeMillis()).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com_do_config.xml", Context.MODE_PRIVATE);
    }

    public static void saveAlertDisplayCount(Context context, int count) {
        AppLogger.debug("DoConfig", "保存弹窗展示次数：" + count);
        getPreferences(context).edit().putInt("alert_display_count", count).apply();
    }

    public static int getAlertDisplayCount(Context context) {

        // The count is per calendar day, keyed on the last display time. If that time is not today
        // (including 0, never shown), the stored count is reset to 0 as a side effect.
        boolean isToday = DateUtils.isToday(getAlertLastDisplayTime(context));
        if (!isToday) {
            saveAlertDisplayCount(context, 0);
            return 0;
        }
        return getPreferences(context).getInt("alert_display_count", 0);
    }

    @Nullable
    public static ConfigBaseBean getConfigBean(Context context) {
        String json = getPreferences(context).getString("do_config_bean", null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        // Deserialized as ConfigBean, the concrete type that ConfigFetcher saves.
        return gson.fromJson(json, new TypeToken<ConfigBean>() {
        }.getType());
    }

    public static void recordAlertShown(Context context, int showCountLimit) {
        // A negative limit skips recording, while 0 still counts. Example: a count of 1 today
        // saves 2 and the current time.
        if (showCountLimit < 0) {
            return;
        }
        saveAlertDisplayCount(context, getAlertDisplayCount(context) + 1);
        saveLastDisplayTime(context);
    }
}
