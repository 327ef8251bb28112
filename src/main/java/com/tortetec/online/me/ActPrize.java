/*
 * Shows the signed-in user's prize orders in a pull-to-refresh list that can be narrowed by order
 * state, a date range and a supplier. Each filter lives in a popup that is built the first time it
 * opens. Dismissing any popup restores its button colour, fades the mask back and starts a
 * pull-down refresh, which resets paging and calls requestService. requestService reads the shared
 * filter fields (status, beginDate, endDate and the CheckBox tagged on layout_store_container),
 * then replaces or appends rows in GroupAdapter. Each row nests a ChildAdapter for its goods and
 * picks its status text and action buttons from the order state; those buttons cancel, pay,
 * confirm receipt or open a tracking web page.
 */
package com.tortetec.online.me;

import android.annotation.SuppressLint;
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
 * 兑奖单列表
 */
public class ActPrize extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {


    /**
     * Outer adapter holding every order loaded so far across pages; it is cleared only when a
     * page-1 response arrives, so pull-up pages accumulate in it.
     */
    private GroupAdapter adapter;

    private TextView txtNoData;
    private PullToRefreshListView mPullListView;


    /**
     * State codes offered in the state popup, in display order. They are also joined with commas
     * into allState, so choosing 100 sends "100,50,20,25,30,40,0,5" as the state filter.
     */
    private List<Integer> allStateList = Arrays.asList(100, 50, 20, 25, 30, 40, 0, 5);
    /**
     * States preselected through the intent's "status" extra, kept as strings; they are read only
     * when the state popup is first built, to pre-check matching boxes.
     */
    private List<String> stateList = new ArrayList<>();

    /**
     * Each popup is created on first use and then reused, so its views and checked boxes persist
     * between openings.
     */
    private PopupWindow orderStatePopupWindow;
    private PopupWindow orderDatePopupWindow;
    private PopupWindow orderStorePopupWindow;

    //控制状态
    private TextView bt_state;
    //控制时间
    private TextView bt_time;
    //控制物流商
    private TextView bt_store;

    //遮罩层
    private View v_mask;
    //参考view
    private View v_search_border;

    /**
     * The state box currently shown as checked; single selection is enforced by hand in the click
     * listener, not by a radio group.
     */
    private CheckBox checkedBox = null;
    private String allState = "";
    //订单状态默认数据
    private String status = "";

    //默认第一页
    private int currentPage = 1;
    /**
     * Both bounds stay null until picked in the date popup and are passed as they are to the list
     * request.
     */
    private Date beginDate;
    private Date endDate;
    /*商家列表布局*/
    private LinearLayout layout_store_container;

    @Override
    protected int getLayoutId() {
        return R.layout.prize;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    protected void initUI() {
        super.initUI();

        // The extra may hold one state or a comma-separated list, and it becomes the initial
        // status filter sent by requestService.
        status = getIntent().getStringExtra("status");


        // isEmpty covers both a missing extra and an empty string, so stateList stays empty and no
        // box is pre-checked.
        if (!TextUtils.isEmpty(status)) {
            String[] split = status.split(",");
            stateList.addAll(Arrays.asList(split));
        }

        allState = TextUtils.join(",", allStateList);

        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        // Pull-up paging starts enabled and scroll loading is off; pull-up is turned off when a
        // page comes back empty and turned on again by a pull-down.
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);

        bt_state = (TextView) findViewById(R.id.bt_state);
        bt_time = (TextView) findViewById(R.id.bt_time);

        bt_store = (TextView) findViewById(R.id.bt_store);
        v_mask = findViewById(R.id.v_mask);
        v_search_border = findViewById(R.id.v_search_border);


        // The list and the no-data label both sit inside the refreshable view, so they are looked
        // up there rather than on the activity.
        ListView lv = mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        //外层适配器
        adapter = new GroupAdapter(this);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked Order is taken from the adapter and handed to the detail screen
                // under the key "order".
                Order order = (Order) adapterView.getAdapter().getItem(position);
                transfer(ActPrizeDetail.class, order, "order");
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
     * Builds the single-choice state popup on first call, then shows it below the search bar and
     * highlights the state button in red until dismissal.
     */
    private void showStateChoose() {
        bt_state.setTextColor(getResources().getColor(R.color.red));
        if (orderStatePopupWindow == null) {
            ViewGroup container = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_order_state_choose, null);
            // The popup spans the full screen width, and its height wraps the list of state boxes.
            orderStatePopupWindow = new PopupWindow(container, UIUtils.getWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
            orderStatePopupWindow.setFocusable(true);
            orderStatePopupWindow.setOutsideTouchable(true);
            // A background drawable is set with outside touch and focus so that tapping outside or
            // pressing back dismisses the popup, which in turn fires the refresh below.
            orderStatePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            orderStatePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bt_state.setTextColor(getResources().getColor(R.color.textNormal));
                    // Every dismissal reloads page 1 after a 500 ms delay, whether or not the
                    // selection changed.
                    mPullListView.doPullRefreshing(true, 500);
                    ((TransitionDrawable) v_mask.getBackground()).reverseTransition(400);
                }
            });

