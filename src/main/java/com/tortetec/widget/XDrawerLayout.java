/*
 * A DrawerLayout that, on each touch-down while its start drawer is open, stops the enclosing
 * XScrollView from intercepting, so lists inside the drawer get the drag.
 */
package com.tortetec.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

/**
 * 放在 {@link XScrollView} 里的 DrawerLayout：抽屉打开时，不让外层 scrollView 拦截触摸，
 * 抽屉里的列表才能滚动。
 */
public class XDrawerLayout extends DrawerLayout {

	/** 外层的滚动容器，由页面设置 */
	public XScrollView scrollView;

	public XDrawerLayout(Context context) {
		super(context);
	}

	public XDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (scrollView != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& isDrawerOpen(Gravity.START)) {
			// This runs on every down because the ScrollView clears the disallow flag when a
			// gesture starts, before dispatching the down here.
			scrollView.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
