/*
 * Holds one collect-list row's views, so findView looks them up once and refreshView fills them
 * for each item.
 */
package com.tortetec.online.me;

import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.widget.RatingBar;

class MyCollectListHolder {

	public ImageView iv;
	public TextView txtGoodsName;
	public TextView txtAddress;
	public TextView txtPrice;
	public TextView txtCarriage;
	public TextView txtCount;
	public TextView txt_store_name;
	public RatingBar ratingBar;
	public ImageView ivDel;
	public TextView tv_description;
	public TextView addShopCar;
	public TextView txt_buy;
}
