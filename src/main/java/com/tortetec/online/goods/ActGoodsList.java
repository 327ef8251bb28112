/*
 * Shows a paged goods search result as a list or as a two-column grid. Both views share one
 * adapter, and each can pull down to reload or pull up for the next page. Search input comes from
 * the launching intent, either a GoodsClass or plain keyword, search type and store extras. The
 * sort buttons set sortField and sortOrder, and the filter screen sends back searchFilter and
 * brandId. Each change ends with doPullRefreshing on the visible view, and only the two refresh
 * callbacks call requestService. currentPage is shared state: pull-down resets it to 1, and a
 * non-empty page moves it forward.
 */
package com.tortetec.online.goods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.Goods;
import com.tortetec.entity.GoodsClass;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshGridView;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 *
 */
public class ActGoodsList extends ActBase implements PullToRefreshBase.OnRefreshListener<View>, View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * These are two pull-to-refresh wrappers, one holding the list and one the grid. Only one is
     * visible at a time.
     */
    private PullToRefreshListView mPullListView;
    private PullToRefreshGridView mPullGridView;
    private ListView lv;
    private GridView gv;
    private ImageView ivLeft, ivRight;
    private TextView txtNew, txtSale, txtPrice, txtPopularity;
    private GoodsListAdapter adapter;
    private List<Goods> goodsList = new ArrayList<Goods>();
    /**
     * This is true while the grid wrapper is visible. onClick and onActivityResult use it to pick
     * which wrapper to refresh.
     */
    private boolean isShowGrid;
    /**
     * sortPrice and sortSale flip between 0 and 1 on each tap of their button. A flag of 0 before
     * the tap means the request sorts ascending, and a flag of 1 means descending.
     */
    private int sortNew, sortSale, sortPrice, sortPopularity;
    /**
     * This is the page number sent with the next request. It starts at 1 and changes in only two
     * places: onPullDownToRefresh sets it back to 1, and a successful non-empty response adds one.
     */
    private int currentPage = 1;
    /**
     * These are server field names for sortField. In this class only the price and sale names are
     * ever assigned, while the New and Popularity buttons set sortField to the empty string.
     */
    public static final String SORT_FILED_NEW = "goodsAddTime";
    public static final String SORT_FILED_PRICE = "goodsStorePrice";
    public static final String SORT_FILED_SALE = "salenum";
    public static final String SORT_FILED_POPULARITY = "goodsClick";
    public static final String KEYWORD_SEARCH = "keywordSearch";
    private String keyWord;
    private String searchType;
    /**
     * This value is shared by all sort buttons. A price or sale tap overwrites it, and the New
     * button leaves whatever was set last.
     */
    private String sortOrder = "desc";// 排序方式，默认降序
    private String sortField = "";// 排序字段
    private String brandId;
    private String storeId;
    private TextView txtNoData, txtNoData1;
    /**
     * This is set only from the filter screen's result and sent unchanged with every later
     * request. It stays null until then.
     */
    private String searchFilter;//筛选条件
    private GoodsClass goodsClass;

    @Override
    protected int getLayoutId() {
        return R.layout.goods_list;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // A GoodsClass extra takes priority: its class id becomes the keyword, and storeId is left
        // null. Without it, the keyword, search type and store id are read as string extras, and
        // any of them is null if missing.
        goodsClass = (GoodsClass) getIntent().getSerializableExtra("goodsClass");
        if (goodsClass != null) {
            searchType = getUnNullString(goodsClass.getSearchType(), "");
            keyWord = goodsClass.getGcId() + "";
        } else {
            searchType = getIntent().getStringExtra("searchType");
            keyWord = getIntent().getStringExtra("keyWord");
            storeId = getIntent().getStringExtra("storeId");
        }
        // brandId is read from the intent in both cases. The filter screen's result can replace it
        // later.
        brandId = getIntent().getStringExtra("brandId");

        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);

        txtNew = (TextView) findViewById(R.id.txt_new);
        txtSale = (TextView) findViewById(R.id.txt_sale);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtPopularity = (TextView) findViewById(R.id.txt_popularity);
        txtNew.setOnClickListener(this);
        txtSale.setOnClickListener(this);
        txtPrice.setOnClickListener(this);
        txtPopularity.setOnClickListener(this);
        // New is marked as the selected sort at start, which matches the empty sortField.
        txtNew.setSelected(true);

        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        // Pull-up loading is on and scroll-triggered loading is off for both views, so more pages
        // are fetched only by an explicit pull-up.
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);

        mPullGridView = (PullToRefreshGridView) findViewById(R.id.pullrefresh_gv);
        mPullGridView.setPullLoadEnabled(true);
        mPullGridView.setScrollLoadEnabled(false);
        mPullGridView.setOnRefreshListener(this);

        // Each refreshable view holds its own lv/gv and tv_nodata, so they are looked up inside
        // their wrappers. Because of this, there are two separate no-data labels.
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        gv = (GridView) mPullGridView.getRefreshableView().findViewById(R.id.gv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        txtNoData1 = (TextView) mPullGridView.getRefreshableView().findViewById(R.id.tv_nodata);

        // One adapter backs both views, so switching modes keeps the loaded goods and the current
        // page.
        adapter = new GoodsListAdapter(this);
        gv.setAdapter(adapter);
        gv.setNumColumns(2);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        gv.setOnItemClickListener(this);

        // The list is shown first, and the first load is started as a pull refresh on it.
        mPullGridView.setVisibility(View.INVISIBLE);
        mPullListView.doPullRefreshing(true, 500);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // A pull-down restarts at page 1 and turns pull-up back on for both views, because an
        // earlier empty page may have turned it off.
        currentPage = 1;
        mPullListView.setPullLoadEnabled(true);
        mPullGridView.setPullLoadEnabled(true);
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // This uses currentPage as the last response left it. For example, after page 1 returned
        // items, currentPage is 2, so this requests page 2.
        requestService();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_new:
                sortField = "";
                if (isShowGrid) {
                    mPullGridView.doPullRefreshing(true, 500);
                } else {
                    mPullListView.doPullRefreshing(true, 500);
                }
                txtNew.setSelected(true);
                txtSale.setSelected(false);
                txtPrice.setSelected(false);
                txtPopularity.setSelected(false);
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                // Tapping this swaps which wrapper is visible and changes the toolbar icon.
                if (!isShowGrid) {
                    mPullGridView.setVisibility(View.VISIBLE);
                    mPullListView.setVisibility(View.INVISIBLE);
                    isShowGrid = true;
                    ivRight.setImageResource(R.drawable.icon_goods_list);
                } else {
                    mPullGridView.setVisibility(View.INVISIBLE);
                    mPullListView.setVisibility(View.VISIBLE);
                    isShowGrid = false;
                    ivRight.setImageResource(R.drawable.icon_goods_gridview);
                }
                // The adapter is told the new mode and set again on both views. This makes each
                // view drop its existing rows and build item views for that mode, while the data
                // and currentPage are kept.
                adapter.setIsShowGrid(isShowGrid);
                lv.setAdapter(adapter);
                gv.setAdapter(adapter);
                break;
            case R.id.txt_price:
                // Each tap flips the direction. The first tap (sortPrice 0) sorts ascending, shows
                // an up arrow and sets the flag to 1. The next tap goes back to descending with a
                // down arrow.
                if (sortPrice == 0) {
                    sortPrice = 1;
                    sortOrder = "asc";
                    txtPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_sort_up), null);
                } else {
                    sortPrice = 0;
                    sortOrder = "desc";
                    txtPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_sort_down), null);
                }
                sortField = SORT_FILED_PRICE;
                if (isShowGrid) {
                    mPullGridView.doPullRefreshing(true, 500);
                } else {
                    mPullListView.doPullRefreshing(true, 500);
                }
                txtNew.setSelected(false);
                txtSale.setSelected(false);
                txtPrice.setSelected(true);
                txtPopularity.setSelected(false);
                break;
            case R.id.txt_sale:
                // This is the same toggle as price but with its own flag. So after price is
                // ascending, a first sale tap is also ascending.
                if (sortSale == 0) {
                    sortSale = 1;
                    sortOrder = "asc";
                    txtSale.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_sort_up), null);
                } else {
                    sortSale = 0;
                    sortOrder = "desc";
                    txtSale.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_sort_down), null);
                }
                sortField = SORT_FILED_SALE;
                if (isShowGrid) {
                    mPullGridView.doPullRefreshing(true, 500);
                } else {
                    mPullListView.doPullRefreshing(true, 500);
                }
                txtNew.setSelected(false);
                txtSale.setSelected(true);
                txtPrice.setSelected(false);
                txtPopularity.setSelected(false);
                break;
            case R.id.txt_popularity:
                // Popularity does not sort. It clears sortField, marks itself selected and opens
                // the filter screen with request code 0, and the list reloads only when that
                // screen returns.
                sortField = "";
                txtNew.setSelected(false);
                txtSale.setSelected(false);
                txtPrice.setSelected(false);
                txtPopularity.setSelected(true);
                Intent intent = new Intent(this, ActGoodsFilter.class);
                intent.putExtra("keyWord", keyWord);
                intent.putExtra("searchType", searchType);
                // requestService creates an empty GoodsClass when none was given, so after the
                // first request this branch always sends goodsClass.getGcId() instead of "0".
                if (goodsClass != null) {
                    intent.putExtra("classId", goodsClass.getGcId() + "");
                } else {
                    intent.putExtra("classId", "0");
                }
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item is read through the clicked view's own adapter because the list and the grid
        // share this listener.
        Goods g = (Goods) adapterView.getAdapter().getItem(position);
        if (g != null) {
            // The goods id is passed to transfer as a string, together with the key goodsId.
            transfer(ActGoodsDetails.class, g.getGoodsId() + "", "goodsId");
        } else {
            doToast("商品不存在");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // Both values are replaced by the filter screen's extras. A missing extra sets
                    // the value to null, which clears a brand that came from the launching intent.
                    searchFilter = data.getStringExtra("searchFilter");
                    brandId = data.getStringExtra("brandId");
                    if (isShowGrid) {
                        mPullGridView.doPullRefreshing(true, 500);
                    } else {
                        mPullListView.doPullRefreshing(true, 500);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * This concrete subclass binds ResultVo's element type to Goods. As a result, a plain Class
     * object carries that type to the deserializer.
     */
    class GoodsVo extends ResultVo<Goods> {
    }

    private void requestService() {
        // After this, goodsClass is never null again. The request below does not read it.
        if (goodsClass == null) {
            goodsClass = new GoodsClass();
        }
        VolleyUtils.requestService(SystemConst.GOODS_LIST_URL, URL
                .getGoodsListParams(sortOrder, sortField, "", brandId, currentPage, keyWord, searchType, searchFilter, storeId), new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Only the visible wrapper has its refresh state closed, because that is the one
                // whose refresh was started.
                if (mPullGridView.getVisibility() == View.VISIBLE) {
                    mPullGridView.onPullUpRefreshComplete();
                    mPullGridView.onPullDownRefreshComplete();
                }
                if (mPullListView.getVisibility() == View.VISIBLE) {
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.onPullDownRefreshComplete();
                }

                // A null parse result is reported as a service error. Result 1 is handled as
                // success, and any other result shows the server message and keeps the current
                // items.
                GoodsVo vo = GsonUtil.deser(result, GoodsVo.class);
                if (vo == null) {
                    doToast(R.string.msg_wso_error);
                } else if (vo.getResult() == 1) {

                    // On page 1 the old items are dropped, and the adapter is set again on the
                    // visible view so it rebinds to the emptied list.
                    if (currentPage == 1) {
                        adapter.clearListData();
                        if (mPullGridView.getVisibility() == View.VISIBLE) {
                            gv.setAdapter(adapter);
                        }
                        if (mPullListView.getVisibility() == View.VISIBLE) {
                            lv.setAdapter(adapter);
                        }
                    }

                    // A non-empty page hides both no-data labels, adds the items and moves
                    // currentPage forward. For example, page 1 with items leaves currentPage at 2.
                    if (vo.getList() != null && vo.getList().size() > 0) {
                        txtNoData.setVisibility(View.INVISIBLE);
                        txtNoData1.setVisibility(View.INVISIBLE);
                        adapter.addListData(vo.getList());
                        adapter.notifyDataSetChanged();

                        currentPage++;
                    } else {
                        // 没有更多数据，关闭上拉加载
                        mPullListView.setPullLoadEnabled(false);
                        mPullGridView.setPullLoadEnabled(false);
                        // The no-data labels appear only when nothing is loaded at all, such as an
                        // empty page 1. An empty later page keeps the earlier items and only stops
                        // pull-up.
                        if (adapter.getListData().size() <= 0) {
                            txtNoData.setVisibility(View.VISIBLE);
                            txtNoData1.setVisibility(View.VISIBLE);
                        } else {
                            txtNoData.setVisibility(View.INVISIBLE);
                            txtNoData1.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    doToast(vo.getMsg());

                }
            }

            @Override
            public void onError() {
                super.onError();
                // On a network error only the visible wrapper's refresh state is closed. The items
                // and currentPage stay as they were.
                if (mPullGridView.getVisibility() == View.VISIBLE) {
                    mPullGridView.onPullUpRefreshComplete();
                    mPullGridView.onPullDownRefreshComplete();
                }
                if (mPullListView.getVisibility() == View.VISIBLE) {
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.onPullDownRefreshComplete();
                }
            }
        });
    }
}
