/*
 * Paints a framed card background in six stacked layers: a translucent shadow shifted down and
 * right, an orange base, a blush panel, a tiled bitmap texture, and two dashed outlines. Every
 * layer uses the same outline, a rectangle whose four corners are scooped out by quarter circles,
 * built by drawRoundRectPath at a different inset from the view edges. Each constructor runs
 * initResources, which parses the colors, builds the paints and converts the dp sizes once. onDraw
 * then reads the current width and height, so a resize needs no extra work. Later layers cover
 * earlier ones, so the call order in onDraw decides what stays visible.
 */
package com.obdavex.ziyou.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.obdavex.ziyou.R;
import com.weltaria.app.util.DensityUtil;

public class ZyBgViewAo extends View {

    /**
     * The hex strings are parsed only in initResources, so changing them after construction does
     * not change the drawn colors.
     */
    private String orangeColorHex = "#FAB24A";
    private String paleColorHex = "#FFE9E9";
    private String blushColorHex = "#F5E2E2";
    private String roseColorHex = "#E1A49E";
    private String shadowColorHex = "#22000000";

    private Paint fillPaint;
    private Paint strokePaint;
    private android.graphics.Path rectPath;
    private Paint texturePaint;

    /** 圆角半径 */
    private int cornerRadius;
    /** 橙色底的内缩距离，阴影偏移为其两倍 */
    private int borderWidth;
    /** 浅粉色底的内缩距离 */
    private int innerInset;
    /** 浅色虚线描边的内缩距离 */
    private int smallInset;
    /** 贴图与玫瑰色虚线描边的内缩距离 */
    private int outerInset;
    /** 虚线描边宽度 */
    private int dashWidth;

    /**
     * These stay 0, which is fully transparent, until initResources runs in the constructor.
     */
    private int orangeColor = 0;
    private int paleColor = 0;
    private int blushColor = 0;
    private int roseColor = 0;
    private int shadowColor = 0;

    public ZyBgViewAo(Context context) {
        super(context);
        initResources();
    }

    public ZyBgViewAo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public ZyBgViewAo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    void initResources() {
        orangeColor = Color.parseColor(orangeColorHex);
        paleColor = Color.parseColor(paleColorHex);
        blushColor = Color.parseColor(blushColorHex);
        roseColor = Color.parseColor(roseColorHex);
        shadowColor = Color.parseColor(shadowColorHex);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);

