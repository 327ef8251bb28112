/*
 * Stacks its children one container height apart and shows one page at a time by scrolling: child
 * 0 is the first page and setUrl appends a WebView after it. Once a vertical drag passes the touch
 * slop toward the other page, and the current page's content can no longer scroll that way,
 * onInterceptTouchEvent takes the gesture. onTouchEvent then follows the finger. On release it
 * either switches page or snaps back, animating through mScroller and computeScroll.
 */
package com.tortetec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 商品详情的上下两页容器：第一页是布局里的子 View（商品信息），第二页是 setUrl 加载的网页（图文详情）。
 * 第一页滚到底后继续上拉切到第二页，第二页在顶部时下拉回到第一页。
 */
public class SlidingMenu extends ViewGroup {

	/**
	 * Drives the settle animation that computeScroll steps frame by frame.
	 */
	private final Scroller mScroller;
	private final int mTouchSlop;
	private WebView mWebView;
	private int mCurrentPage = 0;
	private float mDownY;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 第二页加载的网址 */
	public void setUrl(String url) {
		// The WebView is created and added once, and later calls only load a new URL.
		if (mWebView == null) {
			mWebView = new WebView(getContext());
			mWebView.setWebViewClient(new WebViewClient());
			addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		mWebView.loadUrl(url);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childW = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childH = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		// Every child is forced to exactly the container's size, so each one is a full page.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childW, childH);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i sits from i*height to (i+1)*height.
			getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
		}
		// Re-applies the current page's offset after each layout, so a resize keeps the same page
		// showing.
		scrollTo(0, mCurrentPage * height);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mDragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 1) {
			// On page 0 a negative dy (finger moving up) heads toward page 1. On page 1 a positive
			// dy heads back to page 0.
			float dy = ev.getY() - mDownY;
			if (Math.abs(dy) > mTouchSlop) {
				if (mCurrentPage == 0 && dy < 0) {
					// Once set, mDragging stays true for the rest of the gesture, because only a
					// new down clears it.
					mDragging = !canScroll(getChildAt(0), 1);
				} else if (mCurrentPage == 1 && dy > 0) {
					mDragging = !canScroll(getChildAt(1), -1);
				}
			}
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = getHeight();
		// dy is measured from the down point that onInterceptTouchEvent recorded.
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				// The scroll follows the finger from the page's offset, e.g. height 1000 on page 0
				// with dy -300 gives 300, clamped to 0..height.
				int y = (int) (mCurrentPage * height - dy);
				scrollTo(0, Math.max(0, Math.min(height, y)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Switching needs travel over a sixth of the height, e.g. more than 166px on a 1000px
			// container. Shorter drags snap back to the current page.
			if (mDragging && Math.abs(dy) > height / 6) {
				mCurrentPage = dy < 0 ? 1 : 0;
			}
			mDragging = false;
			// Animates from wherever the drag left the scroll to the chosen page's offset.
			mScroller.startScroll(0, getScrollY(), 0, mCurrentPage * height - getScrollY());
			invalidate();
			return true;
		default:
			return true;
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's next position and asks for another frame until the
		// animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	/** v 或其中的滚动容器（ScrollView、列表、网页）是否还能朝 direction（1 向下，-1 向上）滚动 */
	private static boolean canScroll(View v, int direction) {
		// Scrolling containers are asked directly. Any other group answers true if any visible
		// child can scroll, and a plain view answers false.
		if (v instanceof ScrollView || v instanceof AbsListView || v instanceof WebView) {
			return v.canScrollVertically(direction);
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (group.getChildAt(i).getVisibility() == VISIBLE && canScroll(group.getChildAt(i), direction)) {
					return true;
				}
			}
		}
		return false;
	}
}
