/*
 * Paints a layered paper-card background from filled rectangles: a slightly rotated coral sheet
 * with its own shadow, then an upright shadow, a pale rose sheet and a white sheet on top. Each
 * constructor runs initResources, which parses the colors and turns the dp gaps into pixels once.
 * onDraw reads the current width and height for every layer. Each gap is built from the one
 * before, so the upright sheets nest inside each other.
 */
package com.obdavex.ziyou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.weltaria.app.util.DensityUtil;

public class ZyBgViewRect extends View {

    /**
     * 旋转的珊瑚色矩形颜色的十六进制值。
     */
    private String coralHex = "#F69187";
    /**
     * 珊瑚色上层矩形颜色的十六进制值。
     */
    private String paleRoseHex = "#FFEAE8";
    /**
     * 白色矩形颜色的十六进制值。
     */
    private String whiteHex = "#FFFFFF";
    /**
     * 阴影颜色的十六进制值。
     */
    private String shadowHex = "#11000000";

    private Paint fillPaint;

    private int rotatedOffset;
    private int rotationAngle;
    private int baseGap;
    private int tinyGap;
    private int midGap;
    private int innerGap;
    private int outerGap;

    private int coralColor = 0;
    private int paleRoseColor = 0;
    private int whiteColor = 0;
    private int shadowColor = 0;

    public ZyBgViewRect(Context context) {
        super(context);
        initResources();
    }

    public ZyBgViewRect(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public ZyBgViewRect(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    void initResources() {
        coralColor = Color.parseColor(coralHex);
        paleRoseColor = Color.parseColor(paleRoseHex);
        whiteColor = Color.parseColor(whiteHex);
        shadowColor = Color.parseColor(shadowHex);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);

        // The angle is in degrees and is applied about the view center by drawRotatedRect.
        rotationAngle = 3;
        baseGap = DensityUtil.dip2px(getContext(), 10.0f);
        tinyGap = DensityUtil.dip2px(getContext(), 2.0f);
        rotatedOffset = tinyGap + baseGap;
        midGap = baseGap + DensityUtil.dip2px(getContext(), 2.0f);
        innerGap = midGap + tinyGap;
        // These sums give midGap 12 dp, innerGap 14 dp and outerGap 19 dp, with rotatedOffset also
        // at 12 dp. As a result, the white sheet leaves a 5 dp pale rose border around it.
        outerGap = innerGap + DensityUtil.dip2px(getContext(), 5.0f);
    }

    void drawRectangle(Canvas canvas, int x0, int y0, int x1, int y1, Paint paint) {
        canvas.drawRect(x0, y0, x1, y1, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each shadow is drawn just before the sheet it belongs to, so the coral sheet covers most
        // of its shadow, and the upright shadow lies over the coral sheet.
        super.onDraw(canvas);
        drawShadowRotated(canvas);
        drawRotatedCoral(canvas);
        drawShadowRect(canvas);
        drawPaleRect(canvas);
        drawWhiteRect(canvas);
    }

    void drawRotatedRect(Canvas canvas, int angle, int x0, int y0, int x1, int y1, Paint paint) {
        // The rotation is undone by an equal negative rotation about the same pivot rather than by
        // save and restore, so later layers are drawn upright; the two rotate calls must stay
        // paired.
        canvas.rotate(angle, getWidth() / 2f, getHeight() / 2f);
        canvas.drawRect(x0, y0, x1, y1, paint);
        canvas.rotate(-angle, getWidth() / 2f, getHeight() / 2f);
    }

    private void drawWhiteRect(Canvas canvas) {
        fillPaint.setColor(whiteColor);
        drawRectangle(canvas, outerGap, outerGap, getWidth() - outerGap, getHeight() - outerGap, fillPaint);
    }

    private void drawPaleRect(Canvas canvas) {
        fillPaint.setColor(paleRoseColor);
        drawRectangle(canvas, innerGap, innerGap, getWidth() - innerGap, getHeight() - innerGap, fillPaint);
    }

    private void drawShadowRect(Canvas canvas) {
        fillPaint.setColor(shadowColor);
        // The shadow spans from 16 dp to the size minus 12 dp, which is the 14 dp pale sheet moved
        // 2 dp right and down, so only its lower and right edges show past the pale sheet.
        drawRectangle(canvas, midGap+tinyGap*2, midGap+tinyGap*2, getWidth() - midGap, getHeight() - midGap, fillPaint);
    }

    private void drawRotatedCoral(Canvas canvas) {
        fillPaint.setColor(coralColor);
        drawRotatedRect(canvas, rotationAngle, rotatedOffset, rotatedOffset, getWidth() - rotatedOffset, getHeight() - rotatedOffset, fillPaint);
    }

    private void drawShadowRotated(Canvas canvas) {
        fillPaint.setColor(shadowColor);
        // This shadow spans from 14 dp to the size minus 10 dp, which is the 12 dp coral sheet
        // shifted 2 dp right and down under the same 3° rotation.
        drawRotatedRect(canvas, rotationAngle, baseGap+tinyGap*2, baseGap+tinyGap*2, getWidth() - baseGap, getHeight() - baseGap, fillPaint);
    }
}
