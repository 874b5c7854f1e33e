/*
 * Draws a circular progress arc with a centred percentage label, green normally and red on error,
 * in a fixed-size view the user can drag and tap. setProgress stores the values and invalidates so
 * onDraw repaints. onMeasure ignores the parent's specs. onTouchEvent consumes every event: moves
 * shift the view's layout by the finger's offset, and a release near the press point fires the tip
 * listener.
 */
package com.jh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.weltaria.app.util.DensityUtil;
import com.weltaria.common.utils.NumberUtil;

public class ProcessView extends View {

    double progress =0;

    OnTipClickListener tipClickListener;

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    RectF arcRect =new RectF();
    /**
     * Converted from dp to pixels during field initialisation, which runs after super and before
     * each constructor calls initView.
     */
    float circleSize =DensityUtil.dip2px(getContext(),40);
    float padding =DensityUtil.dip2px(getContext(),8);

        public double getProgress() {
        return progress;
    }

    public interface OnTipClickListener {

        void onClick();

    }

    public ProcessView(Context context) {
        super(context);
        initView();
    }

    public ProcessView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProcessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        paint.setTextSize(DensityUtil.dip2px(getContext(),10));
        paint.setTextAlign(Paint.Align.CENTER);

        arcRect.set(padding,padding,padding+circleSize,padding+circleSize);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10);
        if (isError){
            paint.setColor(Color.RED);
        }else {
            paint.setColor(Color.GREEN);
        }

        // Every frame resets the rectangle, so the bounds set in initView are replaced before
        // anything is drawn.
        arcRect.set(padding,padding,circleSize,circleSize);
        // The sweep is progress times 3.6 degrees from the left point (-180) going clockwise.
        // Progress 50 draws a half circle across the top, and 100 draws a full circle.
        canvas.drawArc(arcRect,-180, NumberUtil.toFloat(progress*3.6,0),false, paint);
        paint.setShader(null);

        paint.setStyle(Paint.Style.FILL);
        String pro = NumberUtil.formatDecimal(progress,0)+"%";
        // The label's x is padding/2 + circleSize/2, which is 24 dp for 8 dp padding and a 40 dp
        // circle. The y is the text baseline at padding + circleSize/2.
        canvas.drawText(pro,(padding/2)+(circleSize/2),padding+(circleSize/2),paint);


    }

    /**
     * Set only by setProgress; selects red in onDraw.
     */
    boolean isError;

    public void setProgress(double progress,boolean isError) {
        this.progress = progress;
        this.isError = isError;
        //刷新View以执行onDraw()
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed 48 dp square (40 + 8 dp) in pixels, whatever the parent's measure specs.
        int viewW = NumberUtil.toInt(circleSize+padding);
        int viewH = NumberUtil.toInt(circleSize+padding);
        setMeasuredDimension(viewW,viewH);
    }


    //  初始的x与y值
    private float downX;
    private float downY;

    private float downRawX;
    private float downRawY;

    private float upRawX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:{
                //  获取按下的时候的x与y值
                downX = event.getX();
                downY = event.getY();

                // Raw screen coordinates are kept for tap detection because local coordinates
                // shift as the view is dragged. The local press point stays useful for dragging,
                // since the finger keeps the same offset inside the view.
                downRawX = event.getRawX();
                downRawY = event.getRawY();

                break;
            }
            case MotionEvent.ACTION_MOVE:{

                 upRawX = event.getRawX();

                //  移动偏移量
                float offX = event.getX() - downX;
                float offY = event.getY() - downY;

                Log.d("tester1","onTouchEvent: md:"+event.getX()+" my:"+event.getY());
                // A move is skipped only when neither axis moved, so straight horizontal or
                // vertical drags move the view too.
                if (offX == 0 && offY == 0) {
                    break;
                }
                //  将偏移量设置到控件上
                int l = (int) (getLeft() + offX);
                int r = (int) (getRight() + offX);
                int t = (int) (getTop() + offY);
                int b = (int) (getBottom() + offY);
                layout(l, t, r, b);

                break;
                }
            case MotionEvent.ACTION_UP:{
                // A release within 10 px of the press on both axes counts as a tap; without a
                // listener the tap is ignored.
                if (Math.abs(event.getRawX() - downRawX)<10 && Math.abs(event.getRawY() - downRawY)<10 && tipClickListener != null){
                    tipClickListener.onClick();
                }
                break;
            }


        }
        // Returning true claims the whole gesture so move and up events keep arriving. Since
        // super.onTouchEvent is never called, an OnClickListener set on the view does not fire
        // from here.
        return true;
    }

    /**
     * Only the tap in the ACTION_UP branch of onTouchEvent calls this listener.
     */
    public void setOnTipClickListener(OnTipClickListener tipClickListener) {
        this.tipClickListener = tipClickListener;
    }
}
