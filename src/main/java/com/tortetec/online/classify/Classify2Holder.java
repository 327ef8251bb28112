package com.tortetec.online.classify;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * <p>
 * Description: 分类第二级,holder
 * <p>
 * Title: Classify2Holder.java
 * <p>
 */
class Classify2Holder {
	/**
	 * View references cached for one row of the second-level list.
	 */
	public LinearLayout layoutItem;
	public TextView txtTitle;
}
