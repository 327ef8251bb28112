/*
 * Views of one LookHistoryAdapter row, filled by its findView.
 */
package com.tortetec.online.goods;

import android.widget.ImageView;
import android.widget.TextView;

class HistoryListHolder {
	public ImageView iv;
	public TextView txtGoodsName;
	public TextView txtPrice;
}
