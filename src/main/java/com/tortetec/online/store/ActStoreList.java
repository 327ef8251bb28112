/*
 * Shows the stores returned by the server as rows of logo and name, and opens a follow-up screen
 * when a row is tapped. The "type" intent extra read in initUI sets both the title and which
 * screen a tap opens. Pull-down and pull-up both call requestService, which fetches the whole list
 * in one request and replaces the adapter contents, so this screen has no paging. The store field
 * keeps the last tapped row, and SuggestStoreListAdapter turns each Store into a row view.
 */
package com.tortetec.online.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Store;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.online.goods.store.PrizeGoodListActivity;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.MyCustomTitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 店铺列表
 *
 */
public class ActStoreList extends ActBase {

    private PullToRefreshListView mPullListView;
    private TextView txtNoData;
    private SuggestStoreListAdapter adapter;
    private Store store;
    /**
     * A value of 1 selects supplier mode, with its own title and a tap that opens
     * PrizeGoodListActivity. Any other value, including the default 0, selects suggestion mode,
     * where a tap opens ActSuggestList.
     */
    private int type = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_list;
    }

    @Override
    protected void initUI() {
        super.initUI();

        // Falls back to 0 when the launching intent carries no "type" extra, which gives
        // suggestion mode.
        type = getIntent().getIntExtra("type", 0);

        MyCustomTitleBar titleBar = (MyCustomTitleBar) findViewById(R.id.title_suggest_store_list);
        titleBar.mSetOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActStoreList.this.finish();
            }
        });

        if (type == 1) {
            titleBar.mSetTitle("供货商");
        } else {
            titleBar.mSetTitle("投诉建议");
        }

        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_suggest_store);

        ListView lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(
                R.id.tv_nodata);

        // Nothing in initUI calls requestService directly, so the first load of the list depends
        // on this refresh request.
        mPullListView.doPullRefreshing(true, 500);
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(true);
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<View> refreshView) {
                        // 下拉刷新

                        mPullListView.setPullLoadEnabled(true);
                        // The request carries no page number, so a pull-down always reloads the
                        // complete store list.
                        requestService();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<View> refreshView) {
                        // A pull-up sends the same unpaged request as a pull-down, so onSuccess
                        // replaces the rows instead of appending a next page.
                        requestService();
                    }
                });
        adapter = new SuggestStoreListAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Reads the row through the parent's adapter rather than the field, and a null
                // item falls through to the error toast.
                store = (Store) parent.getAdapter().getItem(position);
                if (store != null) {
                    if (type == 1) {
                        // Supplier mode passes the id under "storeId" and the name under
                        // "txtStoreName". Suggestion mode passes only the id, under the "storeId"
                        // key that ActSuggestList reads.
                        transfer(PrizeGoodListActivity.class,
                                store.getStoreId(), "storeId", store.getStoreName(), "txtStoreName");
                    } else {
                        transfer(ActSuggestList.class, store.getStoreId(),
                                "storeId");
                    }
                } else {
                    doToast("信息错误");
                }
            }
        });
    }

    /**
     * Sends one GET_MY_STORES request. On success the rows are rebuilt from the reply; on error
     * only the spinners are stopped, so the rows already shown stay on screen.
     */
    private void requestService() {

        VolleyUtils.requestService(SystemConst.GET_MY_STORES, URL.getMyStores(),
                new ResultListenerImpl(this) {

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);

                        // The pull-down and pull-up spinners are stopped on both success and
                        // error, otherwise the list stays in the refreshing state.
                        if (mPullListView != null) {
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                        }

                        StoreVo vo = GsonUtil.deser(response, StoreVo.class);

                        // On an empty or unparsable reply the old rows are cleared and the
                        // no-data text is shown.
                        if (vo != null && vo.getList() != null
                                && vo.getList().size() > 0) {
                            txtNoData.setVisibility(View.GONE);

                            // Clearing before adding keeps repeated refreshes from stacking
                            // duplicate copies of the same stores.
                            adapter.clearListData();
                            adapter.addListData(vo.getList());
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.clearListData();
                            adapter.notifyDataSetChanged();
                            txtNoData.setVisibility(View.VISIBLE);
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
     * Fills the four ViewHolderListAdapter hooks: it inflates the row layout, creates an empty
     * holder, binds the holder's title and logo views in findView, and writes the store data into
     * them in refreshView.
     */
    class SuggestStoreListAdapter extends
            ViewHolderListAdapter<Store, SuggestStoreListAdapter.ItemViewHolder> {

        private DisplayImageOptions options;

        SuggestStoreListAdapter(Context context) {
            super(context);
            // The options are built once per adapter and reused for every row, with img_default as
            // the custom image passed to the loader.
            options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
        }

        @Override
        protected void findView(View convertView, ItemViewHolder holder,
                                Store item) {
            holder.txtTitle = (TextView) convertView
                    .findViewById(R.id.txt_title);

            holder.company_logo = (ImageView) convertView
                    .findViewById(R.id.com_logo);
        }

        @Override
        protected View getConvertView(Store item, LayoutInflater mInflater,
                                      int position) {

            // Inflates with a null parent, so the row is not attached here; attaching it is left
            // to the list.
            return mInflater.inflate(R.layout.my_store_list_item, null);
        }

        @Override
        protected ItemViewHolder getHolder() {
            return new ItemViewHolder();
        }

        class ItemViewHolder {
            private TextView txtTitle;
            private ImageView company_logo;
        }

        @Override
        protected void refreshView(int position, Store item,
                                   View convertView, ItemViewHolder holder) {
            // The logo address is the DEFAULT_IMAGE_URL prefix followed directly by the store's
            // storeLogo value, with no separator added between them.
            ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getStoreLogo(), holder.company_logo, options);

            holder.txtTitle.setText(item.getStoreName());

        }

    }

}
