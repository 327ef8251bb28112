/*
 * Robolectric tests for browsing insert rows into `server.db` tables with rec, launch a screen,
 * and poll with waitFor or settle until an adapter reaches the expected count. Rows are then read
 * by building them through the adapter's getView and collecting their visible texts. pause serves
 * checks that something did not happen, inner reaches the list wrapped by a pull-to-refresh view,
 * pullUp drags that list to load its next page, and next takes the intent a tap started. home adds
 * a follow row so the main screen opens on the home tab.
 */
package com.tortetec.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dordanix.shop.gyl.R;
import com.tortetec.ShopTestBase;
import com.tortetec.entity.GoodsClass;
import com.tortetec.online.classify.ActSearch;
import com.tortetec.online.choice.ActNoticeList;
import com.tortetec.online.goods.ActGoodsFilter;
import com.tortetec.online.goods.ActGoodsList;
import com.tortetec.online.shopcar.ActConfirmOrder;
import com.tortetec.online.store.ActStoreList;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.widget.MyCustomTitleBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Home tab, notices, categories, search and the goods list with its filters. */
public class BrowseTest extends ShopTestBase {

    /** Gives the server time to answer a request that should not have been made. */
    private static void pause() {
        try {
            // A fixed wait, because a check that nothing happened has no condition to poll; an
            // interruption fails the test.
            Thread.sleep(400);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** The list inside a pull-to-refresh view. */
    private static <T extends View> T inner(Activity a, int pullId, int id) {
        // The ids are looked up inside the refreshable view, the list or grid that the
        // pull-to-refresh view wraps.
        return ((PullToRefreshBase<?>) a.findViewById(pullId)).getRefreshableView().findViewById(id);
    }

    /** The user scrolls the list to its end and drags it up. */
    private static void pullUp(Activity a, int pullId) {
        View pull = a.findViewById(pullId);
        ListView lv = inner(a, pullId, R.id.lv);
        // The list is first moved to its last row, and later() lets it settle, so the drag below
        // happens at the list's end.
        lv.setSelection(lv.getCount() - 1);
        later();
        long t = android.os.SystemClock.uptimeMillis();
        int[] ys = {400, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // The three events run down, move and up at x 100, going from y 400 to y 100 at 50 ms
            // apart, which is a 300-pixel upward drag on the pull view.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
        idle();
    }

    private static View row(ListView lv, int position) {
        // No recycled view is passed, so each row is built fresh and rows outside the screen can
        // be read as well.
        return lv.getAdapter().getView(position, null, lv);
    }

    /** The first text of each row. */
    private static List<String> names(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Takes the row's first visible text; a row with none would make get(0) throw.
            out.add(visibleTexts(row(lv, i)).get(0));
        }
        return out;
    }

    private static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    private static int resOf(android.graphics.drawable.Drawable d) {
        // The resource the drawable was created from, so drawables are compared by resource id.
        return shadowOf(d).getCreatedFromResId();
    }

    private Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Fails when the tap started nothing; otherwise the intent is removed from the queue.
        assertNotNull(i);
        return i;
    }

    /** A member who follows a supplier sees the home tab (without one the app opens the supplier tab). */
    private Activity home() {
        loginMember();
        // isAgree 1 makes it an accepted follow of store 1.
        server.db.insert("follows", rec("followId", 1, "memberId", "1", "storeId", "1", "isAgree", 1, "followTime", "0"));
        Activity main = launch(ActMains.class);
        later();
        return main;
    }

    @Test
    public void homeShowsAdsBrandsAndFloorsAndItsGoodsGoToCartFavouritesAndOrder() {
        for (int i = 5; i <= 12; i++) {
            // Eight more brands and adverts push the brand grid to a second page and the adverts
            // past the ten dots.
            server.db.insert("brands", rec("brandId", "" + i, "brandName", "品牌" + i, "brandPic", "/img/brand/" + i + ".png", "brandSort", i));
            server.db.insert("advs", rec("apKey", "topbanner", "resUrl", "/img/adv/" + i + ".png", "sort", i));
        }
        Activity main = home();
        ListView floors = inner(main, R.id.list_goods, R.id.lv);
        waitFor("the floors", () -> floors.getAdapter().getCount() == 3);
        ViewGroup brandDots = main.findViewById(R.id.viewGroup);
        // Two dots mean two pages of brands.
        waitFor("the brands", () -> brandDots.getChildCount() == 2);
        ViewPager ads = main.findViewById(R.id.vp);
        waitFor("the adverts", () -> ads.getAdapter() != null);
        later();
        // eleven adverts, ten dots: paging round them all, the dot of the advert shown is selected (none for the 11th)
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_dot9).getVisibility());
        for (int step = 0; step < 11; step++) {
            // Positions are taken modulo 11. Dot d is selected only when d equals the advert
            // shown, so at advert 10 all ten dots stay normal.
            int shown = ads.getCurrentItem() % 11;
            for (int d = 0; d < 10; d++) {
                ImageView dot = main.findViewById(main.getResources().getIdentifier("v_dot" + d, "id", main.getPackageName()));
                assertEquals(d == shown ? R.drawable.dot_selected : R.drawable.dot_normal, resOf(dot.getDrawable()));
            }
            // Jumping without smooth scrolling moves the page at once, so the dots can be checked
            // in the next step.
            ads.setCurrentItem(ads.getCurrentItem() + 1, false);
        }
        // the floors: names, their goods, "more" opens the floor's class
        View food = row(floors, 1);
        assertEquals("食品饮料", text(food, R.id.txt_title));
        ListView foodGoods = food.findViewById(R.id.list_goods_item);
        assertEquals(5, foodGoods.getAdapter().getCount());
        View item = row(foodGoods, 0);
        // The first four texts of a goods item are its name, subtitle, store and price.
        assertEquals(Arrays.asList("薯片", "原味薯片", "清泉供货商", "￥5.50"), visibleTexts(item).subList(0, 4));
        item.findViewById(R.id.layout).performClick();
        assertEquals("4", next(main).getStringExtra("goodsId"));
        food.findViewById(R.id.txt_more).performClick();
        // "More" passes the floor's class, with gcId 1 and the search type "gcIdSearch", to the
        // goods list.
        GoodsClass gc = (GoodsClass) next(main).getSerializableExtra("goodsClass");
        assertEquals(1, gc.getGcId());
        assertEquals("gcIdSearch", gc.getSearchType());
        // collect, add to cart (default spec), buy now
        item.findViewById(R.id.addCollect).performClick();
        waitFor("the favourite", () -> server.db.where("favorites", "memberId", "1").size() == 1);
        item.findViewById(R.id.addShopCar).performClick();
        waitFor("the cart line", () -> server.db.where("carts", "memberId", "1").size() == 1);
        waitFor("the badge", () -> "1".equals(text(main, R.id.txt_number)));
        assertEquals("商品已添加到购物车", toast());
        // Buying now uses the second item, goods 2. Its cart line gets the default spec 11, and
        // the order screen receives that line's cartId.
        row(foodGoods, 1).findViewById(R.id.txt_buy).performClick();
        waitFor("the order screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent buy = next(main);
        assertEquals(ActConfirmOrder.class.getName(), buy.getComponent().getClassName());
        Map<String, Object> line = server.db.find("carts", "goodsId", "2");
        assertEquals("11", line.get("specId"));
        assertEquals(line.get("cartId"), buy.getStringExtra("cartId"));
        // twelve brands (both answers of the brand list in by now): two pages of the grid; the dot follows the page and a tile of page 2 opens its goods
        ViewPager brands = main.findViewById(R.id.guidePages);
        brands.setCurrentItem(1, false);
        later();
        assertEquals(R.drawable.dot_selected, resOf(brandDots.getChildAt(1).getBackground()));
        assertEquals(R.drawable.dot_normal, resOf(brandDots.getChildAt(0).getBackground()));
        for (int i = 0; i < brands.getChildCount(); i++) {
            // The page whose first tile is 品牌9 is looked up; its second tile is brand 10, which
            // the asserted brandId confirms.
            if (visibleTexts(brands.getChildAt(i)).get(0).equals("品牌9")) {
                ((ViewGroup) brands.getChildAt(i).findViewById(R.id.recyclerView)).getChildAt(1).performClick();
            }
        }
        assertEquals("10", next(main).getStringExtra("brandId"));
        // back to four brands, a pull-down leaves one page of the grid
        server.db.table("brands").subList(4, 12).clear();
        ((PullToRefreshBase<?>) main.findViewById(R.id.list_goods)).doPullRefreshing(true, 0);
        // Four brands fit on one page, so a single dot remains.
        settle("one brand page", () -> brands.getAdapter().getCount() == 1);
        assertEquals(1, brandDots.getChildCount());
        // the entries: search, notices, prizes
        click(main, R.id.txt_search);
        assertEquals(ActSearch.class.getName(), next(main).getComponent().getClassName());
        click(main, R.id.img_msg);
        assertEquals(ActNoticeList.class.getName(), next(main).getComponent().getClassName());
        click(main, R.id.layout_prize);
        Intent prize = next(main);
        assertEquals(ActStoreList.class.getName(), prize.getComponent().getClassName());
        // The prize entry opens the store list with type 1.
        assertEquals(1, prize.getIntExtra("type", 0));
    }

