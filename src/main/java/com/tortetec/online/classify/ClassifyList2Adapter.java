/*
 * Adapts a flat list of GoodsClass items to single-column rows that show only the category name;
 * ActClassifyList handles the row clicks.
 */
package com.tortetec.online.classify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.GoodsClass;

/**
 * <p>
 * Description: 分类第二级适配器
 * <p>
 * Title: ClassifyList2Adapter.java
 * <p>
 */

public class ClassifyList2Adapter extends ViewHolderListAdapter<GoodsClass,Classify2Holder> {

	private Context context;

	public ClassifyList2Adapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void findView(View convertView, Classify2Holder holder,GoodsClass data) {
		holder.layoutItem = (LinearLayout) convertView.findViewById(R.id.layout);
		holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
	}

	@Override
	protected View getConvertView(GoodsClass data, LayoutInflater mInflater,int position) {
		// Inflated with a null root, so the inflater does not apply the layout parameters declared
		// on the row's root element.
		return mInflater.inflate(R.layout.classify_list_item2, null);
	}

	@Override
	protected Classify2Holder getHolder() {
		return new Classify2Holder();
	}

	@Override
	protected void refreshView(final int position, final GoodsClass data, View convertView,
			Classify2Holder holder) {
		// Every bind overwrites the title, so a recycled row never keeps the previous category's
		// text.
		holder.txtTitle.setText(getUnNullString(data.getGcName() , ""));
	}
}
