/*
 * Looks up a string resource by name in the app's own package at runtime. It returns "" when
 * getIdentifier finds no such name, which it signals with id 0.
 */
package com.weltaria.common.ct;

import android.content.Context;

/**
 * 按名字读取应用的字符串资源。
 */
public class CtUrlHelper {

    /**
     * 没有这个名字的字符串时返回 ""。
     */
    public static String getAndroidResourceString(Context context, String resName) {
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
