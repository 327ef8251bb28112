/*
 * Holds the clickable container of one area row.
 */
package com.tortetec.online.me;

import android.widget.LinearLayout;

/**
 * 选择区域Holder
 */
class SelectAreaHolder {

	public LinearLayout layoutItem;
}
