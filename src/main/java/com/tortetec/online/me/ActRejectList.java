/*
 * Lists the user's refund and return requests page by page in a pull-to-refresh list, and links
 * each row to its detail, progress and return-shipping screens. currentPage is shared between the
 * pull callbacks and requestService(). Pull-down and each later resume reset it to 1, each
 * non-empty page advances it, and an empty page switches pull-up loading off until the next reset.
 * The adapter keeps its rows across requests and clears them only when a page-1 response arrives.
 * Rows hand the refund id to the next screen under the "refundId" key.
 */
package com.tortetec.online.me;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.RejectGoods;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 * 退款\退货列表
 */
public class ActRejectList extends ActBase implements PullToRefreshBase.OnRefreshListener<View>{

    private Button btnProgress;
    private PullToRefreshListView mPullListView;
    private ListView lv;
    private GroupAdapter adapter;
    private int currentPage = 1;
    private TextView txtNoData;
    /**
     * Tells the first onResume apart from later ones; it is cleared on that first call, so coming
     * back from another screen takes the direct reload path.
     */
    boolean isFirst = true;
    @Override
    protected int getLayoutId() {
        // Reuses the order list layout, which supplies the pull list, the inner ListView and the
        // no-data text.
        return R.layout.order;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        btnProgress = (Button)findViewById(R.id.btn_progress);

        mPullListView = (PullToRefreshListView)findViewById(R.id.pullrefresh_lv);
        mPullListView.setPullLoadEnabled(true);
        // Pull-up loading is on while scroll-triggered loading is off, so further pages load only
        // through the pull-up gesture.
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        lv = (ListView)mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView)mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        adapter = new GroupAdapter(this);
        lv.setAdapter(adapter);
    }

    /**
     * 请求网络数据
     * @param isRefresh
     */
    private void requestService(boolean isRefresh){
        // The first load goes through the pull view's doPullRefreshing instead of calling the
        // request directly. Later loads reset to page 1, turn pull-up loading back on and request
        // at once.
        if(isRefresh){
            mPullListView.doPullRefreshing(true, 500);
        }else{
            currentPage = 1;
            mPullListView.setPullLoadEnabled(true);
            requestService();
        }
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
        // Starting again from page 1 and re-enabling pull-up undoes an earlier empty page that had
        // disabled it.
        currentPage = 1;
        mPullListView.setPullLoadEnabled(true);
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // Uses currentPage as left by the last non-empty page, so after pages 1 and 2 have loaded
        // this asks for page 3.
        requestService();
    }


    public void requestService(){
        VolleyUtils.requestService(SystemConst.REJECT_LIST, URL.getRejectList(currentPage), new ResultListenerImpl(ActRejectList.this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Both pull states are closed on success and on error, because the same request
                // serves pull-down, pull-up and resume.
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                RejectGoodsResult vo = GsonUtil.deser(response, RejectGoodsResult.class);
                if(vo==null){
                    doToast(R.string.msg_wso_error);
                }else if(vo.getResult()==1){
                    // Old rows are dropped only when the first page's response arrives, so they
                    // stay on screen while the request is pending.
                    if(currentPage==1)
                        adapter.clearListData();
                    // The page number advances only when rows came back; an empty page leaves
                    // currentPage as it was and stops further pull-up requests. Example: pages 1
                    // and 2 are filled and page 3 is empty, so currentPage stays 3 and pull-up is
                    // disabled.
                    if(vo.getList()!=null&&vo.getList().size()>0){
                        adapter.addListData(vo.getList());
                        currentPage++;
                    }else
                        // 上拉刷新后
                        mPullListView.setPullLoadEnabled(false);

                    // The no-data text depends on all rows held by the adapter, not on this page
                    // alone, so an empty later page keeps the earlier rows visible.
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

    class GroupAdapter extends ViewHolderListAdapter<RejectGoods, GroupViewHolder> {

        public GroupAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, GroupViewHolder holder, RejectGoods item) {
            holder.txt_no = (TextView) convertView.findViewById(R.id.txt_no);
            holder.txt_no1 = (TextView) convertView.findViewById(R.id.txt_no1);
            holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            holder.txt_time = (TextView)convertView.findViewById(R.id.txt_time);
            holder.btn_progress = (Button)convertView.findViewById(R.id.btn_progress);
            holder.btn_reject_detail = (Button)convertView.findViewById(R.id.btn_reject_detail);
            holder.btn_reject_goods = (Button)convertView.findViewById(R.id.btn_reject_goods);
        }

        @Override
        protected View getConvertView(RejectGoods item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.reject_list_item, null);
        }

        @Override
        protected GroupViewHolder getHolder() {
            return new GroupViewHolder();
        }

        @Override
        protected void refreshView(int position, final RejectGoods item, View convertView, GroupViewHolder holder) {
            // The refund number is written to both number fields; a null number shows as empty
            // text.
            holder.txt_no.setText(getUnNullString(item.getRefundSn(),""));
            holder.txt_no1.setText(getUnNullString(item.getRefundSn(),""));
            

            holder.txt_time.setText(String.format("申请时间：%s", getUnNullString(item.getCreateTimeStr(),"")));
            // Every branch sets the return button's visibility explicitly, because a recycled row
            // view would otherwise keep the state of a previous item.
            if(item.getRefundState() == 3){
                holder.btn_reject_goods.setVisibility(View.GONE);
                holder.txt_status.setText("状态：已完成");
            }else{
                // Only a request that is not completed and has seller state 2 gets the return
                // button and its listener. That listener checks for an empty refund id before
                // opening the express-input screen.
                if(item.getSellerState() == 2){
                    holder.txt_status.setText("状态：商家同意退货");
                    holder.btn_reject_goods.setVisibility(View.VISIBLE);
                    holder.btn_reject_goods.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(item.getRefundId())) {
                                doToast("信息不存在");
                            }else {
                                transfer(ActInputExpress.class,item.getRefundId(),"refundId");
                            }
                        }
                    });

                }else {
                    holder.txt_status.setText("状态：进行中");
                    holder.btn_reject_goods.setVisibility(View.GONE);
                }
            }
            // The detail and progress buttons are wired for every row whatever its state, and pass
            // the refund id without the empty check used for the return button.
            holder.btn_reject_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transfer(ActRejectDetails.class, item.getRefundId(),"refundId");
                }
            });
            holder.btn_progress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进度查询
                    transfer(ActRejectProgress.class, item.getRefundId(),"refundId");
                }
            });

        }
    }
    /**
     * Caches the row's views found in findView for use by refreshView.
     */
    class GroupViewHolder {
        public TextView txt_no;
        public TextView txt_no1;//退款编号
        public TextView txt_status;//状态
        public TextView txt_time;//申请时间
        public Button btn_progress, btn_reject_detail, btn_reject_goods;//进度、详情、退款/退货
    }

    /**
     * Concrete wrapper type so GsonUtil.deser can parse the list response into RejectGoods
     * entries.
     */
    class RejectGoodsResult extends ResultVo<RejectGoods>{

    }

}
