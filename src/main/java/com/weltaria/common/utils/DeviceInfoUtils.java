/*
 * Returns the system ANDROID_ID setting through the current application, with "" in place of null.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.provider.Settings;

import com.weltaria.common.UserApp;

/**
 * 设备信息。
 */
public class DeviceInfoUtils {

    /**
     * 设备 ID：系统的 ANDROID_ID；取不到时为 ""。
     */
    public static String getDevId() {
        Context app = UserApp.curApp();
        // Guards against calls made before the application is available.
        if (app == null) {
            return "";
        }
        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
