/*
 * A RelativeLayout that records where the latest touch went down, in its own coordinates, and
 * passes every event on unchanged. Other code reads that spot through the two getters.
 */
package com.jh.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class BannerTouchLayout extends RelativeLayout {
	//banner的主要坐标
	private float mBanner_X;
	private float mBanner_Y;

	public BannerTouchLayout(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				mBanner_X = ev.getX();
				mBanner_Y = ev.getY();
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		super.setOnTouchListener(l);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public float getBanner_X() {
		return mBanner_X;
	}

	public float getBanner_Y() {
		return mBanner_Y;
	}

}
