/*
 * Shows the shopping cart as a list of shops, each holding a nested list of goods with check
 * boxes, quantity controls and delete buttons. Check state lives on the SC_Shop and SC_Goods
 * objects themselves. Any change redraws the shop list through groupAdapter, which rebuilds every
 * nested goods adapter, and then calls setTotal, which recomputes the bottom bar and the
 * comma-joined cartId used for checkout. Quantity, delete and clear-all changes go to the server
 * first. The local list changes only in their success callbacks, and a pull-down refresh reloads
 * the whole cart.
 */
package com.tortetec.online.shopcar;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.SC_Goods;
import com.tortetec.entity.SC_Shop;
import com.tortetec.online.ActMains;
import com.tortetec.online.BaseFragment;
import com.tortetec.online.SystemConst;
import com.tortetec.online.SystemEnv;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.online.goods.store.ActStoreDetailsNew;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.DialogUtil;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.ProgressUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.IosAlertDialog;
import com.tortetec.widget.ListViewInScrollView;
import com.tortetec.widget.MyCustomTitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ShopCarFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<View> {

	private Button btn;

	private LinearLayout layout_bottom, layout_nodata;

	private TextView txt_price_total;

	private TextView txt_number_total;

	private ListView listGroup;

	private PullToRefreshListView mPullListView;

	/**
	 * Comma-joined cart ids of the checked goods, rebuilt by setTotal; empty means nothing is
	 * checked, and checkout is then refused.
	 */
	private String cartId = "";

	/**
	 * Holds the cart's SC_Shop list; the anonymous listeners below all redraw through this field.
	 */
	private GroupAdapter groupAdapter;
	/**
	 * Null until onCreateView runs, which is why setIsShowLeftButton checks it.
	 */
	MyCustomTitleBar mTitleBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shopcar, container,
				false);
		System.out.println("shopcarFragment:onCreateView");
		mTitleBar = (MyCustomTitleBar) view.findViewById(R.id.title_bar);
		mTitleBar.mGetBtnRight().setText("清空");
		 mTitleBar.mGetBtnRight().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// After confirmation the server cart is cleared, and the local list is emptied
					// without reloading; setTotal then shows the empty layout and hides the clear
					// button and bottom bar.
					DialogUtil.alertIosDialog(getActivity(), "系统提示", "确定要清空购物车吗？", new DialogUtil.DialogAlertListener() {
						@Override
						public void yes() {
							VolleyUtils.requestService(SystemConst.DELETE_ALL_CAR, URL.getDeleteAllCart(),
									new LoadingDialogResultListenerImpl(getActivity(),"请稍后...") {
										@Override
										public void onSuccess(String response) {
											super.onSuccess(response);
											groupAdapter.clearListData();
											groupAdapter.notifyDataSetChanged();
											setTotal();
										}
									});
							
						}
					});
			}
		});
		btn = (Button) view.findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// cartId reflects the check state as of the last setTotal call, which every check
				// or quantity change makes.
				if (!TextUtils.isEmpty(cartId)) {
					transfer(ActConfirmOrder.class, cartId, "cartId", 0);
				} else {
					UIUtil.doToast("请先选择要购买的商品");
				}
			}
		});

		layout_bottom = (LinearLayout) view.findViewById(R.id.layout_bottom);
		// Hidden until setTotal finds at least one checked item.
		layout_bottom.setVisibility(View.GONE);

		txt_price_total = (TextView) view.findViewById(R.id.txt_price_total);

		txt_number_total = (TextView) view.findViewById(R.id.txt_number_total);

		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.pullrefresh_lv);
		// Only pull-down refresh is used; onPullUpToRefresh does nothing.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		listGroup = (ListView) mPullListView.getRefreshableView()
				.findViewById(R.id.lv);

		mPullListView.getRefreshableView().findViewById(R.id.tv_nodata)
				.setVisibility(View.GONE);
		layout_nodata = (LinearLayout) mPullListView.getRefreshableView()
				.findViewById(R.id.layout_nodata_shopcar);
		// setTotal decides whether the empty-cart layout shows, once data arrives.
		layout_nodata.setVisibility(View.GONE);

		TextView txt_shopping = (TextView) mPullListView.getRefreshableView()
				.findViewById(R.id.txt_shopping);
		txt_shopping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ActMains.performClickChoice();
			}
		});

		// Starts empty; onPullDownToRefresh and deleteCar fill it from the server's cart list.
		groupAdapter = new GroupAdapter(getActivity());
		listGroup.setAdapter(groupAdapter);
		return view;
	}
	public void setIsShowLeftButton(int visibility){
		System.out.println("setIsShowLeftButton");
		if(mTitleBar!=null){
		mTitleBar.mGetBtnLeft().setVisibility(visibility);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShopCarFragment");
		// Refreshes only when a user is logged in; onHiddenChanged below refreshes whenever the
		// fragment is shown, without that check.
		if (SystemEnv.getUser() != null) {
			mPullListView.doPullRefreshing(true, 500);
		} 
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden == false) {
			mPullListView.doPullRefreshing(true, 500);
		}
	}

	/**
	 * Walks every shop and each of its goods, summing only checked goods. Example: checked goods
	 * of quantity 2 at 10.5 with cart id "7" and quantity 1 at 3.0 with id "9" give totalNum 3,
	 * totalPrice 24.0, "￥24.00", "共3件" and cartId "7,9".
	 */
	private void setTotal() {
		// Runs on every recompute, before the totals, whenever the main activity instance exists.
		if (ActMains.INSTANCE != null) {
			ActMains.INSTANCE.refreshShopCar();
		}
		List<SC_Shop> scShops = groupAdapter.getListData();
		int totalNum = 0;
		double totalPrice = 0;
		// Reset first so ids of goods unchecked since the last call do not remain.
		cartId = "";
		// An empty or null list shows the empty-cart layout and hides the clear button; the totals
		// then stay 0, which also hides the bottom bar.
		if ((scShops != null) && (scShops.size() > 0)) {
			layout_nodata.setVisibility(View.GONE);
			mTitleBar.mGetBtnRight().setVisibility(View.VISIBLE);
			for (SC_Shop sc_shop : scShops) {
				// 遍历每一个商铺
				List<SC_Goods> scGoodses = sc_shop.getList();
				if ((scGoodses != null) && (scGoodses.size() > 0)) {
					for (SC_Goods sc_goods : scGoodses) {
						if (sc_goods.isChecked()) {
							totalNum += sc_goods.getGoodsNum();
							totalPrice += sc_goods.getGoodsNum()
									* sc_goods.getGoodsPrice();
							// The first id starts the string, and later ids are appended with a
							// comma, so there is no leading comma.
							if (TextUtils.isEmpty(cartId)) {
								cartId = sc_goods.getCartId();
							} else {
								cartId += "," + sc_goods.getCartId();
							}
						}

					}

				}
			}
		} else {
			layout_nodata.setVisibility(View.VISIBLE);
			mTitleBar.mGetBtnRight().setVisibility(View.GONE);
		}
		// Rounds the display to two decimals; the sum itself is kept as a double.
		txt_price_total.setText("￥" + String.format("%.2f", totalPrice));
		txt_number_total.setText("共" + totalNum + "件");
		if (totalNum == 0) {
			layout_bottom.setVisibility(View.GONE);
		} else {
			layout_bottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Widgets of one goods row inside a shop, filled by ChildAdapter.
	 */
	class ChildViewHolder {

		public CheckBox cb_child;

		public ImageView img_add;

		public ImageView img_sub;

		public EditText txt_number;

		public ImageView img;

		public TextView txt_name;

		public TextView txt_price;

		public ImageView img_delete;

	}

	/**
	 * Widgets of one shop row, including the nested list that shows the shop's goods.
	 */
	class GroupViewHolder {

		public CheckBox cb_group;

		public ListViewInScrollView list_initem;

		public TextView txt_shop_name;

		public TextView txt_shop_num_top;

		public TextView txt_shop_price;

	}

	// 商铺
	class GroupAdapter extends ViewHolderListAdapter<SC_Shop, GroupViewHolder> {

		/**
		 * Lists shops; each row builds its own ChildAdapter for that shop's goods.
		 */
		public GroupAdapter(Context context) {
			super(context);
		}

		@Override
		protected void findView(View v, GroupViewHolder holder, SC_Shop item) {

			holder.cb_group = (CheckBox) v.findViewById(R.id.cb_group);
			holder.list_initem = (ListViewInScrollView) v
					.findViewById(R.id.list_initem);
			holder.txt_shop_name = (TextView) v.findViewById(R.id.txt_shop_name);
			holder.txt_shop_num_top = (TextView) v
					.findViewById(R.id.txt_shop_num_top);
			holder.txt_shop_price = (TextView) v
					.findViewById(R.id.txt_shop_price);
		}

		@Override
		protected View getConvertView(SC_Shop item, LayoutInflater mInflater,
				int position) {
			return mInflater
					.inflate(R.layout.fragment_shopcar_listitem, null);
		}

		@Override
		protected GroupViewHolder getHolder() {
			return new GroupViewHolder();
		}

		@Override
		protected void refreshView(int position, final SC_Shop item, View v,
				GroupViewHolder holder) {

			// The shop box is derived from its goods: checked only if the shop has goods and every
			// one is checked. A shop with no goods shows unchecked.
			boolean isGroupCheck = false;// 默认设置成全部未选择状态

			List<SC_Goods> goodss = item.getList();
			if ((goodss != null) && (goodss.size() > 0)) {
				// 只要有一件商品未选中，店铺就不算全选
				isGroupCheck = true;
				for (SC_Goods goods : goodss) {
					if (goods.isChecked()) {

					} else {
						isGroupCheck = false;
						break;
					}
				}
			}
			holder.cb_group.setChecked(isGroupCheck);
			// 点击群组checkbox事件
			holder.cb_group.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Copies the box's new state onto the shop and all its goods. For a shop
					// without goods nothing is redrawn and setTotal is not called.
					item.setChecked(((CheckBox) v).isChecked());
					List<SC_Goods> goodss = item.getList();

					if ((goodss != null) && (goodss.size() > 0)) {

						for (int i = 0; i < goodss.size(); i++) {
							goodss.get(i).setChecked(item.isChecked());
						}
						item.setList(goodss);
						groupAdapter.notifyDataSetChanged();
						setTotal();
					}

				}
			});
			// 列表显示
			ChildAdapter adapter = new ChildAdapter(getActivity());
			// A new adapter is created on every bind, so goods rows always reflect the current
			// model after groupAdapter.notifyDataSetChanged.
			adapter.addListData(item.getList());
			holder.list_initem.setAdapter(adapter);

			holder.txt_shop_name
					.setText(getUnNullString(item.getStoreName(), ""));

			holder.txt_shop_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the shop's detail screen, passing its id under the key "storeId".
					transfer(ActStoreDetailsNew.class, item.getStoreId(),
							"storeId", 0);
				}
			});

			// 只统计店铺中选中的商品
			int number = 0;
			// Per-shop subtotal of checked goods only; e.g. 3 checked at 4.0 plus an unchecked
			// item give count 3 and "小计：12.00".
			double price = 0;// 单个总价
			if (item.getList() != null && item.getList().size() > 0) {
				for (SC_Goods sGoods : item.getList()) {
					if (sGoods.isChecked()) {
						number += sGoods.getGoodsNum();
						price += sGoods.getGoodsNum() * sGoods.getGoodsPrice();
					}
				}
			}

			holder.txt_shop_num_top.setText(number + "");

			holder.txt_shop_price.setText("小计："
					+ String.format("%.2f", price));

		}

	}

	// 商品
	class ChildAdapter extends ViewHolderListAdapter<SC_Goods, ChildViewHolder> {

		private DisplayImageOptions options;

		public ChildAdapter(Context context) {
			super(context);
			// Separate image options for goods pictures, using img_default as the placeholder.
			options = ImageLoaderUtil
					.getOptionCustom(R.drawable.img_default);
		}

		@Override
		protected void findView(View v, ChildViewHolder holder, SC_Goods item) {

			holder.cb_child = (CheckBox) v.findViewById(R.id.cb_child);
			holder.img_sub = (ImageView) v.findViewById(R.id.img_sub);
			holder.img_add = (ImageView) v.findViewById(R.id.img_add);
			holder.txt_number = (EditText) v.findViewById(R.id.txt_number);

			holder.img = (ImageView) v.findViewById(R.id.img);
			holder.txt_name = (TextView) v.findViewById(R.id.txt_name);
			holder.txt_price = (TextView) v.findViewById(R.id.txt_price);
			holder.img_delete = (ImageView) v.findViewById(R.id.img_delete);

		}

		@Override
		protected View getConvertView(SC_Goods item, LayoutInflater mInflater,
				int position) {
			return mInflater.inflate(
					R.layout.fragment_shopcar_listitem_item, null);
		}

		@Override
		protected ChildViewHolder getHolder() {
			return new ChildViewHolder();
		}

		@Override
		protected void refreshView(int position, final SC_Goods item, View v,
				ChildViewHolder holder) {
			// Logs the bound goods item as JSON, tagged with its row position.
			Logger.t("鱼儿多" + position).json(new Gson().toJson(item));
			// Ties the quantity field to its goods item.
			holder.txt_number.setTag(item);
			holder.cb_child.setChecked(item.isChecked());
			holder.cb_child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Toggles the model flag rather than reading the box, then redraws the shop
					// list so the shop box and subtotals follow.
					item.setChecked(!item.isChecked());
					groupAdapter.notifyDataSetChanged();
					setTotal();
				}
			});

			ImageLoader.getInstance().displayImage(
					SystemConst.DEFAULT_IMAGE_URL + item.getGoodsImages(),
					holder.img, options);

			holder.txt_name
					.setText(getUnNullString(item.getGoodsName(), ""));

			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					transfer(ActGoodsDetails.class, item.getGoodsId(),
							"goodsId", 0);
				}
			});

			holder.txt_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					transfer(ActGoodsDetails.class, item.getGoodsId(),
							"goodsId", 0);
				}
			});

			holder.txt_price.setText("￥" + item.getGoodsPrice());

			holder.txt_number.setText(item.getGoodsNum() + "");
			holder.img_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Caps the quantity at 9999, the same limit as the four-digit edit dialog.
					if ((item.getGoodsNum() + 1) <= (9999)) {
						updateCarNumber(item, item.getGoodsNum() + 1);
					}
				}
			});
			holder.img_sub.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// updateCarNumber ignores values below 1, so at quantity 1 minus does nothing;
					// removal goes through the delete icon or by entering 0.
					updateCarNumber(item, item.getGoodsNum() - 1);
				}
			});
			holder.img_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Deletes this one cart entry and then reloads the whole cart.
					deleteCar(item.getCartId());
				}
			});
			holder.txt_number.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					IosAlertDialog iosAlertDialog = DialogUtil.showIosDialog(
							getActivity(), "编辑购物车数量", "", "确定", "取消", true,
							false, item.getGoodsNum() + "",
							new DialogUtil.DialogSelectListener() {

								@Override
								public void yes(String msg) {
									// Empty input is ignored. The input is at most four
									// characters, so a positive value stays at or below 9999; 0
									// deletes the entry.
									if (!"".equals(msg)) {
										int num = Integer.parseInt(msg);
										if (num > 0) {
											updateCarNumber(
													item,
													Integer.parseInt(msg));
										} else {
											deleteCar(item.getCartId());
										}
									}

								}

								@Override
								public void no() {

								}

								@Override
								public void onDismiss() {

								}
							});
					// The number input type and the four-character limit are set on the dialog's
					// edit field after the dialog is created.
					EditText etMsg = iosAlertDialog.getEtMsg();
					etMsg.setInputType(InputType.TYPE_CLASS_NUMBER);
					etMsg.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							4) });// 设置长度为4

				}
			});

		}

	}

	/**
	 * Sends the new quantity to the server and applies it locally only in the success callback. A
	 * result code other than 1 shows the server message and leaves the item unchanged; an
	 * unparseable response still applies the change.
	 */
	private void updateCarNumber(final SC_Goods item, final long goodsNum) {
		if (goodsNum >= 1) {
			VolleyUtils.requestService(SystemConst.UPDATE_CARCOUNT,
					URL.getUpdateCarCount(goodsNum, item.getCartId()),
					new LoadingDialogResultListenerImpl(getActivity(), "请稍后") {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							ResultVo<?> vo = GsonUtil.deser(response, ResultVo.class);
							if (vo != null && vo.getResult() != 1) {
								UIUtil.doToast(vo.getMsg());
								return;
							}
							item.setGoodsNum(goodsNum);
							groupAdapter.notifyDataSetChanged();
							setTotal();
						}
					});
		}
	}

	/**
	 * Shows a progress dialog, deletes the entry, then reloads the full cart list; the dialog is
	 * hidden when the reload succeeds or when either request fails. If the reload cannot be
	 * parsed, the list stays as it was.
	 */
	private void deleteCar(String cartId) {
		ProgressUtil.show(getActivity(), "正在删除...");
		VolleyUtils.requestService(SystemConst.DELETE_CART,
				URL.getDeleteCart(cartId),
				new ResultListenerImpl(getActivity()) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						VolleyUtils.requestService(SystemConst.CARTLIST,
								URL.getCartList(),
								new ResultListenerImpl(getActivity()) {
									@Override
									public void onSuccess(String response) {
										super.onSuccess(response);
										ProgressUtil.hide();
										CartListResult vo = GsonUtil.deser(
												response, CartListResult.class);
										if (vo != null) {
											groupAdapter.clearListData();
											groupAdapter.addListData(vo
													.getList());
											groupAdapter.notifyDataSetChanged();
											setTotal();
										}
									}

									public void onError() {
										super.onError();
										ProgressUtil.hide();
									}
								});
					}

					public void onError() {
						super.onError();
						ProgressUtil.hide();
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopCarFragment");
	}

	/**
	 * Replaces the whole shop list with the server's cart list. Both refresh indicators are reset
	 * on success and on error, so the pull header never stays spinning.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		VolleyUtils.requestService(SystemConst.CARTLIST, URL.getCartList(),
				new ResultListenerImpl(getActivity()) {
					@Override
					public void onSuccess(String string) {
						super.onSuccess(string);
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						CartListResult vo = GsonUtil.deser(string,
								CartListResult.class);
						if (vo != null) {
							groupAdapter.clearListData();
							groupAdapter.addListData(vo.getList());
							groupAdapter.notifyDataSetChanged();
							setTotal();
						}
					}

					public void onError() {
						super.onError();
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					}
				});
	}

	/**
	 * Left empty because pull-up loading is disabled in onCreateView.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {

	}

	/**
	 * Binds ResultVo to SC_Shop so a cart-list response parses into a list of shops read through
	 * getList().
	 */
	class CartListResult extends ResultVo<SC_Shop> {
	}
}
