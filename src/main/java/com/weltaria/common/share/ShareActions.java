/*
 * Opens a URL in an external viewing app, and logs a warning instead of throwing when no app can
 * handle it.
 */
package com.weltaria.common.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weltaria.common.utils.AppLogger;

/**
 * 分享与外部跳转。
 */
public class ShareActions {

    /**
     * 用外部浏览器打开链接；context 可以是 Application。
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required when starting an activity from a non-activity context, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.warn("DBT-ShareActions", "no browser for " + url);
        }
    }
}
