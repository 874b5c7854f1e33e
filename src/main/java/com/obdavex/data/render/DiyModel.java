/*
 * Hosts a GL puzzle picture in a view that turns touches into pan, pinch-zoom, fling and tap
 * actions on a renderer built by the subclass. Touches go through onTouchEvent to a
 * GestureDetector or a ScaleDetector. Their handlers move the renderer's offset and zoom, request
 * a frame (the view only renders when dirty) and report to the ColorStackListener. A tap is mapped
 * from view pixels to normalized device coordinates, then by the renderer to texture fractions,
 * then to a hit-test bitmap pixel handed to onPieceTapped. While a viewport animation runs, the
 * animating flag makes touches be refused and further animateView calls finish at once.
 */
package com.obdavex.data.render;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.List;

import app.ads.bridge.DataCallback;
import com.obdavex.data.bean.PositionEntity;
import com.weltaria.app.util.Logger;

public abstract class  DiyModel extends GLSurfaceView {
    public PuzzlePiece data;
    /**
     * These zoom values are static and public, so they are shared by every instance. A pinch is
     * clamped to [minScale, maxScale], and a zoom released above zoomInScale (7) eases back to 7.
     */
    public static float defaultScale = 4;
    public static float zoomThreshold = 1.1f;
    public static float maxScale = 8;
    public static float friction = 0.98f;
    public static float zoomInScale = 7;
    public static float minScale = .9f;
    public ColorStackListener listener;
    /**
     * Both locked and animating make onTouchEvent refuse every event.
     */
    private boolean locked;
    /**
     * touchMode is modeDown after the first finger lands. It is modePointer while a second finger
     * routes events to the pinch detector, and modeNone after a finger lifts from a pinch.
     */
    private int modeNone = 0, modeDown = 1, modePointer = 2;
    private int touchMode = modeNone;
    /**
     * baseScale is the zoom when the current pinch began. scale is the live zoom, baseScale times
     * the pinch factor. Both take the target value when a viewport animation ends.
     */
    private float baseScale = 1f;
    private float scale = minScale;
    /**
     * panX and panY hold the pinch anchor in the renderer's local coordinates, fixed in
     * onScaleBegin for the whole gesture.
     */
    private float panX, panY;
    private boolean scaling = false;
    private boolean scrolled = false;
    private boolean flinging = false;
    private boolean touchDown = false;
    private boolean animating = false;
    public ColorInPresenter renderer;
    private ScaleDetector scaleDetector;
    private GestureDetector gestureDetector;
    private ValueAnimator flingAnimator;



    public DiyModel(Context context, PuzzlePiece piece, ColorStackListener colorStackListener) {
        super(context);
        // Small pieces may zoom out further (0.7 rather than 0.9). Because minScale is static,
        // this also sets the limit used by any other instance.
        if (piece.isSmall()) {
            minScale = 0.7f;
        } else {
            minScale = .9f;
        }
        initView(context, piece, colorStackListener);
    }

    public void refresh() {
        requestRender();
    }

    /**
     * The view has the surface's size, so the renderer's projection is set here too, on the UI
     * thread: taps can be mapped before any GL frame.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        renderer.updateProjection(w, h);
    }


    /**
     * The renderer gets the drag as fractions of the view size, e.g. 100 px on a 1000 px wide view
     * is 0.1. The listener gets the raw pixels.
     */
    private void panBy(float dx, float dy) {
        renderer.onScroll(dx / getWidth(), dy / getHeight());
        refresh();
        if (listener != null)
            listener.setOffset(dx, dy);
    }

