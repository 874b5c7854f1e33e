/*
 * Draws a layered card background with convex rounded top corners and sides that run down past the
 * view's bottom. initDrawing runs from each constructor. It parses colors, builds a fill paint and
 * a dashed stroke paint, and converts the radii and insets from dp. onDraw paints two nested fills
 * and then one dashed outline, all through drawRoundRect. That method reuses the single Path field
 * and takes its color from whatever the caller last set on the paint. Each layer has its own
 * corner radius as well as its own inset.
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

public class ZyBgViewTopTu extends View {

    private String bottomColorHex = "#F18C81";
    private String topColorHex = "#FFE9E9";
    private String middleColorHex = "#ECDADA";
    private String accentColorHex = "#F18C81";

    private int bottomColor = 0;
    private int topColor = 0;
    private int middleColor = 0;

    private Paint fillPaint, strokePaint;

    private Path path;
    private int largeRadius = 0;
    private int smallRadius = 0;
    private int mediumRadius = 0;
    private int baseInset = 0;
    private int insetMid = 0;
    private int insetSmall = 0;
    private int tailHeight = 0;
    private int strokeWidth = 0;

    private Paint texturePaint;

    public ZyBgViewTopTu(Context context) {
        super(context);
        initDrawing();
    }

    private void drawBottomFill(Canvas canvas) {
        fillPaint.setColor(bottomColor);
        drawRoundRect(canvas, largeRadius, baseInset, baseInset, getWidth() - baseInset, getHeight() - baseInset, fillPaint);
    }

    private void drawDashedBorder(Canvas canvas) {
        strokePaint.setColor(topColor);
        drawRoundRect(canvas, smallRadius, insetSmall, insetSmall, getWidth() - insetSmall, getHeight() - insetSmall, strokePaint);
    }

    private void drawMiddleFill(Canvas canvas) {
        fillPaint.setColor(middleColor);
        drawRoundRect(canvas, mediumRadius, insetMid, insetMid, getWidth() - insetMid, getHeight() - insetMid, fillPaint);
    }

    // Rounded (convex) top corners; the bottom edge extends below b by tailHeight.
    void drawRoundRect(Canvas canvas, int r, int l, int t, int ri, int b, Paint p) {
        // The path is shared by all three layers, so without reset each call would append to the
        // previous outline.
        this.path.reset();
        this.path.moveTo(l, t + r);
        // The oval is the 2r square in the top-left corner. From 180 degrees, the point (l, t +
        // r), a 90-degree sweep ends at (l + r, t), giving a convex quarter circle. With l = t = 0
        // and r = 19 it runs from (0, 19) to (19, 0).
        this.path.arcTo(l, t, l + (r * 2), t + (r * 2), 180.0f, 90.0f, false);
        this.path.lineTo(ri - r, t);
        // The right-hand oval spans ri - 2r to ri, starting at the top (ri - r, t) and ending at
        // (ri, t + r).
        this.path.arcTo(ri - (r * 2), t, ri, t + (r * 2), 270.0f, 90.0f, false);
        // The bottom lies at b + tailHeight. For example, a height of 200, an insetSmall of 10 and
        // a tailHeight of 30 put the dashed border's bottom at 220, below the view.
        this.path.lineTo(ri, b + this.tailHeight);
        this.path.lineTo(l, b + this.tailHeight);
        this.path.close();
        canvas.drawPath(this.path, p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Painted back to front: the bottom fill first, the middle fill over its center, and the
        // dashed stroke last so neither fill covers it.
        drawBottomFill(canvas);
        drawMiddleFill(canvas);
        drawDashedBorder(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    void initDrawing() {
        bottomColor = Color.parseColor(bottomColorHex);
        topColor = Color.parseColor(topColorHex);
        middleColor = Color.parseColor(middleColorHex);
        Color.parseColor(accentColorHex);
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
        // The pattern alternates dashLength on and dashGap off. The phase of strokeWidth offsets
        // the first dash along the path.
        DashPathEffect effect = new DashPathEffect(new float[]{dashLength, dashGap, dashLength, dashGap}
                , strokeWidth);
        strokePaint.setPathEffect(effect);
        strokePaint.setStrokeWidth(strokeWidth);
        path = new Path();
        largeRadius = DensityUtil.dp2px(getContext(), 9.5f);
        smallRadius = DensityUtil.dp2px(getContext(), 8);
        mediumRadius = DensityUtil.dp2px(getContext(), 7);
        baseInset = DensityUtil.dp2px(getContext(), 0.0f);
        insetMid = baseInset + DensityUtil.dp2px(getContext(), 8);
        DensityUtil.dp2px(getContext(), 11);
        insetSmall = baseInset + DensityUtil.dp2px(getContext(), 5);
        tailHeight = DensityUtil.dp2px(getContext(), 15);
        Bitmap textureBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paint_popup_colortray_five);
        BitmapShader shader = new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        texturePaint = new Paint();
        texturePaint.setStyle(Paint.Style.FILL);
        texturePaint.setAntiAlias(true);
        texturePaint.setFilterBitmap(true);
        texturePaint.setShader(shader);
    }

    public ZyBgViewTopTu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDrawing();
    }

    public ZyBgViewTopTu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawing();
    }
}
