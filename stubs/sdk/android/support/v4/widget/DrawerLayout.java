// Stand-in for the support library's android.support.v4.widget.DrawerLayout (not in support-v4 r7):
// a minimal working drawer. The first child is the content; a child whose layout_gravity is
// start/end/left/right is a drawer, hidden until opened. Tapping outside an open drawer closes it.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Drawers here are only shown and hidden by visibility, with no slide animation, no dimmed content
 * and no dragging from the edge; the library's DrawerLayout slides drawers in, dims the content
 * and lets the user drag a drawer out.
 */
public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;

    private int lockMode = LOCK_MODE_UNLOCKED;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Only user gestures are locked; openDrawer and closeDrawers still work, as in the library. */
    public void setDrawerLockMode(int lockMode) {
        this.lockMode = lockMode;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (edgeOf(child) != 0) {
            child.setVisibility(View.GONE);
        }
    }

    public void openDrawer(View drawer) {
        drawer.setVisibility(View.VISIBLE);
        drawer.bringToFront();
    }

    /**
     * When no child sits on that edge, this does nothing; the library throws
     * IllegalArgumentException.
     */
    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null) {
            openDrawer(drawer);
        }
    }

    public void closeDrawer(View drawer) {
        drawer.setVisibility(View.GONE);
    }

    /**
     * When no child sits on that edge, this does nothing; the library throws
     * IllegalArgumentException.
     */
    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null) {
            closeDrawer(drawer);
        }
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            if (edgeOf(getChildAt(i)) != 0) {
                closeDrawer(getChildAt(i));
            }
        }
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer.getVisibility() == View.VISIBLE;
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && isDrawerOpen(drawer);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && lockMode != LOCK_MODE_LOCKED_OPEN) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (edgeOf(child) != 0 && isDrawerOpen(child) && (ev.getX() < child.getLeft() || ev.getX() >= child.getRight())) {
                    closeDrawers();
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private View findDrawer(int gravity) {
        int edge = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            if (edgeOf(getChildAt(i)) == edge) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** Gravity.LEFT or Gravity.RIGHT for a drawer child, 0 for content. */
    private int edgeOf(View child) {
        if (!(child.getLayoutParams() instanceof LayoutParams)) {
            return 0;
        }
        int g = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        return g == Gravity.LEFT || g == Gravity.RIGHT ? g : 0;
    }
}
