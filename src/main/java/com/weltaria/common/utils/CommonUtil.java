package com.weltaria.common.utils;

import android.content.Context;

/**
 * 应用信息小工具。
 */
public class CommonUtil {

    /**
     * 应用名（manifest 的 label）。
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
