/*
 * Routes taps on the download, share and delete buttons of a view to an ItemActionCallback.
 * bindActions registers this one listener on all three buttons, and onClick picks the callback
 * method by view id.
 */
package com.obdavex.ziyou.page;

import android.view.View;

import com.obdavex.ziyou.R;
import com.obdavex.ziyou.color.ColorShareUtils;

public class ItemActionListener implements View.OnClickListener {

    private ItemActionCallback callback;

    public void bindActions(View view) {
        view.findViewById(R.id.down_iv).setOnClickListener(this);
        view.findViewById(R.id.share_iv).setOnClickListener(this);
        view.findViewById(R.id.del_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch first drops fast repeat taps via ColorShareUtils.isFastClick and does
        // nothing while no callback is set, so setCallback may come before or after bindActions.
        if (v.getId() == R.id.down_iv) {
            if (ColorShareUtils.isFastClick()) {
                return;
            }
            if (callback != null) {
                callback.onDownload();
            }
        } else if (v.getId() == R.id.share_iv) {
            if (ColorShareUtils.isFastClick()) {
                return;
            }
            if (callback != null) {
                callback.onShare();
            }
        } else if (v.getId() == R.id.del_iv) {
            if (ColorShareUtils.isFastClick()) {
                return;
            }
            if (callback != null) {
                callback.onDelete();
            }
        }
    }

    public void setCallback(ItemActionCallback callback) {
        this.callback = callback;
    }

    public interface ItemActionCallback {
        void onDownload();

        void onDelete();

        void onShare();
    }
}