    @Test
    public void noticesArePagedAndOpeningOneShowsItAndMarksItRead() {
        loginMember();
        for (int i = 10; i < 30; i++) {
            // Twenty notices, ids 10 to 29, go to member 1, and id 10 is already read. The notice
            // for member 2 inserted next must never appear.
            server.db.insert("notices", rec("id", i, "isread", i == 10 ? 1 : 0, "memberId", 1, "channelNotice",
                    rec("noticeTitle", "通知" + i, "content", "内容" + i, "createTimeStr", "2023-01-" + i, "store", rec("storeName", "店" + i))));
        }
        server.db.insert("notices", rec("id", 99, "isread", 0, "memberId", 2, "channelNotice", rec("noticeTitle", "别人的", "createTimeStr", "2025")));
        Activity list = launch(ActNoticeList.class);
        later();
        ListView lv = inner(list, R.id.pullrefresh_lv, R.id.lv);
        // The first page holds 20 rows, and the second page raises the total to 23, with 通知10
        // last.
        waitFor("page 1", () -> lv.getAdapter().getCount() == 20);
        List<String> first = Arrays.asList("价格调整", "2024-03-10 15:30", "部分日用品价格调整，详见商品页。", "百货供货商");
        assertEquals(first, visibleTexts(row(lv, 0)));
        pullUp(list, R.id.pullrefresh_lv);
        waitFor("page 2", () -> lv.getAdapter().getCount() == 23);
        assertEquals("通知10", visibleTexts(row(lv, 22)).get(0));
        row(lv, 0).performClick();
        Activity details = follow(list);
        assertEquals(first, visibleTexts(details.findViewById(android.R.id.content)));
        waitFor("the read mark", () -> "更新阅读状态成功".equals(toast()));
        // The first row is notice 3, and opening it sets its isread to 1.
        assertEquals(1, ((Number) server.db.find("notices", "id", 3).get("isread")).intValue());
        // one already read is shown without being marked again (its row recycled from the first)
        lv.getAdapter().getView(22, row(lv, 0), lv).performClick();
        assertEquals("通知10", text(follow(list), R.id.tv_msg_title));
        pause();
        // Only the first opening's toast was ever shown. The already-read notice is not marked
        // again, and its readTime stays unset.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(server.db.find("notices", "id", 10).get("readTime"));
        // all gone: a pull-down empties the list, which then scrolls without asking for the old rows
        server.db.table("notices").clear();
        ((PullToRefreshBase<?>) list.findViewById(R.id.pullrefresh_lv)).doPullRefreshing(true, 0);
        settle("the empty list", () -> lv.getAdapter().getCount() == 0);
        // After the refresh the list is empty, and scrolling it creates no rows.
        lv.scrollListBy(1000);
        assertEquals(0, lv.getChildCount());
    }

