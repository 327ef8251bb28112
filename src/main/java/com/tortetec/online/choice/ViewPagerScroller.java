/*
 * Scroller that ignores the requested duration and always animates over SCROLL_DURATION.
 * initViewPagerScroll puts it into a ViewPager by setting the pager's private mScroller field with
 * reflection.
 */
package com.tortetec.online.choice;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 放慢 ViewPager 翻页动画的 Scroller：initViewPagerScroll 通过反射替换 ViewPager 的 mScroller，
 * 失败时保持 ViewPager 原样。
 */
public class ViewPagerScroller extends Scroller {

	/** 翻页动画时长（毫秒） */
	private static final int SCROLL_DURATION = 1000;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Both overloads force 1000 ms, so every animated page change that goes through this
		// scroller takes the same time regardless of distance.
		super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	}

	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
