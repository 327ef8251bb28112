/*
 * Fills goods comment rows with avatar, user name, comment text, bought spec, order and comment
 * times, and a star rating. findView stores a row's views in an EvaluateGoodsHolder, and
 * refreshView writes one EvaluateGoods item into them.
 */
package com.tortetec.online.goods;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.EvaluateGoods;
import com.tortetec.online.SystemConst;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.widget.RatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

class GoodsCommentAdapter extends ViewHolderListAdapter<EvaluateGoods, EvaluateGoodsHolder> {
    private boolean isShowGrid;
    private Context context;

    public GoodsCommentAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setIsShowGrid(boolean isShowGrid) {
        this.isShowGrid = isShowGrid;
    }

    @Override
    protected void findView(View convertView, EvaluateGoodsHolder holder, EvaluateGoods item) {
        holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
        holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratebar);
        holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
        holder.txtUserName = (TextView) convertView.findViewById(R.id.txt_username);
        holder.txtBuyGoods = (TextView) convertView.findViewById(R.id.txt_buy_goods);
        holder.txtBuyTime = (TextView) convertView.findViewById(R.id.txt_buy_time);
        holder.txtCreateTime = (TextView) convertView.findViewById(R.id.txt_createtime);
    }

    @Override
    protected View getConvertView(EvaluateGoods item, LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.goods_comment_list_item, null);
    }

    @Override
    protected EvaluateGoodsHolder getHolder() {
        return new EvaluateGoodsHolder();
    }

    @Override
    protected void refreshView(int position, EvaluateGoods item, View convertView, EvaluateGoodsHolder holder) {
        // The avatar path is appended to DEFAULT_IMAGE_URL and loaded with the circle option, with
        // img_header given as its drawable.
        ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getGevalFrommemberAvatar(), holder.ivHeader,
                ImageLoaderUtil.getCircleOption(R.drawable.img_header));
        holder.txtCreateTime.setText(getUnNullString(item.getGevalAddTime(), ""));
        // Null times become empty text; the buy time gets the 购买时间 (purchase time) prefix.
        holder.txtBuyTime.setText("购买时间：" + getUnNullString(item.getOrderAddTime(), ""));
        // Empty or null content hides the text view; setting VISIBLE in the other branch matters
        // when a row view hidden for an earlier item is filled again.
        if (TextUtils.isEmpty(item.getGevalContent())) {
            holder.txtContent.setVisibility(View.GONE);
        } else {
            holder.txtContent.setVisibility(View.VISIBLE);
            holder.txtContent.setText(getUnNullString(item.getGevalContent(), ""));
        }
        // Spec info is parsed as HTML, so tags in it are rendered rather than shown as text.
        holder.txtBuyGoods.setText(Html.fromHtml(getUnNullString(item.getSpecInfo(), "")));
        holder.txtUserName.setText(getUnNullString(item.getGevalFrommembername(), ""));
        // A null score counts as "0"; the float is rounded to whole stars, e.g. "3.5" gives 4 and
        // "2.4" gives 2, and text that isn't a number throws NumberFormatException.
        float count = Float.parseFloat(getUnNullString(item.getGevalScore(), "0"));
        holder.ratingBar.setStar(Math.round(count));
        holder.ratingBar.setClickable(false);
    }
}
