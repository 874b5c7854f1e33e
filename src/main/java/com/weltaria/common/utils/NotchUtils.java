/*
 * Wraps an activity to read the top safe inset of its display cutout.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * 刘海屏信息：Android P 起从窗口的 DisplayCutout 读取顶部安全区高度。
 */
public class NotchUtils {

    private final Activity activity;

    private NotchUtils(Activity activity) {
        this.activity = activity;
    }

    public static NotchUtils get(Activity activity) {
        return new NotchUtils(activity);
    }

    /**
     * 刘海高度（像素）；没有刘海、窗口未附着或系统低于 P 时为 0。
     */
    public int getNotchHeight() {
        // The cutout APIs exist only from API 28 (P), so older systems report 0.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // Root insets are null until the decor view is attached to a window, so a call made too
        // early gives 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
