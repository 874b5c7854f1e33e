/*
 * Draws a small white card with circular rounded corners, a faint shadow and a dashed outline,
 * each drawn as a rounded rectangle with Canvas.drawRoundRect. Each constructor runs
 * initResources, which parses the colors, sets up a solid fill paint and a dashed stroke paint,
 * and converts the dp sizes once. onDraw paints the shadow, the white fill and the dashed stroke
 * in that order, reading the current size each time.
 */
package com.obdavex.ziyou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.weltaria.app.util.DensityUtil;

public class ZyBgViewRound extends View {

    /**
     * 白色圆角矩形填充色的十六进制值。
     */
    private String whiteHex = "#FFFFFF";
    /**
     * 描边颜色的十六进制值。
     */
    private String roseHex = "#E5D3D3";
    /**
     * 阴影填充颜色的十六进制值。
     */
    private String shadowHex = "#11000000";

    private Paint fillPaint;
    private Paint strokePaint;

    private int cornerRadius;
    private int strokeInset;
    private int strokeWidth;
    private int insetWidth;

    private int whiteColor = 0;
    private int roseColor = 0;
    private int shadowColor = 0;

    public ZyBgViewRound(Context context) {
        super(context);
        initResources();
    }

    public ZyBgViewRound(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public ZyBgViewRound(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    void initResources() {
        whiteColor = Color.parseColor(whiteHex);
        roseColor = Color.parseColor(roseHex);
        shadowColor = Color.parseColor(shadowHex);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);

        strokeWidth = DensityUtil.dip2px(getContext(), 1.0f);
        float dashLength = DensityUtil.dip2px(getContext(), 6.0f);
        float dashGap = DensityUtil.dip2px(getContext(), 3.0f);
        // The dash intervals repeat every 9 dp, with a 6 dp dash and a 3 dp gap; the strokeWidth
        // phase offsets where the dashes start.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dashLength, dashGap, dashLength, dashGap}, strokeWidth);
        strokePaint.setPathEffect(dashPathEffect);
        strokePaint.setStrokeWidth(strokeWidth);

        android.graphics.Path strokePath = new android.graphics.Path();

        cornerRadius = DensityUtil.dip2px(getContext(), 6.0f);
        insetWidth = DensityUtil.dip2px(getContext(), 1.0f);
        // strokeInset comes to 3 dp, so the dashed line runs 2 dp inside the white fill's 1 dp
        // edge.
        strokeInset = insetWidth + DensityUtil.dip2px(getContext(), 2.0f);
    }

    void drawRoundRect(Canvas canvas, int r, int x0, int y0, int x1, int y1, Paint paint) {
        // The same r serves as both the x and y radius, so each corner is a convex quarter circle.
        canvas.drawRoundRect(x0, y0, x1, y1, r, r, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Later layers cover earlier ones: the white fill hides the shadow except along its right
        // and bottom edges, and the dashed stroke goes last so it stays visible.
        super.onDraw(canvas);
        drawShadowFill(canvas);
        drawWhiteFill(canvas);
        drawRoseStroke(canvas);
    }

    private void drawWhiteFill(Canvas canvas) {
        fillPaint.setColor(whiteColor);
        drawRoundRect(canvas, cornerRadius, insetWidth, insetWidth, getWidth() - insetWidth, getHeight() - insetWidth, fillPaint);
    }

    private void drawShadowFill(Canvas canvas) {
        fillPaint.setColor(shadowColor);
        // The shadow runs from 2 dp to the full size, so it equals the white fill, which spans 1
        // dp to the size minus 1 dp, shifted 1 dp right and down.
        drawRoundRect(canvas, cornerRadius, insetWidth+insetWidth, insetWidth+insetWidth, getWidth(), getHeight(), fillPaint);
    }

    private void drawRoseStroke(Canvas canvas) {
        // strokePaint already carries the dash effect and width from initResources, so only its
        // color is set here.
        strokePaint.setColor(roseColor);
        drawRoundRect(canvas, cornerRadius, 0 + strokeInset, 0 + strokeInset, getWidth() - strokeInset, getHeight() - strokeInset, strokePaint);
    }
}
