/*
 * Lists the user's stores in a pull-to-refresh list and reloads them from the server whenever a
 * pull-down refresh runs. onResume, and onActivityResult when it gets RESULT_OK, start that
 * refresh programmatically, and the pull-down listener calls getStoreList. The response callback
 * ends the refresh, then either fills the adapter and shows the host ActMains bottom bar, or shows
 * the empty layout and hides the add button and bottom bar. Both the title's right button and the
 * empty layout's text open ActStoreAdd, and each row opens ActStoreDetails. onCreateView must run
 * first, because the later callbacks use the views it finds.
 */
package com.tortetec.online.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Store;
import com.tortetec.entity.StoreVO;
import com.tortetec.online.ActMains;
import com.tortetec.online.BaseFragment;
import com.tortetec.online.SystemConst;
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
import com.umeng.analytics.MobclickAgent;

/**
 * 我的企业相关信息
 */
public class StoreFragment extends BaseFragment {

    /**
     * Empty-state layout inside the refreshable view; only getStoreList makes it visible, when the
     * fetched list is empty.
     */
    private LinearLayout layout_nodata;

    /**
     * Built once in onCreateView with the default drawable and shared by every row's logo load.
     */
    private DisplayImageOptions options;
    private MyCustomTitleBar mTitleBar;
    private StoreListAdapter storeListAdapter;
    private PullToRefreshListView mPullListView;
    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, container, false);
        options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
        mTitleBar = (MyCustomTitleBar) view.findViewById(R.id.store_title_bar);
        // This add button is hidden whenever the list comes back empty, because the empty layout
        // then offers its own add link.
        mTitleBar.mGetBtnRight().setText("添加");
        mTitleBar.mGetBtnRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transfer(ActStoreAdd.class);
            }
        });

        mPullListView = (PullToRefreshListView) view.findViewById(R.id.pullrefresh_store);
        // Pull-up and scroll loading are off because the whole list is fetched on each pull-down,
        // with no paging, so onPullUpToRefresh does nothing.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);

        // The list and the empty-state views live inside the refreshable view; the generic
        // tv_nodata text is hidden because this screen uses its own empty layout.
        listView = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        (mPullListView.getRefreshableView().findViewById(R.id.tv_nodata)).setVisibility(View.GONE);
        layout_nodata = (LinearLayout) mPullListView.getRefreshableView().findViewById(R.id.layout_nodata_store);
        layout_nodata.setVisibility(View.GONE);
        TextView txt_add_store = (TextView) mPullListView.getRefreshableView().findViewById(R.id.txt_add_store);
        txt_add_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transfer(ActStoreAdd.class);
            }
        });

        // One adapter for the fragment's view; each refresh replaces its rows instead of creating
        // a new adapter.
        storeListAdapter = new StoreListAdapter(getActivity());
        listView.setAdapter(storeListAdapter);


        // Pull-down is the only path to getStoreList; onResume and onActivityResult reach it
        // through doPullRefreshing.
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                getStoreList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StoreFragment");
        // Every resume reloads the list after a 500 ms delay; onPageStart here pairs with
        // onPageEnd in onPause.
        mPullListView.doPullRefreshing(true, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; a cancelled return leaves the current rows as they are.
        if (Activity.RESULT_OK == resultCode) {
            mPullListView.doPullRefreshing(true, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StoreFragment");
    }

    private void getStoreList() {
        // Both onSuccess and onError end the pull-down state, so the refresh header never stays
        // stuck in loading.
        VolleyUtils.requestService(SystemConst.GET_MY_STORES, URL.getMyStores(), new ResultListenerImpl(getActivity()) {
            @Override
            public void onError() {
                super.onError();
                if (mPullListView != null) {
                    mPullListView.onPullDownRefreshComplete();
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (mPullListView != null) {
                    mPullListView.onPullDownRefreshComplete();
                }
                // The answer can arrive after the fragment has left its activity, which then has
                // no bottom bar to change.
                if (getActivity() == null) {
                    return;
                }
                // A null result, for example from unparsable JSON, falls into the empty branch
                // just like an empty list.
                StoreVO vo = GsonUtil.deser(response, StoreVO.class);
                if (vo != null && vo.getList() != null && vo.getList().size() > 0) {
                    layout_nodata.setVisibility(View.GONE);
                    mTitleBar.mGetBtnRight().setVisibility(View.VISIBLE);
                    // The cast assumes the host is ActMains; any other host activity would throw
                    // ClassCastException here.
                    ActMains mainActivity = (ActMains) getActivity();
                    mainActivity.showBottomBar();

                    // Clearing before adding makes a refresh replace rather than append: two
                    // stores fetched twice still give two rows.
                    storeListAdapter.clearListData();
                    storeListAdapter.addListData(vo.getList());
                    storeListAdapter.notifyDataSetChanged();
                } else {
                    // No stores: show the empty layout, hide the bottom bar and switch tabs
                    layout_nodata.setVisibility(View.VISIBLE);
                    mTitleBar.mGetBtnRight().setVisibility(View.GONE);
                    ActMains mainActivity = (ActMains) getActivity();
                    mainActivity.hideBottomBar();
                    // Switches the host to its bottom tab at index 2 after the bottom bar is
                    // hidden.
                    mainActivity.performClickBottom(2);

                }
            }

        });
    }


    /**
     * Adapter for Store rows, supplying ViewHolderListAdapter's hooks to create a holder, inflate
     * a row, find its views and fill them.
     */
    private class StoreListAdapter extends ViewHolderListAdapter<Store, StoreListAdapter.StoreViewHolder> {

        public StoreListAdapter(Context context) {
            super(context);
        }

        @Override
        protected StoreViewHolder getHolder() {
            return new StoreViewHolder();
        }


        @Override
        protected void findView(View convertView, StoreViewHolder holder, Store item) {
            holder.layoutItem = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            holder.company_logo = (ImageView) convertView.findViewById(R.id.com_logo);
        }

        @Override
        protected View getConvertView(Store item, LayoutInflater mInflater, int position) {
            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied.
            return mInflater.inflate(R.layout.my_store_list_item, null);
        }

        @Override
        protected void refreshView(int position, final Store item, View convertView, StoreViewHolder holder) {
            final String storeName = item.getStoreName();
            final String storeId = item.getStoreId();
            // The URL is DEFAULT_IMAGE_URL followed by the logo path; a null logo appends the text
            // "null".
            ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getStoreLogo(), holder.company_logo, options);
            // An isAgree of 0 shows a gray title, and any other value shows black.
            if (item.getIsAgree() == 0) {
                holder.txtTitle.setTextColor(getResources().getColor(R.color.gray));
            } else {
                holder.txtTitle.setTextColor(getResources().getColor(R.color.black));
            }
            holder.txtTitle.setText(storeName);
            // The listener is reset on every bind, so a recycled row opens the store it currently
            // shows.
            holder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status is read from the item at click time, while storeId was captured at
                    // bind time.
                    int status = item.getIsAgree();
                    Intent intent = new Intent(getActivity(), ActStoreDetails.class);
                    intent.putExtra("IsAgree", status);
                    intent.putExtra("storeId", storeId);
                    intent.putExtra("followed", true);
                    getActivity().startActivityForResult(intent, 1);
                }
            });

        }

        /**
         * Holds one row's views, filled by findView and reused by refreshView.
         */
        public class StoreViewHolder {
            public LinearLayout layoutItem;
            public ImageView company_logo;
            public TextView txtTitle;
        }

    }

}
