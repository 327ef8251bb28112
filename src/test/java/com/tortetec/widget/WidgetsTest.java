/*
 * Runs under Robolectric and checks two widgets: a title bar built in code must show the title
 * given to mSetTitle in its bar_title view, and an ItemScroollListViewTouchListener on a three-row
 * ListView is fed hand-made touch events. The list helper builds the list and lays it out. The
 * touch helper turns points relative to the list into events and hands them straight to the
 * listener's onTouch, not through the view's dispatch. The second test records the dismiss
 * callbacks in order and counts the cancel events that reach the list.
 */
package com.tortetec.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The title bar made in code, and the list whose rows swipe aside. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void aTitleBarMadeInCodeTakesItsTitleAndListener() {
        // setupActivity gives a created and resumed activity, so the bar is built on a live
        // context.
        MyCustomTitleBar bar = new MyCustomTitleBar(Robolectric.setupActivity(Activity.class));
        bar.mSetTitle("标题");
        // The listener body is empty; only the title is asserted afterwards.
        bar.mSetOnRightButtonClickListener(v -> { });
        assertEquals("标题", ((TextView) bar.findViewById(R.id.bar_title)).getText().toString());
    }

    /** Rows 100 px high; the swipe view of row 2 is hidden. */
    private static ListView list(Activity a, int[] cancels) {
        ListView lv = new ListView(a) {
            @Override
            public boolean onTouchEvent(MotionEvent e) {
                // Counts each ACTION_CANCEL that reaches the list, so the test can tell whether
                // the touch listener cancelled the list's own gesture.
                cancels[0] += e.getActionMasked() == MotionEvent.ACTION_CANCEL ? 1 : 0;
                return super.onTouchEvent(e);
            }
        };
        lv.setAdapter(new BaseAdapter() {
            public int getCount() {
                return 3;
            }

            public Object getItem(int position) {
                return position;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout row = new FrameLayout(a);
                // The fixed 100 px height puts y = 50, 150 and 250 inside rows 0, 1 and 2.
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                TextView swiped = new TextView(a);
                // This is the swipe-view id handed to the touch listener in the test below.
                swiped.setId(android.R.id.text1);
                swiped.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
                row.addView(swiped, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return row;
            }
        });
        a.setContentView(lv);
        // Idling the main looper runs the layout pass, so the rows have positions and
        // lv.getWidth() is not zero before any touch is sent.
        shadowOf(Looper.getMainLooper()).idle();
        return lv;
    }

    private static void touch(ItemScroollListViewTouchListener l, ListView lv, int action, int x, int y) {
        int[] at = new int[2];
        // x and y are given relative to the list; adding its on-screen origin puts the event over
        // the list wherever the list sits in the window.
        lv.getLocationOnScreen(at);
        l.onTouch(lv, MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + y, 0));
    }

    @Test
    public void aTapAfterASwipeReportsTheSwipedRowAndARowWithoutSwipeViewLetsTheListScroll() {
        int[] cancels = {0};
        ListView lv = list(Robolectric.setupActivity(Activity.class), cancels);
        List<String> calls = new ArrayList<>();
        ItemScroollListViewTouchListener l = new ItemScroollListViewTouchListener(lv, android.R.id.text1,
                new ItemScroollListViewTouchListener.DismissListener() {
                    public void onDismiss(ListView listView, int dismissPosition, boolean dismissRight) {
                        calls.add("dismiss " + dismissPosition);
                    }

                    public void onUnDismiss(ListView listView, int dismissPosition) {
                        calls.add("back " + dismissPosition);
                    }
                });
        // row 0 swiped right, then a tap on row 1 brings it back
        touch(l, lv, MotionEvent.ACTION_DOWN, 10, 50);
        // A down at x = 10 and an up 10 px short of the right edge, with no MOVE between them, is
        // the swipe that the assertion below expects to dismiss row 0.
        touch(l, lv, MotionEvent.ACTION_UP, lv.getWidth() - 10, 50);
        // A down and an up at the same point on row 1 (y = 150) form a tap.
        touch(l, lv, MotionEvent.ACTION_DOWN, 10, 150);
        touch(l, lv, MotionEvent.ACTION_UP, 10, 150);
        // The list is compared in order, so the dismiss must come before the restore.
        assertEquals(List.of("dismiss 0", "back 0"), calls);
        // a small move on row 2 is left to the list
        touch(l, lv, MotionEvent.ACTION_DOWN, 100, 250);
        // A 2 px move on row 2, whose swipe view is GONE.
        touch(l, lv, MotionEvent.ACTION_MOVE, 102, 250);
        // No cancel reached the list, so its own gesture was left running.
        assertEquals(0, cancels[0]);
    }
}
