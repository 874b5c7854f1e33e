/*
 * Returns the language code of a context's current resource configuration.
 */
package com.weltaria.common.utils;

import android.content.Context;

/**
 * 系统语言。
 */
public class LocaleUtils {

    private static final LocaleUtils instance = new LocaleUtils();

    public static LocaleUtils getInstance() {
        return instance;
    }

    /**
     * 当前界面语言的 ISO 639 代码，例如 "zh"、"en"。
     */
    public String getLanguage(Context context) {
        // Reads the context's resource configuration, so it reflects that context's locale rather
        // than the JVM default.
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