    @Test
    public void categoriesGoDownAnyDepthAndALeafOpensItsGoods() {
        Activity main = home();
        click(main, R.id.btn_classify);
        later();
        // The classify tab is the second child of the frame container.
        View tab = ((ViewGroup) main.findViewById(R.id.frame_container)).getChildAt(1);
        ListView top = ((PullToRefreshBase<?>) tab.findViewById(R.id.pullrefresh_lv)).getRefreshableView().findViewById(R.id.lv);
        waitFor("the classes", () -> top.getAdapter().getCount() == 2);
        View last = row(top, 1);
        assertEquals("数码配件", text(last, R.id.txt_left_title));
        // Classes sit two to a row. With an odd count the last row has only a left cell, and its
        // right cell is hidden.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.layout_right).getVisibility());
        // the half row's view recycled for the full first row shows both cells
        assertEquals(View.VISIBLE, top.getAdapter().getView(0, last, top).findViewById(R.id.layout_right).getVisibility());
        // The first row's right cell is 日用百货, which opens its sub-classes; the chain goes down to
        // a leaf, which opens the goods list.
        row(top, 0).findViewById(R.id.layout_right).performClick();
        Activity daily = follow(main);
        assertTrue(visibleTexts(daily.getWindow().getDecorView()).contains("日用百货"));
        later();
        ListView subs = inner(daily, R.id.pullrefresh_lv, R.id.lv);
        waitFor("the sub-classes", () -> subs.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("清洁用品", "纸品"), names(subs));
        subs.performItemClick(null, 0, 0);
        Activity cleaning = follow(daily);
        later();
        ListView leaves = inner(cleaning, R.id.pullrefresh_lv, R.id.lv);
        waitFor("the leaves", () -> leaves.getAdapter().getCount() == 1);
        leaves.performItemClick(null, 0, 0);
        Activity goods = follow(cleaning);
        later();
        ListView list = inner(goods, R.id.pullrefresh_lv, R.id.lv);
        waitFor("the goods", () -> list.getAdapter().getCount() == 1);
        assertEquals("洗衣液", names(list).get(0));
    }

