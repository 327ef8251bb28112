/*
 * Binds Goods records to rows of a product list or grid, keeping the looked-up child views of each
 * row in a GoodsListHolder. getConvertView inflates one of two layouts according to isShowGrid.
 * findView stores that layout's views in the holder. refreshView then fills them from one Goods
 * and wires the favourite, cart and buy buttons. refreshView calls methods on the holder fields it
 * uses, so findView must have filled the same holder first.
 */
package com.tortetec.online.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Goods;
import com.tortetec.online.SystemConst;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.OrderUtil;
import com.tortetec.widget.RatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoodsListAdapter extends
        ViewHolderListAdapter<Goods, GoodsListHolder> {

    /**
     * Set by setIsShowGrid and read on every call to getConvertView and refreshView: it picks the
     * layout and decides whether the store name is written.
     */
    private boolean isShowGrid;
    /**
     * Kept so the button handlers can pass it to OrderUtil.
     */
    private Context context;

    public GoodsListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setIsShowGrid(boolean isShowGrid) {
        this.isShowGrid = isShowGrid;
    }

    @Override
    protected void findView(View convertView, GoodsListHolder holder, Goods item) {
        holder.iv = (ImageView) convertView.findViewById(R.id.iv);
        holder.txtGoodsName = (TextView) convertView
                .findViewById(R.id.txt_goods_name);
        holder.txtAddress = (TextView) convertView.findViewById(R.id.txt_address);
        holder.txtCount = (TextView) convertView.findViewById(R.id.txt_count);
        holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
        holder.txtCarriage = (TextView) convertView
                .findViewById(R.id.txt_carriage);
        holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
        holder.addCollect = (TextView) convertView.findViewById(R.id.addCollect);
        holder.addShopCar = (TextView) convertView.findViewById(R.id.addShopCar);
        holder.txtStoreName = (TextView) convertView.findViewById(R.id.txt_store_name);
        holder.txt_buy = (TextView) convertView.findViewById(R.id.txt_buy);
        holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
    }

    @Override
    protected View getConvertView(Goods item, LayoutInflater mInflater,
            int position) {
        // Grid mode inflates goods_grid_item and list mode goods_list_item, both without a parent
        // view.
        return isShowGrid ? mInflater.inflate(R.layout.goods_grid_item, null)
                : mInflater.inflate(R.layout.goods_list_item, null);
    }


    @Override
    protected GoodsListHolder getHolder() {
        return new GoodsListHolder();
    }

    @Override
    protected void refreshView(int position, final Goods item, View convertView,
            GoodsListHolder holder) {
        ImageLoader.getInstance().displayImage(
                SystemConst.DEFAULT_IMAGE_URL + item.getGoodsImage(), holder.iv,
                ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        holder.txtGoodsName.setText(getUnNullString(item.getGoodsName(), ""));
        // Shows the comment count in brackets followed by 人, so 12 becomes "(12人)".
        holder.txtCount.setText("(" + item.getCommentnum() + "人)");
        // Two decimals after the yuan sign, so 8.5 gives "￥8.50".
        holder.txtPrice.setText(String.format("￥%.2f",
                item.getGoodsStorePrice()));
        holder.txtAddress.setText(getUnNullString(item.getCityName(), ""));
        holder.tv_description.setText(getUnNullString(item.getDescription(), ""));
        // "0" is passed as the fallback to getUnNullString; text that Float.parseFloat cannot read
        // throws NumberFormatException here.
        float count = Float.parseFloat(getUnNullString(item.getEvaluate(), "0"));
        System.out.println("Count:" + count);
        // Raises low ratings to one star, so 0 and 0.4 both display as 1.
        if (count <= 1) { //最低1星
            count = 1;
        }
        // Math.round picks the nearest whole star: 3.5 gives 4 and 3.4 gives 3.
        holder.ratingBar.setStar(Math.round(count));
        System.out.println("getRating:" + holder.ratingBar.getRating());
        // Only list rows get the store name written.
        if (!isShowGrid) {
            holder.txtStoreName.setText(getUnNullString(item.getStoreName(), ""));
        }
        //收藏 添加到购物车 立即购买
        holder.addCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderUtil.addCollect(item.getGoodsId(),context);
            }
        });
        // Listeners are set again on every refresh and capture this call's item, so a reused row
        // acts on the goods it currently shows.
        holder.addShopCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderUtil.addShopCar(item.getGoodsId(),context,null,false);
            }
        });
        // The call matches the cart button's, except that the last argument is true.
        holder.txt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderUtil.addShopCar(item.getGoodsId(),context,null,true);
            }
        });
    }

}
