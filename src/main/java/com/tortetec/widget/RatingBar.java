/*
 * Five ImageViews in a row, lit from the left according to the rating. A release inside the bar
 * sets the rating from the touch position, while setClickable(false) hands touches on.
 */
package com.tortetec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 五星评分条。可点击时（默认），点第 n 颗星即评 n 分；setClickable(false) 后只用于显示。
 */
public class RatingBar extends LinearLayout {

	private static final int STAR_COUNT = 5;
	/**
	 * A new bar starts at full rating.
	 */
	private float rating = STAR_COUNT;

	public RatingBar(Context context) {
		this(context, null);
	}

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setClickable(true);
		for (int i = 0; i < STAR_COUNT; i++) {
			addView(new ImageView(context));
		}
		setStar(rating);
	}

	/** 显示 star 颗亮星 */
	public void setStar(float star) {
		// Clamps to 0..5 and lights round(rating) stars, e.g. 3.5 lights 4 and -1 lights none.
		rating = Math.max(0, Math.min(STAR_COUNT, star));
		for (int i = 0; i < STAR_COUNT; i++) {
			((ImageView) getChildAt(i)).setImageResource(i < Math.round(rating)
					? android.R.drawable.star_on : android.R.drawable.star_off);
		}
	}

	public float getRating() {
		return rating;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when not clickable lets the touch go on to views underneath.
		if (!isClickable() || getWidth() == 0) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Maps x to a star, e.g. x=130 on a 250px bar gives (int) 2.6 + 1 = 3. A release at or
			// beyond the right edge gives 6, which setStar clamps to 5.
			setStar((int) (event.getX() * STAR_COUNT / getWidth()) + 1);
		}
		return true;
	}
}
