/*
 * Lists orders for starting a return in a pull-to-refresh list, and opens follow-up screens by
 * fetching an order again by its id. Paging works as in the refund list: currentPage resets to 1
 * on pull-down or a later resume, grows by one for each non-empty page, and an empty page turns
 * pull-up loading off. Tapping a row fetches the order and opens its detail screen. A row's return
 * button fetches the same order and opens the return form with its first goods entry. Each order
 * row embeds a nested list of its goods, built by ChildAdapter.
 */
package com.tortetec.online.me;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Order;
import com.tortetec.entity.OrderGoods;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.ListViewInScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 退款\退货订单列表
 */
public class ActRejectOrder extends ActBase implements PullToRefreshBase.OnRefreshListener<View>{

    private Button btnRejectList;
    private PullToRefreshListView mPullListView;
    private ListView lv;
    private GroupAdapter adapter;
    private int currentPage = 1;
    private TextView txtNoData;
    /**
     * Marks the first onResume; once it is cleared, every later resume reloads from page 1.
     */
    boolean isFirst = true;
    @Override
    protected int getLayoutId() {
        return R.layout.reject_order;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        btnRejectList = (Button)findViewById(R.id.btn_reject_list);

        mPullListView = (PullToRefreshListView)findViewById(R.id.pullrefresh_lv);
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        lv = (ListView)mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView)mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        adapter = new GroupAdapter(this);
        lv.setAdapter(adapter);
        // Only the order id is taken from the clicked row, and the full order is fetched again
        // before the detail screen opens (type 1).
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Order order = (Order) parent.getAdapter().getItem(position);
                getOrderDetail(order.getOrderId(), 1);
            }
        });
        // Opens the refund list screen without passing any data.
        btnRejectList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transfer(ActRejectList.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isFirst){
            isFirst = false;
            requestService(true);
        }else{
            requestService(false);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // Resetting to page 1 and re-enabling pull-up restores loading after an earlier empty page
        // had disabled it.
        currentPage = 1;
        mPullListView.setPullLoadEnabled(true);
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // Requests currentPage, which already points one past the last non-empty page.
        requestService();
    }

    public void requestService(){
        // The first three arguments are null and the fourth is the literal "30,40", the two state
        // codes the adapter labels as awaiting signature and completed; the page number comes from
        // currentPage.
        VolleyUtils.requestService(SystemConst.ORDER_LIST, URL.getOrderList(null,null,null,"30,40",currentPage), new ResultListenerImpl(ActRejectOrder.this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Both pull states are closed on every outcome, because one request serves
                // pull-down, pull-up and resume.
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                OrderResult vo = GsonUtil.deser(response, OrderResult.class);
                if(vo==null){
                    doToast(R.string.msg_wso_error);
                }else if(vo.getResult()==1){
                    // Existing rows are cleared only once the first page's response arrives, so
                    // they stay visible during the request.
                    if(currentPage==1)
                        adapter.clearListData();
                    // Only a non-empty page is appended and advances the page number; an empty one
                    // leaves currentPage unchanged and disables pull-up. Example: pages 1 to 3 are
                    // filled and page 4 is empty, so currentPage stays at 4 with pull-up off until
                    // a pull-down.
                    if(vo.getList()!=null&&vo.getList().size()>0){
                        adapter.addListData(vo.getList());
                        currentPage++;
                    }else
                        // 上拉刷新后
                        mPullListView.setPullLoadEnabled(false);

                    // The no-data text reflects all rows held by the adapter, so it appears only
                    // when the first page itself came back empty.
                    if(adapter.getListData().size()>0){
                        txtNoData.setVisibility(View.GONE);
                    }else{
                        txtNoData.setVisibility(View.VISIBLE);
                    }
                    //刷新
                    adapter.notifyDataSetChanged();
                }else
                    doToast(vo.getMsg());
            }
            @Override
            public void onError() {
                super.onError();
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
            }
        });
    }

    /**
     * 请求网络数据
     * @param isRefresh
     */
    private void requestService(boolean isRefresh){
        // The first load goes through doPullRefreshing on the pull view instead of requesting
        // directly. Later loads reset to page 1, re-enable pull-up and request immediately.
        if(isRefresh){
            mPullListView.doPullRefreshing(true, 500);
        }else{
            currentPage = 1;
            mPullListView.setPullLoadEnabled(true);
            requestService();
        }
    }

    /**
     * @param type (1,查看详情)(2查看评价)(3退款)
     */
    private void getOrderDetail(String orderId, final int type) {
        // Fetches one order by id and routes on type: 1 opens the order detail screen, 2 the
        // review list and 3 the return form, each built from the first order in the response. A
        // null response, a result code other than 1 and an empty list each end in a toast.
        VolleyUtils.requestService(SystemConst.ORDER_DETAIL, URL.getOrderDetail(orderId), new LoadingDialogResultListenerImpl(ActRejectOrder.this,"请稍后...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                OrderResult vo = GsonUtil.deser(response, OrderResult.class);
                if(vo == null){
                    doToast(R.string.msg_wso_error);
                }else if(vo.getResult()==1){
                    if(vo.getList() != null && vo.getList().size()>0){
                        Order order = vo.getList().get(0);
                        // The order passed on comes from this detail response, not from the list
                        // row, so the next screen gets the freshly fetched data.
                        switch (type){
                            case 1:
                                transfer(ActOrderDetail.class,order,"order");
                                break;
                            case 2:
                                transfer(ActReviewList.class,order,"order");
                                break;
                            case 3:
                                // Type 3 passes only the first goods entry of the order. An order
                                // without goods gives a toast instead.
                                if (order.getOrderGoodsList()!=null && order.getOrderGoodsList().size() >0){
                                    transfer(ActInputRejectOrder.class, order.getOrderGoodsList().get(0), "order");
                                }else {
                                    doToast("信息不存在");
                                }
                                break;
                            default:
                                break;
                        }
                    }else{
                        UIUtil.doToast("未找到订单");
                    }
                }else{
                    doToast(vo.getMsg());
                }
            }
        });
    }


    class GroupAdapter extends ViewHolderListAdapter<Order,GroupViewHolder> {

        public GroupAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, GroupViewHolder holder, Order item) {
            holder.list_initem = (ListViewInScrollView) convertView.findViewById(R.id.list_initem);
            holder.txt_shop_name = (TextView) convertView.findViewById(R.id.txt_shop_name);
            holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            holder.txt_price = (TextView)convertView.findViewById(R.id.txt_price);
            holder.btn1 = (Button)convertView.findViewById(R.id.btn1);
            holder.btn2 = (Button)convertView.findViewById(R.id.btn2);
            holder.btn3 = (Button)convertView.findViewById(R.id.btn3);
            // btn1 and btn2 are hidden when the row's views are looked up, and refreshView never
            // makes them visible again, so btn3 is the only action button shown here.
            holder.btn1.setVisibility(View.GONE);
            holder.btn2.setVisibility(View.GONE);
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
            // A new child adapter is created on every refresh of the row and filled with that
            // order's goods, so a recycled row does not keep another order's goods.
            ChildAdapter adapter = new ChildAdapter(ActRejectOrder.this);
            adapter.addListData(item.getOrderGoodsList());
            holder.list_initem.setAdapter(adapter);
            holder.txt_shop_name.setText(getUnNullString(item.getStoreName(),""));

            holder.txt_status.setVisibility(View.VISIBLE);
            // The amount is inserted as getOrderAmount returns it, after a currency sign, without
            // number formatting.
            holder.txt_price.setText(String.format("实付款：￥%s", item.getOrderAmount()));
            // Maps the state string to a label: 10 awaiting payment, 50 submitted, 20 awaiting
            // shipment, 30 awaiting signature, 40 completed, 0 cancelled. Calling equals on the
            // literals keeps a null state from throwing; it simply matches no branch.
            if("10".equals(item.getOrderState())){
                holder.txt_status.setText("待支付");
            }else if("50".equals(item.getOrderState())){
                holder.txt_status.setText("已提交");
            }else if ("20".equals(item.getOrderState())){
                holder.txt_status.setText("等待发货");
            }else if ("30".equals(item.getOrderState())){
                holder.txt_status.setText("待签收");
            }else if ("40".equals(item.getOrderState())){
                holder.txt_status.setText("已完成");
            }else if("0".equals(item.getOrderState())){
                holder.txt_status.setText("已取消");
            }
            
            // A lock state of 1 (a return already applied for) hides btn3, the refund button (type 3).
            switch (item.getLockState()){
                case 1:
                    holder.btn3.setVisibility(View.GONE);
                    break;
                default:
                    holder.btn3.setVisibility(View.VISIBLE);
            }
            // The label and listener are set on every refresh, so a recycled row's button targets
            // the current item's order id with type 3.
            holder.btn3.setText("申请退货");
            holder.btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOrderDetail(item.getOrderId(), 3);
                }
            });
        }
    }
    class GroupViewHolder {
        public ListViewInScrollView list_initem;
        public TextView txt_shop_name,txt_status,txt_price;
        public Button btn1,btn2,btn3;
    }

    class ChildAdapter extends ViewHolderListAdapter<OrderGoods,ChildViewHolder> {
        /**
         * Built once per child adapter, using the default drawable for the image loader's display
         * options.
         */
        private DisplayImageOptions options;
        public ChildAdapter(Context context) {
            super(context);
            options= ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
        }

        @Override
        protected void findView(View convertView, ChildViewHolder holder, OrderGoods item) {
            holder.img = (ImageView)convertView.findViewById(R.id.img);
            holder.txt_name = (TextView)convertView.findViewById(R.id.txt_name);
            holder.txt_content = (TextView)convertView.findViewById(R.id.txt_content);
        }

        @Override
        protected View getConvertView(OrderGoods item,LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.order_child_item, null);
        }

        @Override
        protected ChildViewHolder getHolder() {
            return new ChildViewHolder();
        }

        @Override
        protected void refreshView(int position, OrderGoods item,View convertView, ChildViewHolder holder) {
            // The image URL is SystemConst.DEFAULT_IMAGE_URL followed directly by the goods image
            // path as given.
            ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getGoodsImage(),holder.img,options);
            holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
            // The spec text is rendered as HTML, so markup in it shows as formatting; a null value
            // becomes empty text first.
            holder.txt_content.setText(Html.fromHtml(getUnNullString(item.getSpecInfo(), "")));
        }
    }
    class ChildViewHolder{
        public ImageView img;
        public TextView txt_name,txt_content;
    }

    /**
     * Shared by the list request and the order detail request, both of which are parsed into Order
     * entries.
     */
    class OrderResult extends ResultVo<Order>{

    }
}
