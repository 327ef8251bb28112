/*
 * Shows new goods from the recommended goods endpoint in a two-column grid. The whole list reloads
 * on every pull-down. Pull-up loading is off, so onPullUpToRefresh does nothing and there is no
 * paging state. initUI starts the first load with doPullRefreshing, and the pull-down callback
 * calls requestService. Its response replaces the adapter contents and shows or hides the no-data
 * label.
 */
package com.tortetec.online.goods;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.Goods;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshGridView;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 * 新品上市
 */
public class ActNewGoods extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {
    private PullToRefreshGridView mPullGridView;
    private GridView gv;
    private GoodsListAdapter adapter;
    private TextView txtNoData;

    @Override
    protected int getLayoutId() {
        return R.layout.new_goods;
    }

    @Override
    protected void initUI() {
        super.initUI();
        mPullGridView = (PullToRefreshGridView) findViewById(R.id.pullrefresh_gv);
        // The request carries no page number, so only pull-down loading is left enabled.
        mPullGridView.setPullLoadEnabled(false);
        mPullGridView.setScrollLoadEnabled(false);
        mPullGridView.setOnRefreshListener(this);
        gv = (GridView) mPullGridView.getRefreshableView().findViewById(R.id.gv);
        txtNoData = (TextView) mPullGridView.getRefreshableView().findViewById(R.id.tv_nodata);
        adapter = new GoodsListAdapter(this);
        // The adapter is fixed in grid mode, which matches the two columns set below.
        adapter.setIsShowGrid(true);
        gv.setAdapter(adapter);
        gv.setNumColumns(2);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the grid's adapter, and its id is passed to transfer as
                // a string with the key goodsId.
                Goods g = (Goods) parent.getAdapter().getItem(position);
                if (g != null) {
                    transfer(ActGoodsDetails.class, g.getGoodsId() + "", "goodsId");
                } else {
                    doToast("商品不存在");
                }
            }
        });

        mPullGridView.doPullRefreshing(true, 500);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {

    }

    class NewGoodsResult extends ResultVo<Goods> {
    }

    public void requestService() {
        // The request always uses the fixed argument "newgoods", so every refresh asks for the
        // same list.
        VolleyUtils.requestService(SystemConst.RECOMMED_GOODS_LIST, URL.getRecommedgoodslist("newgoods"), new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The refresh state is closed before parsing, so it ends even when the response
                // cannot be used.
                mPullGridView.onPullUpRefreshComplete();
                mPullGridView.onPullDownRefreshComplete();
                NewGoodsResult vo = GsonUtil.deser(result, NewGoodsResult.class);
                if (vo == null) {
                    doToast(R.string.msg_wso_error);
                } else if (vo.getResult() == 1) {
                    // A successful result replaces everything. The adapter is cleared first, so a
                    // null or empty list leaves it empty and the no-data label is shown.
                    adapter.clearListData();
                    if (vo.getList() != null && vo.getList().size() > 0) {
                        adapter.addListData(vo.getList());
                    }
                    if (adapter.getListData().size() > 0) {
                        // GONE is used here, unlike INVISIBLE in the paged list, so the hidden
                        // label takes up no space.
                        txtNoData.setVisibility(View.GONE);
                    } else {
                        txtNoData.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A null parse result or a failed result keeps the items from the previous
                    // load.
                    doToast(vo.getMsg());
                }
            }

            @Override
            public void onError() {
                super.onError();
                // On a network error only the refresh state is closed, and the grid keeps its
                // items.
                mPullGridView.onPullUpRefreshComplete();
                mPullGridView.onPullDownRefreshComplete();
            }
        });
    }
}
