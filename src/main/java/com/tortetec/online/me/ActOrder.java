/*
 * Shows the signed-in user's orders as a paged pull-to-refresh list. Each order row holds a nested
 * list of its goods and action buttons chosen by the order's state code. Three drop-down popups
 * filter by state, by date range and by store, and closing any of them starts a pull refresh. A
 * pull refresh resets to page 1 and calls requestService, which reads the filters from status,
 * beginDate/endDate and the checkbox tagged on layout_store_container. Pulling up fetches the next
 * page through the same request, while row buttons cancel, pay, confirm receipt or open tracking,
 * and tapping a row fetches that order's details before opening the detail screen.
 */
package com.tortetec.online.me;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.OrderState;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Order;
import com.tortetec.entity.OrderGoods;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.Store;
import com.tortetec.entity.StoreVO;
import com.tortetec.online.ActBase;
import com.tortetec.online.ActWeb;
import com.tortetec.online.SystemConst;
import com.tortetec.online.shopcar.ActPayType;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.util.UIUtils;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.ListViewInScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的订单列表
 *
 */
public class ActOrder extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {

	/**
	 * Backs lv; requestService clears its data on page 1 and appends rows on later pages.
	 */
	private GroupAdapter adapter;
	private PullToRefreshListView mPullListView;
	private ListView lv;
	private TextView txtNoData;
	private TextView bt_state;
	private TextView bt_time;
	private TextView bt_store;
	private View v_mask;
	private View v_search_border;
	/**
	 * Set only by the date picker and null until a date is picked; both dates are passed unchanged
	 * to URL.getOrderList.
	 */
	private Date beginDate;
	private Date endDate;
	/**
	 * State codes offered in the state popup, in display order. Code 100 is the catch-all entry,
	 * which requestService replaces with allState, the comma-joined list "100,50,20,25,30,40,0,5".
	 */
	private List<Integer> allStateList = Arrays.asList(100, 50, 20, 25, 30, 40, 0, 5);
	/**
	 * Holds the codes from the "status" intent extra split on commas, as strings; used only to
	 * pre-check matching boxes in the state popup.
	 */
	private List<String> stateList = new ArrayList<String>();
	/**
	 * The state box currently checked, kept so a new choice can uncheck it and only one box stays
	 * checked.
	 */
	private CheckBox checkedBox = null;
	private String allState = "";
	/**
	 * One-based page number the next request asks for; advances only when a page returns rows.
	 */
	private int currentPage = 1;
	/**
	 * State filter sent with each list request; starts as the intent extra, so it may hold several
	 * comma-separated codes until a box is chosen.
	 */
	private String status = "";
	/**
	 * Each popup is built on its first opening and reused on later openings.
	 */
	private PopupWindow orderStatePopupWindow, orderDatePopupWindow, orderStorePopupWindow;
	/**
	 * Its tag holds the checked store CheckBox, and that box's tag holds the Store; it stays null
	 * until the store popup first opens, so requests carry no store before then.
	 */
	private LinearLayout layout_store_container;

	class ChildViewHolder {
		public TextView txt_num, txt_name, txt_content, txt_price, txt_trueNum;
		public ImageView img;
	}

	/**
	 * Lists the goods of one order; it keeps the order so the quantity text can depend on the
	 * order's state.
	 */
	class ChildAdapter extends ViewHolderListAdapter<OrderGoods, ChildViewHolder> {
		private Order group;
		private DisplayImageOptions options;

		public ChildAdapter(Context context, Order group) {
			super(context);
			this.group = group;
			options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
		}

		@Override
		protected void findView(View convertView, ChildViewHolder holder, OrderGoods item) {
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.txt_num = (TextView) convertView.findViewById(R.id.txt_num);
			holder.txt_trueNum = (TextView) convertView.findViewById(R.id.txt_trueNum);
		}

		@Override
		protected View getConvertView(OrderGoods item, LayoutInflater mInflater, int position) {
			return mInflater.inflate(R.layout.order_child_item, null);
		}

		@Override
		protected ChildViewHolder getHolder() {
			return new ChildViewHolder();
		}

