/*
 * Reads the application label and the screen width in pixels from a context.
 */
package com.weltaria.common.utils;

import android.content.Context;

/**
 * 应用与屏幕信息小工具（dp 转 px 用 com.weltaria.app.util.DensityUtil.dip2px）。
 */
public class CommonUtil {

    /**
     * 应用名（manifest 的 label）。
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 屏幕宽度，像素。
     */
    public static int getScreenWidth(Context context) {
        // Taken from the resources' display metrics, so the width follows the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
