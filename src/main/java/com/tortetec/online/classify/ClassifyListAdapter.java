/*
 * Lays out categories two per row: row p shows list items 2p and 2p+1, and getCount rounds the
 * number of pairs up. An odd item therefore gets a final row of its own, with only the left cell
 * visible. Each bind sets visibility, images and texts and reattaches click listeners. Those
 * listeners open ActClassifyList with the tapped category's id and name as the "parentId" and
 * "title" extras that activity reads.
 */
package com.tortetec.online.classify;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.GoodsClass;
import com.tortetec.online.SystemConst;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.UIUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * <p>
 * Description: 分类适配器
 * <p>
 * Title: ClassifyListAdapter.java
 * <p>
 */

public class ClassifyListAdapter extends ViewHolderListAdapter<GoodsClass,ClassifyHolder> {

	/**
	 * Used to start activities from the click listeners.
	 */
	private Context context;

	public ClassifyListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void findView(View convertView, ClassifyHolder holder,GoodsClass data) {
		holder.layoutLeft = (LinearLayout) convertView.findViewById(R.id.layout_left);
		holder.layoutRight = (LinearLayout) convertView.findViewById(R.id.layout_right);
		holder.ivLeft = (ImageView) convertView.findViewById(R.id.iv_left);
		holder.ivRight = (ImageView) convertView.findViewById(R.id.iv_right);
		holder.txtLeftTitle = (TextView) convertView.findViewById(R.id.txt_left_title);
		holder.txtLeftSub = (TextView) convertView.findViewById(R.id.txt_left_sub);
		holder.txtRightTitle = (TextView) convertView.findViewById(R.id.txt_right_title);
		holder.txtRightSub = (TextView) convertView.findViewById(R.id.txt_right_sub);
	}

	@Override
	protected View getConvertView(GoodsClass data, LayoutInflater mInflater,int position) {
		return mInflater.inflate(R.layout.classify_list_item, null);
	}

	@Override
	protected ClassifyHolder getHolder() {
		return new ClassifyHolder();
	}

	@Override
	public int getCount() {
		// Rows are pairs rounded up: 4 items give 2 rows, and 5 items give 5/2 + 1 = 3 rows.
		int remainder = getListData().size() % 2;
		if (remainder == 0) {
			return getListData().size() / 2;
		} else {
			return getListData().size() / 2 + 1;
		}
	}

	@Override
	protected void refreshView(final int position, final GoodsClass data,
			View convertView, ClassifyHolder holder) {
		// With an even count every row is full; with an odd count only the last row is half-empty,
		// and since size % 2 can only be 1 in that branch, case 1 covers it.
		int remainder = getListData().size() % 2;
		if (remainder == 0) {// 偶数
			holder.layoutLeft.setVisibility(View.VISIBLE);
			holder.layoutRight.setVisibility(View.VISIBLE);
			loadUi(position, holder);
		} else {// 奇数
			// Example with 5 items: getCount is 3, so row 2 is the last one and shows item 2*2 = 4
			// on the left, while the right cell stays hidden but keeps its space.
			if (position == getCount() - 1) {
				switch (remainder) {
				case 1:// 剩1row
					holder.layoutLeft.setVisibility(View.VISIBLE);
					holder.layoutRight.setVisibility(View.INVISIBLE);
					GoodsClass subClass = getListData().get(position * 2);
					// The image address is the category's gcpic appended to the default image base
					// URL.
					ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL+ subClass.getGcpic(), holder.ivLeft);
					holder.txtLeftTitle.setText(getUnNullString(subClass.getGcName() , ""));
					// The subtitle shows the category name too, the same as the title.
					holder.txtLeftSub.setText(getUnNullString(subClass.getGcName() , ""));
					break;
				default:
					break;
				}
			} else {
				// A recycled view may come from the half-full last row.
				holder.layoutRight.setVisibility(View.VISIBLE);
				loadUi(position, holder);
			}
		}

		// Listeners are replaced on every bind because the view may be recycled from another row;
		// the captured final position selects the item at 2 * position.
		holder.layoutLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsClass subClassLeft = getListData().get(position * 2);
				if (subClassLeft != null) {
					transfer(subClassLeft.getGcId(), getUnNullString(subClassLeft.getGcName(), ""));
				} else {
					UIUtil.doToast("商品分类不存在");
				}
			}
		});

		holder.layoutRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsClass subClassRight = getListData().get(position*2+1);
				if ( subClassRight != null ) {
					transfer(subClassRight.getGcId(),
							getUnNullString(subClassRight.getGcName() , ""));
				} else {
					UIUtil.doToast("商品分类不存在");
				}
			}
		});
	}

	private void loadUi(int position, ClassifyHolder holder) {
		// Both cells are filled, and this runs only for rows holding two items; the left image
		// gets display options built from R.drawable.img_default.
		GoodsClass subClassLeft = getListData().get(position*2);
		ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL+ subClassLeft.getGcpic(), holder.ivLeft,ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		holder.txtLeftTitle.setText(getUnNullString(subClassLeft.getGcName() , ""));
		holder.txtLeftSub.setText(getUnNullString(subClassLeft.getGcName() , ""));
		
		GoodsClass subClassRight = getListData().get(position*2+1);
		ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL+ subClassRight.getGcpic(), holder.ivRight);
		holder.txtRightTitle.setText(getUnNullString(subClassRight.getGcName() , ""));
		holder.txtRightSub.setText(getUnNullString(subClassRight.getGcName() , ""));
	}

	private void transfer(int catId, String title) {
		// The id is converted to a string because ActClassifyList reads "parentId" with
		// getStringExtra.
		Intent intent = new Intent(context, ActClassifyList.class);
		intent.putExtra("parentId", catId+"");
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
}
