/*
 * A ScrollView that, when a drag moves upward after it has reached its bottom, finds its nearest
 * SlidingMenu ancestor and lets that ancestor intercept so it can turn to the next page.
 */
package com.tortetec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * 商品详情第一页的 ScrollView：滚到底后继续上拉时，把事件交给外层的 {@link SlidingMenu} 切到第二页。
 */
public class YsnowScrollViewPageOne extends ScrollView {

	private float mLastY;

	public YsnowScrollViewPageOne(Context context) {
		super(context);
	}

	public YsnowScrollViewPageOne(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		// A y below the previous event's y means the finger is moving up, and
		// canScrollVertically(1) being false means the bottom is reached.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() < mLastY
				&& !canScrollVertically(1)) {
			ViewParent parent = getParent();
			while (parent != null && !(parent instanceof SlidingMenu)) {
				parent = parent.getParent();
			}
			if (parent != null) {
				// Clears any disallow request, so the SlidingMenu's onInterceptTouchEvent sees the
				// following moves.
				parent.requestDisallowInterceptTouchEvent(false);
			}
		}
		// Updated after the check on every event, so each comparison uses the previous event.
		mLastY = ev.getY();
		return handled;
	}
}
