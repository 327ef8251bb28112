/*
 * Shows one store's page: a header with name, logo, banner and favourite state, a drawer of goods
 * groups, and a goods list the user picks quantities from. initUI wires the views and fires three
 * independent requests for store details, groups and goods. Their callbacks fill store, the group
 * adapter and allGoodsList, which showGoods later filters by group id. Quantity changes reach
 * setTotal, which keeps selectedGoodsList and the totals; resetBtnAndNum shows those totals in the
 * bottom bar, showChoose lists the selection in a popup, and addShopCars submits it. openTop
 * animates a header's top margin from a worker thread, posting each frame through handler.
 */
package com.tortetec.online.goods.store;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.Goods;
import com.tortetec.entity.GoodsGruops;
import com.tortetec.entity.Store;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.online.classify.ActSearch;
import com.tortetec.online.goods.GoodsGroupAdapter;
import com.tortetec.online.shopcar.ActShopCar;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.util.UIUtils;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.XDrawerLayout;
import com.tortetec.widget.XScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 店铺详情
 */
public class ActStoreDetailsNew extends ActBase {
    /**
     * Page number sent with the goods request; nothing in this class changes it from 1.
     */
    private int currentPage = 1;
    /**
     * Set from the first entry of the store-details response and null until then; addCollect
     * depends on it.
     */
    private Store store;
    private XDrawerLayout mDrawerLayout;
    private ImageView ivBg, ivHeader, ivCollect;
    private TextView txtStoreName, txtGoodsCount, txtCollectCount, txtNoData;
    private LinearLayout linear_collect, linear_prize, layout_bottom;
    private View main_mask;
    private RecyclerView recyclerView_goods, recyclerView_group;
    private XScrollView scrollView;
    private ImageView barRight;
    /**
     * Every goods item from the last goods response that had goods; showGoods filters this list,
     * and it stays empty if the store has none.
     */
    private List<Goods> allGoodsList = new ArrayList<>();
    /**
     * Rebuilt by every setData call, so it always belongs to the list currently shown.
     */
    private GoodsListAdapter goodsAdapter;
    private GoodsGroupAdapter groupAdapter;
    //选择商品列表
    public List<Goods> selectedGoodsList = new ArrayList<Goods>();
    /**
     * Non-null only while the selection popup exists; its dismiss listener nulls it, so the next
     * showChoose rebuilds the popup from the current selection.
     */
    private PopupWindow selectedPopupWindow = null;
    private String storeId;
    private Button btn_ok;
    private RelativeLayout layout_shopcar;
    private TextView txt_price_total, txt_number_total;
    /**
     * Group-filtered list built by showGoods; a new list is made on each call.
     */
    public List<Goods> goodsList;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_store_details_new;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Store id passed in by the caller; every request and the search and prize screens use it.
        storeId = getIntent().getStringExtra("storeId");
        // Converts 100dp and 10dp to pixels: how far openTop slides a header up, and the first
        // animation step. At density 3 these are 300px and 30px.
        maxMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        speed = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        findViewById(R.id.store_home);
        mDrawerLayout = (XDrawerLayout) findViewById(R.id.drawer_layout);
        View bt_group = findViewById(R.id.bt_group);
        bt_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
        recyclerView_goods = (RecyclerView) findViewById(R.id.recyclerView_goods);
        recyclerView_group = (RecyclerView) findViewById(R.id.recyclerView_group);
        recyclerView_group.setLayoutManager(new LinearLayoutManager(this));
        recyclerView_goods.setLayoutManager(new LinearLayoutManager(this));
        scrollView = (XScrollView) findViewById(R.id.scrollView);
        // Hands the goods list to the scroll view and the scroll view to the drawer, so these
        // custom widgets can reach each other.
        scrollView.recyclerView = recyclerView_goods;
        mDrawerLayout.scrollView = scrollView;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDrawerLayout.getLayoutParams();
        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int contentViewTop = rectangle.height();
        int statusBarHeight = 0;
        // Looks up the platform status bar dimension by name; if it is absent the id is 0 and the
        // height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        contentViewTop -= statusBarHeight;
        float headerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145, getResources().getDisplayMetrics());
        // The drawer gets what is left under the 145dp header: visible frame height minus status
        // bar minus header. With a 1920px frame, a 72px status bar and density 3 (header 435px),
        // that is 1413px.
        layoutParams.height = (int) (contentViewTop - headerHeight);
        mDrawerLayout.setLayoutParams(layoutParams);
        txtStoreName = (TextView) findViewById(R.id.txt_store_name);
        txtGoodsCount = (TextView) findViewById(R.id.txt_goods_count);
        txtCollectCount = (TextView) findViewById(R.id.txt_collect_count);
        linear_collect = (LinearLayout) findViewById(R.id.linear_collect);
        linear_prize = (LinearLayout) findViewById(R.id.linear_prize);
        ivBg = (ImageView) findViewById(R.id.iv_bg);
        ivHeader = (ImageView) findViewById(R.id.iv_header);
        // This request, the group request and the goods request run independently, and their
        // callbacks may arrive in any order.
        getStoreDetails();
        ivCollect = (ImageView) findViewById(R.id.iv_collect);
        linear_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCollect(storeId);
            }
        });
        barRight = (ImageView) findViewById(R.id.bar_txt_right);
        barRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transfer(ActSearch.class, storeId, "storeId");
            }
        });
        /*界面*/
        btn_ok = (Button) findViewById(R.id.btn_ok);
        // Disabled until setTotal finds a positive quantity; resetBtnAndNum then installs the real
        // listener.
        btn_ok.setOnClickListener(null);
        txt_price_total = (TextView) findViewById(R.id.txt_price_total);
        txt_number_total = (TextView) findViewById(R.id.txt_number_total);
        txtNoData = (TextView) findViewById(R.id.tv_nodata);
        layout_shopcar = (RelativeLayout) findViewById(R.id.layout_shopcar);
        main_mask = findViewById(R.id.main_mask);
        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        TextView layout_see = (TextView) findViewById(R.id.img_see);
        layout_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoose();
            }
        });
        linear_prize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the store id and the displayed store name, which is empty until the store
                // details arrive.
                transfer(PrizeGoodListActivity.class, storeId, "storeId", txtStoreName.getText().toString().trim(), "txtStoreName");
            }
        });
        getGoodsGroup();
        requestService();
    }

    /**
     * Pixel values set in initUI; both are 0 before it runs.
     */
    int maxMargin = 0;
    int speed = 0;
    /**
     * Runnable queue for openTop; the end-of-animation block starts whatever is still in it.
     */
    List<Runnable> action = new ArrayList<>();
    /**
     * True from openTop until an animation pass finds the queue empty; while it is true, further
     * openTop calls are ignored.
     */
    boolean actionRunning = false;
    boolean touching = false;
    /**
     * Created with the activity, so the margin updates it posts run on the UI thread, as view
     * changes must.
     */
    Handler handler = new Handler();

    /**
     * Slides header's top margin to 0 (open) or to -maxMargin (closed) on a worker thread. The
     * runnable stays in action, so when it ends the posted block runs it once more; that pass
     * starts at the target, ends at once and clears actionRunning.
     */
    private void openTop(final View header, final RecyclerView recyclerView, boolean open) {
        if (!actionRunning) {
            action.clear();
            Runnable runnable = getRunnable(header, recyclerView, open);
            action.add(runnable);
            actionRunning = true;
            new Thread(runnable).start();
        }
    }

    @NonNull
    private Runnable getRunnable(final View header, final RecyclerView recyclerView, final boolean open) {
        return new Runnable() {


            public void run() {
                while (true) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
                    int curr = layoutParams.topMargin;
                    boolean isEnd = false;
                    long now = System.currentTimeMillis();
                    int step = speed;
                    // Later steps scale with real elapsed time at speed/5 pixels per millisecond.
                    // With speed 30px and 6ms between frames, the step is 6*6=36px; the first
                    // frame uses speed itself.
                    if (lastFrameTime != 0) step = (int) ((speed / 5f) * (now - lastFrameTime));
                    lastFrameTime = now;
                    if (open) {
                        curr = curr + step;
                    } else {
                        curr = curr - step;
                    }
                    // Clamp to the target and mark the end. Closing ends only once the margin
                    // passes below -maxMargin, so a step that lands on -324 with a 300px limit is
                    // set back to -300.
                    if (open) {
                        if (curr >= 0) {
                            curr = 0;
                            isEnd = true;
                        }
                    } else {
                        if (curr < -maxMargin) {
                            curr = -maxMargin;
                            isEnd = true;
                        }
                    }
                    final boolean finalEnd = isEnd;
                    final int finalTopMargin = curr;
                    // Layout changes are posted to the UI thread; the worker only computes the
                    // next margin.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
                            layoutParams.setMargins(0, finalTopMargin, 0, 0);
                            header.setLayoutParams(layoutParams);
                            // Only the final frame decides what follows: it starts the queued
                            // runnable with a reset timer or marks the animation finished.
                            if (finalEnd) {
                                if (!action.isEmpty()) {
                                    Runnable runnable = action.get(0);
                                    action.clear();
                                    lastFrameTime = 0;
                                    new Thread(runnable).start();
                                } else {
                                    actionRunning = false;
                                }
                            }
                        }
                    });
                    // lastFrameTime is reset here and in the posted end block, so the next
                    // animation starts with a fixed first step instead of one sized by the idle gap.
                    if (isEnd) {
                        lastFrameTime = 0;
                        break;
                    }
                    try {
                        // Roughly 5ms between frames; the time-based step above absorbs any extra
                        // delay.
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    long lastFrameTime = 0;

    /*打开商品列表*/
    private void showChoose() {
        // Does nothing when nothing is selected. The bottom shop-car bar is hidden while the popup
        // shows and is restored on dismiss.
        if (selectedGoodsList != null && selectedGoodsList.size() > 0) {
            layout_shopcar.setVisibility(View.GONE);
            if (selectedPopupWindow == null) {
                //加载buttomList
                final ViewGroup container = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_goods_choose, null);
                selectedPopupWindow = new PopupWindow(container, UIUtils.getWidth(this), LinearLayout.LayoutParams.WRAP_CONTENT);
                // Focusable so the popup gets key and touch input first; with the background
                // drawable and outside-touchable flag, a tap outside dismisses it.
                selectedPopupWindow.setFocusable(true);
                selectedPopupWindow.setOutsideTouchable(true);
                selectedPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                selectedPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        selectedPopupWindow = null;
                        layout_shopcar.setVisibility(View.VISIBLE);
                        ((TransitionDrawable) main_mask.getBackground()).reverseTransition(400);
                    }
                });
                TextView pop_number_total = (TextView) container.findViewById(R.id.pop_number_total);
                pop_number_total.setText(totalNum + "");
                TextView btn_clear = (TextView) container.findViewById(R.id.btn_clear);
                btn_clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Empties the selection, resets the bar to its empty state and redraws the
                        // goods list.
                        selectedGoodsList.clear();
                        selectedPopupWindow.dismiss();
                        resetBtnAndNum(0);
                        goodsAdapter.notifyDataSetChanged();
                    }
                });
                LinearLayout layout_container = (LinearLayout) container.findViewById(R.id.layout_container);
                TextView txtGoodsName, txt_number;
                // One row per selected item, showing its name and buy count.
                for (Goods bean : selectedGoodsList) {
                    View item = getLayoutInflater().inflate(R.layout.layout_selected_goods_item, container, false);
                    txtGoodsName = (TextView) item.findViewById(R.id.txt_goods_name);
                    txt_number = (TextView) item.findViewById(R.id.txt_number);
                    txtGoodsName.setText(bean.getGoodsName());
                    txt_number.setText(bean.getBuyNum() + "");
                    layout_container.addView(item);
                }
            }
            int[] location = new int[2];
            layout_bottom.getLocationOnScreen(location);
            // Anchored at the bottom centre, 100px up, while the mask background fades in over
            // 400ms; it fades back on dismiss.
            selectedPopupWindow.showAtLocation(layout_bottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
            ((TransitionDrawable) main_mask.getBackground()).startTransition(400);
        }
    }




    /*显示商品列表*/
    public void showGoods(String groupId) {
        // Closes the drawer before the shown list is swapped.
        mDrawerLayout.closeDrawers();
        goodsList =new ArrayList<>();
        if (!TextUtils.isEmpty(groupId)) {
            // The list is walked from the end, so a group's goods appear in reverse of the server
            // order. An empty or null groupId shows all goods. Before any goods have loaded,
            // allGoodsList is empty.
            for(int i=allGoodsList.size()-1;i>=0;i--){
                if(groupId.equals(allGoodsList.get(i).getGoodsGroupId())){
                    goodsList.add(allGoodsList.get(i));
                }
            }
            setData(goodsList);
        } else {
            setData(allGoodsList);
        }
    }

    /**
     * Shows the no-data text for a null or empty list and binds a new adapter each time rather
     * than updating the old one.
     */
    public void setData(List<Goods> list) {
        if (list != null && list.size() > 0) {
            txtNoData.setVisibility(View.INVISIBLE);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
        }
        goodsAdapter = new GoodsListAdapter(ActStoreDetailsNew.this, list);
        recyclerView_goods.setAdapter(goodsAdapter);
        goodsAdapter.notifyDataSetChanged();
    }

    private int totalNum;
    private double totalPrice;

    /**
     * Recomputes the totals from scratch over the whole selection. Items whose buyNum fell to 0 or
     * below are removed. For example, A at 12.5 x2 and B at 3 x1 give totalNum 3 and totalPrice
     * 28.0; setting B to 0 drops it and gives 2 and 25.0.
     */
    public void setTotal(Goods goods) {
        totalNum = 0;
        totalPrice = 0.0;
        // Adds goods only if the list does not already contain it, so a repeated call for the same
        // goods does not add it twice.
        if (!selectedGoodsList.contains(goods))
            selectedGoodsList.add(goods);
        for (Iterator<Goods> iterator = selectedGoodsList.iterator(); iterator.hasNext(); ) {
            Goods item=iterator.next();
            if (item.getBuyNum() <= 0) iterator.remove();
            totalNum = totalNum + item.getBuyNum();
            totalPrice = totalPrice + item.getGoodsStorePrice().doubleValue() * item.getBuyNum();
        }
        resetBtnAndNum(totalNum);
    }

    /**
     * The count comes in as a parameter, but the price shown is the totalPrice field that setTotal
     * fills; 28.0 is shown as 共￥28.00. A count of 0 shows the empty state and disables the button.
     */
    public void resetBtnAndNum(int totalNum) {
        if (totalNum > 0) {
            txt_number_total.setVisibility(View.VISIBLE);
            txt_number_total.setText(totalNum + "");
            txt_price_total.setText("共￥" + String.format("%.2f", totalPrice));
            txt_price_total.setTextColor(getResources().getColor(R.color.red));
            btn_ok.setText("选好了");
            btn_ok.setBackgroundResource(R.drawable.btn_red_normal);
            // A new listener is installed each time; it submits the whole selection.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedGoodsList != null && selectedGoodsList.size() > 0) {
                        addShopCars(selectedGoodsList);
                    }
                }
            });
        } else {
            txt_number_total.setVisibility(View.INVISIBLE);
            txt_price_total.setText("购物车是空的");
            txt_price_total.setTextColor(getResources().getColor(R.color.gray));
            btn_ok.setText("请选择");
            btn_ok.setBackgroundColor(getResources().getColor(R.color.gray));
            btn_ok.setOnClickListener(null);
        }
    }

    //添加进购物车
    public void addShopCars(List<Goods> goods) {
        // Sends every selected goods item in one request. On result 1 it opens the shop car
        // screen; the selection is not cleared here.
        VolleyUtils.requestService(SystemConst.ADD_CAR_And_COUNT, URL.addCartAndCount(goods), new ResultListenerImpl(ActStoreDetailsNew.this) {
            @Override
            public void onSuccess(final String response) {
                super.onSuccess(response);
                AddShopCarVO vo = GsonUtil.deser(response, AddShopCarVO.class);
                // A response that does not parse shows the generic error text.
                if (vo == null) {
                    UIUtil.doToast(R.string.msg_wso_error);
                } else {
                    // Any other result code shows the server's message.
                    if (vo.getResult() == 1) {
                        Intent intent = new Intent(ActStoreDetailsNew.this, ActShopCar.class);
                        startActivity(intent);
                        UIUtil.doToast("商品已添加到购物车");
                    } else {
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
     * 请求数据
     */
    private void requestService() {
        // Loads the store's goods for currentPage. txtGoodsCount is reset to 0 on any parsed
        // response and set to the list size when goods arrive.
        VolleyUtils.requestService(SystemConst.STORE_GOODS, URL.getStoreGoods(currentPage + "", storeId), new ResultListenerImpl(ActStoreDetailsNew.this) {
            @Override
            public void onSuccess(final String response) {
                super.onSuccess(response);
                GoodsVo vo = GsonUtil.deser(response, GoodsVo.class);
                if (vo == null) {
                    doToast(R.string.msg_wso_error);
                } else {
                    txtGoodsCount.setText("0");
                    if (vo.getResult() == 1) {
                        if (vo.getList() != null && vo.getList().size() > 0) {//全部商品
                            txtGoodsCount.setText(vo.getList().size() + "");
                            // allGoodsList is replaced only when the response has goods, so an
                            // empty response keeps the earlier list for showGoods.
                            allGoodsList = vo.getList();
                            setData(vo.getList());
                        } else {
                            txtNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        doToast(vo.getMsg());
                    }
                    // Scrolls back to the top after every parsed response, successful or not.
                    scrollView.smoothScrollTo(0, 0);
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    //获取店铺详情
    private void getStoreDetails() {
        VolleyUtils.requestService(SystemConst.STORE_GOODS_DETAILS, URL.getStoreDetails(getLoginUserId(), storeId), new ResultListenerImpl(ActStoreDetailsNew.this) {
            @Override
            public void onSuccess(final String response) {
                super.onSuccess(response);
                StoreVo vo = GsonUtil.deser(response, StoreVo.class);
                if (vo == null) {
                    doToast(R.string.msg_wso_error);
                } else {
                    if (vo.getResult() == 1) {
                        if (vo.getList() != null && vo.getList().size() > 0) {
                            // Only the first entry is used; an empty list or a null entry leaves
                            // the header unchanged.
                            store = vo.getList().get(0);
                            if (store != null) {
                                txtStoreName.setText(getUnNullString(store.getStoreName(), ""));
                                txtCollectCount.setText(getUnNullString(store.getStoreCollect(), "0"));
                                // isFav 1 tints the favourite icon with the highlight colour and
                                // any other value makes it grey; addCollect follows the same rule.
                                if (store.getIsFav() == 1) {
                                    ivCollect.setColorFilter(Color.parseColor("#D21050"));
                                } else {
                                    ivCollect.setColorFilter(Color.GRAY);
                                }
                                // Logo and banner paths from the server are appended to
                                // SystemConst.DEFAULT_IMAGE_URL.
                                ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + store.getStoreLogo(), ivHeader, ImageLoaderUtil.getOptionCustom(R.drawable.img_header));
                                ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + store.getStoreBanner(), ivBg, ImageLoaderUtil.getOptionCustom(R.drawable.img_store_top_bg));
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

    //添加店铺收藏
    private void addCollect(String storeId) {
        // This reads store.getIsFav(), so nothing is sent until getStoreDetails has loaded store.
        // The flag sent is the current state, and the server decides the toggled value.
        if (store == null) {
            return;
        }
        VolleyUtils.requestService(SystemConst.STORE_COLLECT, URL.getStoreCollect("2", "", getLoginUserId(), storeId, store.getIsFav()), new LoadingDialogResultListenerImpl(ActStoreDetailsNew.this, "正在提交请求") {
            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onSuccess(final String response) {
                super.onSuccess(response);
                CollectVo vo = GsonUtil.deser(response, CollectVo.class);
                if (vo == null) {
                    doToast(R.string.msg_wso_error);
                } else {
                    doToast(vo.getMsg());
                    // The icon and store's isFav follow the isfav returned by the server, so the
                    // next tap sends the new state.
                    if (vo.isfav == 1) {
                        ivCollect.setColorFilter(Color.parseColor("#D21050"));
                        store.setIsFav(1);
                    } else {
                        ivCollect.setColorFilter(Color.GRAY);
                        store.setIsFav(0);
                    }
                }
            }
        });
    }

    private void getGoodsGroup() {
        VolleyUtils.requestService(SystemConst.GET_GOODS_GROUP, URL.getGoodsGroup(storeId), new LoadingDialogResultListenerImpl(this, "请稍后") {
            @Override
            public void onSuccess(final String response) {
                super.onSuccess(response);
                GoodsGruopsVo vo = GsonUtil.deser(response, GoodsGruopsVo.class);
                // A response that does not parse is ignored without a message, unlike the other
                // requests.
                if (vo != null) {
                    if (vo.getResult() == 1) {
                        // A missing list becomes empty and an all-goods entry is put first, so the
                        // group list always has at least one row when result is 1.
                        if (vo.getList() == null) vo.setList(new ArrayList<GoodsGruops>());
                        // The added entry gets a name, level 1, parent "0" and sort "-1", but no
                        // id is set here.
                        GoodsGruops allGroup = new GoodsGruops();
                        allGroup.setName("全部商品");
                        allGroup.setLevels(1);
                        allGroup.setPid("0");
                        allGroup.setSort("-1");
                        vo.getList().add(0, allGroup);
                        if (vo.getList() != null && vo.getList().size() > 0) {
                            groupAdapter = new GoodsGroupAdapter(ActStoreDetailsNew.this, vo.getList());
                            recyclerView_group.setAdapter(groupAdapter);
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
}
