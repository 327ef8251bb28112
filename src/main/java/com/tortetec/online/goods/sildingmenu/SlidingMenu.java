/*
 * Horizontal scroll view in which scrollX 0 shows the menu and scrollX equal to the menu width
 * shows only the content. onMeasure finds the menu and stretches the content to this view's width,
 * and onLayout jumps to the position that mOpen names. A touch release or toggle animates to
 * whichever end mOpen then names.
 */
package com.tortetec.online.goods.sildingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 左侧滑出菜单。唯一的子 View 是横向的容器，其中第一个子 View 是菜单（宽度取其布局宽度），
 * 第二个是内容（宽度与本控件相同）。初始只显示内容；{@link #toggle()} 打开/关闭菜单，
 * 拖动松手后停在打开或关闭的位置。
 */
public class SlidingMenu extends HorizontalScrollView {

	private View mMenu;
	private int mMenuWidth;
	private boolean mOpen;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup wrapper = (ViewGroup) getChildAt(0);
		// This runs once, since mMenu is set here; the content width is set before super.onMeasure
		// so that measurement uses it.
		if (mMenu == null && wrapper != null && wrapper.getChildCount() > 1) {
			mMenu = wrapper.getChildAt(0);
			wrapper.getChildAt(1).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mMenu != null) {
			mMenuWidth = mMenu.getMeasuredWidth();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// On the first layout mOpen is false, so the view starts scrolled past the menu.
			scrollTo(mOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// super handles the release first, and the snap below then replaces any fling it
			// began.
			super.onTouchEvent(ev);
			// With a 300 px menu, a release at scrollX 120 (below 150) opens the menu; a release
			// at 200 closes it.
			mOpen = getScrollX() < mMenuWidth / 2;
			smoothScrollTo(mOpen ? 0 : mMenuWidth, 0);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 打开或关闭菜单 */
	public void toggle() {
		mOpen = !mOpen;
		smoothScrollTo(mOpen ? 0 : mMenuWidth, 0);
	}
}
