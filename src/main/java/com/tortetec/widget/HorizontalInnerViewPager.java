/*
 * A ViewPager that claims each gesture on touch-down by asking its parents not to intercept. Once
 * the finger's vertical travel from the down point exceeds its horizontal travel, it releases the
 * claim so a vertical scroller above can take over.
 */
package com.tortetec.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在竖向滚动容器里的 ViewPager：横向滑动时不让父容器拦截事件。
 */
public class HorizontalInnerViewPager extends ViewPager {

	private float mDownX, mDownY;

	public HorizontalInnerViewPager(Context context) {
		super(context);
	}

	public HorizontalInnerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 竖向为主的滑动交还给父容器
			if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
				// Travel is measured from the down point, so moving 30px down and 10px sideways
				// releases. Nothing here sets the claim again before the next down.
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
