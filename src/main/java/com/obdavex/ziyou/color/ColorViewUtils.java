package com.obdavex.ziyou.color;

import android.view.View;

/**
 * 涂色模块的视图动画。
 */
public class ColorViewUtils {

    /**
     * Shows the view with a short fade-in.
     */
    public static void animateIn(View view) {
        // Alpha goes to 0 before the view is shown, so it never flashes fully opaque. The fade
        // takes 300 ms.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(300).start();
    }
}
