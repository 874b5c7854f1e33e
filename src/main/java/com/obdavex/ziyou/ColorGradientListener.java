/*
 * Callback for a gradient colour view that reports each chosen colour with its view, and reports
 * dismissal.
 */
package com.obdavex.ziyou;

import androidx.annotation.ColorInt;

import com.obdavex.ziyou.view.ZyColorGradientView;

public interface ColorGradientListener {
    void onColorChanged(ZyColorGradientView view, @ColorInt int color);

    void onDismiss();
}
