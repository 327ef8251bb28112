/*
 * Store page: loads a store's header details, its goods list and its goods group tree from the
 * server, and lets the user open a goods item, search within the store or collect the store.
 * initUI binds the views, then calls getStoreDetails, starts a pull refresh and calls
 * getGoodsGroup; the pull-down callback calls requestService, which fills the goods adapter.
 * GoodsGroupAdapter calls toggleMenu when a leaf group is tapped, which stores groupId and
 * reloads, so requestService keeps only that group's goods. addCollect needs the store field that
 * getStoreDetails fills, and sends nothing while it is null.
 */
package com.tortetec.online.goods;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.Goods;
import com.tortetec.entity.GoodsGruops;
import com.tortetec.entity.Store;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.online.classify.ActSearch;
import com.tortetec.online.goods.sildingmenu.SlidingMenu;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshGridView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ActStoreDetails extends ActBase implements PullToRefreshBase.OnRefreshListener {
    /**
     * Store id from the launching intent's "storeId" extra; it is sent in every request and passed
     * on to the search screen.
     */
    private String storeId;
    private PullToRefreshGridView mPullGridView;
    private GridView gv;
    private GoodsListAdapter adapter;
    private TextView txtNoData;
    private ImageView ivCollect;
    private TextView txtStoreName;
    private TextView txtCollectCount;
    private TextView txtGoodsCount;
    private ImageView ivBg;
    private ImageView ivHeader;
    /**
     * 商品分组
     */
    private SlidingMenu mMenu;
    private RecyclerView recyclerView;
    private GoodsGroupAdapter groupAdapter;
    /**
     * Group filter set by toggleMenu; when it is empty or null, requestService keeps every goods
     * item of the page.
     */
    private String groupId;
    private ImageView barRight;

    @Override
    protected int getLayoutId() {
        return R.layout.store_details;
    }

    @Override
    protected void initUI() {
        super.initUI();
        storeId =getIntent().getStringExtra("storeId");
        mPullGridView = (PullToRefreshGridView) findViewById(R.id.pullrefresh_gv);
        // Loading more by pulling up or by scrolling is off at start; onPullDownToRefresh turns
        // pull loading back on.
        mPullGridView.setPullLoadEnabled(false);
        mPullGridView.setScrollLoadEnabled(false);
        mPullGridView.setOnRefreshListener(this);
        gv = (GridView) mPullGridView.getRefreshableView().findViewById(
                R.id.gv);
        txtNoData = (TextView) mPullGridView.getRefreshableView().findViewById(
                R.id.tv_nodata);
        adapter = new GoodsListAdapter(this);
        adapter.setIsShowGrid(true);
        gv.setAdapter(adapter);
        //adapter里的数据点击后是跳转
        gv.setNumColumns(1);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Looks the tapped goods up in the adapter; the details screen gets its id as text
                // under the key "goodsId", and a null item only shows a "商品不存在" (goods not found)
                // toast.
                Goods goods = (Goods) parent.getAdapter().getItem(
                        position);
                if (goods != null) {
                    transfer(ActGoodsDetails.class, goods.getGoodsId() + "", "goodsId");
                } else {
                    doToast("商品不存在");
                }
            }
        });

        ivCollect = (ImageView) findViewById(R.id.iv_collect);
        ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCollect(storeId);
            }
        });

        barRight = (ImageView) findViewById(R.id.bar_txt_right);
        barRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens search for this store by passing storeId under the "storeId" key.
                transfer(ActSearch.class, storeId, "storeId");
            }
        });
        txtStoreName = (TextView) findViewById(R.id.txt_store_name);
        txtGoodsCount = (TextView) findViewById(R.id.txt_goods_count);
        txtCollectCount = (TextView) findViewById(R.id.txt_collect_count);
        ivBg = (ImageView) findViewById(R.id.iv_bg);
        ivHeader = (ImageView) findViewById(R.id.iv_header);
        // Store details and goods groups are requested through Volley without waiting for each
        // other; each reply fills its own views when it arrives.
        getStoreDetails();
        mPullGridView.doPullRefreshing(true, 500);
        mMenu = (SlidingMenu) findViewById(R.id.id_menu);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
         getGoodsGroup();
    }

    /**
     * Page number sent to the server; this class only ever sets it to 1, so every goods request
     * asks for the first page.
     */
    private int currentPage = 1;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down starts over from page 1, and requestService clears the adapter when it sees
        // page 1.
        currentPage = 1;
        mPullGridView.setPullLoadEnabled(true);
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pulling up loads nothing; it only ends the pull-up refresh state.
        mPullGridView.onPullUpRefreshComplete();
    }

    /**
     * Store loaded by getStoreDetails; null until that reply arrives, and addCollect reads and
     * updates its isFav flag.
     */
    private Store store;

    /**
     * 获取店铺详情
     */
    private void getStoreDetails() {
        VolleyUtils.requestService(SystemConst.STORE_GOODS_DETAILS, URL.getStoreDetails(getLoginUserId(), storeId), new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Only the first store of the reply list is used; a result other than 1 toasts the
                // server message, and a reply that can't be parsed toasts msg_wso_error.
                StoreVo vo = GsonUtil.deser(result, StoreVo.class);
                if (vo == null) {
                    doToast(R.string.msg_wso_error);
                } else {
                    if (vo.getResult() == 1) {
                        if (vo.getList() != null && vo.getList().size() > 0) {
                            store = vo.getList().get(0);
                            if (store != null) {
                                txtStoreName.setText(getUnNullString(store.getStoreName(), ""));
                                txtCollectCount.setText(getUnNullString(store.getStoreCollect(), "0"));
                                // isFav 1 shows the selected collect icon; any other value shows
                                // the normal icon.
                                if (store.getIsFav() == 1) {
                                    ivCollect.setImageResource(R.drawable.icon_store_collect_select);
                                } else {
                                    ivCollect.setImageResource(R.drawable.icon_store_collect_normal);
                                }
                                // Logo and banner paths are appended to DEFAULT_IMAGE_URL, each
                                // loaded with its own drawable passed to getOptionCustom.
                                ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + store.getStoreLogo(), ivHeader,
                                        ImageLoaderUtil.getOptionCustom(R.drawable.img_header));
                                ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL+store.getStoreBanner(), ivBg
                                        , ImageLoaderUtil.getOptionCustom(R.drawable.img_store_top_bg));
                            }
                        } else {
                            // An empty store list turns pull loading off and shows the no-data
                            // text only when no goods are loaded yet.
                            mPullGridView.setPullLoadEnabled(false);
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
            }
        });
    }

    /**
     * 查询商品列表
     */
    private void requestService() {
        VolleyUtils.requestService(SystemConst.STORE_GOODS, URL.getStoreGoods(currentPage + "", storeId), new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Both refresh directions are ended before parsing, here and in onError, so the
                // list leaves its refreshing state whatever the reply.
                mPullGridView.onPullUpRefreshComplete();
                mPullGridView.onPullDownRefreshComplete();
                GoodsVo vo = GsonUtil.deser(result, GoodsVo.class);
                if (vo == null) {
                    doToast(R.string.msg_wso_error);
                } else {
                    // The count starts at 0 and becomes the size of the returned page before the
                    // group filter runs, so with a group chosen it can be larger than the number
                    // of goods shown.
                    txtGoodsCount.setText("0");
                    if (vo.getResult() == 1) {
                        if (vo.getList() != null && vo.getList().size() > 0) {
                            txtGoodsCount.setText(vo.getList().size() + "");
                            mPullGridView.setHasMoreData(true);
                            txtNoData.setVisibility(View.INVISIBLE);
                            // Page 1 replaces the old rows: the adapter is cleared and set on the
                            // grid again before the new goods are added.
                            if (currentPage == 1) {
                                adapter.clearListData();
                                gv.setAdapter(adapter);
                            }

                            List<Goods> list = vo.getList();
                            // Walks backwards so removing an item doesn't shift the ones still to
                            // be checked; e.g. goods in groups [g1, g2, g1] with groupId g1: i=2
                            // keeps, i=1 removes, i=0 keeps, leaving two items.
                            if (!TextUtils.isEmpty(groupId)) {
                                for (int i = list.size() - 1; i >= 0; --i) {
                                    if (!groupId.equals(list.get(i).getGoodsGroupId())) {
                                        list.remove(i);
                                    }
                                }
                            }
                            // The no-data text follows the filtered list, so a page whose goods
                            // all belong to other groups shows it.
                            if (list != null && list.size() > 0) {
                                txtNoData.setVisibility(View.INVISIBLE);
                            } else {
                                txtNoData.setVisibility(View.VISIBLE);
                            }
                            adapter.addListData(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page with goods already listed marks that there is no more
                            // data; with no goods at all it shows the no-data text.
                            if (adapter.getListData().size() <= 0) {
                                txtNoData.setVisibility(View.VISIBLE);
                            } else {
                                mPullGridView.setHasMoreData(false);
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
                mPullGridView.onPullUpRefreshComplete();
                mPullGridView.onPullDownRefreshComplete();
            }
        });
    }

    /**
     * 收藏店铺
     */
    private void addCollect(String storeId) {

        // Reads store.getIsFav(), so nothing is sent until getStoreDetails has loaded the store.
        // The icon and the flag follow the isfav value in the reply.
        if (store == null) {
            return;
        }
        // The current isFav value goes to the server together with the user and store ids and the
        // fixed values "2" and an empty string.
        VolleyUtils.requestService(SystemConst.STORE_COLLECT, URL.getStoreCollect("2", "", getLoginUserId(), storeId, store.getIsFav()), new LoadingDialogResultListenerImpl(this, "正在提交请求") {
            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CollectVo vo = GsonUtil.deser(result, CollectVo.class);
                if (vo == null) {
                    doToast(R.string.msg_wso_error);
                } else {
                    // The server message is toasted for every parsed reply, before the icon is
                    // updated.
                    doToast(vo.getMsg());
                    if(vo.isfav==1){
                        ivCollect.setImageResource(R.drawable. icon_store_collect_select);
                        store.setIsFav(1);
                    }else  {
                        ivCollect.setImageResource(R.drawable.icon_store_collect_normal);
                        store.setIsFav(0);
                    }
                }
            }
        });
    }


    /**
     * 获取商品分组
     */
    private void getGoodsGroup() {
        VolleyUtils.requestService(SystemConst.GET_GOODS_GROUP, URL.getGoodsGroup(storeId),
                new LoadingDialogResultListenerImpl(this, "请稍后") {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        GoodsGruopsVo vo = GsonUtil.deser(result, GoodsGruopsVo.class);
                        if (vo != null) {
                            if (vo.getResult() == 1) {
                                // A missing list becomes an empty one, so the all-goods row can
                                // still be inserted and the group panel shows at least that row.
                                if (vo.getList() == null) {
                                    vo.setList(new ArrayList<GoodsGruops>());
                                }
                                // The all-goods (全部商品) group is built locally with level 1, pid
                                // "0" and sort "-1" and is put first; no id is set on it.
                                GoodsGruops allGroup = new GoodsGruops();
                                allGroup.setName("全部商品");
                                allGroup.setLevels(1);
                                allGroup.setPid("0");
                                allGroup.setSort("-1");
                                vo.getList().add(0, allGroup);
                                if (vo.getList() != null && vo.getList().size() > 0) {
                                    // The adapter keeps this very list and edits it in place when
                                    // groups expand or collapse.
                                    groupAdapter = new GoodsGroupAdapter(ActStoreDetails.this, vo.getList());
                                    recyclerView.setAdapter(groupAdapter);
                                    groupAdapter.notifyDataSetChanged();
                                }

                            } else {
                                doToast(vo.getMsg());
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
     * Called by GoodsGroupAdapter when a leaf group is tapped: toggles the sliding menu, stores
     * the group id as the filter, and reloads so requestService filters by it.
     */
    public void toggleMenu(String id) {
        mMenu.toggle();
        groupId =id;
        adapter.addListData(new ArrayList<Goods>());
        adapter.notifyDataSetChanged();
        mPullGridView.doPullRefreshing(true, 500);
        requestService();
    }
}
