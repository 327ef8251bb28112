/*
 * Shows the user's payable records as a paged pull-to-refresh list. Each resume starts a pull-down
 * refresh, which resets currentPage to 1 and calls requestService. The response is parsed into
 * PaytVo; page 1 clears the adapter first, and a non-empty list is appended and moves currentPage
 * on. Pull-up loading stays off until the first pull-down, and it then asks for the next page
 * through the same requestService path. Analytics page start and end calls are paired in onResume
 * and onPause.
 */
package com.tortetec.online.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Pay;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

/**
 * 我的应付款
 */
public class ActShouldPay extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {

	private PullToRefreshListView mPullListView;
	private ShouldPayListAdapter adapter;

	/**
	 * One-based number of the page to request next; it moves on only after a page comes back with
	 * at least one record.
	 */
	private int currentPage = 1;

	private ListView lv;
	private TextView txtNoData;

	@Override
	protected int getLayoutId() {
		return R.layout.classify_list;
	}

	@Override
	protected void initUI() {
		super.initUI();

		mTitleBar.mSetTitle("我的应付款");
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		// Loading more is off until a pull-down refresh has run, because onPullDownToRefresh turns
		// pull-up loading back on.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);

		adapter = new ShouldPayListAdapter(this);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		// Resetting to 1 makes the next success clear the old rows instead of appending to them.
		currentPage = 1;
		mPullListView.setPullLoadEnabled(true);
		requestService();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		requestService();
	}

	/**
	 * Pull-down and pull-up both go through this method, so which page is fetched depends only on
	 * currentPage.
	 */
	private void requestService() {
		VolleyUtils.requestService(SystemConst.MY_SHOULD_PAY, URL.getShouldPay(currentPage),
				new ResultListenerImpl(ActShouldPay.this) {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						// Both completion calls are made because this method cannot tell which
						// gesture started the request.
						if (mPullListView != null) {
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
						}
						// A null result from the parser is treated as an unreadable response and
						// shows a generic error toast.
						PaytVo vo = GsonUtil.deser(result, PaytVo.class);
						if (vo == null) {
							ActBase.doToast(R.string.msg_wso_error);
						} else if (vo.getResult() == 1) {
							if (currentPage == 1) {
								adapter.clearListData();
								lv.setAdapter(adapter);
							}
							if (vo.getList() != null && vo.getList().size() > 0) {
								txtNoData.setVisibility(View.GONE);
								adapter.addListData(vo.getList());
								adapter.notifyDataSetChanged();
								currentPage++;
							} else if (currentPage == 1) {
								txtNoData.setVisibility(View.VISIBLE);
							}
						} else {
							ActBase.doToast(vo.getMsg());
						}
					}

					@Override
					public void onError() {
						super.onError();
						if (mPullListView != null) {
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
						}
					}
				});
	}

	/**
	 * A concrete subclass lets Gson read Pay as the element type from the generic superclass when
	 * it deserializes the list.
	 */
	class PaytVo extends ResultVo<Pay> {
	}

	private class ShouldPayListAdapter extends ViewHolderListAdapter<Pay, ShouldPayListAdapter.PayViewHolder> {

		public ShouldPayListAdapter(Context context) {
			super(context);
		}

		public class PayViewHolder {
			public LinearLayout layoutItem;
			public TextView txtTitle;
			public TextView txtTime;
			public TextView txtPrice;
		}

		@Override
		protected void findView(View convertView, PayViewHolder holder, Pay item) {
			holder.layoutItem = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
			holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);

		}

		@Override
		protected View getConvertView(Pay item, LayoutInflater mInflater, int position) {
			return mInflater.inflate(R.layout.pay_record_list_item, null);
		}

		@Override
		protected PayViewHolder getHolder() {
			return new PayViewHolder();
		}

		@Override
		protected void refreshView(int position, Pay item, View convertView, PayViewHolder holder) {
			holder.txtTitle.setText(item.getChannelname());
			holder.txtPrice.setText("￥" + item.getAmount());
			// compareTo ignores scale, so an amount of 0.00 counts as zero. Zero and negative
			// amounts take the first colour and positive amounts take the second.
			if(item.getAmount().compareTo(BigDecimal.ZERO) <= 0){
				holder.txtPrice.setTextColor(0xFF1DC3A6);
			}else{
				holder.txtPrice.setTextColor(0xFFC4245C);
			}
			holder.txtTime.setText(item.getAddress());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ActShouldPay");
		// Every return to this screen reloads the list from the first page.
		mPullListView.doPullRefreshing(true, 500);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ActShouldPay");
	}
}
