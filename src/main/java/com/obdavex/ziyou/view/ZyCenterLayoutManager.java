/*
 * A LinearLayoutManager whose smooth scrolls end with the target item centred in the list instead
 * of merely brought into view. Each smoothScrollToPosition call builds a fresh
 * CenterSmoothScroller and hands it to startSmoothScroll.
 */
package com.obdavex.ziyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ZyCenterLayoutManager extends LinearLayoutManager {
    public ZyCenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    public ZyCenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {
        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Offset that moves the view's midpoint onto the box's midpoint, ignoring
            // snapPreference: a box of 0..1000 and a view at 1200..1300 give 500 - 1250 = -750.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds to scroll one pixel: at 400 dpi this is 0.5 ms, so 1000 px take about
            // 500 ms.
            return 200f / displayMetrics.densityDpi;
        }
    }
}
