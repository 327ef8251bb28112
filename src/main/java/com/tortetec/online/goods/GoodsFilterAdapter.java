/*
 * Lists specs as filter rows: the spec name, and beside it the chosen value in red, or 全部 (all) in
 * deep gray when the spec has no goods spec. findView looks a row's views up once and refreshView
 * fills them.
 */
package com.tortetec.online.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Spec;

public class GoodsFilterAdapter extends ViewHolderListAdapter<Spec, GoodsFilterHolder> {
    private boolean isShowGrid;
    private Context context;

    public GoodsFilterAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setIsShowGrid(boolean isShowGrid) {
        this.isShowGrid = isShowGrid;
    }

    @Override
    protected void findView(View convertView, GoodsFilterHolder holder, Spec item) {
        holder.txtSpecName = (TextView) convertView.findViewById(R.id.txt_spec_name);
        holder.txtSpecValue = (TextView) convertView.findViewById(R.id.txt_spec_value);
    }

    @Override
    protected View getConvertView(Spec item, LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.goods_filter_list_item, null);
    }

    @Override
    protected GoodsFilterHolder getHolder() {
        return new GoodsFilterHolder();
    }

    @Override
    protected void refreshView(int position, Spec item, View convertView, GoodsFilterHolder holder) {
        holder.txtSpecName.setText(getUnNullString(item.getSpName(), ""));
        if (item.getGoodsSpec() != null) {
            holder.txtSpecValue.setText(getUnNullString(item.getGoodsSpec().getSpValueName(), ""));
            // Both branches set the text color, so a row view filled again never keeps the red of
            // an earlier chosen value.
            holder.txtSpecValue.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.txtSpecValue.setText("全部");
            holder.txtSpecValue.setTextColor(context.getResources().getColor(R.color.gray_deep));
        }

    }
}
