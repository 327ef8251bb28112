/*
 * Adapts a list of coupons to a list view with two row layouts, one for coupons still usable and
 * one for used or expired coupons. getItemViewType and getConvertView apply the same test, so a
 * recycled row always has the layout its type promises. findView caches the row's widgets in a
 * GoodsViewHolder, and refreshView fills them from the coupon.
 */
package com.tortetec.online.shopcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Coupon;
import com.tortetec.online.SystemConst;
import com.tortetec.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CouponAdapter extends ViewHolderListAdapter<Coupon, GoodsViewHolder> {

	private DisplayImageOptions options;
	private static final int TYPE_USABLE = 0;
	private static final int TYPE_UNUSABLE = 1;

	/**
	 * Two view types, 0 and 1, so the count is the highest type plus one.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_UNUSABLE + 1;

	public CouponAdapter(Context context) {
		super(context);
		options = ImageLoaderUtil.getCircleOption(R.drawable.img_header);
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public void clearListData() {
		// Replaces the list with a new empty one rather than clearing the old one in place.
		this.items = new ArrayList<Coupon>();
	}

	/**
	 * 未使用且未过期的优惠券用第一种布局，其余用第二种
	 */
	@Override
	public int getItemViewType(int position) {
		// Example: couponIsUser 0 with timeLimit "5" is usable; couponIsUser 1, or timeLimit "0",
		// is unusable.
		Coupon coupon = this.getItem(position);
		return (coupon.getCouponIsUser() == 0 && !"0".equals(coupon
				.getTimeLimit())) ? TYPE_USABLE : TYPE_UNUSABLE;
	}

	@Override
	protected void refreshView(int position, Coupon item, View v,
			GoodsViewHolder holder) {
		ImageLoader.getInstance().displayImage(
				SystemConst.DEFAULT_IMAGE_URL + item.getStoreLabel(),
				holder.img_storelabel, options);
		holder.txt_price.setText(item.getCouponPrice() + "");
		holder.txt_storename.setText(getUnNullString(item.getStoreName(), ""));
		holder.txt_enddate.setText("过期时间：" + item.getCouponEndDate());
	
		// A coupon whose couponIsUser is neither 0 nor 1 and whose timeLimit is not "0" gets the
		// second layout but no stamp image.
		if(item.getCouponIsUser()==1){//已使用
			
			holder.img_end.setImageResource(R.drawable.hasbeenused);
		}else if("0".equals(item.getTimeLimit())){//已过期
			holder.img_end.setImageResource(R.drawable.overdue);
		}
	}

	@Override
	protected GoodsViewHolder getHolder() {
		return new GoodsViewHolder();
	}

	@Override
	protected void findView(View v, GoodsViewHolder holder,
			Coupon item) {
		holder.txt_price = (TextView) v.findViewById(R.id.txt_price);
		holder.txt_storename = (TextView) v.findViewById(R.id.txt_storename);
		holder.txt_enddate = (TextView) v.findViewById(R.id.txt_enddate);
		holder.img_storelabel = (ImageView) v.findViewById(R.id.img_storelabel);
		holder.img_end = (ImageView) v.findViewById(R.id.img_end);
	}

	@Override
	protected View getConvertView(Coupon item, LayoutInflater mInflater,
			int position) {
		// Must keep the same condition as getItemViewType, or the inflated layout would lack the
		// views that findView looks up.
		return (item.getCouponIsUser() == 0 && !"0".equals(item
				.getTimeLimit())) ? mInflater.inflate(R.layout.coupon_item,
				null) : mInflater.inflate(R.layout.coupon_item2, null);

	}

}