            // One CheckBox per state code; the Integer code is stored as the tag so the click
            // handler can read it back.
            for (Integer state : allStateList) {
                View item = getLayoutInflater().inflate(R.layout.layout_item_order_state, container, false);
                CheckBox checkBox = item.findViewById(R.id.checkbox);
                checkBox.setTag(state);
                checkBox.setText(OrderState.getState(state));
                container.addView(item);
                // stateList holds strings, so the code is turned into text before the lookup. With
                // several preselected states, for example "20,30", both boxes are checked and
                // checkedBox ends up as the 30 box.
                if (stateList.contains(state + "")) {
                    checkBox.setChecked(true);
                    checkedBox = checkBox;
                }
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View buttonView) {

                        Integer state = (Integer) buttonView.getTag();
                        // A tap on an already checked box has just unchecked it; checking it again
                        // keeps exactly one box selected.
                        if (checkBox.isChecked() == false) {
                            checkBox.setChecked(true);
                        }
                        // The previous box is cleared only when it is a different box, so tapping
                        // the current choice leaves it checked.
                        if (checkedBox != null && checkedBox.equals(buttonView) == false)
                            checkedBox.setChecked(false);
                        // status becomes this single code, replacing any comma list that came from
                        // the intent.
                        status = state + "";
                        checkedBox = (CheckBox) buttonView;
                        // Dismissing here applies the choice, because the dismiss listener
                        // triggers the reload.
                        orderStatePopupWindow.dismiss();
                    }
                });
            }


        }
        // Anchored under v_search_border; the mask's transition fades in over 400 ms and is
        // reversed in the dismiss listener.
        orderStatePopupWindow.showAsDropDown(v_search_border);
        ((TransitionDrawable) v_mask.getBackground()).startTransition(400);
    }

    /**
     * Builds the date-range popup on first call and shows it the same way as the state popup; the
     * chosen dates take effect on dismissal.
     */
    private void showDateChoose() {
        bt_time.setTextColor(getResources().getColor(R.color.red));
        if (orderDatePopupWindow == null) {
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
                    ((TransitionDrawable) v_mask.getBackground()).reverseTransition(400);
                }
            });
            TextView tv_begin_date = container.findViewById(R.id.tv_begin_date);
            TextView tv_end_date = container.findViewById(R.id.tv_end_date);
            Button btnSure = container.findViewById(R.id.btnSure);

            // The confirm button only dismisses; the dates were already stored in beginDate and
            // endDate by the picker callback.
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderDatePopupWindow.dismiss();
                }
            });

            // One listener serves both date fields and tells them apart by view id when a date is
            // set.
            chooseDateListener chooseDateListener = new chooseDateListener();
            tv_begin_date.setOnClickListener(chooseDateListener);
            tv_end_date.setOnClickListener(chooseDateListener);

        }
        orderDatePopupWindow.showAsDropDown(v_search_border);
        ((TransitionDrawable) v_mask.getBackground()).startTransition(400);
    }

    /**
     * Builds the supplier popup on first call, loading the supplier list from the server once, and
     * shows it with the mask like the other filters.
     */
    private void showStoreChoose() {
        bt_store.setTextColor(getResources().getColor(R.color.red));
        if (orderStorePopupWindow == null) {
            ViewGroup container = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_order_store_choose, null);
            // Width is the full screen, and the height is fixed at 300 dp converted to pixels so a
            // long supplier list scrolls inside it.
            orderStorePopupWindow = new PopupWindow(container, UIUtils.getWidth(ActPrize.this), UIUtils.dip2px(ActPrize.this, 300));
            orderStorePopupWindow.setFocusable(true);
            orderStorePopupWindow.setOutsideTouchable(true);
            orderStorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            orderStorePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bt_store.setTextColor(getResources().getColor(R.color.textNormal));
                    mPullListView.doPullRefreshing(true, 500);
                    ((TransitionDrawable) v_mask.getBackground()).reverseTransition(400);
                }
            });

            // The loading label stays visible until the supplier request answers. The request is
            // sent only when the popup is first built, so the list is never reloaded afterwards.
            final TextView tv_loading = container.findViewById(R.id.tv_loading);
            layout_store_container = container.findViewById(R.id.layout_store_container);

            //请求网络获取商家条件
            VolleyUtils.requestService(SystemConst.GET_MY_STORES, URL.getMyStores(), new ResultListenerImpl(ActPrize.this) {
                @Override
                public void onSuccess(String json) {
                    super.onSuccess(json);
                    StoreVO storeVO = GsonUtil.deser(json, StoreVO.class);
                    //在列表首位加入“所有供货商”选项
                    List<Store> list = storeVO.getList();
                    // A new Store with only its name set is put at the head of the list as the
                    // "all suppliers" entry.
                    if (list != null) {
                        Store store = new Store();
                        store.setStoreName("所有供货商");
                        list.add(0, store);
                    }
                    // Because of the prepended entry, an empty server list still has size 1 here
                    // and yields a single "all suppliers" row; only a null list reaches the else
                    // branch.
                    if (storeVO.getList() != null && storeVO.getList().size() > 0) {
                        tv_loading.setVisibility(View.GONE);
                        for (int i = 0; i < list.size(); i++) {
                            final Store bean = list.get(i);
                            // Each row is inflated without a parent and added to the scrolling
                            // container.
                            View storeItem = getLayoutInflater().inflate(R.layout.layout_store_choose_item, null);
                            CheckBox checkBox = storeItem.findViewById(R.id.tv_title);
                            checkBox.setText(bean.getStoreName());
                            // The Store is kept as the box's tag; requestService reads the
                            // container's tag to get the selected box, then that box's tag to get
                            // the Store.
                            checkBox.setTag(bean);
                            layout_store_container.addView(storeItem);
                            // The first box is checked and tagged before the listener is attached,
                            // so the default check neither closes the popup nor refreshes the list.
                            if (i == 0) {
                                checkBox.setChecked(true);
                                layout_store_container.setTag(checkBox);
                            }
                            // On any change, the box recorded on the container is unchecked, this
                            // box is recorded as the selection, and the popup is closed, which
                            // reloads the list.
                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    //先得到勾选中的CheckBox
                                    CheckBox selectCheckBox = (CheckBox) layout_store_container.getTag();
                                    if (selectCheckBox != null)
                                        selectCheckBox.setChecked(false);
                                    layout_store_container.setTag(buttonView);
                                    orderStorePopupWindow.dismiss();
                                }
                            });
                        }
                    } else {
                        // Shown only when the server returned no list at all.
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
        ((TransitionDrawable) v_mask.getBackground()).startTransition(400);
    }


    /**
     * **************************************View加载结束*****************************************************
     */

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen comes back to the foreground, for example after
        // returning from the detail or payment screen.
        mPullListView.doPullRefreshing(true, 500);
    }


    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<View> refreshView) {
        // A pull-down starts over from page 1 and re-enables pull-up, which an earlier empty page
        // may have switched off.
        currentPage = 1;
        mPullListView.setPullLoadEnabled(true);
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // Pull-up requests currentPage, which was advanced after the last non-empty page.
        requestService();
    }

    /**
     * Sends one list request built from the current filters and page, then merges the response
     * into the adapter.
     */
    public void requestService() {
        Store store = null;
        // The container exists only after the supplier popup has been built, so before that no
        // Store is sent. Afterwards its tag is the checked box, and that box's tag is the Store.
        if (layout_store_container != null && layout_store_container.getTag() != null)
            store = (Store) ((CheckBox) layout_store_container.getTag()).getTag();
        String orderState = "";
        // Maps the state filter: "" sends "", "20" sends "20", and "100" sends the full joined
        // list in allState.
        if (!"".equals(status)) {
            orderState = status;
            if ("100".equals(status)) {
                orderState = allState;
            }
        }
        VolleyUtils.requestService(SystemConst.PRIZE_ORDER_LIST, URL.getPrizeList(store, beginDate, endDate, orderState, currentPage), new ResultListenerImpl(ActPrize.this) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // Both refresh indicators are finished, because a response may answer either
                // gesture.
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                OrderResult vo = GsonUtil.deser(json, OrderResult.class);
                // A response that cannot be parsed shows a generic error toast and leaves the list
                // unchanged.
                if (vo == null) {
                    doToast(R.string.msg_wso_error);
                } else if (vo.getResult() == 1) {
                    //假如加载的为第一页,清除数据
                    if (currentPage == 1) {
                        // Clearing only on page 1 makes a pull-down replace the list. Example:
                        // page 1 returns ten rows, so currentPage becomes 2; if page 2 is empty,
                        // pull-up is disabled and currentPage stays 2.
                        adapter.clearListData();
                    }
                    if (vo.getList() != null && vo.getList().size() > 0) {
                        adapter.addListData(vo.getList());
                        currentPage++;
                    } else {
                        mPullListView.setPullLoadEnabled(false);
                    }
                    // The no-data label reflects the whole accumulated list, not just this page.
                    if (adapter.getListData().size() > 0)
                        txtNoData.setVisibility(View.GONE);
                    else
                        txtNoData.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    // A result code other than 1 shows the server's message.
                    doToast(vo.getMsg());
                }
            }

            @Override
            public void onError() {
                super.onError();
                // On failure only the indicators are reset; currentPage is unchanged, so the next
                // pull-up retries the same page.
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
            }
        });
    }

    /**
     * Sends a cancel request for the order serial with a loading dialog, then reloads page 1 on
     * success so the row shows its new state.
     */
    private void cancelOrder(String orderSn) {
        VolleyUtils.requestService(SystemConst.CANCLE_ORDER, URL.getCancleOrder(orderSn),
                new LoadingDialogResultListenerImpl(this, "取消兑奖单...") {
                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        mPullListView.doPullRefreshing(true, 500);
                    }
                });
    }

    /**
     * Sends the FINISH_ORDER request for the order serial with a loading dialog and reloads page 1
     * on success, like cancelOrder.
     */
    private void finishOrder(String orderSn) {
        VolleyUtils.requestService(SystemConst.FINISH_ORDER, URL.getCancleOrder(orderSn),
                new LoadingDialogResultListenerImpl(this, "确认兑奖单...") {
                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        mPullListView.doPullRefreshing(true, 500);
                    }
                });
    }


    /**
     * Order返回结果集
     */
    private class OrderResult extends ResultVo<Order> {

    }

    /**
     * 内层Viewholer
     */
    class ChildViewHolder {
        // 商品头像
        public ImageView img;
        // 商品名
        public TextView txt_name;
        // 描述
        public TextView txt_content;
        // 数量(中奖数)
        TextView txt_num, txt_trueNum;

    }


    /**
     * 内层Adapter
     */
    private class ChildAdapter extends ViewHolderListAdapter<OrderGoods, ChildViewHolder> {
        private DisplayImageOptions options;
        /**
         * The parent order, whose state decides which quantities each goods row shows.
         */
        private Order group;

        ChildAdapter(Context context, Order order) {
            super(context);
            group = order;
            // Options that show the default drawable while an image loads or when it fails.
            options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
        }

        @Override
        protected void findView(View convertView, ChildViewHolder holder, OrderGoods item) {
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.txt_num = (TextView) convertView.findViewById(R.id.txt_num);
            holder.txt_trueNum = (TextView) convertView.findViewById(R.id.txt_trueNum);

        }

        @Override
        protected View getConvertView(OrderGoods item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.prize_child_item, null);
        }

        @Override
        protected ChildViewHolder getHolder() {
            return new ChildViewHolder();
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void refreshView(int position, OrderGoods item, View convertView, ChildViewHolder holder) {
            // The image address is the configured base URL followed by the goods image path.
            ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getGoodsImage(), holder.img, options);
            holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
            // The spec text is rendered as HTML, and null becomes an empty string.
            holder.txt_content.setText(Html.fromHtml(getUnNullString(item.getSpecInfo(), "")));
            //状态为24、25、40时显示实收数量作为兑奖数量
            if ("24".equals(group.getOrderState()) || "25".equals(group.getOrderState()) || "40".equals(group.getOrderState())) {
                holder.txt_num.setText("兑奖数量：" + item.getRealNum());
            } else if ("30".equals(group.getOrderState())) {
                // For state 30, the requested quantity and the received quantity are both shown,
                // so the second label is made visible.
                holder.txt_num.setText("兑奖数量：" + item.getGoodsNum());
                holder.txt_trueNum.setText("实收数量：" + item.getRealNum());
                holder.txt_trueNum.setVisibility(View.VISIBLE);
            } else {
                holder.txt_num.setText("兑奖数量：" + item.getGoodsNum());
            }
        }

    }

    /**
     * 外层Holder
     */
    class GroupViewHolder {
        /** 商品内容 */
        public ListViewInScrollView list_initem;
        /** 店铺 */
        public TextView txt_shop_name, txt_status, order_time;
        /** btn */
        Button btn1, btn2;

    }

    /**
     * 外层数据
     *
     */
    private class GroupAdapter extends ViewHolderListAdapter<Order, GroupViewHolder> {

        GroupAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, GroupViewHolder holder, Order item) {
            holder.list_initem = (ListViewInScrollView) convertView.findViewById(R.id.list_initem);
            holder.txt_shop_name = (TextView) convertView.findViewById(R.id.txt_shop_name);
            holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            holder.btn1 = (Button) convertView.findViewById(R.id.btn1);
            holder.btn2 = (Button) convertView.findViewById(R.id.btn2);
            holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
        }

        @Override
        protected View getConvertView(Order item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.prize_group_item, null);
        }

        @Override
        protected GroupViewHolder getHolder() {
            return new GroupViewHolder();
        }

        @Override
        protected void refreshView(int position, final Order item, View convertView, GroupViewHolder holder) {
            // A new ChildAdapter is built on every bind, so the nested goods list always matches
            // the order being shown.
            ChildAdapter adapter = new ChildAdapter(ActPrize.this, item);
            adapter.addListData(item.getOrderGoodsList());
            holder.list_initem.setAdapter(adapter);
            holder.txt_shop_name.setText(getUnNullString(item.getStoreName(), ""));
            holder.order_time.setText(item.getAddTime());
            // The status label is made visible on every bind because the payment-on-delivery case
            // below hides it on a row view that may be reused.
            holder.txt_status.setVisibility(View.VISIBLE);


            // Order states are compared as strings; each branch sets the label, the button
            // captions, which buttons show and what they do.
            if ("10".equals(item.getOrderState())) {
                holder.txt_status.setText("待支付");
                holder.btn1.setVisibility(View.VISIBLE);
                holder.btn1.setText("取消兑奖单");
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
                //货到付款时隐藏状态和支付按钮
                if ("货到付款".equals(item.getPaymentName())) {
                    // The status label and the pay button are hidden, while cancel stays
                    // available.
                    holder.txt_status.setVisibility(View.GONE);
                    holder.btn2.setVisibility(View.GONE);
                }

            } else if ("50".equals(item.getOrderState())) {//待审批
                holder.txt_status.setText("待审批");
                holder.btn1.setVisibility(View.VISIBLE);
                holder.btn1.setText("取消兑奖单");
                holder.btn2.setText("去支付");
                holder.btn1.setVisibility(View.VISIBLE);
                // Orders awaiting approval can only be cancelled, so the pay button is hidden.
                holder.btn2.setVisibility(View.GONE);
                holder.btn1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        cancelOrder(item.getOrderSn());
                    }
                });

            } else if ("60".equals(item.getOrderState())) {//已审批
                holder.txt_status.setText("已确认");
                holder.btn1.setVisibility(View.GONE);
                holder.btn2.setVisibility(View.GONE);

            } else if ("20".equals(item.getOrderState())) {
                holder.txt_status.setText("等待发货");
                holder.btn2.setVisibility(View.GONE);
                holder.btn1.setVisibility(View.VISIBLE);
                holder.btn1.setText("取消兑奖单");
                holder.btn1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        cancelOrder(item.getOrderSn());
                    }
                });
            } else if ("24".equals(item.getOrderState())) {
                holder.txt_status.setText("待配送");
                holder.btn1.setVisibility(View.GONE);
                holder.btn2.setText("确认收货");
                holder.btn2.setVisibility(View.VISIBLE);
                holder.btn2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A toast is shown before the confirm request is sent, which then reloads
                        // the list on success.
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
                holder.txt_status.setText("待签收");
                holder.btn1.setVisibility(View.GONE);
                holder.btn1.setText("查看物流");
                holder.btn2.setText("确认收货");
                holder.btn1.setVisibility(View.VISIBLE);
                holder.btn2.setVisibility(View.VISIBLE);
                // The first button opens shipment tracking, which needs the order's shipping
                // number.
                holder.btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no shipping number, only a toast is shown and nothing opens.
                        if (TextUtils.isEmpty(item.getShippingCode())) {
                            UIUtil.doToast("暂无快递单号");
                        } else {
                            // The tracking page address is built from the express company code and
                            // the shipping number and opened in ActWeb under the key "url".
                            String url = "http://m.kuaidi100.com/index_all.html?type=" + item.getShippingExpressCode() + "&postid=" + item.getShippingCode() + "&callbackurl=https://www.baidu.com/";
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
                holder.txt_status.setText("已完成");
                holder.btn1.setVisibility(View.GONE);
                holder.btn2.setVisibility(View.GONE);

            } else if ("5".equals(item.getOrderState())) {//已取消
                holder.txt_status.setText("已取消");
                holder.btn1.setVisibility(View.GONE);
                holder.btn2.setVisibility(View.GONE);

            } else if ("0".equals(item.getOrderState())) {//已驳回
                holder.txt_status.setText("已驳回");
                holder.btn1.setVisibility(View.GONE);
                holder.btn2.setVisibility(View.GONE);

            } else {
                // For states not listed above, both action buttons are hidden.
                holder.btn1.setVisibility(View.GONE);
                holder.btn2.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Opens a date picker for whichever date field was tapped and stores the result both on the
     * field and in beginDate or endDate.
     */
    private class chooseDateListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            final TextView tv_date = (TextView) v;

            // Displayed dates use the form yyyy-MM-dd in the device locale.
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = new Date();

            // The field's tag holds its last chosen Date, so the picker reopens on that date;
            // otherwise it opens on today.
            if (tv_date.getTag() != null)
                date = (Date) tv_date.getTag();
            DatePickerDialog datePickerDialog = new DatePickerDialog(ActPrize.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The picker gives a full year and a zero-based month; this Date constructor
                    // expects the year minus 1900, so 1900 is subtracted here and added back when
                    // the picker is initialised, and the time is local midnight.
                    Date date = new Date(year - 1900, monthOfYear, dayOfMonth);

                    tv_date.setText(simpleDateFormat.format(date));

                    tv_date.setTag(date);

                    // The view id decides which bound is updated; the list reloads only when the
                    // date popup is dismissed.
                    if (tv_date.getId() == R.id.tv_begin_date)
                        beginDate = date;

                    if (tv_date.getId() == R.id.tv_end_date)
                        endDate = date;
                }
            }, date.getYear() + 1900, date.getMonth(), date.getDate());

            // Each tap creates and shows a new dialog seeded with the date chosen above.
            datePickerDialog.show();
        }
    }
}
