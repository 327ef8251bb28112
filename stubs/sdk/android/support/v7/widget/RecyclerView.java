// Stand-in for the support library's android.support.v7.widget.RecyclerView (no registry serves v7 here).
// The host's copy, com.android.internal.widget.RecyclerView, does the work; its nested Adapter,
// ViewHolder and LayoutManager are reached through this name (RecyclerView.Adapter and so on).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends com.android.internal.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
