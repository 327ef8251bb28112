/*
 * Binds each Goods entry of a store's product list to a RecyclerView row showing image, name,
 * price and an editable purchase count. The host context must be an ActStoreDetailsNew. Binding
 * reads that activity's selectedGoodsList to restore each row's count. Each count change, whether
 * from plus, minus or the edit dialog, writes a new buyNum into the Goods item and then passes
 * that item to the activity's setTotal. Tapping the row itself opens ActGoodsDetails for that
 * goods id.
 */
package com.tortetec.online.goods.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.Goods;
import com.tortetec.online.SystemConst;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.util.DialogUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.widget.IosAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品列表adapter
 */
public class GoodsListAdapter extends RecyclerView.Adapter<GoodsListAdapter.GoodsItemHolder> {

    private Context context;

    private LayoutInflater layoutInflater;

    /**
     * Held by reference, not copied, and read directly by binding and getItemCount, so whoever
     * changes this list must notify the adapter afterwards.
     */
    protected List<Goods> sourceDatas;

    public GoodsListAdapter(Context context, List<Goods> sourceDatas) {
        this.context = context;
        this.sourceDatas = sourceDatas;
        // One inflater is created from the context and reused for every row.
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public GoodsItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the row gets RecyclerView layout params while RecyclerView
        // itself attaches the view.
        View view = layoutInflater.inflate(R.layout.goods_list_item_new, parent, false);
        return new GoodsItemHolder(view);
    }

    @Override
    public void onBindViewHolder(GoodsItemHolder holder, int position) {
        final Goods item = sourceDatas.get(position);
        // The bound item is stored as the row's tag so the row click listener reads back whatever
        // goods this recycled holder shows at click time.
        holder.itemView.setTag(item);
        // The context must be an ActStoreDetailsNew, otherwise this cast throws on the first bind.
        final ActStoreDetailsNew act = (ActStoreDetailsNew) context;
        List<Goods> goodsList = act.selectedGoodsList;
        //购物车有数据
        if (goodsList != null && goodsList.size() > 0) {
            // contains and indexOf match by Goods.equals, so the count shown comes from the
            // matching cart entry, which may be a different object than item.
            if (goodsList.contains(item)) {
                holder.txt_number.setText("" + goodsList.get(goodsList.indexOf(item)).getBuyNum());
            } else {
                holder.txt_number.setText("0");
            }
        } else {
            //没有数据
            holder.txt_number.setText("0");
        }
        // The full URL is the base image URL constant followed by the goods' image path, with
        // img_default passed as the custom display option.
        ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getGoodsImage(), holder.iv,
                ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        holder.txtGoodsName.setText(item.getGoodsName());
        // The price is shown with two decimals, so a price of 12.5 displays as "￥12.50元".
        holder.txtPrice.setText(String.format("￥%.2f元", item.getGoodsStorePrice()));
        holder.img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count starts from the number shown in the row, not from item, and parseInt
                // throws if that text is not a number.
                int goodsNum = Integer.parseInt(holder.txt_number.getText().toString());
                item.setBuyNum(goodsNum + 1);
                holder.txt_number.setText("" + item.getBuyNum());
                ActStoreDetailsNew act = (ActStoreDetailsNew) context;
                act.setTotal(item);
            }
        });
        holder.img_sub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int goodsNum = Integer.parseInt(holder.txt_number.getText().toString());
                // Minus stops at zero: a tap at 0 changes nothing and does not call setTotal.
                if (goodsNum > 0) {
                    item.setBuyNum(goodsNum - 1);
                    holder.txt_number.setText("" + item.getBuyNum());
                    ActStoreDetailsNew act = (ActStoreDetailsNew) context;
                    act.setTotal(item);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Goods goods = (Goods) holder.itemView.getTag();
                if (goods != null) {
                    Intent intent = new Intent(context, ActGoodsDetails.class);
                    intent.putExtra("goodsId", "" + goods.getGoodsId());
                    context.startActivity(intent);
                } else {
                    UIUtil.doToast("商品不存在");
                }

            }
        });
        // Tapping the count opens an edit dialog prefilled with the count the row shows.
        holder.txt_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is prefilled with the count currently shown in the row.
                IosAlertDialog iosAlertDialog = DialogUtil.showIosDialog((Activity) context,
                        "编辑购物车数量", "", "确定", "取消", true, false, holder.txt_number.getText().toString(), new DialogUtil.DialogSelectListener() {
                            @Override
                            public void yes(String editTextContent) {
                                // Empty input is ignored, so the previous count stays.
                                if (!"".equals(editTextContent)) {
                                    int num = Integer.parseInt(editTextContent);
                                    item.setBuyNum(num);
                                    holder.txt_number.setText("" + item.getBuyNum());
                                    ActStoreDetailsNew act = (ActStoreDetailsNew) context;
                                    act.setTotal(item);
                                }
                            }

                            @Override
                            public void no() {
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                EditText etMsg = iosAlertDialog.getEtMsg();
                // Digits-only input capped at four characters keeps the parsed count between 0 and
                // 9999.
                etMsg.setInputType(InputType.TYPE_CLASS_NUMBER);
                etMsg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            }
        });
    }

    @Override
    public int getItemCount() {
        return sourceDatas.size();
    }

    /**
     * Looks up the row's child views once per inflated row so binding does not search the view
     * tree again.
     */
    public class GoodsItemHolder extends RecyclerView.ViewHolder {
        public ImageView iv;
        public TextView txtGoodsName;
        public TextView txtPrice;
        public ImageView img_sub;
        public ImageView img_add;
        public EditText txt_number;
        public LinearLayout list_item;

        public GoodsItemHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            txtGoodsName = (TextView) itemView.findViewById(R.id.txt_goods_name);
            txtPrice = (TextView) itemView.findViewById(R.id.txt_price);
            img_sub = (ImageView) itemView.findViewById(R.id.img_sub);
            img_add = (ImageView) itemView.findViewById(R.id.img_add);
            txt_number = (EditText) itemView.findViewById(R.id.txt_number);
            list_item = (LinearLayout) itemView.findViewById(R.id.list_item);
        }
    }
}
