/*
 * Binds each prize good to a list row that shows its image, name, description and a quantity
 * editor, and keeps the quantity in step with the hosting activity. The adapter requires its
 * context to be a PrizeGoodListActivity. refreshView reads that activity's selectedPrizeGoodsList
 * to show the starting count. Each plus, minus or typed change writes the new count into the item
 * and hands the item to the activity's setTotal. The overridden hooks supply the row layout, a
 * fresh holder and its widget lookups, and refreshView fills the row.
 */
package com.tortetec.online.goods.store;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.PrizeGood;
import com.tortetec.online.SystemConst;
import com.tortetec.util.DialogUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.widget.IosAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PrizeGoodsListAdapter extends ViewHolderListAdapter<PrizeGood, PrizeGoodsListAdapter.PrizeItemHolder> {
	/**
	 * Used both as the host activity (cast to PrizeGoodListActivity) and as the dialog owner (cast
	 * to Activity), so any other context type makes those casts throw ClassCastException.
	 */
	private Context context;

	public PrizeGoodsListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Caches the row's widgets in the holder; refreshView and its click listeners read these
	 * fields, so they must be set first.
	 */
	@Override
	protected void findView(View convertView, PrizeItemHolder holder, PrizeGood item) {
		holder.iv = (ImageView) convertView.findViewById(R.id.iv);
		holder.txtGoodsName = (TextView) convertView.findViewById(R.id.txt_goods_name);
		holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
		holder.img_sub = (ImageView) convertView.findViewById(R.id.img_sub);
		holder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
		holder.txt_number = (EditText) convertView.findViewById(R.id.txt_number);
		holder.list_item = (LinearLayout) convertView.findViewById(R.id.list_item);

	}

	@Override
	protected View getConvertView(PrizeGood item, LayoutInflater mInflater, int position) {

		// The null parent means the parent applies none of the layout_ attributes on the layout's
		// root element.
		return mInflater.inflate(R.layout.goods_list_item_new, null);

	}

	@Override
	protected PrizeItemHolder getHolder() {
		return new PrizeItemHolder();
	}

	@Override
	protected void refreshView(int position, final PrizeGood item, View convertView, final PrizeItemHolder holder) {
		PrizeGoodListActivity act = (PrizeGoodListActivity) context;
		List<PrizeGood> goodsList = act.selectedPrizeGoodsList;
		// The starting count comes from the activity's selected list, not from item.getNum();
		// matching uses PrizeGood.equals, so a selected entry with num 3 shows "3", while an
		// absent item or an empty or null list shows "0".
		if (goodsList != null && goodsList.size() > 0) {
			if (goodsList.contains(item)) {
				holder.txt_number.setText(goodsList.get(goodsList.indexOf(item)).getNum() + "");
			} else {
				holder.txt_number.setText("0");
			}
		} else {
			holder.txt_number.setText("0");
		}
		// The relative image path is appended to the base URL; the display options are built from
		// the default drawable.
		ImageLoader.getInstance().displayImage(
				SystemConst.DEFAULT_IMAGE_URL + item.getImageUrl(), holder.iv,
				ImageLoaderUtil.getOptionCustom(R.drawable.img_default));

		holder.txtGoodsName.setText(item.getName());
		// The price field shows the item's description text.
		holder.txtPrice.setText(item.getDescription());
		holder.img_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The base is the number currently shown rather than the item's stored count; e.g.
				// "3" becomes 4, which is stored in the item, shown and passed to setTotal.
				int goodsNum = Integer.parseInt(holder.txt_number.getText().toString());
				item.setNum(goodsNum + 1);
				holder.txt_number.setText(item.getNum() + "");
				PrizeGoodListActivity act = (PrizeGoodListActivity)context;
				act.setTotal(item);
			}
		});

		holder.img_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int goodsNum = Integer.parseInt(holder.txt_number.getText().toString());
				// Decrement stops at zero: a shown "0" stays 0 and setTotal is not called.
				if (goodsNum > 0) {
					item.setNum(goodsNum - 1);
					holder.txt_number.setText(item.getNum() + "");
					PrizeGoodListActivity act = (PrizeGoodListActivity)context;
					act.setTotal(item);
				}
			}
		});

		holder.txt_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens an editable dialog pre-filled with the item's own count; confirming sets
				// the count to exactly the typed value.
				IosAlertDialog iosAlertDialog = DialogUtil.showIosDialog((Activity) context, "编辑购物车数量", "",
						"确定", "取消", true, false, item.getNum()+"", new DialogUtil.DialogSelectListener() {
							@Override
							public void yes(String editTextContent) {

								// Confirming with an empty field leaves the count and the total
								// untouched.
								if (!"".equals(editTextContent)) {
									int num = Integer.parseInt(editTextContent);
									item.setNum(num);
									holder.txt_number.setText(item.getNum() + "");
									PrizeGoodListActivity act = (PrizeGoodListActivity)context;
									act.setTotal(item);
								}
							}

							@Override
							public void onDismiss() {

							}

							@Override
							public void no() {

							}

						});
				EditText etMsg = iosAlertDialog.getEtMsg();
				// Digits only, at most 4 characters, so a typed count lies in 0 to 9999 and always
				// fits in an int.
				etMsg.setInputType(InputType.TYPE_CLASS_NUMBER);
				etMsg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

			}

		});

	}

	/**
	 * Holds one row's widgets so that refreshView does not look them up again.
	 */
	public class PrizeItemHolder {
		public ImageView iv;
		public TextView txtGoodsName;
		public TextView txtPrice;
		public ImageView img_sub;
		public ImageView img_add;
		public EditText txt_number;
		public LinearLayout list_item;
	}
}
