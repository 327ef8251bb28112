/*
 * Shows Goods records as rows of look_history_list_item with an image, a name and a price.
 * findView stores the three views in a HistoryListHolder, and refreshView fills them from one
 * item. No click handlers are set.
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
import com.nostra13.universalimageloader.core.ImageLoader;

public class LookHistoryAdapter extends 
		ViewHolderListAdapter<Goods, HistoryListHolder> {
	
	private Context context;

	public LookHistoryAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void findView(View convertView, HistoryListHolder holder,
			Goods item) {
		holder.iv = (ImageView)convertView.findViewById(R.id.iv);
		holder.txtGoodsName = (TextView)convertView.findViewById(R.id.txt_goods_name);
		holder.txtPrice = (TextView)convertView.findViewById(R.id.txt_price);
	}

	@Override
	protected View getConvertView(Goods item, LayoutInflater mInflater,
			int position) {
		// Every row uses the same layout, inflated without a parent view.
		return mInflater.inflate(R.layout.look_history_list_item, null);
	}


	@Override
	protected HistoryListHolder getHolder() {
		return new HistoryListHolder();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void refreshView(int position,
			Goods item, View convertView, HistoryListHolder holder) {
		// The goods image path is appended to SystemConst.DEFAULT_IMAGE_URL, and img_default is
		// the drawable passed in the loader options.
		ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getGoodsImage(), holder.iv,ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		holder.txtGoodsName.setText(getUnNullString(item.getGoodsName(), ""));
		// Unlike the goods list, the price ends with 元: 8.5 gives "￥8.50元".
		holder.txtPrice.setText(String.format("￥%.2f元", item.getGoodsStorePrice()));
	}

}
