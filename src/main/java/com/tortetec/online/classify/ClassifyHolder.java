/*
 * Caches the views of one two-column category row; each side has a clickable container, an image,
 * a title and a subtitle.
 */
package com.tortetec.online.classify;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * <p>
 * Description: 分类,holder
 * <p>
 * Title: ClassifyHolder.java
 * <p>
 */
class ClassifyHolder {
	public LinearLayout layoutLeft;
	public LinearLayout layoutRight;
	public ImageView ivLeft;
	public ImageView ivRight;
	public TextView txtLeftTitle;
	public TextView txtLeftSub;
	public TextView txtRightTitle;
	public TextView txtRightSub;
}
