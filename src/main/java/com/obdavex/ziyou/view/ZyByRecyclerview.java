/*
 * Extends ByRecyclerView, and each constructor configures it the same way through initView: a
 * LoadMoreView as the load-more indicator, an enabled footer inflated from zy_view_foot, and focus
 * blocked for descendants. Exceptions thrown during layout are caught and logged rather than
 * propagated.
 */
package com.obdavex.ziyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obdavex.ziyou.R;
import com.weltaria.app.util.Logger;

import me.jingbin.library.ByRecyclerView;

public class ZyByRecyclerview extends ByRecyclerView {
    public ZyByRecyclerview(Context context) {
        super(context);
        initView(context);
    }

    void initView(Context context) {
        setLoadingMoreView(new LoadMoreView(context));
        setFootViewEnabled(true);
        addFooterView(R.layout.zy_view_foot);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        }catch (Exception e){
            // Only a fixed message is logged, not the exception itself, and the layout pass is
            // abandoned for this call.
            Logger.log("CustomRecyclerview", "onLayout: Exception");
        }
    }

    public ZyByRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZyByRecyclerview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
}
