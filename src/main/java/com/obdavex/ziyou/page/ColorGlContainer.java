/*
 * Owns the GL coloring surface. bindView must run first to find the frame layout. attach then
 * builds a ColorPaintTask from the color info and the source's zip directory, adds a PaintRenderer
 * over the container and generates the mask on an IO thread. The remaining methods forward to the
 * renderer or task; only captureProgress and releaseColorView check that attach has run.
 */
package com.obdavex.ziyou.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdavex.data.bean.ColorStackItem;
import com.obdavex.data.image.PathUtils;
import com.obdavex.data.material.BackgroundExecutor;
import com.obdavex.data.render.ColorStackListener;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.paint.ColorPaintTask;
import com.obdavex.ziyou.paint.PaintRenderer;
import com.weltaria.app.base.AppBaseApp;

import app.ads.bridge.DataCallback;

public class ColorGlContainer {
    private FrameLayout glContainer;
    private PaintRenderer colorGlView;
    private ColorPaintTask paintTask;

    public void bindView(View view) {
        glContainer = (FrameLayout) view.findViewById(R.id.color_in_gl_rl);
    }

    public void attach(SourceDownloader pageArgs, ColorStackListener colorStackListener) {
        paintTask = new ColorPaintTask(pageArgs.colorInfo, PathUtils.ensureZipDir(pageArgs.source.id));
        colorGlView = new PaintRenderer(AppBaseApp.cur().getMainAct(), paintTask, colorStackListener);
        // Adding at index 0 puts the renderer below any other children already in the layout,
        // filling it completely.
        glContainer.addView(colorGlView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        BackgroundExecutor.getInstance().executeOnIo(new Runnable() {
            @Override
            public void run() {
                // Mask generation runs off the main thread, so the renderer is already attached
                // before the mask is ready.
                paintTask.generateMask(paintTask.maskPath);
            }
        });
    }

    public void setZoomEnabled(boolean isExpanded) {
        // Expanded restores the default zoom and collapsed zooms to the minimum; both completion
        // callbacks are empty.
        if (isExpanded) {
            colorGlView.zoomToDefault(new DataCallback<Float>() {
                @Override
                public void onResult(Float newVal) {
                }
            });
        } else {
            colorGlView.zoomToMin(new DataCallback<Float>() {
                @Override
                public void onResult(Float newVal) {
                }
            });
        }
    }

    public void clearPaint() {
        colorGlView.clearPaint();
    }

    public void pushColor(ColorStackItem colorList) {
        colorGlView.applyStackItem(colorList);
    }

    public void captureProgress() {
        if (paintTask == null) return;
        colorGlView.requestCapture();
    }

    public void releaseColorView() {
        if (paintTask == null) return;
        paintTask.release();
    }
}
