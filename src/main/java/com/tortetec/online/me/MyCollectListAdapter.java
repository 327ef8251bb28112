/*
 * Fills rows of a pull-to-refresh list with the user's collected goods. getConvertView inflates a
 * row, getHolder makes an empty holder, findView stores the row's views in it and refreshView
 * writes one GoodsCollect into them. The delete icon sends a cancel-collect request and, on a
 * parsed reply, starts the list's pull-to-refresh. The cart and buy buttons both call
 * OrderUtil.addShopCar and differ only in the final flag.
 */
package com.tortetec.online.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.GoodsCollect;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.App;
import com.tortetec.online.SystemConst;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.OrderUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.RatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyCollectListAdapter extends
		ViewHolderListAdapter<GoodsCollect, MyCollectListHolder> {
	private Context context;
	/**
	 * May be null; then a successful cancel only shows its toast.
	 */
	private PullToRefreshListView mPullListView;

	public MyCollectListAdapter(Context mContext, PullToRefreshListView mPullListView) {
		super(mContext);
		this.context = mContext;
		this.mPullListView = mPullListView;
	}

	@Override
	protected void findView(View convertView, MyCollectListHolder holder,
			GoodsCollect item) {
		holder.iv = (ImageView) convertView.findViewById(R.id.iv);
		holder.txtGoodsName = (TextView) convertView
				.findViewById(R.id.txt_goods_name);
		holder.txtAddress = (TextView) convertView
				.findViewById(R.id.txt_address);
		holder.txtCount = (TextView) convertView.findViewById(R.id.txt_count);
		holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratebar);
		holder.txtCarriage = (TextView) convertView
				.findViewById(R.id.txt_carriage);
		holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
		holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);
		holder.addShopCar = (TextView) convertView.findViewById(R.id.addShopCar);
		holder.txt_store_name = (TextView) convertView.findViewById(R.id.txt_store_name);
		holder.txt_buy = (TextView) convertView.findViewById(R.id.txt_buy);
		holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
	}

	@Override
	protected View getConvertView(GoodsCollect item, LayoutInflater mInflater,
			int position) {
		// Inflated with no parent.
		return mInflater.inflate(R.layout.mycollect_list_item, null);
	}

	@Override
	protected MyCollectListHolder getHolder() {
		return new MyCollectListHolder();
	}

	@Override
	protected void refreshView(int position, final GoodsCollect item,
			View convertView, MyCollectListHolder holder) {
		ImageLoader.getInstance().displayImage(
				SystemConst.DEFAULT_IMAGE_URL + item.getGoods().getGoodsImage(),
				holder.iv, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		holder.txtGoodsName.setText(getUnNullString(
				item.getGoods().getGoodsName(), ""));
		holder.txt_store_name.setText(getUnNullString(
				item.getGoods().getStoreName(), ""));
		// For example, a comment count of 12 shows as "（12人）", and the sale count uses the same
		// pattern with "件".
		holder.txtCount.setText("（" + item.getGoods().getCommentnum() + "人）");
		holder.txtCarriage.setText("（" + item.getGoods().getSalenum() + "件）");
		holder.tv_description.setText(
				getUnNullString(item.getGoods().getDescription(), ""));
		// State -1 shows "已下架" in place of the price and hides both purchase buttons. Each branch
		// sets both visibilities, so a row never keeps what it showed before.
		if(item.getGoods().getState() == -1){
			holder.txtPrice.setText("已下架");
			holder.addShopCar.setVisibility(View.INVISIBLE);
			holder.txt_buy.setVisibility(View.INVISIBLE);
		}else{
			// The price is shown with two decimals, so 12.5 becomes "￥12.50元".
			holder.txtPrice.setText(String.format("￥%.2f元",
					item.getGoods().getGoodsStorePrice()));
			holder.addShopCar.setVisibility(View.VISIBLE);
			holder.txt_buy.setVisibility(View.VISIBLE);
		}
		// The evaluate string is parsed with "0" as the fallback, raised to at least 1, then
		// rounded: "3.6" gives 4, "2.5" gives 3 and "0" gives 1.
		float count = Float.parseFloat(getUnNullString(item.getGoods()
				.getEvaluate(), "0"));
		System.out.println("Count:" + count);
		if (count <= 1.0f) {
			count = 1.0f;
		}
		holder.ratingBar.setStar(Math.round(count));
		// Listeners are set again on every bind, so each one captures the item currently in this
		// row.
		holder.ivDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelCollect(item.getGoods().getGoodsId());
			}
		});
		holder.addShopCar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				OrderUtil.addShopCar(item.getGoods().getGoodsId(), context, null, false);
			}

		});
		holder.txt_buy.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Same call as the cart button, but with true instead of false as the last
				// argument.
				OrderUtil.addShopCar(item.getGoods().getGoodsId(), context, null, true);
			}

		});
	}

	/**
	 * 取消收藏
	 */
	private void cancelCollect(final String goodsId) {
		// Takes the member id from App's login user, so this must only run while logged in. It
		// passes "1", the goods id, that id, "" and 1 to build the request, and the loading dialog
		// shows while it runs.
		VolleyUtils.requestService(SystemConst.STORE_COLLECT,
				URL.getStoreCollect("1", goodsId, App.getInstance()
						.getLoginUser().getMemberId(), "", 1),
				new LoadingDialogResultListenerImpl(context, "正在提交请求") {
                    @Override
                    public void onError() {
                        super.onError();
                    }
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						ResultVo<?> vo = GsonUtil.deser(response,
								ResultVo.class);
						// If the reply cannot be parsed, there is no toast and no refresh.
						if (vo != null) {
							UIUtil.doToast(vo.getMsg());
							if (mPullListView != null) {
								mPullListView.doPullRefreshing(true, 500);
							}
						}
					}
				});
	}
}
