package com.weltaria.common.utils;

import android.content.Context;

/**
 * 屏幕相关的小工具（dp 转 px 用 com.weltaria.app.util.ColorInModel.dip2px）。
 */
public class CommonUtil {

    /**
     * 屏幕宽度，像素。
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
