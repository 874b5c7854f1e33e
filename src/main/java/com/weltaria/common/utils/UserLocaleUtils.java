/*
 * Reports the user id shared with UserUtils and the system's current language code.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * 用户与系统语言信息。
 */
public class UserLocaleUtils {

    /**
     * 本机用户标识，与 UserUtils 的是同一个。
     */
    public static String getUserId() {
        return UserUtils.getUserId();
    }

    /**
     * 系统当前语言的 ISO 639 代码，如 "en"、"ja"。
     */
    public static String getOsLanguageISO(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, the configuration holds a locale list; its first entry is the
            // primary language.
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        // getLanguage returns only the language part, so a ja_JP locale gives "ja".
        return locale.getLanguage();
    }
}
