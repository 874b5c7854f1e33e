/*
 * Loads a source's cover into a loading panel and animates its progress bar from 1 to 100 over
 * durationMs, then hides the panel no sooner than durationMs after loading began. showLoading
 * records the start time that hideWhenReady measures from. Call bindViews before either method.
 * The callback passed to hideWhenReady receives 1 whether the panel is hidden at once, after a
 * delay, or was not visible.
 */
package com.obdavex.ziyou.page;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obdavex.data.bean.SourceBean;
import com.obdavex.data.image.UiUtils;
import com.obdavex.ziyou.R;

import app.ads.bridge.DataCallback;

public class LoadingPanel {
    private long startTime;
    private int durationMs=1000;
    private ProgressBar progressBar;
    public View panel;
    private ImageView coverImage;

    // keeps the panel visible for at least durationMs before hiding it
    public  void hideWhenReady(Handler handler, DataCallback<Integer> callback) {
        if (panel.getVisibility() == View.VISIBLE) {
            long currentTime = System.currentTimeMillis();
            long timeUsed = currentTime - startTime;
            // Example: with durationMs 1000 and 300 ms elapsed, the hide is posted 700 ms later;
            // at 1200 ms elapsed it hides at once. Exactly 1000 ms takes the delayed path with a
            // zero delay.
            if (timeUsed > durationMs) {
                panel.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onResult(1);
                }
            } else {
                long delayMillis = durationMs - timeUsed;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        panel.setVisibility(View.GONE);
                        if (callback != null) {
                            callback.onResult(1);
                        }
                    }
                }, delayMillis);
            }
        }else {
            // A panel that is not visible still reports 1, so callers continue the same way in
            // every case.
            if (callback != null) {
                callback.onResult(1);
            }
        }
    }

    public void bindViews(View view) {
         panel=view.findViewById(R.id.color_in_loading_v);
        coverImage=view.findViewById(R.id.color_in_loading_cover);
        progressBar=view.findViewById(R.id.color_in_loading_pbar);
    }

    public void hide() {
        panel.setVisibility(View.GONE);
    }

    public void showLoading(SourceBean sourceBean) {
        UiUtils.loadImage(sourceBean,sourceBean.sourceImg, coverImage);
        // The start time is set only here, so calling hideWhenReady before any showLoading
        // measures from zero and hides the panel at once.
        startTime=System.currentTimeMillis();
        ValueAnimator valueAnimator=ValueAnimator.ofInt(1,100);
        valueAnimator.setDuration(durationMs);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                // The bar is updated only while visible, but the animation runs to 100 either way.
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setProgress(value);
                }
            }
        });
        valueAnimator.start();

    }
}
