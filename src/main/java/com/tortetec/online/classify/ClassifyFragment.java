/*
 * Top-level category screen that runs the same fetch-and-fill cycle as the category list activity.
 * It always requests the children of parent "0" and shows them through the two-column
 * ClassifyListAdapter, which handles row clicks itself. Creating the view starts a refresh, and
 * the pull-down callback sends the request. The success callback then replaces the adapter's data
 * or reveals the no-data text. Page start and end events are reported to Umeng analytics as the
 * fragment resumes and pauses.
 */
package com.tortetec.online.classify;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.GoodsClass;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.BaseFragment;
import com.tortetec.online.SystemConst;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 商品类
 * <p>
 * Title: ClassifyFragment.java
 * <p>
 */

public class ClassifyFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<View> {

	/**
	 * The views and the adapter are created in onCreateView and later used by the network
	 * callbacks of the same fragment.
	 */
	private PullToRefreshListView mPullListView;
	private ListView lv;
	private TextView txtNoData;
	private ClassifyListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_classify, container,
				false);
		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.pullrefresh_lv);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
		adapter = new ClassifyListAdapter(getActivity());
		lv.setAdapter(adapter);
		
		// Entering the refreshing state is the only route to onPullDownToRefresh here, so this
		// call issues the first request.
		mPullListView.doPullRefreshing(true, 500);
		return view;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		requestService();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
	}

	/**
	 * @Description: 请求服务器
	 */
	private void requestService() {
		// ActClassifyList sends the parent id it received, whereas this screen always sends "0".
		VolleyUtils.requestService(SystemConst.GOODS_CLASS_URL,
				URL.getGoodsClassParams("0"), new ResultListenerImpl(
						getActivity()) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// Refresh states are ended before parsing, so the indicator stops whatever
						// the response holds.
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						GoodsClassVo vo = GsonUtil.deser(response,
								GoodsClassVo.class);
						if (vo != null) {
							if (vo.getResult() == 1) {// 获取数据成功
								// A successful response with no rows clears the adapter and shows
								// txtNoData; a result other than 1 only toasts the server message
								// and keeps the current rows.
								if (vo.getList() != null
										&& vo.getList().size() > 0) {
									adapter.clearListData();
									adapter.addListData(vo.getList());
									adapter.notifyDataSetChanged();
									txtNoData.setVisibility(View.GONE);
								} else {
									adapter.clearListData();
									adapter.notifyDataSetChanged();
									txtNoData.setVisibility(View.VISIBLE);
								}
							} else {
								UIUtil.doToast(vo.getMsg());
							}
						} else {
							UIUtil.doToast(R.string.msg_wso_error);
						}
					}

					@Override
					public void onError() {
						// On error, only the refresh indicator is stopped; the rows already shown
						// stay as they were.
						super.onError();
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					}
				});
	}

	/**
	 * Concrete subclass that fixes ResultVo's type argument, so Gson deserializes the list
	 * elements as GoodsClass.
	 */
	class GoodsClassVo extends ResultVo<GoodsClass> {
		private static final long serialVersionUID = 1L;
	}

	class MyAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < 100000; i++) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			List<GoodsClass> list = new ArrayList<GoodsClass>();
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			adapter.clearListData();
			adapter.addListData(list);
			adapter.notifyDataSetChanged();
			txtNoData.setVisibility(View.GONE);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed in onPause so that Umeng pairs the start and end
		// events.
		MobclickAgent.onPageStart("ClassifyFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClassifyFragment");
	}
}
