/*
 * Lists the coupons available for the cart ids passed in the "cartIds" extra and returns the
 * coupon the user taps to the calling screen. A pull-down refresh calls requestService, which
 * replaces the adapter's contents with the server's list and toggles the no-data label. Pull-up
 * and scroll loading are switched off. A tapped coupon comes back under the "coupon" extra with
 * RESULT_OK only when its couponIsUser is 0 and its time limit is not "0". Otherwise a toast is
 * shown and the screen stays open.
 */
package com.tortetec.online.shopcar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.Coupon;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

public class ActGoodsCoupon extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {

    // 优惠券适配器
    private CouponAdapter adapter;
    private ListView lv;
    // 无数据
    private TextView txtNoData;
    /**
     * Read once in initUI and sent unchanged with every refresh.
     */
    private String cartIds;
    // 刷新控件
    private PullToRefreshListView mPullListView;

    @Override
    protected int getLayoutId() {
        return R.layout.coupon;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        cartIds = getIntent().getStringExtra("cartIds");
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        // 关闭上拉加载功能
        mPullListView.setPullLoadEnabled(false);
        // 关闭滚动到末尾自动加载功能
        mPullListView.setScrollLoadEnabled(false);
        // 设置刷新监听器
        mPullListView.setOnRefreshListener(this);
        // The list and the empty label are looked up inside the refresh control's refreshable
        // view, not on the activity.
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        adapter = new CouponAdapter(this);
        lv.setAdapter(adapter);
        // 手动刷新
        mPullListView.doPullRefreshing(true, 500);
        // The item comes from the clicked list's adapter, so the cast relies on that adapter
        // holding only Coupon entries.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Coupon coupon = (Coupon) parent.getAdapter().getItem(position);
                // Example: a coupon with couponIsUser 0 and timeLimit "30" is returned, while one
                // with timeLimit "0" or couponIsUser 1 gets the toast.
                if (coupon.getCouponIsUser() == 0 && !"0".equals(coupon.getTimeLimit())) {
                    Intent intent = new Intent();
                    intent.putExtra("coupon", coupon);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    UIUtil.doToast("该优惠劵不可用");
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // 下拉刷新
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
    }


    /**
     * Both the pull-up and the pull-down completion are signalled, on success and on error alike,
     * so the indicator stops whichever kind of refresh started the request.
     */
    public void requestService() {
        VolleyUtils.requestService(SystemConst.ADD_COUPON_MEMBER, URL.getAddCouponMember(cartIds),
                new ResultListenerImpl(this) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        mPullListView.onPullUpRefreshComplete();
                        mPullListView.onPullDownRefreshComplete();
                        CouponResult vo = GsonUtil.deser(
                                response, CouponResult.class);
                        // An unparsable response shows the generic service-error toast. A result
                        // code other than 1 shows the server's message and leaves the current list
                        // as it was.
                        if (vo == null) {
                            doToast(R.string.msg_wso_error);
                        } else if (vo.getResult() == 1) {
                            // Clearing first makes each refresh a replacement rather than an
                            // append. A null or empty list leaves the adapter empty, which reveals
                            // the no-data label.
                            adapter.clearListData();
                            if (vo.getList() != null
                                    && vo.getList().size() > 0) {
                                adapter.addListData(vo.getList());
                            }
                            if (adapter.getListData().size() > 0) {
                                txtNoData.setVisibility(View.GONE);

                            } else {
                                txtNoData.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();


                        } else {
                            doToast(vo.getMsg());
                        }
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
     * The subclass fixes the generic type argument to Coupon, which lets Gson resolve the element
     * type of the list while deserializing.
     */
    class CouponResult extends ResultVo<Coupon> {}
}
