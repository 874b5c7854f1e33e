/*
 * A ZyColorGradientView subclass that the color picker dialog uses as its brightness strip. Each
 * of the three standard view constructors calls the matching superclass constructor and then
 * init().
 */
package com.obdavex.ziyou.view.pick;

import android.content.Context;
import android.util.AttributeSet;

import com.obdavex.ziyou.view.ZyColorGradientView;

public class ZyBrightnessGradientView extends ZyColorGradientView {

    public ZyBrightnessGradientView(Context context) {
        super(context);
        init();
    }

    public ZyBrightnessGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZyBrightnessGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

}