        dashWidth = DensityUtil.dip2px(getContext(), 1.0f);
        // The dash pattern repeats every 9 dp, with 6 dp drawn and 3 dp left as a gap; the phase
        // of dashWidth shifts where the first dash starts along each outline.
        float dashLength = DensityUtil.dip2px(getContext(), 6.0f);
        float dashGap = DensityUtil.dip2px(getContext(), 3.0f);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dashLength, dashGap, dashLength, dashGap}, dashWidth);
        strokePaint.setPathEffect(dashPathEffect);
        strokePaint.setStrokeWidth(dashWidth);

        rectPath = new android.graphics.Path();

        cornerRadius = DensityUtil.dip2px(getContext(), 16.0f);
        borderWidth = DensityUtil.dip2px(getContext(), 2.0f);
        // The insets grow inward as 2, 7, 10 and 13 dp for the orange base, the pale stroke, the
        // blush panel and the texture with its rose stroke. Because each inner layer is drawn on
        // top, the orange shows as an 8 dp band carrying the pale dashes, and the blush shows as a
        // 3 dp band around the texture.
        innerInset = DensityUtil.dip2px(getContext(), 8.0f) + borderWidth;
        outerInset = DensityUtil.dip2px(getContext(), 11.0f) + borderWidth;
        smallInset = DensityUtil.dip2px(getContext(), 5.0f) + borderWidth;

        // REPEAT on both axes tiles the bitmap over whatever area the texture path covers; the
        // tiles are placed in canvas coordinates, not aligned to the path's corner.
        BitmapShader bitmapShader = new BitmapShader(BitmapFactory.decodeResource(getResources(), R.drawable.paint_popup_colortray_five), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        texturePaint = new Paint();
        texturePaint.setStyle(Paint.Style.FILL);
        texturePaint.setAntiAlias(true);
        texturePaint.setFilterBitmap(true);
        texturePaint.setShader(bitmapShader);
    }

    /**
     * Builds a closed outline with concave corners: each arc is centered on a corner point itself,
     * so it bites a quarter circle of radius r out of the rectangle instead of rounding it. At the
     * top-left, the path starts at (x0, y0+r), and the arc sweeps from 90° back to 0° to end at
     * (x0+r, y0), where the top edge begins; the other three corners follow clockwise in the same
     * way. The rectangle must be wider and taller than 2r, or the notches overlap.
     */
    void drawRoundRectPath(Canvas canvas, int r, int x0, int y0, int x1, int y1, Paint paint) {
        // rectPath is shared by every layer, so it must be cleared here; otherwise the previous
        // layer's outline would be drawn again.
        rectPath.reset();
        rectPath.moveTo(x0, y0 + r);
        // forceMoveTo is false, so each arc joins the line before it; since each arc starts
        // exactly where that line ended, no extra segment appears.
        rectPath.arcTo(x0 - r, y0 - r, x0 + r, y0 + r, 90, -90, false);
        rectPath.lineTo(x1 - r, y0);
        rectPath.arcTo(x1 - r, y0 - r, x1 + r, y0 + r, 180, -90, false);
        rectPath.lineTo(x1, y1 - r);
        rectPath.arcTo(x1 - r, y1 - r, x1 + r, y1 + r, -90, -90, false);
        rectPath.lineTo(x0 + r, y1);
        rectPath.arcTo(x0 - r, y1 - r, x0 + r, y1 + r, 0, -90, false);
        rectPath.close();
        canvas.drawPath(rectPath, paint);
    }

    /**
     * Nothing is cached from the size, because each layer reads getWidth and getHeight when it is
     * drawn.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers are drawn back to front: the shadow goes first so the orange base covers all but
        // its lower-right edge, the texture goes after the blush, and both dashed strokes go last
        // so they stay on top.
        super.onDraw(canvas);
        drawShadow(canvas);
        drawOrangeFill(canvas);
        drawBlushFill(canvas);
        drawTexture(canvas);
        drawPaleStroke(canvas);
        drawDashOuter(canvas);
    }

    private void drawDashOuter(Canvas canvas) {
        // strokePaint is shared with drawPaleStroke, so its color is set on every call.
        strokePaint.setColor(roseColor);
        // This uses the same inset as drawTexture, so the rose dashes trace the texture's edge; a
        // stroke is centered on its path, so half its width lies over the texture.
        drawRoundRectPath(canvas, cornerRadius, 0 + outerInset, 0 + outerInset, getWidth() - outerInset, getHeight() - outerInset, strokePaint);
    }

    private void drawShadow(Canvas canvas) {
        fillPaint.setColor(shadowColor);
        // The shape starts at twice borderWidth but runs to the full width and height, so it
        // equals the orange shape moved borderWidth right and down and shows only along the bottom
        // and right edges.
        drawRoundRectPath(canvas, cornerRadius, 0 + borderWidth+borderWidth, 0 + borderWidth+borderWidth, getWidth(), getHeight(), fillPaint);
    }

    private void drawOrangeFill(Canvas canvas) {
        fillPaint.setColor(orangeColor);
        drawRoundRectPath(canvas, cornerRadius, 0 + borderWidth, 0 + borderWidth, getWidth() - borderWidth, getHeight() - borderWidth, fillPaint);
    }

    private void drawBlushFill(Canvas canvas) {
        fillPaint.setColor(blushColor);
        drawRoundRectPath(canvas, cornerRadius, 0 + innerInset, 0 + innerInset, getWidth() - innerInset, getHeight() - innerInset, fillPaint);
    }

    private void drawTexture(Canvas canvas) {
        drawRoundRectPath(canvas, cornerRadius, 0 + outerInset, 0 + outerInset, getWidth() - outerInset, getHeight() - outerInset, texturePaint);
    }

    private void drawPaleStroke(Canvas canvas) {
        strokePaint.setColor(paleColor);
        drawRoundRectPath(canvas, cornerRadius, 0 + smallInset, 0 + smallInset, getWidth() - smallInset, getHeight() - smallInset, strokePaint);
    }
}