    @Test
    public void searchOpensTheGoodsOfTheKeywordAndAnEmptyOneJustCloses() {
        loginMember();
        Activity search = launch(ActSearch.class);
        // An empty keyword just closes the search screen.
        click(search, R.id.txt_search);
        assertTrue(search.isFinishing());
        search = launch(ActSearch.class);
        // The padded keyword still finds 充电宝, and the button reads 搜索 once text is typed.
        type(search, R.id.etxt_search, " 充电 ");
        assertEquals("搜索", text(search, R.id.txt_search));
        click(search, R.id.txt_search);
        Activity goods = follow(search);
        later();
        ListView list = inner(goods, R.id.pullrefresh_lv, R.id.lv);
        waitFor("the goods", () -> list.getAdapter().getCount() == 1);
        assertEquals("充电宝", names(list).get(0));
    }

    /** The picker's answer handed back to the screen that started it, under the request code it was started with. */
    private static void answer(Activity to, Activity picker) {
        assertTrue(picker.isFinishing());
        // The picker must have finished; returnTo delivers its result to `to`.
        returnTo(to, picker);
    }

    @Test
    public void goodsListSortsPagesToTheEndSwitchesToGridAndFiltersByBrandAndSpec() {
        loginMember();
        for (int i = 1; i <= 25; i++) {
            // Worked values: price (i*7)%26 is lowest at i 15 (105%26 = 1) and highest at i 11
            // (77%26 = 25), and sales (i*5)%26 is lowest at i 21. Even i get brand "2", and
            // multiples of 3 get spec value 21.
            boolean red = i % 3 == 0;
            server.db.insert("goods", rec("goodsId", "s" + i, "goodsName", "样品" + i, "goodsImage", "/img/s.png", "goodsStorePrice", (i * 7) % 26,
                    "salenum", (i * 5) % 26, "gcId", 12, "brandId", i % 2 == 0 ? "2" : "1", "storeId", "1", "storeName", "清泉供货商",
                    "specName", rec("2", "颜色"), "goodsSpecValueAll", rec("2", Arrays.asList(rec("spValueId", red ? "21" : "22"))),
                    "goodsAddTime", String.format("2023-01-%02d", i), "state", 1));
        }
        Activity goods = launch(ActGoodsList.class, new Intent().putExtra("searchType", "keywordSearch").putExtra("keyWord", "样品"));
        later();
        ListView list = inner(goods, R.id.pullrefresh_lv, R.id.lv);
        // The newest first: 样品25 has the latest add time.
        waitFor("page 1", () -> list.getAdapter().getCount() == 20);
        assertEquals("样品25", names(list).get(0));
        pullUp(goods, R.id.pullrefresh_lv);
        waitFor("page 2", () -> list.getAdapter().getCount() == 25);
        // A third pull after all 25 are in asks for nothing more; the count stays at 25 and the
        // no-data label stays hidden.
        pullUp(goods, R.id.pullrefresh_lv);
        pause();
        assertEquals(25, list.getAdapter().getCount());
        assertEquals(View.INVISIBLE, inner(goods, R.id.pullrefresh_lv, R.id.tv_nodata).getVisibility());
        // sorting: price up, price down, sales up, back to the newest
        String[] firsts = {"样品15", "样品11", "样品21", "样品25"};
        int[] tabs = {R.id.txt_price, R.id.txt_price, R.id.txt_sale, R.id.txt_new};
        for (int t = 0; t < 4; t++) {
            click(goods, tabs[t]);
            later();
            String first = firsts[t];
            // Each sort starts again from the first page, so the count must be back to 20 as well.
            waitFor(first + " first", () -> list.getAdapter().getCount() == 20 && first.equals(names(list).get(0)));
        }
        // grid and back
        click(goods, R.id.iv_right);
        GridView grid = inner(goods, R.id.pullrefresh_gv, R.id.gv);
        assertEquals(View.VISIBLE, goods.findViewById(R.id.pullrefresh_gv).getVisibility());
        // the grid's cells leave out the store name that the list's rows show
        List<String> cell = visibleTexts(grid.getAdapter().getView(0, null, grid));
        assertEquals("样品25", cell.get(0));
        assertFalse(cell.contains("清泉供货商"));
        click(goods, R.id.iv_right);
        assertEquals(View.VISIBLE, goods.findViewById(R.id.pullrefresh_lv).getVisibility());
        assertTrue(visibleTexts(row(list, 0)).contains("清泉供货商"));
        list.performItemClick(null, 1, 1);
        // Position 1 in newest-first order is s24.
        assertEquals("s24", next(goods).getStringExtra("goodsId"));
        // filter: brand 好味 and colour 红色
        click(goods, R.id.txt_popularity);
        Activity filter = open(next(goods));
        ListView specs = filter.findViewById(R.id.lv);
        waitFor("the conditions", () -> specs.getAdapter().getCount() == 2);
        specs.performItemClick(null, 0, 0);
        Activity brands = open(next(filter));
        ListView brandList = brands.findViewById(R.id.lv);
        waitFor("the brands", () -> brandList.getAdapter().getCount() == 5);
        brandList.performItemClick(null, 2, 2);
        answer(filter, brands);
        specs.performItemClick(null, 1, 1);
        Activity colours = open(next(filter));
        ListView colourList = colours.findViewById(R.id.lv);
        waitFor("the colours", () -> colourList.getAdapter().getCount() == 3);
        colourList.performItemClick(null, 1, 1);
        answer(filter, colours);
        assertEquals(Arrays.asList("品牌", "好味", "颜色", "红色"), visibleTexts(specs));
        ((MyCustomTitleBar) filter.findViewById(R.id.title_bar)).mGetBtnRight().performClick();
        answer(goods, filter);
        later();
        waitFor("the filtered goods", () -> list.getAdapter().getCount() == 4);
        // Brand 好味 (even i) together with 红色 (i a multiple of 3) leaves i a multiple of 6: 24, 18,
        // 12 and 6, newest first.
        assertEquals(Arrays.asList("样品24", "样品18", "样品12", "样品6"), names(list));
    }

