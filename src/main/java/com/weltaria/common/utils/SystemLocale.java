/*
 * Returns the BCP 47 tag of a context's resource locale.
 */
package com.weltaria.common.utils;

import android.content.Context;

import java.util.Locale;

/**
 * 系统语言。
 */
public class SystemLocale {

    /**
     * 当前界面语言的 BCP 47 标记，例如 "zh-CN"、"en-US"。
     */
    public static String getLanguageTag(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // toLanguageTag separates parts with "-", unlike Locale.toString, and gives "und" for an
        // empty language.
        return locale.toLanguageTag();
    }
}
