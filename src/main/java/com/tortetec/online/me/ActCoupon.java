/*
 * Shows the logged-in member's coupons in a pull-to-refresh list. Pull-up and scroll loading are
 * switched off, so pull-down is the only way to reload. initUI wires the list and adapter and
 * starts a pull-down refresh on open, which leads to requestService. Each successful reply
 * replaces the adapter's data as a whole and toggles the no-data text.
 */
package com.tortetec.online.me;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.Coupon;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.online.shopcar.CouponAdapter;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 * 优惠券
 */
public class ActCoupon extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {
	private PullToRefreshListView mPullListView;// 优惠券列表
	private ListView lv;
	private CouponAdapter adapter;
	private TextView txtNoData;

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
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		mPullListView.setPullLoadEnabled(false);//设置上拉加载
		mPullListView.setScrollLoadEnabled(false);//设置自动加载
		mPullListView.setOnRefreshListener(this);
		// The list and the no-data text are looked up inside the refreshable view, not the
		// activity's root.
		lv=(ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);

		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);

		adapter = new CouponAdapter(this);
		lv.setAdapter(adapter);
		// Starts the refresh in code so the coupons load when the screen opens, without a user
		// gesture.
		mPullListView.doPullRefreshing(true, 500); // 自动下拉刷新
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		requestService();//下拉刷新
	}

	/**
	 * Left empty because pull-up loading is disabled in initUI.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		
	}
	
	/**
	 * 服务器请求，获取优惠卷列表 
	 */
	public void requestService(){
		VolleyUtils.requestService(SystemConst.COUPON_MEMBER_LIST , URL.getcouponMemberList() , new ResultListenerImpl(this){

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// Both completion calls are made so whichever indicator is showing stops, on
				// success or error.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();

				// A reply that can't be parsed shows the generic service error and keeps the
				// current list.
				CouponResult vo = GsonUtil.deser(response, CouponResult.class);
				if (vo == null) {
					doToast(R.string.msg_wso_error);
				} else {
					if (vo.getResult() == 1) {
						// Clearing before adding makes each refresh a full replacement rather than
						// an append.
						adapter.clearListData();
						if(vo.getList() != null && vo.getList().size() > 0){
							adapter.addListData(vo.getList());
						}

						// The no-data text shows whenever the list ends up empty, including when
						// the server returns a null list.
						if(adapter.getListData().size() > 0)
							txtNoData.setVisibility(View.GONE);
						else
							txtNoData.setVisibility(View.VISIBLE);

						adapter.notifyDataSetChanged();
					} else {
						doToast(vo.getMsg());
					}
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
	 * A concrete subclass with Coupon as ResultVo's type argument, so Gson builds Coupon objects
	 * for the list entries.
	 */
	class CouponResult extends ResultVo<Coupon> {

	}
	
	
}
