/*
 * Lets the user find supplier stores and follow them, either from a searchable pull-to-refresh
 * list or by scanning a code. Each refresh, whether on resume or from the search button, sends the
 * search text to getAllStoreList, and its response replaces the adapter's rows. Tapping a row
 * opens ActStoreDetails. The row's add button calls followStore, which removes the store from the
 * list once the server reports success. A successful follow, from a row or from a scan, broadcasts
 * ActMains.STORE_CHANGE.
 */
package com.tortetec.online.store;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.Store;
import com.tortetec.entity.StoreVO;
import com.tortetec.online.ActBase;
import com.tortetec.online.ActMains;
import com.tortetec.online.SystemConst;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.MyCustomTitleBar;
import com.nightfarmer.zxing.ScanHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class ActStoreAdd extends ActBase implements
        PullToRefreshBase.OnRefreshListener<View> {
    private EditText et_store_search;
    private TextView txt_search;
    private ImageView btn_clear;

    private PullToRefreshListView mPullListView;
    private ListView listView;
    private TextView txtNoData;
    /**
     * Shared by getAllStoreList, which replaces its rows, and followStore, which removes a
     * followed row.
     */
    private AllStoreListAdapter storeListAdapter;
    /**
     * Built once in initUI with img_default as the placeholder, and reused for every row's logo.
     */
    private DisplayImageOptions options;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_add;
    }

    @Override
    protected void initUI() {
        super.initUI();
        options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
        mTitleBar = (MyCustomTitleBar) findViewById(R.id.store_add_title_bar);
        // The scan button starts a capture through ScanHelper, and the scanned text comes back in
        // onActivityResult.
        View btn_scan = mTitleBar.findViewById(R.id.btn_scan);
        btn_scan.setVisibility(View.VISIBLE);
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanHelper.capture(ActStoreAdd.this);
            }
        });
        mTitleBar.mGetTxtLeft().setVisibility(View.VISIBLE);
        mTitleBar.mGetTxtLeft().setText("添加供货商");
        mTitleBar.mGetTxtLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_store_search = (EditText) findViewById(R.id.et_store_search);
        txt_search = (TextView) findViewById(R.id.txt_search);
        txt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search goes through the pull list instead of calling getAllStoreList
                // directly, so onPullDownToRefresh reads the field's current text when the refresh
                // fires.
                mPullListView.doPullRefreshing(true, 500);
            }
        });
        btn_clear = (ImageView) findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text does not re-query; the old results stay until the next
                // refresh.
                et_store_search.setText("");
            }
        });
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_storeadd);
        // Only pull-down refresh is used, because results are not paged; this is why
        // onPullUpToRefresh is empty.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        // The list and the no-data label are looked up inside the refreshable view, not in the
        // activity layout.
        listView = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        storeListAdapter = new AllStoreListAdapter(this);
        listView.setAdapter(storeListAdapter);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // The keyword is sent as typed and may be empty.
        getAllStoreList(getStringByUI(et_store_search));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ActStoreAdd");
        // Reloads on every resume, so coming back from ActStoreDetails re-runs the current search.
        mPullListView.doPullRefreshing(true, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ActStoreAdd");
    }

    /**
     * Requests stores matching keyword and rebuilds the list from the StoreVO response.
     */
    private void getAllStoreList(String keyword) {
        VolleyUtils.requestService(SystemConst.GET_STORES, URL.getSearchStores(keyword), new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                // Ends the refresh indicator on both success and error, so it does not stay
                // showing after the request finishes.
                if (mPullListView != null)
                    mPullListView.onPullDownRefreshComplete();

                StoreVO vo = GsonUtil.deser(response, StoreVO.class);
                // Rows are cleared before the check, so a response that fails to parse or has an
                // empty list leaves the list empty and shows txtNoData. For example, a list of 3
                // stores gives 3 rows with txtNoData hidden.
                storeListAdapter.clearListData();
                if (vo != null && vo.getList() != null && vo.getList().size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                    storeListAdapter.addListData(vo.getList());
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                }
                storeListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                super.onError();
                if (mPullListView != null)
                    mPullListView.onPullDownRefreshComplete();
            }
        });
    }

    /**
     * 点击扫描返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String resultStr = ScanHelper.handlerData(requestCode, resultCode, data);
        // Only scan results that start with SystemConst.FOLLOW_STORE are acted on; a null or other
        // result is ignored.
        if (null != resultStr && resultStr.startsWith(SystemConst.FOLLOW_STORE)) {
            // The scanned string is passed as the service argument, with URL.followStore("0") as
            // the parameters. Unlike the row path, success here does not change the list.
            VolleyUtils.requestService(resultStr, URL.followStore("0"), new LoadingDialogResultListenerImpl(this, "加载中") {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    FollowResult vo = GsonUtil.deser(response, FollowResult.class);
                    if (vo == null) {
                        UIUtil.doToast(R.string.msg_wso_error);
                    } else {
                        // A result of 1 counts as success; any other value shows the server's
                        // message.
                        if (vo.getResult() == 1) {
                            Toast.makeText(ActStoreAdd.this, "成功关注供货商", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(ActMains.STORE_CHANGE);
                            sendBroadcast(i);
                        } else {
                            UIUtil.doToast(vo.getMsg());
                        }
                    }
                }
            });
        }
    }

    //==============================供货商列表=================================
    private class AllStoreListAdapter extends ViewHolderListAdapter<Store, AllStoreListAdapter.AllStoreHolder> {

        public AllStoreListAdapter(Context c) {
            super(c);
        }

        public class AllStoreHolder {
            public LinearLayout layoutItem;
            public TextView txtTitle;
            public ImageView com_logo;
            public View store_add;
            public ImageView store_details;
        }

        @Override
        protected void findView(View convertView, AllStoreHolder holder, Store item) {
            holder.layoutItem = (LinearLayout)convertView.findViewById(R.id.layout);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            holder.store_add = convertView.findViewById(R.id.img_store_add);
            holder.store_details = (ImageView)convertView.findViewById(R.id.img_store_details);
            holder.com_logo = (ImageView) convertView.findViewById(R.id.com_logo);
        }

        @Override
        protected View getConvertView(Store store, LayoutInflater mInflater, int position) {
            // Inflated with no parent.
            return mInflater.inflate(R.layout.store_list_item, null);
        }

        @Override
        protected AllStoreHolder getHolder() {
            return new AllStoreHolder();
        }

        /**
         * Sets new listeners each time a row is bound, so a reused view always acts on the store
         * it currently shows.
         */
        @Override
        protected void refreshView(int position, final Store item, View convertView, AllStoreHolder holder) {

            final String storeName = item.getStoreName();
            final String storeId = item.getStoreId();
            holder.txtTitle.setText(storeName);
            ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getStoreLogo(), holder.com_logo,options);
            // A goodsState of 0 marks a store that cannot be opened or followed. Its title is grey
            // and its add button is hidden.
            if (item.getGoodsState() == 0) {
                holder.txtTitle.setTextColor(getResources().getColor(R.color.gray));
                holder.store_add.setVisibility(View.GONE);
            } else {
                holder.txtTitle.setTextColor(getResources().getColor(R.color.black));
                holder.store_add.setVisibility(View.VISIBLE);
            }

            holder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read at click time. A value of 0 only shows a toast; any other
                    // value opens the details screen.
                    int goodsState = item.getGoodsState();
                    if (goodsState == 0) {
                        Toast.makeText(v.getContext(), "敬请期待", Toast.LENGTH_SHORT).show();
                    } else{
                        Intent intent = new Intent(ActStoreAdd.this, ActStoreDetails.class);
                        // Only storeId is passed and no "followed" extra, so ActStoreDetails
                        // treats the store as not followed and offers its follow button.
                        intent.putExtra("storeId", storeId);
                        ActStoreAdd.this.startActivity(intent);
                    }
                }
            });
            holder.store_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followStore(item);
                }
            });
        }
    }
    /**
     * Sends a follow request for one store's id. The store argument is also the object removed
     * from the adapter on success.
     */
    public void followStore(final Store store) {
        VolleyUtils.requestService(SystemConst.FOLLOW_STORE, URL.followStore(store.getStoreId()), new LoadingDialogResultListenerImpl(this, "加载中") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                FollowResult vo = GsonUtil.deser(response, FollowResult.class);
                if (vo == null) {
                    UIUtil.doToast(R.string.msg_wso_error);
                } else {
                    if (vo.getResult() == 1) {
                        // Removes the store from the adapter's data so it disappears without a new
                        // search. The next refresh rebuilds the list from the server anyway.
                        storeListAdapter.getListData().remove(store);
                        storeListAdapter.notifyDataSetChanged();
                        Intent i = new Intent(ActMains.STORE_CHANGE);
                        sendBroadcast(i);
                        UIUtil.doToast(vo.getMsg());
                    }else {
                        UIUtil.doToast(vo.getMsg());
                    }
                }
            }
            @Override
                       public void onError() {
                           super.onError();
                       }
        });
    }

    /**
     * Typed ResultVo used for Gson parsing of follow responses; only getResult and getMsg are
     * read.
     */
    private class FollowResult extends ResultVo<Object> {
    }
}
