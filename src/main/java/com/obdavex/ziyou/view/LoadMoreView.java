package com.obdavex.ziyou.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Row shown under the list while the next page loads: a small centred spinner.
 */
public class LoadMoreView extends FrameLayout {

    public LoadMoreView(Context context) {
        super(context);
        // 28 dp in pixels: at density 3 that is 84 px, so the padding is 42 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        int pad = size / 2;
        setPadding(0, pad, 0, pad);
        // Frame-layout params with centre gravity keep the spinner at 28 dp, centred in the row.
        addView(new ProgressBar(context), new LayoutParams(size, size, Gravity.CENTER));
    }
}
