/*
 * Draws either a hue-saturation panel or, in its ZyBrightnessGradientView subclass, a brightness
 * strip, each over its own HSV triple. On the panel, a drag sets hue from x and saturation from y,
 * keeps the panel's brightness, and pushes hue and saturation to the linked strip. On the strip, a
 * drag sets brightness from x. A touch notifies the listener, while setColor only redraws and
 * copies the colour to the strip.
 */
package com.obdavex.ziyou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obdavex.ziyou.ColorGradientListener;
import com.obdavex.ziyou.view.pick.ZyBrightnessGradientView;

/**
 * 颜色选择面板：色相横向、饱和度纵向（下方变白）。作为亮度条（ZyBrightnessGradientView）时从黑到当前色相。
 * 手指所在处即选中的颜色。
 */
public class ZyColorGradientView extends View {
    /**
     * Seven evenly spaced stops from red round to red again, so a fraction x of the width is hue x
     * times 360; the middle stop, cyan, sits at 180.
     */
    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    /**
     * Hue, saturation and value of the selected colour.
     */
    private final float[] hsv = {0f, 0f, 1f};
    private boolean isBrightnessGradient;
    private Paint paint;
    private Paint markPaint;
    private ZyColorGradientView brightnessView;
    private ColorGradientListener listener;

    public ZyColorGradientView(Context context) {
        super(context);
        init();
    }

    public ZyColorGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZyColorGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        // The subclass check runs in every constructor, so the strip needs no flag of its own.
        isBrightnessGradient = this instanceof ZyBrightnessGradientView;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        markPaint.setColor(Color.WHITE);
    }

    /**
     * A hue and saturation chosen here also go to the brightness strip, which keeps its brightness.
     */
    public void setBrightnessGradientView(ZyBrightnessGradientView view) {
        this.brightnessView = view;
    }

    public void setOnColorChangedListener(ColorGradientListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a colour without telling the listener; the brightness strip takes the same colour.
     */
    public void setColor(int color) {
        // colorToHSV replaces all three values, brightness included, so the panel and the strip
        // both show the given colour exactly.
        Color.colorToHSV(color, hsv);
        invalidate();
        if (brightnessView != null) {
            brightnessView.setColor(color);
        }
    }

    public int getSelectedColor() {
        return Color.HSVToColor(hsv);
    }

    private void setHueSaturation(float hue, float saturation) {
        hsv[0] = hue;
        hsv[1] = saturation;
        invalidate();
        notifyColorChanged();
    }

    private void notifyColorChanged() {
        if (listener != null) {
            listener.onColorChanged(this, getSelectedColor());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float markX;
        float markY;
        // The strip's right end is the current hue and saturation at full brightness, so the
        // strip's colours follow the panel.
        if (isBrightnessGradient) {
            // Black on the left to the full-brightness colour on the right.
            int bright = Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f});
            paint.setShader(new LinearGradient(0, 0, w, 0, Color.BLACK, bright, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, paint);
            markX = hsv[2] * w;
            markY = h / 2f;
        } else {
            paint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, paint);
            // White fades in downwards: the bottom row has no saturation.
            paint.setShader(new LinearGradient(0, 0, 0, h, 0x00FFFFFF, Color.WHITE, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, paint);
            // For hsv {120, 0.25, 1} on a 360 by 200 panel, the mark sits at x 120 and y 150.
            markX = hsv[0] / 360f * w;
            markY = (1f - hsv[1]) * h;
        }
        canvas.drawCircle(markX, markY, Math.min(h, w) / 12f + markPaint.getStrokeWidth(), markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return true;
        }
        if (getParent() != null) {
            // Dragging inside the panel must not scroll or close what holds it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Touches past an edge are clamped to that edge; for example, a finger 20 px left of the
        // panel still gives x 0, which is red.
        float x = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        float y = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        if (isBrightnessGradient) {
            hsv[2] = x;
            invalidate();
            notifyColorChanged();
        } else {
            // The hue wraps at 360, so the right edge stays just below it.
            setHueSaturation(Math.min(x * 360f, 359.9f), 1f - y);
            if (brightnessView != null) {
                // setHueSaturation is private but reachable on the strip because the strip is the
                // same class; the call redraws the strip and fires its listener with the strip's
                // own brightness.
                brightnessView.setHueSaturation(hsv[0], hsv[1]);
            }
        }
        // Answering true, especially for ACTION_DOWN, is what keeps the later MOVE and UP events
        // coming to this view.
        return true;
    }
}
