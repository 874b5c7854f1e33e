/*
 * Draws text with an outline. onDraw paints the same string as a stroke in the outline color and
 * width, then the normal text pass fills it on top. Outline color and width come from XML
 * attributes, defaulting to opaque white and 2.
 */
package com.obdavex.ziyou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.obdavex.ziyou.R;

public class ZyStrokeTextView extends AppCompatTextView {

    protected float outlineWidth;
    protected int outlineColor;
    protected TextPaint outlinePaint;

    public ZyStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        init(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Created on first draw and reused, then reconfigured from the current text paint on every
        // draw.
        if (outlinePaint == null) {
            outlinePaint = new TextPaint();
        }
        final TextPaint paint=getPaint();
        // One pixel larger than the fill; copying the flags keeps antialiasing and similar
        // settings in step with the normal text.
        outlinePaint.setTextSize(paint.getTextSize()+1);
        outlinePaint.setFlags(paint.getFlags());
        outlinePaint.setAlpha(paint.getAlpha());
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(outlineColor);
        outlinePaint.setStrokeWidth(outlineWidth);

        // 绘制描边文本
        canvas.drawText(getText().toString(), (getWidth() - outlinePaint.measureText(getText().toString())) / 2, getBaseline()+1, outlinePaint);

        // The outline drawn just above is centred as x = (width - text width) / 2, for example
        // (200 - 120) / 2 = 40. It is one pixel below the baseline, and the fill drawn by super
        // covers its inner part.
        super.onDraw(canvas);
    }

    /**
     * invalidate makes the new color appear on the next draw.
     */
    public void setOutlineColor(int color){
        outlineColor=color;
        invalidate();
    }

    /**
     * Empty hook, called after readAttributes in both constructors.
     */
    public void init(Context context, AttributeSet attrs) {

    }

    protected void readAttributes(Context context, AttributeSet attrs){
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Vk);
        // Defaults to opaque white when the attribute is missing; the size defaults to 2 pixels.
        outlineColor = a.getColor(R.styleable.zy_StrokeTextView_outlineColor, 0xFFFFFFFF);
        outlineWidth = a.getDimension(R.styleable.zy_StrokeTextView_outlineSize,2);
        a.recycle();
    }

    public ZyStrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        init(context, attrs);
    }
}
