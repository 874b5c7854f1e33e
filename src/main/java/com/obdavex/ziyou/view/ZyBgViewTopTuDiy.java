/*
 * Draws a layered card background with convex rounded top corners, sides running down past the
 * view's bottom, and a tiled texture panel. initDrawing runs from each constructor. It parses
 * colors, builds fill, dashed-stroke and bitmap-texture paints, and converts the radii and insets
 * from dp. onDraw stacks two fills, the texture and a dashed outline, each through drawRoundRect,
 * which refills the shared Path field on every call. Every layer passes its own radius and inset,
 * and the texture and dashed outline share smallRadius.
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

public class ZyBgViewTopTuDiy extends View {

    private String topColorHex = "#FAB24A";
    private String middleColorHex = "#FFF2DE";
    private String bottomColorHex = "#EBD9D9";
    private String accentColorHex = "#F18C81";

    private int topColor = 0;
    /**
     * Parsed from middleColorHex, not from a field of its own name, and used only for the dashed
     * border.
     */
    private int dashColor = 0;
    private int bottomColor = 0;

    /**
     * Both fills use fillPaint, so each helper sets its color just before drawing. texturePaint
     * takes its pixels from the bitmap shader instead of a color.
     */
    private Paint fillPaint, strokePaint, texturePaint;

    private Path path;
    private int largeRadius = 0;
    private int smallRadius = 0;
    private int mediumRadius = 0;
    private int baseInset = 0;
    private int insetMid = 0;
    private int outerInset = 0;
    private int insetSmall = 0;
    private int tailHeight = 0;
    private int strokeWidth = 0;

    public ZyBgViewTopTuDiy(Context context) {
        super(context);
        initDrawing();
    }

    private void drawTopFill(Canvas canvas) {
        fillPaint.setColor(topColor);
        drawRoundRect(canvas, largeRadius, baseInset, baseInset, getWidth() - baseInset, getHeight() - baseInset, fillPaint);
    }

    private void drawDashedBorder(Canvas canvas) {
        strokePaint.setColor(dashColor);
        drawRoundRect(canvas, smallRadius, insetSmall, insetSmall, getWidth() - insetSmall, getHeight() - insetSmall, strokePaint);
    }

    private void drawBottomFill(Canvas canvas) {
        fillPaint.setColor(bottomColor);
        drawRoundRect(canvas, mediumRadius, insetMid, insetMid, getWidth() - insetMid, getHeight() - insetMid, fillPaint);
    }

    private void drawTexture(Canvas canvas) {
        // The texture is drawn before the dashed border, so the border stays on top wherever the
        // two overlap.
        drawRoundRect(canvas, smallRadius, outerInset, outerInset, getWidth() - outerInset, getHeight() - outerInset, texturePaint);
    }

    // Rounded (convex) top corners; the bottom edge extends below b by tailHeight.
    void drawRoundRect(Canvas canvas, int r, int l, int t, int ri, int b, Paint p) {
        this.path.reset();
        this.path.moveTo(l, t + r);
        // The oval is the 2r square at the top-left corner. Sweeping 90 degrees from 180, the
        // point (l, t + r), to 270, the point (l + r, t), makes the corner bulge outward. With l =
        // t = 0 and r = 16 it goes from (0, 16) to (16, 0).
        this.path.arcTo(l, t, l + (r * 2), t + (r * 2), 180.0f, 90.0f, false);
        this.path.lineTo(ri - r, t);
        this.path.arcTo(ri - (r * 2), t, ri, t + (r * 2), 270.0f, 90.0f, false);
        // The sides drop to b + tailHeight. With a height of 200, an inset of 0 and a tailHeight
        // of 30, the top fill's bottom edge is at 230, below the view.
        this.path.lineTo(ri, b + this.tailHeight);
        this.path.lineTo(l, b + this.tailHeight);
        this.path.close();
        canvas.drawPath(this.path, p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Back-to-front order: later calls paint over earlier ones where shapes overlap, so moving
        // a call changes which layer shows.
        drawTopFill(canvas);
        drawBottomFill(canvas);
        drawTexture(canvas);
        drawDashedBorder(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    void initDrawing() {
        topColor = Color.parseColor(topColorHex);
        dashColor = Color.parseColor(middleColorHex);
        bottomColor = Color.parseColor(bottomColorHex);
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
        outerInset = baseInset + DensityUtil.dp2px(getContext(), 11);
        insetSmall = baseInset + DensityUtil.dp2px(getContext(), 5);
        tailHeight = DensityUtil.dp2px(getContext(), 15);
        Bitmap textureBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paint_popup_colortray_five);
        // REPEAT tiles the bitmap in both directions in canvas coordinates, so tile edges line up
        // with the view origin, not with the texture panel's corner.
        BitmapShader shader = new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        texturePaint = new Paint();
        texturePaint.setStyle(Paint.Style.FILL);
        texturePaint.setAntiAlias(true);
        texturePaint.setFilterBitmap(true);
        texturePaint.setShader(shader);
    }

    public ZyBgViewTopTuDiy(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDrawing();
    }

    public ZyBgViewTopTuDiy(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawing();
    }
}
