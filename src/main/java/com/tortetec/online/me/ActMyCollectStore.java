/*
 * Shows the user's collected stores in a paged pull-to-refresh list that works like the goods
 * collection screen, with no row click handling. A pull-down sets currentPage to 1 and requests
 * again, and a pull-up requests the current page. requestService replaces the list on page 1,
 * appends on later pages and advances currentPage only when items arrive. An empty page turns off
 * pull-up loading until the next pull-down.
 */
package com.tortetec.online.me;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.GoodsCollect;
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
 * 我的收藏店铺
 *
 */
public class ActMyCollectStore extends ActBase implements PullToRefreshBase.OnRefreshListener {
	
	private PullToRefreshListView mPullListView;
	private ListView lv;
	private TextView txtNoData;
	private MyCollectStoreAdapter adapter;
	/**
	 * Next page to request; only a non-empty response increments it.
	 */
	private int currentPage =1;

	@Override
	protected int getLayoutId() {
		return R.layout.classify_list;
	}

	@Override
	protected void initUI() {
		super.initUI();
		mTitleBar.mSetTitle("店铺收藏");
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
		adapter = new MyCollectStoreAdapter(ActMyCollectStore.this, mPullListView);
		lv.setAdapter(adapter);
		// 主动下拉刷新一次
		mPullListView.doPullRefreshing(true, 500);
	}

	
	
	@SuppressWarnings("serial")
	class MyCollectVo extends ResultVo<GoodsCollect> {}
	
	private void requestService() {
		// Same request as the goods list except that "2" is passed as the first argument to
		// getMyCollect.
		VolleyUtils.requestService(SystemConst.MY_COLLECT_URL, URL.getMyCollect("2", currentPage,getLoginUserId()), new ResultListenerImpl(this) {
			
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// Both refresh directions are closed because this one callback answers either kind
				// of pull.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
				MyCollectVo vo = GsonUtil.deser(result, MyCollectVo.class);
				if (vo != null) {
					if (vo.getResult() == 1) {
						// Page 1 replaces earlier rows, which keeps a pull-down from duplicating
						// items already shown.
						if (currentPage == 1) {
							adapter.clearListData();
							lv.setAdapter(adapter);
						}
						if (vo.getList() != null && vo.getList().size() > 0) {
							txtNoData.setVisibility(View.INVISIBLE);
							adapter.addListData(vo.getList());
							adapter.notifyDataSetChanged();
							currentPage++;
						} else {
							// An empty page stops further pull-up loads; onPullDownToRefresh turns
							// them back on.
							mPullListView.setPullLoadEnabled(false);
							if (adapter.getListData().size() <= 0) {
								txtNoData.setVisibility(View.VISIBLE);
							} else {
								txtNoData.setVisibility(View.INVISIBLE);
							}
						}
					} else {
						doToast(vo.getMsg());
					}
				}
			}
			
			@Override
			public void onError() {
				// A failed request still ends the refresh animation, but currentPage is unchanged,
				// so the next pull-up asks for the same page again.
				super.onError();
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
			}
		});
		
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		currentPage = 1;
		mPullListView.setPullLoadEnabled(true);
		requestService();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		requestService();
	}
	
}
