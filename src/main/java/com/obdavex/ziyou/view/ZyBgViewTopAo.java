/*
 * Draws a layered card background whose top corners are cut inward in quarter circles and whose
 * sides run down past the view's bottom. initPaints runs from every constructor. It parses the
 * colors, builds one fill paint, one dashed stroke paint and one tiled-texture paint, and sizes
 * the radius and insets from dp values. onDraw then paints five outlines through the shared
 * drawRoundRect, which rebuilds the single Path field and draws it with whatever paint and color
 * the caller just set. Geometry is read from getWidth and getHeight at draw time, so nothing is
 * cached per size.
 */
package com.obdavex.ziyou.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.obdavex.ziyou.R;
import com.weltaria.app.util.DensityUtil;

public class ZyBgViewTopAo extends View {

    private String fillColorHex = "#F18C81";
    private String strokeColorHex = "#FFE9E9";
    private String midFillColorHex = "#ECDADA";
    private String outerStrokeColorHex = "#F18C81";

    private int fillColor = 0;
    private int strokeColor = 0;
    private int midFillColor = 0;
    private int outerStrokeColor = 0;

    /**
     * Several layers share these two paints, so each draw helper sets the color immediately before
     * drawing. Reordering the calls without setting the color again would draw with the previous
     * layer's color.
     */
    private Paint fillPaint, strokePaint;

    private Path path;
    private int cornerRadius = 0;
    private int tailHeight = 0;
    private int baseInset = 0;
    private int midInset = 0;
    private int outerInset = 0;
    private int smallInset = 0;
    private int strokeWidth = 0;

    private Paint texturePaint;

    public ZyBgViewTopAo(Context context) {
        super(context);
        initPaints();
    }

    private void drawOuterStroke(Canvas canvas) {
        strokePaint.setColor(outerStrokeColor);
        drawRoundRect(canvas, cornerRadius, outerInset, outerInset, getWidth() - outerInset, getHeight() - outerInset, strokePaint);
    }

    private void drawFill(Canvas canvas) {
        fillPaint.setColor(fillColor);
        drawRoundRect(canvas, cornerRadius, baseInset, baseInset, getWidth() - baseInset, getHeight() - baseInset, fillPaint);
    }

    private void drawMidFill(Canvas canvas) {
        fillPaint.setColor(midFillColor);
        drawRoundRect(canvas, cornerRadius, midInset, midInset, getWidth() - midInset, getHeight() - midInset, fillPaint);
    }

    private void drawInnerStroke(Canvas canvas) {
        strokePaint.setColor(strokeColor);
        drawRoundRect(canvas, cornerRadius, smallInset, smallInset, getWidth() - smallInset, getHeight() - smallInset, strokePaint);
    }

    private void drawTexture(Canvas canvas) {
        drawRoundRect(canvas, cornerRadius, outerInset, outerInset, getWidth() - outerInset, getHeight() - outerInset, texturePaint);
    }

    void initPaints() {
        fillColor = Color.parseColor(fillColorHex);
        strokeColor = Color.parseColor(strokeColorHex);
        midFillColor = Color.parseColor(midFillColorHex);
        outerStrokeColor = Color.parseColor(outerStrokeColorHex);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);
        strokeWidth = DensityUtil.dp2px(getContext(), 1);
        int dashLength = DensityUtil.dp2px(getContext(), 6);
        int dashGap = DensityUtil.dp2px(getContext(), 3);
        // The intervals alternate on and off lengths and must have an even count. The phase of
        // strokeWidth shifts where the first dash starts along each path.
        DashPathEffect effect = new DashPathEffect(new float[]{dashLength, dashGap, dashLength, dashGap}
                , strokeWidth);
        strokePaint.setPathEffect(effect);
        strokePaint.setStrokeWidth(strokeWidth);
        path = new Path();
        cornerRadius = DensityUtil.dp2px(getContext(), 20);
        baseInset = DensityUtil.dp2px(getContext(), 2);
        midInset = baseInset + DensityUtil.dp2px(getContext(), 8);
        outerInset = baseInset + DensityUtil.dp2px(getContext(), 11);
        smallInset = baseInset + DensityUtil.dp2px(getContext(), 5);
        tailHeight = DensityUtil.dp2px(getContext(), 15);
        Bitmap textureBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paint_popup_colortray_five);
        // REPEAT on both axes tiles the bitmap over any area a path covers. Tiles are placed in
        // canvas coordinates, so they start at the view's top-left, not at the shape's corner.
        BitmapShader shader = new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        texturePaint = new Paint();
        texturePaint.setStyle(Paint.Style.FILL);
        texturePaint.setAntiAlias(true);
        texturePaint.setFilterBitmap(true);
        texturePaint.setShader(shader);
    }

    // Top corners curve inward (concave); the bottom edge extends below b by tailHeight.
    void drawRoundRect(Canvas canvas, int r, int l, int t, int ri, int b, Paint p) {
        path.reset();
        path.moveTo(l, t + r);
        // The oval is centered on the corner point (l, t). Starting at 90 degrees, the point (l, t
        // + r), and sweeping -90 ends at (l + r, t), which carves a quarter circle into the
        // rectangle. With l = t = 4 and r = 40 it runs from (4, 44) to (44, 4).
        path.arcTo(l - r, t - r, l + r, t + r, 90, -90, false);
        path.lineTo(ri - r, t);
        path.arcTo(ri - r, t - r, ri + r, t + r, 180, -90, false);
        // Callers pass b = getHeight() - inset, so the bottom corners land at getHeight() - inset
        // + tailHeight. For example, a height of 200, an inset of 4 and a tailHeight of 30 put
        // them at 226, below the view.
        path.lineTo(ri, b + tailHeight);
        path.lineTo(l, b + tailHeight);
        path.close();
        canvas.drawPath(path, p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFill(canvas);
        drawMidFill(canvas);
        drawTexture(canvas);
        drawInnerStroke(canvas);
        drawOuterStroke(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public ZyBgViewTopAo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ZyBgViewTopAo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }
}
