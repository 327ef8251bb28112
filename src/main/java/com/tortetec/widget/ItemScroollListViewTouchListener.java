/*
 * Touch listener that lets the inner view of a ListView row, found by id inside the touched row,
 * be dragged sideways and left slid out by a full list width. It records one slid-out row at a
 * time. ACTION_DOWN finds the row under the finger. ACTION_MOVE drags the inner view once movement
 * passes the touch slop and cancels the list's own handling. ACTION_UP first restores any row
 * already slid out and reports it through onUnDismiss, then either slides the new view out and
 * reports onDismiss, or snaps it back. The paused flag is static, so the scroll listener from
 * makeScrollListener pauses every instance while any list is touch-scrolled.
 */
package com.tortetec.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

public class ItemScroollListViewTouchListener implements View.OnTouchListener {

    /**
     * Read on the first ACTION_DOWN, when the list has been laid out, rather than in the
     * constructor.
     */
    private int viewWidth = -1;
    private ListView listView;
    private View downView;
    private float downX;
    /**
     * System touch slop in pixels; horizontal movement must exceed it before a drag starts.
     */
    private int slop;
    private boolean isSwiping;
    private int downViewPosition = ListView.INVALID_POSITION;
    /**
     * Position of the slid-out row, reset to INVALID_POSITION, with hiddenView set to null, when
     * that row is restored.
     */
    private int hiddenViewPosition = ListView.INVALID_POSITION;
    private View hiddenView = null;
    /**
     * Static, so setEnabled affects every instance at once.
     */
    private static boolean isPaused;
    private DismissListener dismissListener;
    /**
     * Duration for the snap-back and slide-out animations, taken from the platform's short
     * animation time.
     */
    private long animationTime;
    //内部控件滑动事件的id
    private int scroollViewId;

    public ItemScroollListViewTouchListener(ListView listView, int scroollViewId, DismissListener dismissListener) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        slop = vc.getScaledTouchSlop();
        this.listView = listView;
        animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.scroollViewId = scroollViewId;
        this.dismissListener = dismissListener;
    }

    public void setHiddenView(View hiddenView, int position) {
        this.hiddenView = hiddenView;
        this.hiddenViewPosition = position;
    }

    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Pauses swipes while the finger scrolls the list and resumes them when the list
                // goes idle or flings.
                setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    public static void setEnabled(boolean enabled) {
        isPaused = !enabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isPaused) {
                    return false;
                }
                if (viewWidth < 0) {
                    viewWidth = listView.getWidth();
                }
                Rect rect = new Rect();
                int childCount = listView.getChildCount();
                int[] listViewCoords = new int[2];
                listView.getLocationOnScreen(listViewCoords);
                // Converts the raw screen point into list coordinates so it can be compared with
                // each child's hit rect.
                int x = (int) motionEvent.getRawX() - listViewCoords[0];
                int y = (int) motionEvent.getRawY() - listViewCoords[1];
                for (int i = 0; i < childCount; i++) {
                    View child = listView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        downView = child.findViewById(scroollViewId);
                        break;
                    }
                }
                // A swipe starts only from a visible inner view; its adapter position is kept for
                // the dismiss callbacks.
                if (downView != null && downView.getVisibility() == View.VISIBLE) {
                    downX = motionEvent.getRawX();
                    downViewPosition = listView.getPositionForView(downView);
                }
                break;
                    
            case MotionEvent.ACTION_UP:
                if (isPaused) {
                    return false;
                }

                float deltaX = (motionEvent.getRawX() - downX);
                boolean dismiss = false;
                boolean dismissRight = false;

                // Example: on a 1080-pixel list the threshold is 270 (integer division), so
                // releasing 300 pixels right of the start slides the view out to the right.
                if (Math.abs(deltaX) > viewWidth / 4) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                }
                
                // Runs on every release, including a plain tap, so any earlier slid-out row is
                // always restored before the new gesture is judged.
                if (hiddenViewPosition != ListView.INVALID_POSITION && hiddenView != null) {
                    if (hiddenView != null) {
                        hiddenView.animate()
                                .translationX(0)
                                .alpha(1)
                                .setDuration(animationTime)
                                .setListener(null);
                    }
                    dismissListener.onUnDismiss(listView, hiddenViewPosition);
                    setHiddenView(null, ListView.INVALID_POSITION);
                }

                if (downView != null && downView.getVisibility() == View.VISIBLE) {
                    if (dismiss) {
                        // Stored before onDismiss so that the callback receives the new position
                        // through hiddenViewPosition.
                        setHiddenView(downView, downViewPosition);
                        dismissListener.onDismiss(listView, hiddenViewPosition, dismissRight);
                        // Alpha stays at 1, so the view slides out without fading.
                        downView.animate()
                                .translationX(dismissRight ? viewWidth : -viewWidth)
                                .alpha(1)
                                .setDuration(animationTime)
                                .setListener(null);
                    } else {
                        downView.animate()
                                .translationX(0)
                                .alpha(1)
                                .setDuration(animationTime)
                                .setListener(null);
                    }
                }
                // Clears the gesture so the next ACTION_DOWN starts fresh.
                downX = 0;
                downView = null;
                isSwiping = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (isPaused) {
                    return false;
                }
                deltaX = motionEvent.getRawX() - downX;

                // Past the slop, the list is told not to intercept. A copy of the event, turned
                // into ACTION_CANCEL, is fed to the list so it drops its own pending press or
                // scroll.
                if (downView != null && downView.getVisibility() == View.VISIBLE && Math.abs(deltaX) > slop) {
                    isSwiping = true;
                    listView.requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (motionEvent.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                // A row that is already slid out isn't dragged again. The event is consumed only
                // while this listener moves the view.
                if (isSwiping && downView != null && downView.getVisibility() == View.VISIBLE && hiddenViewPosition != downViewPosition) {
                    downView.setTranslationX(deltaX);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Gets adapter positions; dismissRight is true for a swipe to the right.
     */
    public interface DismissListener {

        void onDismiss(ListView listView, int dismissPosition, boolean dismissRight);

        void onUnDismiss(ListView listView, int dismissPosition);
    }


}
