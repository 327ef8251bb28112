/*
 * Holds the views of one goods comment row, found once by GoodsCommentAdapter.findView and
 * refilled by refreshView.
 */
package com.tortetec.online.goods;

import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.widget.RatingBar;

class EvaluateGoodsHolder {
    public ImageView ivHeader;
    public RatingBar ratingBar;
    public TextView txtUserName;
    public TextView txtContent;
    public TextView txtBuyGoods;
    public TextView txtBuyTime;
    public TextView txtCreateTime;
}