    @Test
    public void goodsOfABrandOrAStoreAndTheServersRefusalsOfQuickBuying() {
        loginMember();
        // A search from a store screen stays within store 2, which has no goods named 水.
        Activity search = launch(ActSearch.class, new Intent().putExtra("storeId", "2"));
        type(search, R.id.etxt_search, "水");
        click(search, R.id.txt_search);
        Activity none = follow(search);
        later();
        waitFor("no goods in store 2", () -> inner(none, R.id.pullrefresh_lv, R.id.tv_nodata).getVisibility() == View.VISIBLE);
        Activity brand = launch(ActGoodsList.class, new Intent().putExtra("brandId", "2"));
        later();
        ListView list = inner(brand, R.id.pullrefresh_lv, R.id.lv);
        waitFor("the brand's goods", () -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("薯片", "橙汁", "饼干"), names(list));
        server.db.find("goods", "goodsId", "4").put("goodsTotalStorage", 0);
        server.db.find("goods", "goodsId", "3").put("state", 0);
        // Goods 4 now has no stock and goods 3 is off the shelf, so the server refuses both the
        // cart add and the quick buy.
        row(list, 0).findViewById(R.id.addShopCar).performClick();
        waitFor("the stock refusal", () -> "库存不足".equals(toast()));
        row(list, 1).findViewById(R.id.txt_buy).performClick();
        waitFor("the shelf refusal", () -> "商品不存在或已下架".equals(toast()));
        pause();
        assertNull(shadowOf(brand).getNextStartedActivity());
        // Neither refusal opened a screen or created a cart line.
        assertTrue(server.db.table("carts").isEmpty());
    }

