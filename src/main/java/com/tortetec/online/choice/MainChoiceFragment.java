/*
 * Builds the home tab: a pull-to-refresh list of goods floors whose header holds an auto-rotating
 * ad banner and a paged brand grid. onCreateView inflates the list and header, then wires the
 * banner (initAD), the brand pager (initBrand) and the click targets; onResume then starts a
 * pull-down refresh, whose callback reloads the floors (getFloorList) and the brands. Server
 * answers arrive through VolleyUtils callbacks and are parsed by GsonUtil into small ResultVo
 * subclasses. The floors feed GoodsListAdapter, which binds a fresh GoodsListItemAdapter into each
 * floor row. Banner rotation is driven by ADImageHandler messages that advance ad_viewPager, and
 * the brand pager rebuilds its pages and dots in reSetBrandLayout.
 */
package com.tortetec.online.choice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Adv;
import com.tortetec.entity.AdvResult;
import com.tortetec.entity.Brand;
import com.tortetec.entity.FloorHome;
import com.tortetec.entity.Goods;
import com.tortetec.entity.GoodsClass;
import com.tortetec.entity.GoodsDetails;
import com.tortetec.entity.GoodsSpec;
import com.tortetec.entity.IndexHome;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActMains;
import com.tortetec.online.BaseFragment;
import com.tortetec.online.SystemConst;
import com.tortetec.online.classify.ActSearch;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.online.goods.ActGoodsList;
import com.tortetec.online.store.ActStoreList;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.OrderUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.ListViewInScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainChoiceFragment extends BaseFragment {

    private LinearLayout layoutPrize;
    private PullToRefreshListView refreshListView;
    private GoodsListAdapter goodsAdapter;
    private GoodsListItemAdapter goodsItemAdapter;
    private ListView list_goods;
    private ListViewInScrollView list_goods_item;

    /**
     * 轮播
     */
    private ViewPager ad_viewPager;
    /**
     * Banner indicator dots, filled by initAD with the ten header views v_dot0 to v_dot9; showAd
     * makes visible one dot per ad, up to ten.
     */
    private List<ImageView> dots;
    /**
     * Ad count, starting at 5 and replaced by showAd with the real count; onPageSelected uses it
     * to fold the endless raw pager position back into 0..size-1.
     */
    private int ad_pageSize = 5;
    /**
     * Folded index of the dot currently drawn as selected, so the next page change can reset that
     * dot to normal.
     */
    private int ad_oldPosition = 0;

    /**
     * Drives banner auto-advance on the Looper of the thread that constructs the fragment. Each
     * MSG_UPDATE_IMAGE moves the pager one page forward and posts the next update after MSG_DELAY,
     * so rotation is a chain of delayed messages that other messages can cut.
     */
    private static class ADImageHandler extends Handler {

        /**
         * 请求更新显示的View。
         */
        protected static final int MSG_UPDATE_IMAGE = 1;
        /**
         * 请求暂停轮播。
         */
        protected static final int MSG_KEEP_SILENT = 2;
        /**
         * 请求恢复轮播。
         */
        protected static final int MSG_BREAK_SILENT = 3;
        /**
         * 记录最新的页面Index。
         */
        protected static final int MSG_PAGE_CHANGED = 4;
        /**
         * 轮播间隔时间
         */
        protected static final long MSG_DELAY = 3000;

        /**
         * 使用弱引用尝试回收被占用的内存
         */
        private WeakReference<MainChoiceFragment> weakReference;
        /**
         * Raw pager position that the next update advances from. MSG_PAGE_CHANGED keeps it in step
         * with swipes, so it holds values such as 250, not the folded ad index.
         */
        private int currentItem = 0;

        protected ADImageHandler(WeakReference<MainChoiceFragment> wk) {
            weakReference = wk;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The fragment is held only weakly; once it has been collected, every message is
            // dropped and no further update is posted, so the rotation chain ends.
            MainChoiceFragment fragment = weakReference.get();
            if (fragment == null) {
                return;
            }
            // Every incoming message first cancels any queued update, so a pause, a page change or
            // a new update replaces whatever update was pending. This also keeps the idle-state
            // update and the handler's own update from running as two parallel chains.
            if (fragment.ad_handler.hasMessages(MSG_UPDATE_IMAGE)) {
                fragment.ad_handler.removeMessages(MSG_UPDATE_IMAGE);
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    // Because the banner adapter reports Integer.MAX_VALUE pages, incrementing the
                    // raw position does not reach the end in normal use.
                    currentItem++;
                    fragment.ad_viewPager.setCurrentItem(currentItem);
                    fragment.ad_handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_KEEP_SILENT:
                    // Pausing needs no further step: the removal above has already dropped the
                    // pending update, and nothing new is posted until the pager reports idle.
                    break;
                case MSG_BREAK_SILENT:
                    fragment.ad_handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_PAGE_CHANGED:
                    // arg1 carries the raw position from onPageSelected, so a manual swipe becomes
                    // the base for the next automatic advance.
                    currentItem = msg.arg1;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created together with the fragment; the weak reference lets the fragment be collected while
     * delayed messages are still queued.
     */
    private ADImageHandler ad_handler = new ADImageHandler(new WeakReference<MainChoiceFragment>(this));


    /**
     * 品牌
     */
    private BrandViewPagerAdapter brandViewPagerAdapter;
    /**
     * One inflated grid view per brand page. BrandViewPagerAdapter reads its size and items
     * directly, so it has to be rebuilt before notifyDataSetChanged is called.
     */
    private ArrayList<View> pageViewsList = new ArrayList<View>();
    private ViewPager viewPager;
    /**
     * Brand pager dots in page order, rebuilt by reSetBrandLayout and read by ViewChangeListener;
     * it stays null until the first non-empty brand answer arrives.
     */
    private ImageView[] imageViewsArray;
    private ViewGroup group;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main, container, false);
        // Inflated without a parent because it becomes a list header and not a child of the
        // layout.
        View headerView = inflater.inflate(R.layout.activity_main_header, null);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.list_goods);
        // Hides the empty-data label inside the refreshable view, so the header and floors show
        // without it.
        refreshListView.getRefreshableView().findViewById(R.id.tv_nodata).setVisibility(View.INVISIBLE);
        list_goods = (ListView) refreshListView.getRefreshableView().findViewById(R.id.lv);
        // The header is added before setAdapter; older ListView versions throw if addHeaderView is
        // called after an adapter has been set.
        list_goods.addHeaderView(headerView);
        goodsAdapter = new GoodsListAdapter(getActivity());
        list_goods.setAdapter(goodsAdapter);
        // Only pull-down is used. With no more data to page, the pull-up callback stays empty.
        refreshListView.setHasMoreData(false);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
                // A pull-down reloads both the floors and the brands; the banner is requested only
                // once, in initAD.
                getFloorList();
                initBrand();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
            }
        });
        layoutPrize = (LinearLayout) view.findViewById(R.id.layout_prize);
        layoutPrize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store list and passes 1 under the "type" key.
                transfer(ActStoreList.class, 1, "type");
            }
        });
        // Starts the banner request. The first brand request follows below, and onResume's pull
        // refresh requests brands again.
        initAD(headerView);
        group = (LinearLayout) headerView.findViewById(R.id.viewGroup);
        viewPager = (ViewPager) headerView.findViewById(R.id.guidePages);
        brandViewPagerAdapter = new BrandViewPagerAdapter();
        viewPager.setAdapter(brandViewPagerAdapter);
        // Keeps the brand dots in step with the brand pager's page.
        viewPager.setOnPageChangeListener(new ViewChangeListener());
        initBrand();
        //搜索
        TextView txt_search = (TextView) view.findViewById(R.id.txt_search);
        txt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transfer(ActSearch.class);
            }
        });

        //消息
        ImageView img_msg = (ImageView) view.findViewById(R.id.img_msg);
        img_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transfer(ActNoticeList.class);
            }
        });
        return view;
    }

    /**
     * init brands
     */
    private void initBrand() {
        // Fetches the brands. An empty or unparsable answer leaves the existing pages in place,
        // and only a non-empty list rebuilds the pager.
        VolleyUtils.requestService(SystemConst.BRAND_INDEX, URL.getBrand(), new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The answer can arrive after the fragment has left its activity.
                if (getActivity() == null) {
                    return;
                }
                // layoutPrize is made visible on any successful answer, including one with no
                // brands.
                layoutPrize.setVisibility(View.VISIBLE);
                BrandVo vo = GsonUtil.deser(response, BrandVo.class);
                if (vo != null && vo.getList() != null && vo.getList().size() > 0) {
                    reSetBrandLayout(vo.getList());
                }
            }

            @Override
            public void onError() {
                super.onError();
            }

        });
    }

    /**
     * 重新设置品牌ui
     *
     * @param brandResult
     */
    private void reSetBrandLayout(final List<Brand> brandResult) {
        // Removes the old dots, pages and pager children before building new ones, so repeated
        // refreshes don't stack pages.
        group.removeAllViews();
        pageViewsList.clear();
        viewPager.removeAllViews();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // More than four brands need two rows of four, so the pager is 200dp high; four or fewer
        // fit one row at 100dp. For example, 5 brands give 200dp, converted to pixels for the
        // current display density.
        if (brandResult.size() > 4) { //多于4个品牌
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        } else {
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        }
        viewPager.setLayoutParams(layoutParams);
        List<ImageView> dotList = new ArrayList<ImageView>();
        // Cuts the brands into pages of eight, matching a four-column grid with two rows. For
        // example, 19 brands give pages starting at 0, 8 and 16, holding 8, 8 and 3 brands.
        for (int i = 0; i < brandResult.size(); i += 8) {
            final List<Brand> onePageBrands = new ArrayList<Brand>();  //每一页的品牌
            // The subList end is clamped to the list size. The slice is copied into its own list
            // so each page's click listener keeps that page's brands.
            onePageBrands.addAll(brandResult.subList(i, i + 8 > brandResult.size() ? brandResult.size() : i + 8));
            View view_Brand = LayoutInflater.from(getActivity()).inflate(
                    R.layout.my_recycler_view, null);
            RecyclerView recyclerView = (RecyclerView) view_Brand
                    .findViewById(R.id.recyclerView);
            BrandGridAdapter brandGridAdapter = new BrandGridAdapter(getActivity(), onePageBrands);
            recyclerView.setAdapter(brandGridAdapter);
            brandGridAdapter.setOnItemClickListener(new BrandGridAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(View view, int position) {
                    Intent intent = new Intent(getActivity(), ActGoodsList.class);
                    // position counts within this page's grid, so it indexes onePageBrands and not
                    // the full brandResult.
                    intent.putExtra("brandId", onePageBrands.get(position).getBrandId());
                    startActivity(intent);
                }

                @Override
                public boolean onLongItemClickListener(View view, int position) {

                    return false;
                }
            });
            recyclerView.setLayoutManager(new GridLayoutManager(
                    getActivity(), 4));
            pageViewsList.add(view_Brand);
            ImageView imageView = new ImageView(getActivity());
            // Dot size and margins are raw pixels, not dp, so the dots look smaller on denser
            // screens.
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(15, 15);
            dotParams.setMargins(5, 0, 5, 10);
            imageView.setLayoutParams(dotParams);
            dotList.add(imageView);
            // Only the first page's dot starts as selected, matching the pager's initial page.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.dot_selected);
            } else {
                imageView.setBackgroundResource(R.drawable.dot_normal);
            }
            // Rebuilt on each pass, so after the loop the array holds every dot in page order.
            imageViewsArray = dotList.toArray(new ImageView[dotList.size()]);
            group.addView(imageView);
        }
        // Arms getItemPosition to answer POSITION_NONE for each old page, so the pager re-creates
        // every page from pageViewsList.
        brandViewPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the analytics page span that onPause closes with onPageEnd.
        MobclickAgent.onPageStart("MainChoiceFragment");
        // Starts a pull-down refresh each time the fragment resumes, which runs getFloorList and
        // initBrand through the refresh listener.
        refreshListView.doPullRefreshing(true, 500);
    }

    ///////////////////// ad
    private void initAD(View view) {
        // The header holds exactly ten dot views, which bounds how many ads can show an indicator.
        dots = new ArrayList<ImageView>();
        dots.add((ImageView) view.findViewById(R.id.v_dot0));
        dots.add((ImageView) view.findViewById(R.id.v_dot1));
        dots.add((ImageView) view.findViewById(R.id.v_dot2));
        dots.add((ImageView) view.findViewById(R.id.v_dot3));
        dots.add((ImageView) view.findViewById(R.id.v_dot4));
        dots.add((ImageView) view.findViewById(R.id.v_dot5));
        dots.add((ImageView) view.findViewById(R.id.v_dot6));
        dots.add((ImageView) view.findViewById(R.id.v_dot7));
        dots.add((ImageView) view.findViewById(R.id.v_dot8));
        dots.add((ImageView) view.findViewById(R.id.v_dot9));
        ad_viewPager = (ViewPager) view.findViewById(R.id.vp);
        // Installs ViewPagerScroller on the banner pager before any adapter or page is set.
        ViewPagerScroller viewPagerScroller = new ViewPagerScroller(getActivity());
        viewPagerScroller.initViewPagerScroll(ad_viewPager);
        // Requests the "topbanner" ads. Only the first AdvResult's advList is shown; an empty or
        // failed answer leaves the banner without an adapter and without rotation.
        VolleyUtils.requestService(SystemConst.ADV, URL.getADV("topbanner"), new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (getActivity() == null) {
                    return;
                }
                AdvResultVO vo = GsonUtil.deser(response, AdvResultVO.class);
                if (vo != null && vo.getList() != null && vo.getList().size() > 0) {
                    AdvResult advResult = vo.getList().get(0);
                    if (advResult.getAdvList() != null && advResult.getAdvList().size() > 0) {
                        showAd(advResult.getAdvList());
                    }
                }
            }
        });
    }

    private void showAd(final List<Adv> advList) {
        // Must equal the ad count, since onPageSelected folds raw positions with it.
        ad_pageSize = advList.size();
        ArrayList<ImageView> views = new ArrayList<ImageView>();
        // One ImageView per ad. ADAdapter shares each view among all raw positions that map to the
        // same ad.
        for (int i = 0; i < advList.size(); i++) {
            views.add((ImageView) getActivity().getLayoutInflater().inflate(R.layout.choice_ad_img, null));
            if (i < dots.size()) {
                dots.get(i).setVisibility(View.VISIBLE);
            }
        }
        ad_viewPager.setAdapter(new ADAdapter(views, advList));
        ad_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Folds the raw position into an ad index: with 3 ads, position 250 gives 250 % 3
                // = 1, the second ad.
                int newPosition = position % ad_pageSize;
                // Keeps the index within 0..size-1 if the remainder comes out negative.
                if (newPosition < 0) {
                    newPosition = newPosition + ad_pageSize;
                }
                // dots holds 10 views; as in showAd, ads past the 10th have no dot.
                if (ad_oldPosition < dots.size()) {
                    dots.get(ad_oldPosition).setImageResource(R.drawable.dot_normal);
                }
                if (newPosition < dots.size()) {
                    dots.get(newPosition).setImageResource(R.drawable.dot_selected);
                }
                ad_oldPosition = newPosition;
                // Sends the raw position, not newPosition, so the handler's next increment
                // continues from the page actually shown.
                ad_handler.sendMessage(Message.obtain(ad_handler, ADImageHandler.MSG_PAGE_CHANGED, position, 0));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Each time a swipe or scroll settles, the next advance is scheduled;
                        // whichever update is handled first cancels the others that are queued.
                        ad_handler.sendEmptyMessageDelayed(ADImageHandler.MSG_UPDATE_IMAGE, ADImageHandler.MSG_DELAY);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // Dragging pauses rotation, because handling this message drops the
                        // pending update.
                        ad_handler.sendEmptyMessage(ADImageHandler.MSG_KEEP_SILENT);
                        break;
                    default:
                        break;
                }
            }
        });
        // Starts far from position 0 so the user can swipe backwards a long way. With 5 ads, 250 %
        // 5 = 0, so the first ad shows; the selection also reports 250 to the handler.
        ad_viewPager.setCurrentItem(250);
        // Waits MSG_DELAY off the main thread, then posts the first update. Handler accepts
        // messages from any thread and handles them on its own Looper.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(ADImageHandler.MSG_DELAY);
                } catch (Exception e) {

                }
                ad_handler.sendEmptyMessage(ADImageHandler.MSG_UPDATE_IMAGE);
            }
        }.start();
    }

    /**
     * Serves the brand pages straight from pageViewsList, by index.
     */
    class BrandViewPagerAdapter extends PagerAdapter {

        /**
         * How many more getItemPosition calls answer POSITION_NONE after a data change;
         * notifyDataSetChanged sets it to the page count.
         */
        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // 重写这个方法，将设置每个Tag的位置为POSITION_NONE，保证每次更新时都是重新加载
            if (mChildCount > 0) {
                mChildCount--;
                return PagerAdapter.POSITION_NONE;
            }
            // Once the counter is used up, the default answer applies and pages are kept as they
            // are.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned by instantiateItem is the page view itself, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the same view object stored in the list, which is why isViewFromObject can
            // compare by identity.
            container.addView(pageViewsList.get(position));
            return pageViewsList.get(position);
        }

        @Override
        public void finishUpdate(ViewGroup container) {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returns no state, so nothing is saved or restored for the brand pages.
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {

        }
    }

    class ViewChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // position is the selected page. It is marked selected on every pass, and all the other
            // dots are reset to normal.
            for (int i = 0; i < imageViewsArray.length; i++) {
                imageViewsArray[position].setBackgroundResource(R.drawable.dot_selected);
                if (position != i) {
                    imageViewsArray[i].setBackgroundResource(R.drawable.dot_normal);
                }
            }
        }

    }

    private void getFloorList() {
        // Loads the floors. The pull header is closed on both success and error, so it doesn't
        // stay open after a failed request.
        VolleyUtils.requestService(SystemConst.INDEX_LIST, URL.indexList(), new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (refreshListView != null) {
                    refreshListView.onPullDownRefreshComplete();
                }
                // Logs the raw JSON answer.
                Logger.json(response);
                IndexListResult vo = GsonUtil.deser(response, IndexListResult.class);
                // Replaces the floors only when the answer holds at least one; an empty or
                // unparsable answer keeps the current rows.
                if (vo != null && vo.getList() != null && vo.getList().size() > 0) {
                    goodsAdapter.clearListData();
                    goodsAdapter.addListData(vo.getList());
                    goodsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                super.onError();
                if (refreshListView != null) {
                    refreshListView.onPullDownRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainChoiceFragment");
    }

    public static class GoodsViewHolder {
        public TextView txt_title;
        public TextView txt_more;
        public ListViewInScrollView listViewInScrollView;
    }

    class IndexListResult extends ResultVo<IndexHome> {
    }

    /**
     * 楼层adapter
     */
    public class GoodsListAdapter extends ViewHolderListAdapter<IndexHome, GoodsViewHolder> {
        private DisplayImageOptions options;
        /**
         * Two row types are reported to the ListView; getItemViewType picks one from the floor
         * type string.
         */
        private final static int TYPE_MAX_COUNT = 2;
        private static final int TYPE_ONE_BY_THREE = 0;
        private static final int TYPE_OTHER = 1;

        public GoodsListAdapter(Context context) {
            super(context);
            options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_MAX_COUNT;
        }

        @Override
        public void clearListData() {
            // Swaps in a new empty list rather than clearing the old list in place.
            items = new ArrayList<IndexHome>();
        }

        @Override
        public int getItemViewType(int position) {
            IndexHome indexHome = getItem(position);
            String indexHomeType = indexHome.getFloorType();
            // Floors whose type is "1*3" get type 0; every other floor, including one with a null
            // type, gets type 1.
            if ("1*3".equals(indexHomeType)) {
                return TYPE_ONE_BY_THREE;
            } else {
                return TYPE_OTHER;
            }

        }

        @Override
        protected void refreshView(int position, final IndexHome item, View view, GoodsViewHolder holder) {
            holder.txt_title.setText(getUnNullString(item.getFloorName(), ""));
            // The listener captures this row's item, so a recycled row's "more" link follows the
            // floor bound last.
            holder.txt_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsClass goodsClass = new GoodsClass();
                    goodsClass.setGcId(item.getGcId());
                    goodsClass.setSearchType("gcIdSearch");
                    transfer(ActGoodsList.class, goodsClass, "goodsClass");
                }
            });
            List<Goods> goodses = item.getGoodsList();
            if (goodses != null) {
                // A new child adapter is made on each bind, so a recycled row never shows the
                // previous floor's goods; a floor without goods clears its nested list.
                GoodsListItemAdapter goodsListItemAdapter = new GoodsListItemAdapter(getActivity());
                goodsListItemAdapter.addListData(goodses);
                holder.listViewInScrollView.setAdapter(goodsListItemAdapter);
            } else {
                holder.listViewInScrollView.setAdapter(null);
            }
        }

        @Override
        protected GoodsViewHolder getHolder() {
            return new GoodsViewHolder();
        }

        @Override
        protected void findView(View convertView, GoodsViewHolder holder, IndexHome item) {
            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.txt_more = (TextView) convertView.findViewById(R.id.txt_more);
            holder.listViewInScrollView = (ListViewInScrollView) convertView.findViewById(R.id.list_goods_item);
        }

        @Override
        protected View getConvertView(IndexHome item, LayoutInflater mInflater, int position) {
            // Inflated without a parent, so the ListView supplies its own layout params.
            return mInflater.inflate(R.layout.home_list_item1, null);
        }
    }


    public static class GoodsViewItemHolder {
        public LinearLayout layout;
        public TextView txt_name;
        public TextView txt_store_name;
        public TextView txt_price;
        public ImageView img;
        public TextView addCollect;
        public TextView addShopCar;
        public TextView txt_buy;
        public TextView tv_description;
    }

    /**
     * 模块下的item适配器
     */
    public class GoodsListItemAdapter extends ViewHolderListAdapter<Goods, GoodsViewItemHolder> {
        private DisplayImageOptions options;

        public GoodsListItemAdapter(Context context) {
            super(context);
            options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
        }

        @Override
        public int getCount() {
            // Caps each floor at ten goods: a floor with 14 goods shows only the first 10.
            return super.getCount() <= 10 ? super.getCount() : 10;
        }

        @Override
        protected void refreshView(int position, final Goods item, View convertView, GoodsViewItemHolder holder) {
            //点击跳到商品详情
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the goods details with the goods id under "goodsId" and 0 as the last
                    // argument.
                    transfer(ActGoodsDetails.class, item.getGoodsId(), "goodsId", 0);
                }
            });
            holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
            holder.tv_description.setText(getUnNullString(item.getDescription(), ""));
            holder.txt_store_name.setText(getUnNullString(item.getStoreName(), ""));
            // The image URL is built by prefixing SystemConst.DEFAULT_IMAGE_URL to the goods image
            // path; img_default shows while it loads.
            ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getGoodsImage(), holder.img, options);
            //收藏
            if (holder.addCollect != null) {
                holder.addCollect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderUtil.addCollect(item.getGoodsId(), getActivity());
                    }
                });
            }
            //添加购物车
            if (holder.addShopCar != null) {
                holder.addShopCar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adds to the cart with false as the last flag, while the buy button below
                        // passes true.
                        OrderUtil.addShopCar(item.getGoodsId(), getActivity(), getActivity(), false);
                    }
                });
            }
            //价格
            if (holder.txt_price != null) {
                // Formats the store price with two decimals, so 12.5 shows as ￥12.50.
                holder.txt_price.setText(String.format("￥%.2f", item.getGoodsStorePrice()));
            }
            //购买
            if (holder.txt_buy != null) {
                holder.txt_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderUtil.addShopCar(item.getGoodsId(), getActivity(), getActivity(), true);
                    }
                });
            }
        }

        @Override
        protected GoodsViewItemHolder getHolder() {
            return new GoodsViewItemHolder();
        }

        @Override
        protected void findView(View convertView, GoodsViewItemHolder holder, Goods item) {
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.addCollect = (TextView) convertView.findViewById(R.id.addCollect);
            holder.addShopCar = (TextView) convertView.findViewById(R.id.addShopCar);
            holder.txt_store_name = (TextView) convertView.findViewById(R.id.txt_store_name);
            holder.txt_buy = (TextView) convertView.findViewById(R.id.txt_buy);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
        }

        @Override
        protected View getConvertView(Goods item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.home_goods_item, null);
        }
    }

    /**
     * 添加收藏
     */
    private void addCollect(String goodsId) {
        // Sends the collect request with "1", the goods id, the logged-in user id and "" under a
        // loading dialog, then toasts the server message, or the generic error text when the
        // answer can't be parsed.
        VolleyUtils.requestService(SystemConst.STORE_COLLECT, URL.getStoreCollect("1", goodsId, getLoginUserId(), ""), new LoadingDialogResultListenerImpl(getActivity(), "正在提交请求") {

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                CollectVo vo = GsonUtil.deser(response, CollectVo.class);
                if (vo == null) {
                    UIUtil.doToast(R.string.msg_wso_error);
                } else {
                    UIUtil.doToast(vo.getMsg());
                    if (vo.isfav == 1) {
                    }
                }
            }
        });
    }

    /**
     * 添加到购物车
     *
     * @param goodsId
     */
    private void addShopCar(final String goodsId) {
        // Two chained requests: first the goods details, to pick a spec, then the add-to-cart
        // request with the chosen spec ids.
        VolleyUtils.requestService(SystemConst.GET_GOODS_DETAILS, URL.getGoodsDetails(getLoginUserId(), goodsId), new LoadingDialogResultListenerImpl(getActivity(), "正在提交数据") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                GoodsDetailsVo vo = GsonUtil.deser(response, GoodsDetailsVo.class);
                if (vo == null) {
                    UIUtil.doToast(R.string.msg_wso_error);
                } else if (vo.getResult() == 1) {
                    GoodsDetails details = vo.getList().get(0);
                    if (details != null) {
                        StringBuffer sb = new StringBuffer();
                        HashMap<String, String> map = details.getSpecName();
                        details.getGoodsSpecValueAll();

                        // For each spec name, takes the first value listed for it and collects
                        // that value's id, in the map's iteration order. For example, two specs
                        // whose first values have ids 11 and 27 give "11,27,".
                        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, String> entry = it.next();
                            HashMap<String, List<GoodsSpec>> spec = details.getGoodsSpecValueAll();

                            List<GoodsSpec> specList = spec == null ? null : spec.get(entry.getKey());
                            if (spec != null && specList != null && specList.size() > 0) {
                                GoodsSpec gs = specList.get(0);
                                sb.append(gs.getSpValueId() + ",");
                            }
                        }
                        String specId = "";
                        // Drops the trailing comma, so "11,27," becomes "11,27"; goods without
                        // specs send an empty spec id.
                        if (sb.length() > 0) {
                            specId = sb.deleteCharAt(sb.length() - 1).toString();
                        }
                        VolleyUtils.requestService(SystemConst.ADD_CAR, URL.getAddCart(goodsId, specId, "1"), new ResultListenerImpl(getActivity()) {
                            @Override
                            public void onSuccess(String response) {
                                super.onSuccess(response);
                                AddShopCarVO vo = GsonUtil.deser(response, AddShopCarVO.class);
                                if (vo == null) {
                                    UIUtil.doToast(R.string.msg_wso_error);
                                } else if (vo.getResult() == 1) {
                                    ((ActMains) getActivity()).refreshShopCar();
                                    UIUtil.doToast("商品已添加到购物车");
                                } else {
                                    UIUtil.doToast(vo.getMsg());
                                }
                            }

                            @Override
                            public void onError() {
                                super.onError();
                            }
                        });
                    } else {
                        UIUtil.doToast("商品不存在");
                    }
                } else {
                    UIUtil.doToast(vo.getMsg());
                }
            }
        });
    }

    /**
     * These thin subclasses fix ResultVo's element type, so GsonUtil can deserialize each answer
     * into the right kind of list.
     */
    class FloorHomeVO extends ResultVo<FloorHome> {
    }

    class GoodsDetailsVo extends ResultVo<GoodsDetails> {
    }

    class AdvResultVO extends ResultVo<AdvResult> {
    }

    class CollectVo extends ResultVo<Object> {
        /**
         * Filled from the answer's field of the same name.
         */
        public int isfav;
    }

    class CarVO {
        /**
         * Filled from the add-to-cart answer's field of the same name.
         */
        public String cartIds;
    }

    private class BrandVo extends ResultVo<Brand> {
    }

    class AddShopCarVO extends ResultVo<CarVO> {
    }

    /**
     * Endless banner adapter. It reports Integer.MAX_VALUE pages and maps every raw position onto
     * one of the ad views by modulo.
     */
    private class ADAdapter extends PagerAdapter {

        private ArrayList<ImageView> viewlist;
        private List<Adv> advList;
        private DisplayImageOptions options;

        public ADAdapter(ArrayList<ImageView> viewlist, List<Adv> advList) {
            this.viewlist = viewlist;
            this.advList = advList;
            options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With 4 ads, positions 249 and 253 both give 1, so they share the second ad's view
            // and data.
            int newPosition = position % viewlist.size();
            if (newPosition < 0) {
                newPosition = newPosition + viewlist.size();
            }
            ImageView view = viewlist.get(newPosition);
            final Adv adv = advList.get(newPosition);
            ViewParent vp = view.getParent();
            // A view is shared by all positions with the same index and may still be attached for
            // another one; it has to be removed first, since addView throws for a child that
            // already has a parent.
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            // The ad image is loaded again each time its view is instantiated, with img_default as
            // the placeholder.
            ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + adv.getResUrl(), view, options);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            container.addView(view);
            return view;
        }
    }
}
