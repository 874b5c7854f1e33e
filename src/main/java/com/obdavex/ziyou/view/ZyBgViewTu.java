/*
 * Draws a card background rounded on all four corners, with a drop shadow, two fills, a tiled
 * texture and two dashed outlines. initPaints runs from each constructor. It parses five colors,
 * builds fill, dashed-stroke and bitmap-texture paints, and converts the corner radius and insets
 * from dp. onDraw calls six helpers in a fixed back-to-front order. Each helper recolors a shared
 * paint where needed and hands its bounds to drawRoundRect, which rebuilds the single Path field
 * and draws it. Sizes come from getWidth and getHeight at draw time.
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

public class ZyBgViewTu extends View {

    private String topColorHex = "#FAB24A";
    private String strokeColorHex = "#FFE9E9";
    private String midColorHex = "#F5E2E2";
    private String dashColorHex = "#E1A49E";
    /**
     * An eight-digit #AARRGGBB string, so for parseColor its first pair sets the alpha.
     */
    private String shadowColorHex = "#22000000";

    private int topColor = 0;
    private int strokeColor = 0;
    private int midColor = 0;
    private int dashColor = 0;
    private int shadowColor = 0;

    private Paint fillPaint, strokePaint;
    private Paint texturePaint;
    private Path path;
    private int cornerRadius = 0;
    private int baseInset = 0;
    private int midInset = 0;
    private int outerInset = 0;
    private int smallInset = 0;
    private int strokeWidth = 0;

    public ZyBgViewTu(Context context) {
        super(context);
        initPaints();
    }

    private void drawOuterDash(Canvas canvas) {
        strokePaint.setColor(dashColor);
        drawRoundRect(canvas, cornerRadius, outerInset, outerInset, getWidth() - outerInset, getHeight() - outerInset, strokePaint);
    }

    private void drawTopFill(Canvas canvas) {
        fillPaint.setColor(topColor);
        // The radius is 6 larger than cornerRadius. The 6 is added in raw pixels rather than
        // through dp2px, so it does not scale with density.
        drawRoundRect(canvas, cornerRadius + 6, baseInset, baseInset, getWidth() - baseInset, getHeight() - baseInset, fillPaint);
    }

    private void drawMidFill(Canvas canvas) {
        fillPaint.setColor(midColor);
        drawRoundRect(canvas, cornerRadius, midInset, midInset, getWidth() - midInset, getHeight() - midInset, fillPaint);
    }

    private void drawShadow(Canvas canvas) {
        fillPaint.setColor(shadowColor);
        // Left and top are pushed in by twice baseInset while right and bottom reach the view
        // edges, which offsets the shadow down and to the right of the top fill. With a width of
        // 300 and a baseInset of 4, the shadow spans x 8..300 and the fill spans 4..296, leaving a
        // 4 px shadow strip on the right.
        drawRoundRect(canvas, cornerRadius, baseInset + baseInset, baseInset + baseInset, getWidth(), getHeight(), fillPaint);
    }

    private void drawStrokeBorder(Canvas canvas) {
        strokePaint.setColor(strokeColor);
        drawRoundRect(canvas, cornerRadius, smallInset, smallInset, getWidth() - smallInset, getHeight() - smallInset, strokePaint);
    }

    private void drawTexture(Canvas canvas) {
        drawRoundRect(canvas, cornerRadius, outerInset, outerInset, getWidth() - outerInset, getHeight() - outerInset, texturePaint);
    }

    void initPaints() {
        topColor = Color.parseColor(topColorHex);
        strokeColor = Color.parseColor(strokeColorHex);
        midColor = Color.parseColor(midColorHex);
        dashColor = Color.parseColor(dashColorHex);
        shadowColor = Color.parseColor(shadowColorHex);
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
        cornerRadius = DensityUtil.dp2px(getContext(), 16);
        baseInset = DensityUtil.dp2px(getContext(), 2);
        midInset = baseInset + DensityUtil.dp2px(getContext(), 8);
        outerInset = baseInset + DensityUtil.dp2px(getContext(), 11);
        smallInset = baseInset + DensityUtil.dp2px(getContext(), 5);
        Bitmap textureBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paint_popup_colortray_five);
        BitmapShader shader = new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        texturePaint = new Paint();
        texturePaint.setStyle(Paint.Style.FILL);
        texturePaint.setAntiAlias(true);
        texturePaint.setFilterBitmap(true);
        texturePaint.setShader(shader);
    }

    // Rectangle with all four corners rounded by radius r.
    void drawRoundRect(Canvas canvas, int r, int l, int t, int ri, int b, Paint p) {
        // Every layer reuses this path, so it must be cleared first.
        this.path.reset();
        this.path.moveTo(l, t + r);
        this.path.arcTo(l, t, l + (r * 2), t + (r * 2), 180.0f, 90.0f, false);
        this.path.lineTo(ri - r, t);
        this.path.arcTo(ri - (r * 2), t, ri, t + (r * 2), 270.0f, 90.0f, false);
        this.path.lineTo(ri, b - r);
        // The bottom-right arc runs from 0 degrees, (ri, b - r), to 90 degrees, (ri - r, b). The
        // bottom-left arc then runs from 90 to 180, ending at (l, b - r), and close joins it back
        // to (l, t + r). The sides stay straight only while ri - l and b - t are each at least 2r.
        this.path.arcTo(ri - (r * 2), b - (r * 2), ri, b, 0.0f, 90.0f, false);
        this.path.lineTo(l + r, b);
        this.path.arcTo(l, b - (r * 2), l + (r * 2), b, 90.0f, 90.0f, false);
        this.path.close();
        canvas.drawPath(this.path, p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shadow is drawn first so the fills cover all of it except the offset strip. The
        // texture then goes over the fills, and both dashed outlines come last so nothing hides
        // them.
        drawShadow(canvas);
        drawTopFill(canvas);
        drawMidFill(canvas);
        drawTexture(canvas);
        drawStrokeBorder(canvas);
        drawOuterDash(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public ZyBgViewTu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ZyBgViewTu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }
}
