/*
 * Renders area rows from Classify items using the select_area_list_item layout. findView caches
 * the row's container layout in a SelectAreaHolder, and refreshView attaches a click listener to
 * that container which calls transfer().
 */
package com.tortetec.online.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Classify;

public class SelectAreaAdapter extends
		ViewHolderListAdapter<Classify, SelectAreaHolder> {

	private Context context;
	
	public SelectAreaAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void findView(View convertView, SelectAreaHolder holder,
			Classify item) {
		holder.layoutItem = (LinearLayout) convertView
				.findViewById(R.id.layout);
	}

	@Override
	protected View getConvertView(Classify item, LayoutInflater mInflater,
			int position) {
		// Inflated with a null parent view.
		return mInflater.inflate(R.layout.select_area_list_item, null);
	}

	@Override
	protected SelectAreaHolder getHolder() {
		return new SelectAreaHolder();
	}

	@Override
	protected void refreshView(int position, Classify item, View convertView,
			SelectAreaHolder holder) {
		// The listener is replaced on every refresh, so a reused row never holds more than one.
		holder.layoutItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				transfer();
			}
		});
	}

	private void transfer() {

	}

}
