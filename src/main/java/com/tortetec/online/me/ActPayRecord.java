/*
 * Lists the user's payment records a page at a time from a network request. Loading is driven by
 * the pull-to-refresh list: each resume asks it to refresh, a pull down resets to page 1 and
 * enables pulling up, and a pull up asks for currentPage. requestService sends the request, and
 * its listener parses the reply into PaytVo. Page 1 replaces the rows, later pages append to them,
 * and currentPage advances only when a page brings records.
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
import com.tortetec.entity.PayRecord;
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

public class ActPayRecord extends ActBase implements PullToRefreshBase.OnRefreshListener<View> 
{
	/* UI */
	private PullToRefreshListView mPullListView;
	private PayRecordListAdapter adapter;
	private ListView lv;
	private TextView txtNoData;

	/* data */
	private int currentPage = 1;
	
	@Override protected int getLayoutId()
    {
        return R.layout.classify_list;
    }
	
	@Override protected void initUI()
	{
		super.initUI();
		mTitleBar.mSetTitle("我的付款记录");
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		// Pull-up and scroll loading start off, so no later page can be requested until a pull
		// down has run.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		// Both views are looked up inside the refreshable view rather than in the activity.
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
		
		adapter = new PayRecordListAdapter(this);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
			}
		});
	}
	
	@Override public void onPullDownToRefresh(PullToRefreshBase<View> refreshView)
	{
		// A pull down restarts from page 1 and turns on pull-up loading for the pages after it.
		currentPage = 1;
		mPullListView.setPullLoadEnabled(true);
		requestService();
	}

	@Override public void onPullUpToRefresh(PullToRefreshBase<View> refreshView)
	{
		// Asks for currentPage, which already points one past the last page that returned records.
		requestService();
	}
	
	private void requestService() {
		// The page number travels in the URL. The listener below handles both the reply and a
		// failed request.
		VolleyUtils.requestService(SystemConst.MY_PAY_RECORD, URL.getPayRecord(currentPage),
				new ResultListenerImpl(this) {
					@Override
					public void onSuccess(String msg) {
						super.onSuccess(msg);
						// The refresh indicators are stopped first so they end even when parsing
						// fails or the result is an error.
						if(mPullListView != null)	mPullListView.onPullDownRefreshComplete();
						if(mPullListView != null)	mPullListView.onPullUpRefreshComplete();
						PaytVo res = GsonUtil.deser(msg, PaytVo.class);
						if (res == null) {
							// A reply that cannot be parsed shows a generic error message.
							ActBase.doToast(R.string.msg_wso_error);
						} else if (res.getResult() == 1) {
							// On the first page the old rows are cleared and the adapter is set
							// again, which rebuilds the list from the top.
							if(currentPage == 1) {
								adapter.clearListData();
								lv.setAdapter(adapter);
							}
							// An empty or missing list leaves currentPage unchanged; on page 1
							// it shows the no-data text.
							if(res.getList() != null && res.getList().size() > 0) {
								txtNoData.setVisibility(View.GONE);
								adapter.addListData(res.getList());
								adapter.notifyDataSetChanged();
								// For example, after pages 1 and 2 return records, currentPage is
								// 3, so the next pull up asks for page 3.
								currentPage++;
							} else if(currentPage == 1) {
								txtNoData.setVisibility(View.VISIBLE);
							}
						} else {
							// Any result code other than 1 shows the server's own message.
							ActBase.doToast(res.getMsg());
						}
					}

					@Override
					public void onError() {
						super.onError();
						// A failed request only stops the indicators; the rows and currentPage
						// stay as they were.
						if(mPullListView != null)	mPullListView.onPullDownRefreshComplete();
						if(mPullListView != null)	mPullListView.onPullUpRefreshComplete();
					}
				});
	}
	
	private class PayRecordListAdapter extends ViewHolderListAdapter<PayRecord, PayRecordListAdapter.ViewHolder> {
		public PayRecordListAdapter(Context context) {
			super(context);
		}

		public class ViewHolder {
			public LinearLayout layoutItem;
			public TextView txtTitle;
			public TextView txtTime;
			public TextView txtPrice;
		}

		@Override
		protected void findView(View view, ViewHolder holder, PayRecord item) {
			holder.layoutItem = (LinearLayout) view.findViewById(R.id.layout);
			holder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
			holder.txtTime = (TextView) view.findViewById(R.id.txt_time);
			holder.txtPrice = (TextView) view.findViewById(R.id.txt_price);
		}

		@Override
		protected View getConvertView(PayRecord item, LayoutInflater mInflater, int position) {
			return mInflater.inflate(R.layout.pay_record_list_item, null);
		}

		@Override
		protected ViewHolder getHolder() {
			return new ViewHolder();
		}

		@Override
		protected void refreshView(int position, final PayRecord item, View convertView,
				ViewHolder holder) {
			// Each row shows the store name, the amount with a ￥ prefix and the creation time
			// text.
			holder.txtTitle.setText(item.getStorename());
			holder.txtPrice.setText("￥" + item.getAmount());
			holder.txtTime.setText(item.getCreateTimeStr());
		}

	}
	
	@Override public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("ActPayRecord");
		// Each return to the screen asks the list to start a pull refresh, so the records are
		// reloaded.
		mPullListView.doPullRefreshing(true, 500);
	}
	
	@Override public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("ActPayRecord");
	}
	
	/**
	 * A concrete subclass fixes ResultVo's type argument to PayRecord. This lets the parser, given
	 * only PaytVo.class, type the list's elements.
	 */
	class PaytVo extends ResultVo<PayRecord> {
		
	}

}
