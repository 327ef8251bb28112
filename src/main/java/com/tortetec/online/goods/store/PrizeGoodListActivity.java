/*
 * Lists a store's redeemable prize goods with pull-to-refresh and tracks which prizes the user
 * picked and how many in total. setTotal, called with a prize whose count changed, updates
 * selectedPrizeGoodsList and totalPrizeNum. resetBtnAndNum then enables or disables the redeem
 * button. Redeeming passes the selection to PrizeConfirmOrder with request 1, and a result of 200
 * triggers a reload. Each successful load clears the list, the selection and the total together.
 */
package com.tortetec.online.goods.store;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.PrizeGood;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 兑奖商品
 */
public class PrizeGoodListActivity extends ActBase {
    private ListView list_goods;
    private PrizeGoodsListAdapter prizeGoodsListAdapter;
    private PullToRefreshListView refreshListView;
    /**
     * Prizes with a positive count, matched by PrizeGood.equals; the whole list is passed to
     * PrizeConfirmOrder on redeem.
     */
    public List<PrizeGood> selectedPrizeGoodsList = new ArrayList<>();
    /**
     * Sum of the counts in selectedPrizeGoodsList, recomputed from scratch by setTotal.
     */
    private int totalPrizeNum;
    private TextView txt_num_total;
    private Button btn_ok;
    /**
     * 控制空白区域
     */
    private TextView txtNoData;
    private String storeId;
    private String storeName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_store_prize;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The store id and name are forwarded unchanged to PrizeConfirmOrder.
        storeId = getIntent().getStringExtra("storeId");
        storeName = getIntent().getStringExtra("txtStoreName");
        refreshListView = (PullToRefreshListView) findViewById(R.id.list_goods);
        // The empty-data label and the inner ListView are both looked up inside the refreshable
        // view.
        txtNoData = (TextView) refreshListView.getRefreshableView().findViewById(R.id.tv_nodata);
        list_goods = (ListView) refreshListView.getRefreshableView().findViewById(R.id.lv);
        prizeGoodsListAdapter = new PrizeGoodsListAdapter(this);
        list_goods.setAdapter(prizeGoodsListAdapter);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        txt_num_total = (TextView) findViewById(R.id.txt_num_total);
        // Loading more is turned off; only a pull-down refresh requests data.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                requestPrizeGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on resume by triggering a pull refresh after a 500 ms delay, unless prizes are
        // picked: a reload would clear them.
        if (selectedPrizeGoodsList.isEmpty()) {
            refreshListView.doPullRefreshing(true, 500);
        }
    }

    /**
     * 获取兑奖商品列表数据
     */
    private void requestPrizeGoods() {
        VolleyUtils.requestService(SystemConst.PRIZE_GOODS, URL.getPrizeGoods(storeId), new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                PrizeGoodVo vo = GsonUtil.deser(response, PrizeGoodVo.class);
                // The refresh indicator is stopped before the result is checked, so it ends on
                // every response; onError stops it as well.
                refreshListView.onPullDownRefreshComplete();
                if (vo == null) {
                    ActBase.doToast(R.string.msg_wso_error);
                } else {
                    if (vo.getResult() == 1) {
                        // Adapter data, selection and total are cleared together, so no selected
                        // item can outlive a reload.
                        prizeGoodsListAdapter.clearListData();
                        selectedPrizeGoodsList.clear();
                        totalPrizeNum = 0;
                        if (vo.getList() != null && vo.getList().size() > 0) {
                            prizeGoodsListAdapter.addListData(vo.getList());
                        }
                        // The empty-data label is shown only when the reloaded list has no
                        // entries.
                        if (prizeGoodsListAdapter.getListData().size() > 0) {
                            txtNoData.setVisibility(View.GONE);
                        } else {
                            txtNoData.setVisibility(View.VISIBLE);
                        }
                        prizeGoodsListAdapter.notifyDataSetChanged();
                    } else {
                        ActBase.doToast(vo.getMsg());
                    }
                    // Runs on both result branches, so after a failed result the button keeps
                    // reflecting the current total.
                    resetBtnAndNum();
                }
            }

            @Override
            public void onError() {
                super.onError();
                ActBase.doToast(R.string.msg_wso_error);
                refreshListView.onPullDownRefreshComplete();
            }
        });
    }


    /**
     * 购物车数量变化
     */
    public void setTotal(PrizeGood prizeGood) {
        //总数
        totalPrizeNum = 0;
        // Each prize is added at most once, as judged by equals.
        if (!selectedPrizeGoodsList.contains(prizeGood)) {
            selectedPrizeGoodsList.add(prizeGood);
        }
        Iterator<PrizeGood> iterator = selectedPrizeGoodsList.iterator();
        while (iterator.hasNext()) {
            PrizeGood item = iterator.next();
            // Prizes whose count fell to zero or below leave the selection; for example, with A at
            // 2 and B at 0, B is removed and the total is 2.
            if (item.getNum() <= 0) {
                iterator.remove();
            }
            totalPrizeNum += item.getNum();
        }

        resetBtnAndNum();
    }

    /**
     * 重置按钮和文字内容
     */
    public void resetBtnAndNum() {
        //有数据
        if (totalPrizeNum > 0) {
            txt_num_total.setText("共 " + totalPrizeNum + " 件");
            txt_num_total.setTextColor(getResources().getColor(R.color.red));
            btn_ok.setText("兑奖");
            btn_ok.setBackgroundResource(R.drawable.btn_red_normal);
            // The listener is replaced on each call while the total stays positive.
            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (selectedPrizeGoodsList != null && selectedPrizeGoodsList.size() > 0) {
                        Intent intent = new Intent(PrizeGoodListActivity.this, PrizeConfirmOrder.class);
                        // The selection is sent as Serializable, and PrizeConfirmOrder reads it
                        // back as an ArrayList.
                        intent.putExtra("prizelist", (Serializable) selectedPrizeGoodsList);
                        intent.putExtra("storeId", storeId);
                        intent.putExtra("txtStoreName", storeName);
                        startActivityForResult(intent, 1);

                    }
                }
            });
        } else {
            //无数据
            txt_num_total.setText("没选择兑换商品");
            txt_num_total.setTextColor(getResources().getColor(R.color.gray));
            btn_ok.setText("请选择");
            btn_ok.setBackgroundColor(getResources().getColor(R.color.gray));
            // Removing the listener makes the gray button do nothing until something is selected.
            btn_ok.setOnClickListener(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // 200 is the code PrizeConfirmOrder sets after a successful save, so the list reloads
            // and the selection is cleared.
            if (resultCode == 200) {
                totalPrizeNum = 0;
                refreshData();
            }
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        totalPrizeNum = 0;
        //商品列表数据刷新
        requestPrizeGoods();
    }

    /**
     * Inside this activity, this nested type is the one the name PrizeGoodVo resolves to, and it
     * is the one deserialization uses here.
     */
    class PrizeGoodVo extends ResultVo<PrizeGood> {
    }
}
