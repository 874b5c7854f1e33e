/*
 * Adds a top offset to adapter positions 0 and 1 only, for example the first row of a two-column
 * grid. Left, right and bottom are set to zero for every item.
 */
package com.obdavex.ziyou.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ZyRecyclerTopItemDecoration extends RecyclerView.ItemDecoration {
    public ZyRecyclerTopItemDecoration(int offset){
        topOffset=offset;
    }
    private int topOffset;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        outRect.left = 0;
        outRect.right = 0;
        outRect.bottom = 0;

        // A view with no adapter position gets -1 and no offset. Other items keep top at 0, since
        // RecyclerView clears the rect before each call.
        if (parent.getChildAdapterPosition(view) == 0||parent.getChildAdapterPosition(view) == 1) {
            outRect.top = topOffset;
        }

    }
}