    /**
     * Changes no state of its own: a linear animator requests a frame on each tick for the given
     * time, then calls listener.reset() on its last tick.
     */
    private void animateSettle(int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                refresh();
                float progress = (float) animation.getAnimatedValue();
                if (progress >= 1) {
                    if (listener != null)
                        listener.reset();
                }
            }
        });
        animator.start();
    }

    private void handleTap(int x, int y) {
        //convert touch coordinate to texture
        float w = getWidth() * 1f, h = getHeight() * 1f;
        // Normalized device coordinates: x from 0..w maps to -1..1, and y is flipped so the top
        // edge is 1. For example, a tap at the view centre gives (0, 0).
        float localX = (x / w - 0.5f) * 2;
        float localY = (-y / h + 0.5f) * 2;
        // The corners are brought up to date here rather than taken from the last frame, so a tap
        // is mapped on the CPU and needs no GL frame.
        renderer.updateMatrices();
        float[] textureCoordinate = renderer.toTextureCoord(localX, localY);
        // A null texture coordinate ends the tap with nothing dispatched.
        if (textureCoordinate == null) return;
        localX = textureCoordinate[0];
        localY = textureCoordinate[1];
        dispatchTap(data, x, y, localX, localY, listener);
    }

    /**
     * The renderer zooms to the absolute scale around the local anchor. The listener gets the
     * scale and whether it has reached zoomThreshold (1.1).
     */
    private void applyZoom(float x, float y) {
        renderer.zoomAt(scale, x, y);
        refresh();
        if (listener != null)
            listener.setOpacity(scale, scale >= zoomThreshold);
    }

    /**
     * After a 300 ms delay, the view background in the given color fades from alpha 255 to 0 over
     * 500 ms. On the last tick it is set to fully transparent.
     */
    private void flashBackground(int color) {
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setStartDelay(300);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                refresh();
                float progress = (float) animation.getAnimatedValue();
                // Alpha falls linearly with progress: at 0.5 it is (int) 127.5 = 127.
                int argb = Color.argb((int) ((1 - progress) * 255), r, g, b);
                if (progress >= 1) {
                    setBackgroundColor(Color.TRANSPARENT);
                } else
                    setBackgroundColor(argb);
            }
        });
        animator.start();
    }

    /**
     * Same as animateView with visibleRange false, so the renderer animates offset and scale
     * rather than the visible range.
     */
    public void animateViewport(long duration, float fromX, float fromY,
                                float toX, float toY,
                                float scaleX, float scaleY, Runnable endAction) {

        animateView(false, duration, fromX, fromY, toX, toY, scaleX, scaleY, endAction);
    }

    public void animateView(boolean visibleRange, long duration, float fromX, float fromY,
                            float toX, float toY,
                            float fromScale, float toScale, Runnable endAction) {
        // When nothing would change, endAction still runs, posted after duration on the calling
        // thread's looper, so callers see the same timing as a real animation.
        if (fromX == toX && fromY == toY && fromScale == toScale) {
            if (endAction != null)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        endAction.run();
                    }
                }, duration);
            return;
        }
        // Only one viewport animation runs at a time. A second request is dropped, but its
        // endAction runs at once so callers waiting on it still continue.
        if (animating) {
            if (endAction != null) {
                endAction.run();
            }
            return;
        }
        animating = true;
        ValueAnimator toStartAnimator = ValueAnimator.ofFloat(0, 1);
        toStartAnimator.setDuration(duration);
        toStartAnimator.setInterpolator(new DecelerateInterpolator());
        toStartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                if (visibleRange)
                    renderer.animateVisibleRange(progress, fromX, fromY, toX, toY, fromScale, toScale);
                else
                    renderer.animateOffsetAndScale(progress, fromX, fromY, toX, toY, fromScale, toScale);
                // On the last tick the zoom fields take the target, so the next pinch starts from
                // it. animating is cleared before endAction, so the action may start another
                // animation.
                if (progress >= 1) {
                    animating = false;
                    scale = toScale;
                    baseScale = toScale;
                    if (endAction != null) {
                        endAction.run();
                    }
                }
                refresh();
            }
        });
        toStartAnimator.start();
    }

    /**
     * Stores the piece and listener, configures an OpenGL ES 2.0 surface and the gesture
     * detectors, then starts the intro. The intro is a background fade and a zoom from 0.3 to
     * friction's value (0.98) over 800 ms, followed by a settle period sized by the layers left to
     * draw.
     */
    public void initView(Context context, PuzzlePiece piece, ColorStackListener listener) {
        this.data = piece;
        this.listener = listener;
        // The EGL version and config must be set before setRenderer. setRenderMode must come after
        // it, since it needs the GL thread that setRenderer starts.
        setEGLContextClientVersion(2);//OpenGL 2.0
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);//RGBA-8888 , Depth 16, stencil 0
        getHolder().setFormat(PixelFormat.OPAQUE);
        setBackgroundColor(piece.getBackgroundColor());
        setZOrderOnTop(false);
        renderer = createRenderer(piece);
        setRenderer(renderer);
        scaleDetector = new ScaleDetector(context, new ScaleHandler());
        scaleDetector.setQuickScaleEnabled(false);
        gestureDetector = new GestureDetector(context, new GestureHandler());
        gestureDetector.setOnDoubleTapListener(null);
        gestureDetector.setIsLongpressEnabled(false);
        // Frames are drawn only on request, which is why every change here goes through refresh().
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        flashBackground(piece.getBackgroundColor());
        animateViewport(800, 0, 0, 0, 0, .3f, friction, new Runnable() {
            @Override
            public void run() {
                boolean  animated = false;
                if (renderer != null) {
                    int[] ends = renderer.getLayerEnds();
                    int index = renderer.getLayerIndex();
                    // Settles only if layer ends exist and the index has not passed the last one;
                    // otherwise listener.reset() is called directly.
                    if (ends != null && ends.length > 0 && ends.length - index > 0) {
                        // Index 0 (no layer drawn yet) counts as 1, so the lag stays finite. For
                        // example 10 ends and index 5 give a lag of 100 and a duration of
                        // 200 + 5*100 = 700 ms.
                        float lag = 500f / Math.max(index, 1);
                        int duration = (int) (200 + (ends.length - index) * lag);
                        animateSettle(duration);
                        animated = true;
                    }
                }
                if (!animated && listener != null) {
                    listener.reset();
                }
            }
        });

    }

    public abstract ColorInPresenter createRenderer(PuzzlePiece piece);

    protected abstract void onPieceTapped(PuzzlePiece piece, int x, int y, ColorStackListener listener);

    /**
     * A finished touch only checks whether the zoom overshot zoomInScale; hasMove is not used.
     */
    public void onScrollFinished(boolean hasMove) {
        tryZoomIn();
    }

    /**
     * Animates the visible range back to offset (0, 0) at defaultScale over 300 ms, then reports
     * the renderer's scale. With no renderer nothing happens and action is never called.
     */
    public void zoomToDefault(DataCallback<Float> action) {
        if (renderer != null) {
            float[] translate = renderer.getOffset();
            float fromScale = renderer.getScale();
            animateView(true, 300, translate[0], translate[1], 0, 0,
                    fromScale, defaultScale, new Runnable() {
                        @Override
                        public void run() {
                            if (action != null) {
                                action.onResult(renderer.getScale());
                            }
                        }
                    });
        }
    }

    /**
     * Like zoomToDefault, but animates offset and scale, and the target is minScale.
     */
    public void zoomToMin(DataCallback<Float> action) {
        if (renderer != null) {
            float[] translate = renderer.getOffset();
            float fromScale = renderer.getScale();
            animateViewport(300, translate[0], translate[1], 0, 0,
                    fromScale, minScale, new Runnable() {
                        @Override
                        public void run() {
                            if (action != null) {
                                action.onResult(renderer.getScale());
                            }
                        }
                    });
        }
    }

    public void dispatchTap(PuzzlePiece piece, int x, int y, float localX, float localY, ColorStackListener listener) {
        // Taps on locked pieces are dropped. The local coordinates are fractions 0..1 from the
        // top-left (toTextureCoord); times the hit-test bitmap's size (halfWidth x halfHeight, half
        // the picture) they give its pixel.
        if (piece != null && !piece.locked) {
            onPieceTapped(piece, (int) (piece.halfWidth * localX), (int) (piece.halfHeight * localY), listener);
        }
    }

    //hit check
    public PositionEntity findEntityAt(PuzzlePiece piece, int x, int y) {
        // The pixel at (x, y) of the piece's bitmap is compared with each entity's area color, and
        // the first equal entity is returned.
        Bitmap bitmap = piece.getBitmap();
        if (bitmap == null) return null;
        // Points outside the bitmap return null instead of reaching getPixel, which throws for
        // them.
        if (x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight())
            return null;
        int color = bitmap.getPixel(x, y);
        // A pixel value of 0 (fully transparent) matches no entity.
        if (color == 0) return null;
        List<PositionEntity> regions = piece.getEntities();
        for (PositionEntity entity : regions) {
            if (color == entity.getAreaColorARGB()) {
                return entity;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animating) return false;
        if (locked) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchMode = modeDown;
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            touchMode = modePointer;
            scaling = true;
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            touchMode = modeNone;
            scaling = false;
            touchDown = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the last finger checks for zoom overshoot and resets the scroll flag.
            onScrollFinished(scrolled);
            scrolled = false;
        }
        // During a pinch only the scale detector sees events, so the gesture detector neither
        // scrolls nor taps.
        if (touchMode == modePointer) {
            scaleDetector.onTouchEvent(event);
            return true;
        } else if (scaling) {
            return true;
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * If the zoom is beyond zoomInScale (7), eases from the renderer's scale back to 7 in 150 ms
     * at the current offset and returns true. For example, a pinch released at 8 ends at 7.
     * Otherwise it returns false.
     */
    public boolean tryZoomIn() {
        if (scale > zoomInScale) {
            if (renderer != null) {
                float[] translate = renderer.getOffset();
                float fromScale = renderer.getScale();
                renderer.setScale(zoomInScale);
                animateViewport(150, translate[0], translate[1], translate[0], translate[1],
                        fromScale, zoomInScale, new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
            }
            return true;
        }
        return false;
    }

    public void flingPan(float fromX, float fromY, float vX, float vY) {
        float w = getWidth() * 1f, h = getHeight() * 1f;// touch movement description based on pixels
        // Velocities become view sizes per second, e.g. 3000 px/s on a 1000 px wide view is 3.
        float velocityX = vX / w;
        float velocityY = vY / h;
        if ((Math.abs(velocityX) < 1f && Math.abs(velocityY) < 1f)) {//ignore small movements
            flinging = false;
            return;
        }
        float duration = 0.3f;//second
        // Duration depends on speed: both components under 2 give 0.1 s, both under 3 give 0.2 s,
        // otherwise 0.3 s.
        if (Math.abs(velocityX) < 2 && Math.abs(velocityY) < 2) {
            duration = 0.1f;
        } else if (Math.abs(velocityX) < 3 && Math.abs(velocityY) < 3) {
            duration = 0.2f;
        }

        // Distance is velocity times duration, shrunk by the zoom and by 1.5. For example, 2.5 at
        // scale 4 travels 2.5 * 0.2 / 4 / 1.5 ≈ 0.083. Y is negated because screen y grows
        // downward.
        velocityX *= duration;
        velocityY *= -duration; //y coordinate is inverted
        velocityX /= scale;
        velocityY /= scale;
        velocityX /= 1.5f;
        velocityY /= 1.5f;
        final float toX = fromX + velocityX;
        final float toY = fromY + velocityY;
        // A running fling is cancelled first, so two animators never write the offset at once.
        if (flingAnimator != null) {
            flingAnimator.cancel();
            flingAnimator.removeAllListeners();
        }
        flingAnimator = ValueAnimator.ofFloat(0, 1);
        flingAnimator.setDuration((long) (duration * 1000));
        flingAnimator.setInterpolator(new DecelerateInterpolator());
        flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();

                renderer.animateTo(progress, fromX, fromY, toX, toY);
                if (progress >= 1) {
                    flinging = false;
                }
                refresh();
            }
        });
        flingAnimator.start();
    }

    public void requestCapture() {
        // The capture request runs on the GL thread, where the renderer's GL context is current.
        // refresh then asks for a frame, since none is drawn otherwise.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (renderer != null) {
                    renderer.requestCapture();
                }
            }
        });
        refresh();
    }

    public class ScaleHandler implements ScaleDetector.ScaleListener {


        @Override
        public boolean onScale(ScaleDetector detector) {
            // The new zoom is relative to the zoom at pinch start, then clamped. For example, base
            // 4 with factor 2.5 gives 10, clamped to maxScale 8.
            scale = baseScale * detector.getScaleFactor();
            if (scale < minScale) {
                scale = minScale;
            } else if (scale > maxScale) {
                scale = maxScale;
            }
            applyZoom(panX, panY);
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleDetector detector) {
            // The focus, as a 0..1 fraction of the view, goes through normalizedPoint and then
            // renderer.screenToLocal. The result is the anchor for the whole pinch.
            float[] scaleCenter = GlUtils.normalizedPoint(detector.getFocusX() / (getWidth() * 1f), detector.getFocusY() / (getHeight() * 1f));
            panX = scaleCenter[0];
            panY = scaleCenter[1];
            float[] local = renderer.screenToLocal(panX, panY);
            panX = local[0];
            panY = local[1];
            return true;
        }

        @Override
        public void onScaleEnd(ScaleDetector detector) {
            // Storing the final zoom lets the next pinch continue from it.
            baseScale = scale;
        }
    }

    public class GestureHandler implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            Logger.log("onDown");
            // touchDown marks a tap candidate; a pinch's pointer-up clears it.
            touchDown = true;
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Logger.log("onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Logger.log("onSingleTapUp");
            if (touchDown) {
                int x = (int) e.getX();
                int y = (int) e.getY();
                handleTap(x, y);
            }
            touchDown = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrolled = true;
            // distanceX and distanceY are previous minus current position. Negating X gives the
            // finger's direction, while Y keeps its sign because GL's y axis points up.
            panBy(-distanceX, distanceY);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Logger.log("onLongPress");
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The fling starts from the renderer's current offset. Returning false leaves the
            // event unconsumed.
            flinging = true;
            if (renderer != null) {
                float[] translate = renderer.getOffset();
                flingPan(translate[0], translate[1], velocityX, velocityY);
            }
            return false;
        }
    }
}
