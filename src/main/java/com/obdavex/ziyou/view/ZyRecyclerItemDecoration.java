/*
 * Gives every RecyclerView item the same insets: horizontalSpacing on left and right,
 * verticalSpacing on top and bottom. Neighbours' insets add up, so a spacing of 8 leaves 16
 * between adjacent items.
 */
package com.obdavex.ziyou.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ZyRecyclerItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;
    private int verticalSpacing;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = horizontalSpacing;
        outRect.right = horizontalSpacing;
        outRect.top = verticalSpacing;
        outRect.bottom = verticalSpacing;

    }
}
