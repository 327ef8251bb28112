/*
 * Shows a pull-to-refresh list. initUI wires up the list and adapter and starts a pull refresh.
 * Each pull-down runs a background task, and when it completes the adapter is filled with nineteen
 * default-constructed Classify items, the no-data text is hidden and the refresh ends.
 */
package com.tortetec.online.me;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.Classify;
import com.tortetec.online.ActBase;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActSelectArea extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {
	private PullToRefreshListView mPullListView;
	private TextView txtNoData;
	private SelectAreaAdapter adapter;
	private ListView lv;
	
	@Override
	protected int getLayoutId() {
		return R.layout.select_area;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        // 禁用上拉加载
		mPullListView.setPullLoadEnabled(false);
        // 禁用滚动加载
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);

		adapter = new SelectAreaAdapter(this);
		lv.setAdapter(adapter);
		// Called after the adapter is attached, so the refresh result has a list to land in.
		mPullListView.doPullRefreshing(true, 500);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		// A new task is created for each pull, since an AsyncTask instance can be executed only
		// once.
		MyAsyncTask myAsyncTask = new MyAsyncTask();
		
		myAsyncTask.execute();
	}
	
	/**
	 * Left empty, since pull and scroll loading are disabled in initUI.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		
	}
	
	class MyAsyncTask extends AsyncTask<Void, Void, Void> {
				 
		@Override
		protected Void doInBackground(Void... params) {
			for(int i = 0; i < 100000; i++) {
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after doInBackground returns, which is why it can touch the
			// adapter and views.
			super.onPostExecute(result);
			
			List<Classify> list = new ArrayList<Classify>();
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			list.add(new Classify());
			
			// Clearing before adding makes each refresh replace the rows, so repeated pulls keep
			// the count at nineteen.
			adapter.clearListData();
			adapter.addListData(list);
			adapter.notifyDataSetChanged();
			
			txtNoData.setVisibility(View.GONE);
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
		}
		
	}
	
}
