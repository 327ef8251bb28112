/*
 * Shows one level of the goods-category tree as a pull-to-refresh list. The parent id and title
 * arrive as intent extras, requestService fetches that parent's children, and the response either
 * replaces the adapter's rows or reveals the no-data text. Tapping a row opens the goods list for
 * a leaf category, or starts another instance of this activity for the tapped category, so each
 * level down adds a screen. The list view, the adapter and txtNoData are set up in initUI and then
 * used by the network callbacks.
 */
package com.tortetec.online.classify;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.GoodsClass;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.online.goods.ActGoodsList;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 * <p>
 * Description: 商品类
 * <p>
 * Title: ActClassifyList.java
 * <p>
 */

public class ActClassifyList extends ActBase implements
		PullToRefreshBase.OnRefreshListener<View>, View.OnClickListener {

	/**
	 * Parent category id sent with every request; it is read once from the "parentId" extra and
	 * kept as a string.
	 */
	private String gcId;
	private PullToRefreshListView mPullListView;
	private ListView lv;
	private TextView txtNoData;
	private ClassifyList2Adapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.classify_list;
	}

	@Override
	protected void initUI() {
		super.initUI();
		gcId = getIntent().getStringExtra("parentId");
		mTitleBar.mSetTitle(getIntent().getStringExtra("title"));
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
		adapter = new ClassifyList2Adapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GoodsClass goodsClass = (GoodsClass) parent.getAdapter().getItem(position);
				if (goodsClass != null) {
					// A hasChild of 0 marks a leaf, whose GoodsClass object goes to the goods
					// list; otherwise the "parentId" and "title" extras are the keys initUI reads,
					// so the next screen loads this category's children.
					if ( goodsClass.getHasChild() == 0 ) {
						transfer(ActGoodsList.class, goodsClass, "goodsClass");
					} else {
						transfer(ActClassifyList.class, goodsClass.getGcId()+"", "parentId",goodsClass.getGcName(),"title");
					}
				} else {
					doToast("商品不存在");
				}
			}
		});
		// requestService is reached only through onPullDownToRefresh, so entering the refreshing
		// state here is what triggers the first load.
		mPullListView.doPullRefreshing(true, 500);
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
		VolleyUtils.requestService(SystemConst.GOODS_CLASS_URL,
				URL.getGoodsClassParams(gcId), new ResultListenerImpl(
						this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// Both refresh states are ended before parsing, so the indicator stops
						// even when the response cannot be used.
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						GoodsClassVo vo = GsonUtil.deser(response,
								GoodsClassVo.class);
						if (vo != null) {
							if (vo.getResult() == 1) {// 获取数据成功
								// An empty or null list still clears the old rows and shows the
								// no-data text; a result other than 1 only toasts the server
								// message and keeps the previous rows.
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
						super.onError();
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					}
				});
	}

	/**
	 * Concrete subclass that fixes ResultVo's type argument, giving Gson a class from which it
	 * reads GoodsClass as the list element type.
	 */
	class GoodsClassVo extends ResultVo<GoodsClass> {
		private static final long serialVersionUID = 1L;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}
}
