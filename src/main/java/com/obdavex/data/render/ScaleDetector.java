/*
 * Wraps the platform pinch detector so that its callbacks reach a ScaleListener with this wrapper
 * as the argument, and the listener reads the factor and focus through these getters. A pinch is
 * tracked only if every touch event of the view is passed through onTouchEvent.
 */
package com.obdavex.data.render;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch detector of the canvas: the platform ScaleGestureDetector, reporting to a ScaleListener.
 * While onScale answers false the factor keeps counting from the start of the pinch.
 */
public class ScaleDetector {

    private final ScaleGestureDetector detector;

    public ScaleDetector(Context context, final ScaleListener listener) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                return listener.onScale(ScaleDetector.this);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                // Answering false here makes the platform detector ignore the rest of this pinch.
                return listener.onScaleBegin(ScaleDetector.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                listener.onScaleEnd(ScaleDetector.this);
            }
        });
    }

    /**
     * Quick scale is the platform's one-finger double-tap-and-drag zoom.
     */
    public void setQuickScaleEnabled(boolean enabled) {
        detector.setQuickScaleEnabled(enabled);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public float getScaleFactor() {
        return detector.getScaleFactor();
    }

    /**
     * The focus is the midpoint between the pinching fingers, in the view's coordinates.
     */
    public float getFocusX() {
        return detector.getFocusX();
    }

    public float getFocusY() {
        return detector.getFocusY();
    }

    public interface ScaleListener {
        boolean onScale(ScaleDetector detector);

        boolean onScaleBegin(ScaleDetector detector);

        void onScaleEnd(ScaleDetector detector);
    }
}
