/*
 * Shows the user's collected goods in a paged pull-to-refresh list. A pull-down resets the page to
 * 1 and reloads, a pull-up fetches the next page, and both go through requestService. The response
 * either replaces the list (page 1) or appends to it, and tapping a row opens the goods detail
 * screen unless the item is gone or delisted. currentPage is the only paging state and only
 * advances after a non-empty page arrives.
 */
package com.tortetec.online.me;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.GoodsCollect;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

public class ActMyCollect extends ActBase implements PullToRefreshBase.OnRefreshListener {
	
	private PullToRefreshListView mPullListView;
	private ListView lv;
	private TextView txtNoData;
	private MyCollectListAdapter adapter;
	/**
	 * Next page to request; reset to 1 by a pull-down and incremented after each page that has
	 * items.
	 */
	private int currentPage = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.classify_list;
	}

	@Override
	protected void initUI() {
		super.initUI();
		mTitleBar.mSetTitle("商品收藏");
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
		adapter = new MyCollectListAdapter(ActMyCollect.this, mPullListView);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GoodsCollect vo = (GoodsCollect) parent.getAdapter().getItem(position);
				if(vo != null && vo.getGoods() != null){
					// A state of -1 blocks opening the detail screen and shows a delisted notice
					// instead.
					if (vo.getGoods().getState() == -1) {
						doToast("商品已下架");
						return;
					}
					transfer(ActGoodsDetails.class, vo.getGoods().getGoodsId(), "goodsId");
				}else {
					doToast("商品不存在");
			    }
			}
		});
		// 主动下拉刷新一次
		mPullListView.doPullRefreshing(true, 500);
	}

	
	
	/**
	 * Subclassing with GoodsCollect as the type argument keeps the element type in the class
	 * signature, so Gson can build the list items from a plain Class object.
	 */
	@SuppressWarnings("serial")
	class MyCollectVo extends ResultVo<GoodsCollect> {}
	
	private void requestService() {
		// The first argument to getMyCollect is "1" here; the store list makes the same call with
		// "2".
		VolleyUtils.requestService(SystemConst.MY_COLLECT_URL, URL.getMyCollect("1", currentPage,getLoginUserId()), new ResultListenerImpl(this) {
			
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// Both completion calls are made because the same callback serves pull-up and
				// pull-down, and ending a refresh that is not running has to be harmless for this
				// to work.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
				MyCollectVo vo = GsonUtil.deser(result, MyCollectVo.class);
				if (vo != null) {
					if (vo.getResult() == 1) {
						// On page 1 the old rows are cleared and the adapter re-attached, so the
						// list rebuilds from its first row.
						if (currentPage == 1) {
							adapter.clearListData();
							lv.setAdapter(adapter);
						}
						if (vo.getList() != null && vo.getList().size() > 0) {
							txtNoData.setVisibility(View.INVISIBLE);
							adapter.addListData(vo.getList());
							adapter.notifyDataSetChanged();
							// Paging example: after pages 1 and 2 load, currentPage is 3; if page
							// 3 comes back empty, pull-up loading is switched off and currentPage
							// stays 3 until a pull-down.
							currentPage++;
						} else {
							mPullListView.setPullLoadEnabled(false);
							// The empty-state text is shown only when nothing at all has loaded,
							// not when a later page is merely empty.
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
				super.onError();
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
			}
		});
		
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		currentPage = 1;
		// Re-enables pull-up in case an earlier empty page disabled it.
		mPullListView.setPullLoadEnabled(true);
		requestService();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		requestService();
	}
	
}
