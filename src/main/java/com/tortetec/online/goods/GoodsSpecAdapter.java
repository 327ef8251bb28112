/*
 * Lists GoodsSpec entries as rows of goods_filter_list_item and keeps the name and value views in
 * a GoodsFilterHolder. findView looks up both views. refreshView writes the spec value name and
 * hides the value view.
 */
package com.tortetec.online.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.GoodsSpec;

public class GoodsSpecAdapter extends 
		ViewHolderListAdapter<GoodsSpec, GoodsFilterHolder> {
	
	private Context context;
	private boolean isShowGrid;

	public GoodsSpecAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void findView(View convertView, GoodsFilterHolder holder,
			GoodsSpec item) {
		holder.txtSpecName = (TextView)convertView.findViewById(R.id.txt_spec_name);
		holder.txtSpecValue = (TextView)convertView.findViewById(R.id.txt_spec_value);
	}

	@Override
	protected View getConvertView(GoodsSpec item, LayoutInflater mInflater,
			int position) {
		// Every item gets the same layout; item and position are not used.
		return mInflater.inflate(R.layout.goods_filter_list_item, null);
	}


	@Override
	protected GoodsFilterHolder getHolder() {
		return new GoodsFilterHolder();
	}
	
	@Override
	protected void refreshView(int position,
			GoodsSpec item, View convertView, GoodsFilterHolder holder) {
		holder.txtSpecName.setText(getUnNullString(item.getSpValueName(), ""));
		// Hidden on every refresh, so each row shows only the name text.
		holder.txtSpecValue.setVisibility(View.GONE);
	}

}
