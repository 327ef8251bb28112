/*
 * Shows the locally stored browsing history of goods in a pull-to-refresh list. The list is read
 * from LookHistoryListDao when the screen is built and again on each pull-down. Tapping a row
 * opens ActGoodsDetails with the goods id, and a no-data label appears whenever the fetched list
 * is null or empty.
 */
package com.tortetec.online.me;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.Goods;
import com.tortetec.online.ActBase;
import com.tortetec.online.db.LookHistoryListDao;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.online.goods.LookHistoryAdapter;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;

import java.util.List;

/**
 * 浏览记录
 *
 */

public class ActLookHistory extends ActBase implements PullToRefreshBase.OnRefreshListener<View>{

	private PullToRefreshListView mPullListView;
	
	private ListView lv;
	
	private LookHistoryAdapter adapterHistory; 
		
	private TextView txtNoData;
	
	@Override
	protected int getLayoutId() {
		return R.layout.classify_list;
	}
	
	@Override
	protected void initUI() {
		super.initUI();	
		mTitleBar.mSetTitle("浏览记录");
		mPullListView = (PullToRefreshListView)findViewById(R.id.pullrefresh_lv);
		// Pull-up and scroll loading are disabled, so only onPullDownToRefresh reloads;
		// onPullUpToRefresh is left empty.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		
		// The list and the empty-state label are looked up inside the refreshable view that the
		// pull-to-refresh wrapper supplies.
		lv = (ListView)mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView)mPullListView.getRefreshableView().findViewById(R.id.tv_nodata); 
		
		List<Goods> list = LookHistoryListDao.getGoodsList();
		
		adapterHistory=new LookHistoryAdapter(this);
		
		adapterHistory.addListData(list);
		lv.setAdapter(adapterHistory);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The item is read back from the adapter at the tapped position; a null item shows
				// a toast instead of navigating.
				Goods item = (Goods)parent.getAdapter().getItem(position);
				if (item != null ) {
					transfer(ActGoodsDetails.class, item.getGoodsId(), "goodsId");
				}else {
					doToast("商品不存在");
				}
			}
		});
		
		// A null list counts as empty, so the no-data label shows for both null and zero entries.
		if (list!=null&&list.size()>0) {
			txtNoData.setVisibility(View.GONE);
		}else {
			txtNoData.setVisibility(View.VISIBLE);
		}
		
	
	}
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		
		List<Goods> list = LookHistoryListDao.getGoodsList();
		
		// Clearing before adding replaces the rows instead of appending the fresh history to the
		// old rows, and setting the adapter again redraws the list.
		adapterHistory.clearListData();
		
		adapterHistory.addListData(list);
		lv.setAdapter(adapterHistory);
		if (list!=null&&list.size()>0) {
			txtNoData.setVisibility(View.GONE);
		}else {
			txtNoData.setVisibility(View.VISIBLE);
		}
		
		// The history is read synchronously, so both completion calls end the refresh indicator as
		// soon as the reload is done.
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<View> refreshView) {
		
	}
	
}
