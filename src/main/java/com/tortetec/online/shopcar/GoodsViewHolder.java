/*
 * Holds the coupon row widgets that findView looks up and refreshView fills.
 */
package com.tortetec.online.shopcar;

import android.widget.ImageView;
import android.widget.TextView;

class GoodsViewHolder {

	public TextView txt_price;

	public TextView txt_enddate;

	public TextView txt_storename;

	public ImageView img_storelabel;

	public ImageView img_end;

}
