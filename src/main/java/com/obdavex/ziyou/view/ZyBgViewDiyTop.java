/*
 * Draws a header background whose lower edge is a single curve that rises toward the middle. A
 * tiled bitmap fills the area above the curve, then two strokes trace it: a translucent cream one
 * slightly higher and an orange one on the curve itself. The fill and both lines share one
 * quadratic control point at half the width and 60% of the height, so they bend together. Each
 * constructor runs initResources to prepare the colors, paints and reused path, and onDraw
 * rebuilds each shape from the current size.
 */
package com.obdavex.ziyou.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.obdavex.ziyou.R;
import com.weltaria.app.util.DensityUtil;

public class ZyBgViewDiyTop extends View {

    /**
     * 外层描边颜色（橙色）的十六进制值。
     */
    private String orangeHex = "#F4A637";
    /**
     * 内层描边颜色（半透明奶白色）的十六进制值。
     */
    private String translucentHex = "#55FFF8E7";

    /** 描边画笔，用于绘制两层波浪线。 */
    private Paint strokePaint;
    /** 纹理画笔，用于填充波浪线以上的区域。 */
    private Paint texturePaint;

    /** 复用的波浪路径。 */
    private android.graphics.Path wavePath;

    /** 橙色描边颜色缓存值。 */
    private int orangeColor = 0;
    /** 半透明描边颜色缓存值。 */
    private int translucentColor = 0;

    /** 描边宽度（像素）。 */
    private int strokeWidth;

    public ZyBgViewDiyTop(Context context) {
        super(context);
        initResources();
    }

    public ZyBgViewDiyTop(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public ZyBgViewDiyTop(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    /**
     * 初始化颜色值、宽度与贴图资源。
     */
    void initResources() {
        // 解析描边颜色
        orangeColor = Color.parseColor(orangeHex);
        translucentColor = Color.parseColor(translucentHex);

        // 设置描边宽度
        strokeWidth = DensityUtil.dip2px(getContext(), 2.0f);

        // 构建复用路径
        wavePath = new android.graphics.Path();

        // 构建描边画笔
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);

        // 构建纹理填充画笔
        BitmapShader bitmapShader = new BitmapShader(BitmapFactory.decodeResource(getResources(), R.drawable.diy_top_bg), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        texturePaint = new Paint();
        texturePaint.setStyle(Paint.Style.FILL);
        texturePaint.setAntiAlias(true);
        texturePaint.setFilterBitmap(true);
        texturePaint.setShader(bitmapShader);
    }

    /**
     * 绘制以波浪线为底边的填充区域。
     *
     * @param canvas  画布
     * @param x0      左边界
     * @param y0      顶边界
     * @param x1      右边界
     * @param y1      底边界
     * @param paint   填充画笔
     */
    void drawWaveFill(Canvas canvas, int x0, int y0, int x1, int y1, Paint paint) {
        // wavePath is shared with drawWaveLine, so it must be cleared before each shape.
        wavePath.reset();
        wavePath.moveTo(x0, y0);
        wavePath.lineTo(x1, y0);
        wavePath.lineTo(x1, y1);
        // The control point comes from the view size, not from the bounds arguments. With y1 equal
        // to the height, the curve is lowest at its ends and rises to 0.8 of the height at the
        // middle: at t = 0.5, y = 0.25·h + 0.5·0.6h + 0.25·h. In a 100 px tall view, this leaves
        // the bottom 20 px at the center unfilled.
        wavePath.quadTo(getWidth() / 2f, getHeight() * 0.6f, x0, y1);
        // close adds the straight left edge from (x0, y1) back to the top-left start point.
        wavePath.close();
        canvas.drawPath(wavePath, paint);
    }

    /**
     * 绘制波浪线轮廓。
     *
     * @param canvas  画布
     * @param x0      左边界
     * @param y0      顶边界
     * @param x1      右边界
     * @param y1      底边界
     * @param paint   描边画笔
     */
    void drawWaveLine(Canvas canvas, int x0, int y0, int x1, int y1, Paint paint) {
        wavePath.reset();
        // Only the curve is added, not a closed shape, so the stroke has open ends at the left and
        // right edges.
        wavePath.moveTo(x1, y1);
        wavePath.quadTo(getWidth() / 2f, getHeight() * 0.6f, x0, y1);
        canvas.drawPath(wavePath, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 1) 填充纹理区域
        drawTextureFill(canvas);
        // 2) 绘制内层半透明描边
        drawInnerStroke(canvas);
        // 3) 绘制外层橙色描边
        drawOuterStroke(canvas);
    }

    private void drawOuterStroke(Canvas canvas) {
        strokePaint.setColor(orangeColor);
        // Both strokes use strokeWidth, but because the paint is shared, its width and color are
        // set together on each call.
        strokePaint.setStrokeWidth(strokeWidth);
        // The ends of this curve sit on the bottom edge, so half of the stroke width there falls
        // past the view's bounds.
        drawWaveLine(canvas, 0, 0, getWidth(), getHeight(), strokePaint);
    }

    private void drawInnerStroke(Canvas canvas) {
        strokePaint.setColor(translucentColor);
        strokePaint.setStrokeWidth(strokeWidth);
        // Lifting y1 by strokeWidth raises the ends by the full width but the middle by only half
        // of it, because the control point stays fixed. With h = 100 and strokeWidth 4, the ends
        // move from 100 to 96 but the middle moves only from 80 to 78, so near the center the
        // orange line, drawn next, partly covers this one.
        drawWaveLine(canvas, 0, 0, getWidth(), getHeight() - strokeWidth, strokePaint);
    }

    private void drawTextureFill(Canvas canvas) {
        drawWaveFill(canvas, 0, 0, getWidth(), getHeight(), texturePaint);
    }
}
