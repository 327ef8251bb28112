/*
 * Vertical LinearLayout whose only child is the inflated refreshable view holding the AbsListView.
 * Touches are intercepted once a vertical drag beyond the touch slop starts with the list at its
 * top (pulling down) or at its bottom (pulling up). onTouchEvent then shifts the layout by half
 * the finger distance, and on release it starts a refresh or a load if that half exceeds 60 dp.
 * The two state fields block a second callback while one is running, and resetState, called by
 * either completion method, clears both.
 */
package com.tortetec.pullrefresh.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.tortetec.pullrefresh.ui.ILoadingLayout.State;

/**
 * 下拉刷新 / 上拉加载的基类。
 * <p>
 * 可刷新的 View（{@link #getRefreshableView()}）由子类给出的布局填充而来，里面有一个
 * AbsListView（列表或网格）以及空数据提示等控件。列表在顶部时下拉、松手超过阈值即回调
 * {@link OnRefreshListener#onPullDownToRefresh}；允许加载更多时，在底部上拉，或开启滚动加载后滚到底，
 * 回调 {@link OnRefreshListener#onPullUpToRefresh}。刷新结束由调用方调用
 * {@link #onPullDownRefreshComplete()} / {@link #onPullUpRefreshComplete()}。
 *
 * @param <T> 可刷新的 View 类型
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 刷新回调 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉加载更多 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 拖动距离的阻尼 */
	private static final float OFFSET_RADIO = 2.0f;

	private final T mRefreshableView;
	private final AbsListView mListView;
	private final int mTouchSlop;
	private final int mTriggerDistance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnRefreshListener<View> mRefreshListener;

	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mHasMoreData = true;
	private State mPullDownState = State.NONE;
	private State mPullUpState = State.NONE;

	private float mDownY;
	/** 0 未拖动，1 下拉中，-1 上拉中 */
	private int mDragging;

	@SuppressWarnings("unchecked")
	protected PullToRefreshBase(Context context, AttributeSet attrs, int layoutResId, int listViewId) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Inflated without attaching, then added with MATCH_PARENT params, which replace the
		// layout root's own params.
		mRefreshableView = (T) LayoutInflater.from(context).inflate(layoutResId, this, false);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The layout must contain an AbsListView with listViewId; the scroll listener and the top
		// and bottom checks all use it.
		mListView = (AbsListView) mRefreshableView.findViewById(listViewId);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 开启滚动加载时，停在底部即加载更多
				if (mScrollLoadEnabled && scrollState != SCROLL_STATE_TOUCH_SCROLL
						&& view.getCount() > 0 && isReadyForPullUp()) {
					// Fires when the list stops by itself or settles after a fling with items
					// present; startLoading still requires pull-load enabled and more data.
					startLoading();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp is 120 px at density 2, so because of OFFSET_RADIO the finger must travel more
		// than 240 px.
		mTriggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
	}

	/** 可刷新的 View（其中含列表和空数据提示控件） */
	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<View> listener) {
		mRefreshListener = listener;
	}

	/** 是否允许上拉加载更多 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** 是否在滚动到底部时自动加载更多 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	/** 设为 false 后不再加载更多 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
	}

	/**
	 * 延迟 delayMillis 毫秒后开始下拉刷新（回调 onPullDownToRefresh）；正在下拉刷新时忽略。
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The check against a running refresh happens when the delay expires, not when
				// this method is called.
				startRefreshing();
			}
		}, delayMillis);
	}

	/** 下拉刷新结束；一次请求结束后控件回到空闲状态 */
	public void onPullDownRefreshComplete() {
		resetState();
	}

	/** 上拉加载结束 */
	public void onPullUpRefreshComplete() {
		resetState();
	}

	private void resetState() {
		// RESET rather than NONE; both allow a new start, since only REFRESHING blocks one.
		mPullDownState = State.RESET;
		mPullUpState = State.RESET;
		scrollTo(0, 0);
	}

	private void startRefreshing() {
		// Pull-down can repeat only after a completion call has reset the state.
		if (mPullDownState == State.REFRESHING) {
			return;
		}
		mPullDownState = State.REFRESHING;
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(self());
		}
	}

	private void startLoading() {
		// Loading is refused while either a load or a refresh is running.
		if (mPullUpState == State.REFRESHING || mPullDownState == State.REFRESHING
				|| !mPullLoadEnabled || !mHasMoreData) {
			return;
		}
		mPullUpState = State.REFRESHING;
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(self());
		}
	}

	@SuppressWarnings("unchecked")
	private PullToRefreshBase<View> self() {
		// The cast goes through a wildcard, because PullToRefreshBase<T> cannot be cast straight
		// to PullToRefreshBase<View>.
		return (PullToRefreshBase<View>) (PullToRefreshBase<?>) this;
	}

	/** 列表为空或已在顶部 */
	private boolean isReadyForPullDown() {
		// canScrollVertically(-1) is false at the top and also when the content fits or the list
		// is empty.
		return !mListView.canScrollVertically(-1);
	}

	/** 列表为空或已在底部 */
	private boolean isReadyForPullUp() {
		return !mListView.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mDragging = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			checkDragging(ev.getY() - mDownY);
		}
		// Once a direction is set, returning true takes the rest of the gesture from the list;
		// taps and small moves stay with the list.
		return mDragging != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// dy is measured from mDownY, which onInterceptTouchEvent set when the gesture began.
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragging = 0;
			// Returning true on down keeps the later events of the gesture coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			checkDragging(dy);
			if (mDragging != 0) {
				// A negative scroll moves the content down; a pull of 200 px gives scrollTo(0,
				// -100).
				scrollTo(0, (int) (-dy / OFFSET_RADIO));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The direction is saved before it is cleared, for the trigger check below.
			int dragging = mDragging;
			mDragging = 0;
			scrollTo(0, 0);
			// CANCEL only springs back and never triggers.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(dy) / OFFSET_RADIO > mTriggerDistance) {
				if (dragging == 1) {
					startRefreshing();
				} else if (dragging == -1) {
					startLoading();
				}
			}
			return true;
		default:
			return true;
		}
	}

	/** 拖动超过 touchSlop 时判断是下拉还是上拉 */
	private void checkDragging(float dy) {
		// The direction is decided once per gesture; later moves cannot change it.
		if (mDragging != 0 || Math.abs(dy) <= mTouchSlop) {
			return;
		}
		// Pull-down is blocked while a refresh runs. Pull-up needs pull-load enabled and more
		// data, and a load already running is caught later in startLoading.
		if (dy > 0 && mPullDownState != State.REFRESHING && isReadyForPullDown()) {
			mDragging = 1;
		} else if (dy < 0 && mPullLoadEnabled && mHasMoreData && isReadyForPullUp()) {
			mDragging = -1;
		}
	}
}