    @Test
    public void filterWithoutConditionsIsRefusedAndAllClearsAChosenBrand() {
        Activity empty = launch(ActGoodsFilter.class, new Intent().putExtra("searchType", "keywordSearch").putExtra("keyWord", "咖啡"));
        // A keyword with no filter conditions is refused, and the confirm button stays hidden.
        waitFor("the refusal", () -> "暂无筛选条件".equals(toast()));
        assertEquals(View.INVISIBLE, ((MyCustomTitleBar) empty.findViewById(R.id.title_bar)).mGetBtnRight().getVisibility());
        Activity filter = launch(ActGoodsFilter.class, new Intent().putExtra("searchType", "keywordSearch").putExtra("keyWord", "充电"));
        ListView specs = filter.findViewById(R.id.lv);
        waitFor("the conditions", () -> specs.getAdapter().getCount() == 3);
        // Brand 电力 at position 4 is chosen first, then 全部 at position 0, which replaces it.
        for (int pick : new int[] {4, 0}) {
            specs.performItemClick(null, 0, 0);
            Activity brands = open(next(filter));
            ListView brandList = brands.findViewById(R.id.lv);
            waitFor("the brands", () -> brandList.getAdapter().getCount() == 5);
            brandList.performItemClick(null, pick, pick);
            answer(filter, brands);
            assertEquals(pick == 4 ? "电力" : "全部", visibleTexts(specs).get(1));
        }
        ((MyCustomTitleBar) filter.findViewById(R.id.title_bar)).mGetBtnRight().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        assertNull(shadowOf(filter).getResultIntent().getStringExtra("brandId"));
        // After choosing 全部, confirming returns RESULT_OK with neither a brandId nor a
        // searchFilter extra.
        assertNull(shadowOf(filter).getResultIntent().getStringExtra("searchFilter"));
    }
}
