package com.weltaria.app.util;

import android.content.Context;

/**
 * dp to px conversion; the three names are the ones the views call.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel, so 1 dp is never 0 px on a density of 0.5 or more.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
