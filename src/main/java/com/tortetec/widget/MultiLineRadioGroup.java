/*
 * A radio group that lays RadioButtons out in rows, wrapping to a new row when the next button
 * would not fit. addAll creates a button per text whose click calls setItemChecked with that
 * button's position, and setItemChecked sets checkedIndex and checks only that child. onMeasure
 * and onLayout apply the same wrapping rule with a spacing gap between items and rows, so that the
 * measured size matches the laid-out rows.
 */
package com.tortetec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.util.List;

/**
 * 可换行的单选组：addAll 添加选项（一行排不下时自动换行），点击或 setItemChecked 选中一项，
 * getCheckedItems 返回选中项的下标。
 */
public class MultiLineRadioGroup extends ViewGroup {

	/**
	 * -1 means nothing is checked, and getCheckedItems then returns an empty array.
	 */
	private int checkedIndex = -1;
	/**
	 * The 8dp gap, in pixels, between items in a row and between rows.
	 */
	private final int spacing;

	public MultiLineRadioGroup(Context context) {
		this(context, null);
	}

	public MultiLineRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) (8 * getResources().getDisplayMetrics().density);
	}

	public void addAll(List<String> items) {
		for (String text : items) {
			// Each button's index is the child count when it is added, so indexes continue across
			// several addAll calls.
			final int index = getChildCount();
			RadioButton rb = new RadioButton(getContext());
			rb.setText(text);
			rb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setItemChecked(index);
				}
			});
			addView(rb, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setItemChecked(int index) {
		checkedIndex = index;
		for (int i = 0; i < getChildCount(); i++) {
			((RadioButton) getChildAt(i)).setChecked(i == index);
		}
	}

	/** 选中项下标；没有选中时返回空数组 */
	public int[] getCheckedItems() {
		return checkedIndex < 0 ? new int[0] : new int[] { checkedIndex };
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example with maxWidth 300, spacing 16 and three 120px items: x becomes 136, then 272,
		// and the third would end at 392, so it wraps. The widest row is 256px.
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		int x = 0, lineHeight = 0, height = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// x > 0 keeps the first item of a row in place even when it is wider than maxWidth.
			// Under UNSPECIFIED width everything stays in one row.
			if (x > 0 && !unbounded && x + w > maxWidth) {
				height += lineHeight + spacing;
				x = 0;
				lineHeight = 0;
			}
			x += w + spacing;
			width = Math.max(width, x - spacing);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// The last row is still open after the loop, so its height is added here along with the
		// vertical padding.
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the width actually given rather than the measure spec. It wraps by the same rule as
		// onMeasure, so rows line up with the measured height.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			if (x > getPaddingLeft() && x + w > maxRight) {
				y += lineHeight + spacing;
				x = getPaddingLeft();
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + child.getMeasuredHeight());
			x += w + spacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}
}
