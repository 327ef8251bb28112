/*
 * Plain container for the views of one goods row; GoodsListAdapter.findView fills it and
 * refreshView reads it, and each field is null until filled.
 */
package com.tortetec.online.goods;

import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.widget.RatingBar;

class GoodsListHolder {
    public ImageView iv;
    public TextView txtGoodsName;
    public RatingBar ratingBar;
    public TextView txtPrice;
    public TextView txtCarriage;
    public TextView txtCount;
    public TextView txtAddress;
    public TextView addCollect;
    public TextView addShopCar;
    public TextView txtStoreName;
    public TextView txt_buy;
    public TextView tv_description;
}
