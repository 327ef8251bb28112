/*
 * Draws the adapter's texts in 40dp rows centred on the current item, with lines marking the
 * middle row. A drag accumulates into mOffset, and each half row of travel steps the current item
 * through setCurrentItem, which notifies changing listeners. Scrolling listeners hear when a
 * drag's first move happens and when it is released. Without an adapter nothing is drawn and
 * touches go on to other views.
 */
package com.tortetec.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tortetec.widget.wheel.adapter.MyCityAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮：显示 5 行，中间一行是当前项。上下拖动改变当前项（每变一次回调 OnWheelChangedListener），
 * 拖动开始、结束时回调 OnWheelScrollListener。
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private MyCityAdapter mAdapter;
	private int mCurrentItem = 0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mItemHeight;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private float mLastY;
	/**
	 * The pixel shift of the drawn rows during a drag, kept within plus or minus half a row.
	 */
	private float mOffset;
	private boolean mScrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mPaint.setTextSize(16 * density);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Row height is 40dp, so at density 2 the wheel asks for 80 × 5 = 400px of height.
		mItemHeight = (int) (40 * density);
	}

	public void setViewAdapter(MyCityAdapter adapter) {
		mAdapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** 设置当前项（越界忽略），变化时回调 OnWheelChangedListener */
	public void setCurrentItem(int index) {
		// Repeating the current index is ignored, so listeners hear only real changes.
		if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount() || index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mAdapter == null) {
			return;
		}
		float centerY = getHeight() / 2f + mOffset;
		// Moves the baseline so the text sits vertically centred on each row's middle.
		float textOffset = -(mPaint.descent() + mPaint.ascent()) / 2;
		// Draws three rows on each side of the current one, seven in all, so rows being dragged in
		// from beyond the five visible are painted too.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = mCurrentItem + i;
			if (index < 0 || index >= mAdapter.getItemsCount()) {
				continue;
			}
			mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(mAdapter.getItemText(index).toString(), getWidth() / 2f,
					centerY + i * mItemHeight + textOffset, mPaint);
		}
		mPaint.setColor(Color.LTGRAY);
		float half = mItemHeight / 2f;
		canvas.drawLine(0, getHeight() / 2f - half, getWidth(), getHeight() / 2f - half, mPaint);
		canvas.drawLine(0, getHeight() / 2f + half, getWidth(), getHeight() / 2f + half, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null || !isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Keeps parents from taking the drag as their own scroll.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScrolling) {
				mScrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// 拖过半行就换一项：向下拖显示上一项，向上拖显示下一项
			while (mOffset > mItemHeight / 2f && mCurrentItem > 0) {
				mOffset -= mItemHeight;
				setCurrentItem(mCurrentItem - 1);
			}
			while (mOffset < -mItemHeight / 2f && mCurrentItem < mAdapter.getItemsCount() - 1) {
				mOffset += mItemHeight;
				setCurrentItem(mCurrentItem + 1);
			}
			// At either end the offset can't be consumed, so it is held at half a row, e.g. ±40px.
			mOffset = Math.max(-mItemHeight / 2f, Math.min(mItemHeight / 2f, mOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release snaps the rows back to centre without animation. A tap without a move starts
			// no scroll, so neither scroll callback fires.
			mOffset = 0;
			invalidate();
			if (mScrolling) {
				mScrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
