/*
 * Caches the widgets of one collected-store row so that refreshView need not look them up again.
 */
package com.tortetec.online.me;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 收藏店铺列表Holder
 */
class MyCollectStoreHolder {

	public ImageView iv;
	public TextView txtName;
	public TextView txtGoodsCount;
	public TextView txtCollectCount;
	public TextView txtTime;
	public Button btnEnterStore;
}