		@Override
		protected void refreshView(int position, OrderGoods item, View convertView, ChildViewHolder holder) {
			// The image URL is the DEFAULT_IMAGE_URL prefix followed by the goods image path.
			ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getGoodsImage(), holder.img, options);
			holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
			holder.txt_content.setText(Html.fromHtml(getUnNullString(item.getSpecInfo(), "")));
			holder.txt_price.setText(String.format("￥%s", getUnNullString(item.getGoodsPrice(), "-")));
			// For states 24, 25 and 40 the quantity line shows the real number. For 30 it shows
			// the ordered number, with the real number on txt_trueNum. Every other state shows the
			// ordered number.
			if ("24".equals(group.getOrderState()) || "25".equals(group.getOrderState()) || "40".equals(group.getOrderState())) {
				holder.txt_num.setText("订单数量：" + item.getRealNum());
			} else if ("30".equals(group.getOrderState())) {
				holder.txt_num.setText("订单数量：" + item.getGoodsNum());
				holder.txt_trueNum.setText("实收数量：" + item.getRealNum());
				holder.txt_trueNum.setVisibility(View.VISIBLE);
			} else {
				holder.txt_num.setText("订单数量：" + item.getGoodsNum());
			}
		}
	}

	class GroupViewHolder {
		public TextView txt_shop_name, txt_status, txt_price, order_time;
		public Button btn1, btn2;
		public ListViewInScrollView list_initem;
	}

	/**
	 * Shared by the begin and end date fields. The clicked view's id decides which field gets the
	 * picked date, and the view's tag carries the last picked Date so the picker reopens on it
	 * instead of on today.
	 */
	private class chooseDateListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			TextView tv_date = (TextView) v;
			final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			Date date = new Date();
			if(tv_date.getTag() != null){
				date = (Date) tv_date.getTag();
			}
			DatePickerDialog datePickerDialog = new DatePickerDialog(ActOrder.this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The deprecated Date constructor counts years from 1900, so picker year Y is
					// stored as Y - 1900 and the dialog setup adds 1900 back; months are
					// zero-based on both sides and pass through unchanged.
					Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
					tv_date.setText(simpleDateFormat.format(date));
					tv_date.setTag(date);
					// Picking a date only stores it; no request runs until the popup is dismissed.
					if(tv_date.getId() == R.id.tv_begin_date){
						beginDate = date;
					}
					if(tv_date.getId() == R.id.tv_end_date){
						endDate = date;
					}
				}
			}, date.getYear() + 1900, date.getMonth(), date.getDate());
			datePickerDialog.show();
		}
	}

	/**
	 * Gives Gson a concrete class so it can deserialize order-list responses into Order items.
	 */
	class OrderResult extends ResultVo<Order> {

	}

	class GroupAdapter extends ViewHolderListAdapter<Order, GroupViewHolder> {
		public GroupAdapter(Context context) {
			super(context);
		}

		@Override
		protected void findView(View convertView, GroupViewHolder holder, Order item) {
			holder.list_initem = (ListViewInScrollView) convertView.findViewById(R.id.list_initem);
			holder.txt_shop_name = (TextView) convertView.findViewById(R.id.txt_shop_name);
			holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
			holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.btn1 = (Button) convertView.findViewById(R.id.btn1);
			holder.btn2 = (Button) convertView.findViewById(R.id.btn2);
			holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
		}

		@Override
		protected View getConvertView(Order item, LayoutInflater mInflater, int position) {
			return mInflater.inflate(R.layout.order_group_item, null);
		}

		@Override
		protected GroupViewHolder getHolder() {
			return new GroupViewHolder();
		}

		@Override
		protected void refreshView(int position, final Order item, View convertView, GroupViewHolder holder) {
			// Rows are recycled, so each bind builds a fresh goods adapter for the order now
			// shown.
			ChildAdapter adapter = new ChildAdapter(ActOrder.this, item);
			adapter.addListData(item.getOrderGoodsList());
			holder.list_initem.setAdapter(adapter);
			holder.txt_shop_name.setText(getUnNullString(item.getStoreName(), ""));
			holder.order_time.setText(item.getAddTime());
			// The status text starts visible on every bind because the cash-on-delivery branch
			// below hides it on reused rows.
			holder.txt_status.setVisibility(View.VISIBLE);
			// Each state branch sets which buttons show and attaches listeners that capture this
			// row's final item, so a click acts on the order bound last. State 10 offers cancel
			// and pay, and pay opens ActPayType with the order number under "orderCode".
			if ("10".equals(item.getOrderState())) {
				holder.txt_status.setText("待支付");
				holder.btn1.setVisibility(View.VISIBLE);
				holder.btn1.setText("取消订单");
				holder.btn2.setText("去支付");
				holder.btn1.setVisibility(View.VISIBLE);
				holder.btn2.setVisibility(View.VISIBLE);
				holder.btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancelOrder(item.getOrderSn());
					}
				});
				holder.btn2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						transfer(ActPayType.class, item.getOrderSn(), "orderCode", 0);
					}
				});
				// When payment name is "货到付款", both the status text and the pay button are hidden,
				// leaving only cancel.
				if (item.getPaymentName().equals("货到付款")) {
					holder.txt_status.setVisibility(View.GONE);
					holder.btn2.setVisibility(View.GONE);
				}
			} else if ("50".equals(item.getOrderState())) {
				// State 50 keeps the cancel button and hides the pay button.
				holder.txt_status.setText("待审批");
				holder.btn1.setVisibility(View.VISIBLE);
				holder.btn1.setText("取消订单");
				holder.btn2.setText("去支付");
				holder.btn1.setVisibility(View.VISIBLE);
				holder.btn2.setVisibility(View.GONE);
				holder.btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancelOrder(item.getOrderSn());
					}
				});
			} else if ("60".equals(item.getOrderState())) {
				// State 60 shows no buttons.
				holder.txt_status.setText("已确认");
				holder.btn1.setVisibility(View.GONE);
				holder.btn2.setVisibility(View.GONE);
			} else if ("20".equals(item.getOrderState())) {
				// State 20 offers cancel only.
				holder.txt_status.setText("等待发货");
				holder.btn2.setVisibility(View.GONE);
				holder.btn1.setVisibility(View.VISIBLE);
				holder.btn1.setText("取消订单");
				holder.btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancelOrder(item.getOrderSn());
					}
				});
			} else if ("24".equals(item.getOrderState())) {
				// States 24 and 25 hide btn1 and offer only confirm receipt, which calls
				// finishOrder.
				holder.txt_status.setText("待配送");
				holder.btn1.setVisibility(View.GONE);
				holder.btn2.setText("确认收货");
				holder.btn2.setVisibility(View.VISIBLE);
				holder.btn2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UIUtil.doToast("确认收货");
						finishOrder(item.getOrderSn());
					}
				});
			} else if ("25".equals(item.getOrderState())) {
				holder.txt_status.setText("配送中");
				holder.btn1.setVisibility(View.GONE);
				holder.btn2.setText("确认收货");
				holder.btn2.setVisibility(View.VISIBLE);
				holder.btn2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UIUtil.doToast("确认收货");
						finishOrder(item.getOrderSn());
					}
				});
			} else if ("30".equals(item.getOrderState())) {
				// State 30 offers tracking and confirm receipt. Tracking shows a toast when the
				// shipping code is empty; otherwise it builds a web URL from the express code and
				// shipping code and opens it in ActWeb under the "url" key.
				holder.txt_status.setText("待签收");
				holder.btn1.setVisibility(View.GONE);
				holder.btn1.setText("查看物流");
				holder.btn2.setText("确认收货");
				holder.btn1.setVisibility(View.VISIBLE);
				holder.btn2.setVisibility(View.VISIBLE);
				holder.btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(item.getShippingCode())) {
							UIUtil.doToast("暂无快递单号");
						} else {
							// http://m.kuaidi100.com/index_all.html?type=yuantong&postid=123&callbackurl=https://www.baidu.com/
							String url = "http://m.kuaidi100.com/index_all.html?type=" + item.getShippingExpressCode() +"&postid=" + item.getShippingCode() + "&callbackurl=https://www.baidu.com/";
							transfer(ActWeb.class, url, "url", 0);
						}
					}
				});
				holder.btn2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UIUtil.doToast("确认收货");
						finishOrder(item.getOrderSn());
					}
				});
			} else if ("40".equals(item.getOrderState())) {
				// States 40, 5 and 0 show no buttons.
				holder.txt_status.setText("已完成");
				holder.btn1.setVisibility(View.GONE);
				holder.btn2.setVisibility(View.GONE);
			} else if ("5".equals(item.getOrderState())) {
				holder.txt_status.setText("已取消");
				holder.btn1.setVisibility(View.GONE);
				holder.btn2.setVisibility(View.GONE);
			} else if ("0".equals(item.getOrderState())) {
				holder.txt_status.setText("已驳回");
				holder.btn1.setVisibility(View.GONE);
				holder.btn2.setVisibility(View.GONE);
			} else {
				// Any unlisted code hides both buttons and leaves the status text as the row last
				// had it.
				holder.btn1.setVisibility(View.GONE);
				holder.btn2.setVisibility(View.GONE);
			}
			// 实付款
			if ("40".equals(item.getOrderState())) {
				// Every state shows getActualAmountNum formatted with %.2f, so 12.5 shows as
				// 12.50. State 40 uses the paid label and all other states use the payable label.
				holder.txt_price.setText(String.format("实付款：￥%.2f", item.getActualAmountNum()));
				// 待签收
			} else if ("30".equals(item.getOrderState())) {
				// 应付款=实际支付金额
				holder.txt_price.setText(String.format("应付款：￥%.2f",
						item.getActualAmountNum()));

				// 待配送 配送中
			} else if ("24".equals(item.getOrderState()) || "25".equals(item.getOrderState())) {
				holder.txt_price.setText(String.format("应付款：￥%.2f",
						item.getActualAmountNum()));
			} else {
				holder.txt_price.setText(String.format("应付款：￥%.2f",
						item.getActualAmountNum()));
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.order;
	}

	@Override
	protected boolean isNeedLogin() {
		// Marks this screen as one that needs a signed-in user.
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		// An extra such as "20,25" fills stateList with "20" and "25" and is sent as the state
		// filter until the user picks a state.
		status = getIntent().getStringExtra("status");
		if(!TextUtils.isEmpty(status)){
			String[] split = status.split(",");
			stateList.addAll(Arrays.asList(split));
		}
		allState = TextUtils.join(",", allStateList);
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		// Pull-up loading is on and scroll loading is off, so the next page loads only when the
		// user pulls up.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);

		bt_state = (TextView) findViewById(R.id.bt_state);
		bt_time = (TextView) findViewById(R.id.bt_time);
		bt_store = (TextView) findViewById(R.id.bt_store);
		v_mask = findViewById(R.id.v_mask);
		v_search_border = findViewById(R.id.v_search_border);

		// The list and the no-data text live inside the refreshable view, so they are looked up
		// there.
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
		adapter = new GroupAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Order order = (Order) parent.getAdapter().getItem(position);
				// Type 1 makes getOrderDetail open the detail screen once the full order arrives.
				getOrderDetail(order.getOrderId(), 1);
			}
		});

		bt_state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showStateChoose();
			}
		});

		bt_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDateChoose();
			}
		});

		bt_store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showStoreChoose();
			}
		});
	}

	/**
	 * Turns the label red, then builds the state popup once with one checkbox per code in
	 * allStateList, labelled by OrderState.getState. The popup is focusable, touchable outside and
	 * has a background drawable, so a tap outside dismisses it. Every dismissal restores the label
	 * colour, starts a refresh and fades the mask back.
	 */
	private void showStateChoose() {
		bt_state.setTextColor(getResources().getColor(R.color.red));
		if(orderStatePopupWindow == null){
			ViewGroup container = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_order_state_choose, null);
			orderStatePopupWindow = new PopupWindow(container, UIUtils.getWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
			orderStatePopupWindow.setFocusable(true);
			orderStatePopupWindow.setOutsideTouchable(true);
			orderStatePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			orderStatePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					bt_state.setTextColor(getResources().getColor(R.color.textNormal));
					mPullListView.doPullRefreshing(true, 500);
					((TransitionDrawable)v_mask.getBackground()).reverseTransition(400);
				}
			});
			for(Integer state:allStateList){
				View item = getLayoutInflater().inflate(R.layout.layout_item_order_state, container, false);
				final CheckBox checkBox = (CheckBox) item.findViewById(R.id.checkbox);
				checkBox.setTag(state);
				checkBox.setText(OrderState.getState(state));
				container.addView(item);
				// stateList holds strings, so the code is turned into a string before the lookup.
				// If several codes match, the last one becomes checkedBox.
				if(stateList.contains(state+"")){
					checkBox.setChecked(true);
					checkedBox = checkBox;
				}
				checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View buttonView) {
						Integer state = (Integer) buttonView.getTag();
						if (!checkBox.isChecked()) {
							checkBox.setChecked(true);
						}
				        if (checkedBox != null && !checkedBox.equals(buttonView)) {
				            checkedBox.setChecked(false);
				        }
						status = state + "";
						checkedBox = (CheckBox) buttonView;
						orderStatePopupWindow.dismiss();
					}
				});
			}
		}
		// The mask fade starts on each opening and is reversed by the dismiss listener.
		orderStatePopupWindow.showAsDropDown(v_search_border);
		((TransitionDrawable)v_mask.getBackground()).startTransition(400);
	}

	/**
	 * The confirm button only dismisses the popup; the dates are already stored by the picker, so
	 * a tap outside refreshes with the same filters.
	 */
	private void showDateChoose() {
		bt_time.setTextColor(getResources().getColor(R.color.red));
		if(orderDatePopupWindow == null){
			ViewGroup container = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_order_date_choose, null);
			orderDatePopupWindow = new PopupWindow(container, UIUtils.getWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
			orderDatePopupWindow.setFocusable(true);
			orderDatePopupWindow.setOutsideTouchable(true);
			orderDatePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			orderDatePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					bt_time.setTextColor(getResources().getColor(R.color.textNormal));
					mPullListView.doPullRefreshing(true, 500);
					((TransitionDrawable)v_mask.getBackground()).reverseTransition(400);
				}
			});
			TextView tv_begin_date = (TextView) container.findViewById(R.id.tv_begin_date);
			TextView tv_end_date = (TextView) container.findViewById(R.id.tv_end_date);
			Button btnSure = (Button) container.findViewById(R.id.btnSure);
			btnSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					orderDatePopupWindow.dismiss();
				}
			});
			chooseDateListener chooseDateListener = new chooseDateListener();
			tv_begin_date.setOnClickListener(chooseDateListener);
			tv_end_date.setOnClickListener(chooseDateListener);
		}
		orderDatePopupWindow.showAsDropDown(v_search_border);
		((TransitionDrawable)v_mask.getBackground()).startTransition(400);
	}

	/**
	 * The store popup is fixed at 300 dp high. Its store list is requested once, when the popup is
	 * first built.
	 */
	private void showStoreChoose() {
		bt_store.setTextColor(getResources().getColor(R.color.red));
		if(orderStorePopupWindow == null){
			ViewGroup container = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_order_store_choose, null);
			orderStorePopupWindow = new PopupWindow(container, UIUtils.getWidth(this), UIUtils.dip2px(this, 300));
			orderStorePopupWindow.setFocusable(true);
			orderStorePopupWindow.setOutsideTouchable(true);
			orderStorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			orderStorePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					bt_store.setTextColor(getResources().getColor(R.color.textNormal));
					mPullListView.doPullRefreshing(true, 500);
					((TransitionDrawable)v_mask.getBackground()).reverseTransition(400);
				}
			});
			final TextView tv_loading = (TextView) container.findViewById(R.id.tv_loading);
			layout_store_container = (LinearLayout) container.findViewById(R.id.layout_store_container);
			VolleyUtils.requestService(SystemConst.GET_MY_STORES, URL.getMyStores(), new ResultListenerImpl(this) {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					StoreVO vo = GsonUtil.deser(response, StoreVO.class);
					// With no response or no list, a message replaces the loading text and no
					// boxes are added.
					if(vo == null || vo.getList() == null){
						tv_loading.setText("没有供货商");
						return;
					}
					List<Store> list = vo.getList();
					// A blank Store named "所有供货商" is inserted at index 0 and checked by default.
					Store allStoresEntry = new Store();
					allStoresEntry.setStoreName("所有供货商");
					list.add(0, allStoresEntry);
					if(vo != null && vo.getList() != null && vo.getList().size() > 0){
						tv_loading.setVisibility(View.GONE);
						for (int i = 0; i < list.size(); i++) {
							Store bean = list.get(i);
							View storeItem = getLayoutInflater().inflate(R.layout.layout_store_choose_item, null);
							CheckBox checkBox = (CheckBox) storeItem.findViewById(R.id.tv_title);
							checkBox.setText(bean.getStoreName());
							checkBox.setTag(bean);
							layout_store_container.addView(storeItem);
							// The first box is checked and tagged before the listener is set, so the
							// default check neither closes the popup nor refreshes the list.
							if(i == 0){
								checkBox.setChecked(true);
								layout_store_container.setTag(checkBox);
							}
							// Unchecking the old box re-enters this listener for that box. The
							// outer call then sets the tag to the tapped box, so the tag ends on
							// it, and the dismissal triggers the refresh.
							checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									CheckBox oldBox = (CheckBox) layout_store_container.getTag();
									if(oldBox != null){
										oldBox.setChecked(false);
									}
									layout_store_container.setTag(buttonView);
									orderStorePopupWindow.dismiss();
								}
							});
						}
					}else{
						tv_loading.setText("没有供货商");
					}
				}
				@Override
				public void onError() {
					super.onError();
				}
			});
		}
		orderStorePopupWindow.showAsDropDown(v_search_border);
		((TransitionDrawable)v_mask.getBackground()).startTransition(400);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes every time the screen returns, so changes made on other screens, such as
		// payment, show up.
		mPullListView.doPullRefreshing(true, 500);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		// Restarts from page 1 and turns pull-up loading back on, because an earlier empty page
		// may have turned it off.
		currentPage = 1;
		mPullListView.setPullLoadEnabled(true);
		requestService();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		// currentPage already points at the next unfetched page.
		requestService();
	}

	public void requestService() {
		Store store = null;
		if(layout_store_container != null && layout_store_container.getTag() != null){
			CheckBox oldBox = (CheckBox) layout_store_container.getTag();
			store = (Store) oldBox.getTag();
		}
		String orderState = "";
		if(!"".equals(status)){
			orderState = status;
			// Code 100 is expanded to every code in allState.
			if ("100".equals(status)) {
				orderState = allState;
			}
		}
		VolleyUtils.requestService(SystemConst.ORDER_LIST, URL.getOrderList(store, beginDate, endDate, orderState, currentPage),
				new ResultListenerImpl(this) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// Both refresh indicators are stopped whichever way the pull started.
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
						OrderResult vo = GsonUtil.deser(response, OrderResult.class);
						if (vo == null) {
							ActBase.doToast(R.string.msg_wso_error);
						} else {
							if (vo.getResult() == 1) {
								// Page 1 replaces the list rather than appending. For example,
								// page 1 returning ten rows moves currentPage to 2; if the next
								// pull-up returns none, pull loading stays off until a pull-down.
								if (currentPage == 1) {
									adapter.clearListData();
								}
								if (vo.getList() != null && vo.getList().size() > 0) {
									adapter.addListData(vo.getList());
									++currentPage;
								} else {
									mPullListView.setPullLoadEnabled(false);
								}
								// The no-data text follows the total row count, not just the
								// latest page.
								if (adapter.getListData().size() > 0) {
									txtNoData.setVisibility(View.GONE);
								} else {
									txtNoData.setVisibility(View.VISIBLE);
								}
								adapter.notifyDataSetChanged();
							} else {
								ActBase.doToast(vo.getMsg());
							}
						}
					}

					@Override
					public void onError() {
						// Stops the indicators on failure so the list does not stay in its loading
						// state.
						super.onError();
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
					}
				});
	}

	/**
	 * 获取订单详情
	 *
	 * @param orderId
	 *            订单id
	 * @param type
	 *            1:打开订单详情，2:打开评价列表
	 */
	private void getOrderDetail(String orderId, final int type) {
		// Uses only the first order in the result. Type 2 opens the review list, and any other
		// type does nothing.
		VolleyUtils.requestService(SystemConst.ORDER_DETAIL, URL.getOrderDetail(orderId),
				new LoadingDialogResultListenerImpl(this, "请稍后...") {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						OrderResult vo = GsonUtil.deser(response, OrderResult.class);
						if (vo == null) {
							ActBase.doToast(R.string.msg_wso_error);
						} else {
							if (vo.getResult() == 1) {
								if (vo.getList() != null && vo.getList().size() > 0) {
									Order order = vo.getList().get(0);
									switch (type) {
										case 1:
											transfer(ActOrderDetail.class, order, "order");
											break;
										case 2:
											transfer(ActReviewList.class, order, "order");
											break;
										default:
											break;
									}
								} else {
									UIUtil.doToast("未找到订单");
								}
							} else {
								ActBase.doToast(vo.getMsg());
							}
						}
					}
				});
	}

	/**
	 * 取消订单
	 *
	 */
	private void cancelOrder(String orderSn) {
		VolleyUtils.requestService(SystemConst.CANCLE_ORDER, URL.getCancleOrder(orderSn),
				new LoadingDialogResultListenerImpl(this, "取消订单...") {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// A successful reply refreshes the list from page 1 without checking the
						// reply's content.
						mPullListView.doPullRefreshing(true, 500);
					}
				});
	}

	/**
	 * 确认收货
	 *
	 */
	private void finishOrder(String orderSn) {
		// Uses the FINISH_ORDER tag and, like cancelOrder, refreshes the list after a successful
		// reply.
		VolleyUtils.requestService(SystemConst.FINISH_ORDER, URL.getCancleOrder(orderSn),
				new LoadingDialogResultListenerImpl(this, "确认订单...") {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						mPullListView.doPullRefreshing(true, 500);
					}
				});
	}
}
