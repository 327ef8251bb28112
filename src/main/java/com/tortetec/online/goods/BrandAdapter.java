/*
 * Lists brands in the shared goods filter row layout, showing each brand name and hiding the value
 * column; findView looks a row's views up into a GoodsFilterHolder and refreshView fills them.
 */
package com.tortetec.online.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Brand;

public class BrandAdapter extends ViewHolderListAdapter<Brand, GoodsFilterHolder> {
	private Context context;

	public BrandAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void findView(View convertView, GoodsFilterHolder holder, Brand item) {
		holder.txtSpecName = (TextView) convertView.findViewById(R.id.txt_spec_name);
		holder.txtSpecValue = (TextView) convertView.findViewById(R.id.txt_spec_value);
	}

	@Override
	protected View getConvertView(Brand item, LayoutInflater mInflater, int position) {
		return mInflater.inflate(R.layout.goods_filter_list_item, null);
	}

	@Override
	protected GoodsFilterHolder getHolder() {
		return new GoodsFilterHolder();
	}

	@Override
	protected void refreshView(int position, Brand item, View convertView, GoodsFilterHolder holder) {
		holder.txtSpecName.setText(getUnNullString(item.getBrandName(), ""));
		// Only the name is shown; setting the value text GONE also removes its space from the row.
		holder.txtSpecValue.setVisibility(View.GONE);
	}
}
