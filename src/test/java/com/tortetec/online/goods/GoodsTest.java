/*
 * Tests the goods details, new arrivals, the two store pages, the prize exchange and the browsing
 * history by launching each screen under Robolectric against the tables held in server.db. Each
 * test seeds or reads rows in server.db, launches a screen, waits with waitFor for its
 * asynchronous load, taps views, and then checks the texts shown, the toasts, the intents started
 * and the rows the app wrote back. The helpers below let tests wait for the details to load, check
 * which screen was opened next, and find a list row by its text. Tests that need a member call
 * loginMember before touching the screen.
 */
package com.tortetec.online.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.google.gson.Gson;
import com.tortetec.ShopTestBase;
import com.tortetec.entity.Address;
import com.tortetec.entity.Goods;
import com.tortetec.online.ActLogin;
import com.tortetec.online.ActWeb;
import com.tortetec.online.ImageViewPager;
import com.tortetec.online.classify.ActSearch;
import com.tortetec.online.db.LookHistoryListDao;
import com.tortetec.online.goods.store.ActStoreDetailsNew;
import com.tortetec.online.goods.store.PrizeConfirmOrder;
import com.tortetec.online.goods.store.PrizeGoodListActivity;
import com.tortetec.online.me.ActLookHistory;
import com.tortetec.online.me.ActManagerAddress;
import com.tortetec.online.me.ActModifyAddress;
import com.tortetec.online.shopcar.ActConfirmOrder;
import com.tortetec.online.shopcar.ActShopCar;
import com.tortetec.widget.MultiLineRadioGroup;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Goods details, new arrivals, the store pages, the prize exchange and the browsing history. */
public class GoodsTest extends ShopTestBase {

    /**
     * Returns only once the name field has text, that is, after the details reply has been shown,
     * so callers can read the other fields at once.
     */
    private ActGoodsDetails details(String goodsId) {
        ActGoodsDetails a = launch(ActGoodsDetails.class, new Intent().putExtra("goodsId", goodsId));
        waitFor("the goods details", () -> text(a, R.id.txt_goods_name).length() > 0);
        return a;
    }

    /** The extras of the screen the activity started last, which must be of the given class. */
    private static Intent started(Activity a, Class<?> expected) {
        // The start can follow an asynchronous reply, so this waits on peek, which leaves the
        // intent queued; getNextStartedActivity then removes it. Each call therefore uses up one
        // started intent, and a test that expects two navigations in a row must call this once for
        // each.
        waitFor(expected.getSimpleName(), () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The row of a list that shows the text (the list laid out tall enough for all rows). */
    private static View row(ViewGroup list, String text) {
        // Forces an exact 480 by 4000 layout so a ListView or RecyclerView creates a child view
        // for every row; a list that has not been laid out, or is short, would hold no children or
        // only the first few, and the search would fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // A row matches only if one of its visible strings equals the text exactly, and the first
        // matching child is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The message lists every text the list shows, so a failed lookup shows what was there
        // instead.
        throw new AssertionError(text + " not in " + visibleTexts(list));
    }

    /**
     * Clicks the view with the given id inside the matching row, such as that row's plus or minus
     * button.
     */
    private static void tap(ViewGroup list, String text, int id) {
        row(list, text).findViewById(id).performClick();
    }

    /**
     * Reads the adapter rather than the child views, so rows that were never laid out are included
     * too; every item must be a Goods, or the cast throws.
     */
    private static List<String> names(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((Goods) list.getAdapter().getItem(i)).getGoodsName());
        }
        return out;
    }

    /**
     * The values are spliced into JSON text, so they must not contain double quotes or
     * backslashes; isDefault "1" marks the address the confirm screen shows first, and memberId
     * "1" matches the member whose rows these tests read back.
     */
    private void addAddress(String id, String isDefault, String address) {
        server.db.insert("addresses", new Gson().fromJson("{\"addressId\":\"" + id + "\",\"memberId\":\"1\",\"trueName\":\"张三\","
                + "\"mobPhone\":\"13800000000\",\"address\":\"" + address + "\",\"isDefault\":\"" + isDefault + "\"}", Map.class));
    }

    @Test
    public void detailsAddTheChosenSpecsAndQuantityToTheCartAndBuyNow() {
        loginMember();
        ActGoodsDetails a = details("6");
        assertEquals("洗衣液", text(a, R.id.txt_goods_name));
        assertEquals("￥29.90", text(a, R.id.txt_price));
        assertEquals("库存100件", text(a, R.id.txt_inventory));
        assertEquals("百货供货商", text(a, R.id.txt_saler_name));
        ((MultiLineRadioGroup) a.findViewById(R.id.layout_spec).findViewWithTag("group_2")).getChildAt(1).performClick();
        // a quantity of 0 is put back to 1 when the keyboard goes away
        TextView number = a.findViewById(R.id.etxt_number);
        // Setting 0 and then touching the screen while the field has focus runs the activity's
        // touch handling, which puts the quantity back to 1.
        number.setText("0");
        shadowOf(a).setCurrentFocus(number);
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("1", text(a, R.id.etxt_number));
        // Starting from 1, two plus taps and one minus tap give 1 + 1 + 1 - 1 = 2, the goodsNum
        // checked below.
        click(a, R.id.img_add);
        click(a, R.id.img_add);
        click(a, R.id.img_sub);
        click(a, R.id.btn_add_car);
        waitFor("the cart answer", () -> "商品已添加到购物车".equals(toast()));
        List<Map<String, Object>> carts = server.db.where("carts", "memberId", "1");
        assertEquals(1, carts.size());
        // The cart row keeps the chosen spec value ids joined by a comma.
        assertEquals("12,22", carts.get(0).get("specId"));
        assertEquals(2L, ((Number) carts.get(0).get("goodsNum")).longValue());
        // The badge changes only after the cart reply, so it is waited for rather than read at
        // once.
        waitFor("the badge", () -> "1".equals(text(a, R.id.txt_car_count)));

        click(a, R.id.btn_buy);
        // Buying now passes the id of the single cart row to the confirm screen.
        assertEquals(carts.get(0).get("cartId").toString(), started(a, ActConfirmOrder.class).getStringExtra("cartId"));
    }

    @Test
    public void goodsWithSpecNamesButNoValuesGoInTheCartAndASpecWithoutValuesListsOnlyAll() {
        loginMember();
        // Copied into a new map so that changing it and inserting it as goods 9 leaves the stored
        // row of goods 4 as it was.
        Map<String, Object> g = new java.util.LinkedHashMap<>(server.db.find("goods", "goodsId", "4"));
        g.put("goodsId", "9");
        g.put("specName", rec("1", "规格"));
        g.remove("goodsSpecValueAll");
        server.db.insert("goods", g);
        ActGoodsDetails a = details("9");
        click(a, R.id.btn_add_car);
        waitFor("the cart answer", () -> "商品已添加到购物车".equals(toast()));
        // With spec names but no value list, the cart row gets an empty specId instead of the add
        // being refused.
        assertEquals("", server.db.where("carts", "memberId", "1").get(0).get("specId"));

        server.db.insert("specs", rec("spId", "3", "spName", "口味"));
        ActGoodsSpecList specs = launch(ActGoodsSpecList.class, new Intent().putExtra("spId", "3"));
        AdapterView<?> lv = specs.findViewById(R.id.lv);
        // Spec 3 has no values, so the list's single row is the all entry.
        waitFor("the spec values", () -> lv.getAdapter().getCount() == 1);
        row((ViewGroup) lv, "全部");
    }

    @Test
    public void detailsCollectAndUncollectAndLeadToGalleryStoreReviewsAndShare() {
        loginMember();
        // The delivery credit of "3" is what the speed field shows as 3.0 below.
        server.db.insert("reviews", new Gson().fromJson("{\"goodsId\":\"1\",\"gevalFrommembername\":\"李四\",\"gevalContent\":\"很好喝\","
                + "\"gevalScore\":\"5\",\"gevalAddTime\":\"2024-05-01\",\"sevalDeliverycredit\":\"3\",\"sevalDesccredit\":\"5\",\"sevalServicecredit\":\"5\"}", Map.class));
        ActGoodsDetails a = details("1");
        assertTrue(visibleTexts(a.findViewById(R.id.lv_comment)).containsAll(Arrays.asList("李四", "很好喝")));
        assertEquals("3.0", text(a, R.id.txt_speed));
        TextView collect = a.findViewById(R.id.txt_collect);
        // The same button toggles: the first tap adds a favorites row and selects it, and the
        // second deletes the row and clears the selection.
        click(a, R.id.txt_collect);
        waitFor("collected", () -> "收藏成功".equals(toast()));
        assertTrue(collect.isSelected());
        assertEquals(1, server.db.where("favorites", "goodsId", "1").size());
        click(a, R.id.txt_collect);
        waitFor("uncollected", () -> "已取消收藏".equals(toast()));
        assertFalse(collect.isSelected());
        assertTrue(server.db.where("favorites", "goodsId", "1").isEmpty());

        ViewPager gallery = a.findViewById(R.id.viewpager);
        // A tap on the first gallery page opens the image pager with every image path of the
        // goods, in order.
        gallery.getChildAt(0).findViewById(R.id.image).performClick();
        Intent images = started(a, ImageViewPager.class);
        assertEquals(Arrays.asList("/img/goods/1.png", "/img/goods/1-2.png"), images.getSerializableExtra("imgList"));
        click(a, R.id.txt_shop);
        assertEquals("1", started(a, ActStoreDetailsNew.class).getStringExtra("storeId"));
        click(a, R.id.txt_comment_more);
        Intent web = started(a, ActWeb.class);
        assertEquals("商品评论", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("/m/goods/goodsEvaluteList?goodsId=1"));
        // The introduction page is the second child of the sliding menu and is loaded straight
        // away with isShow=0.
        WebView introduce = (WebView) ((ViewGroup) a.findViewById(R.id.slidingmenu)).getChildAt(1);
        assertTrue(shadowOf(introduce).getLastLoadedUrl().endsWith("/m/goods/goodsIntroduce?goodsId=1&isShow=0"));

        click(a, R.id.bar_right1);
        // The share action shows a dialog whose message is the goods name, a line break, and then
        // a link ending with the goods id.
        String shared = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shared, shared.startsWith("绿茶饮料\n") && shared.endsWith("goodsdetail?id=1"));
    }

    @Test
    public void guestsGoToLoginMoreThanTheStockIsRefusedAndMissingGoodsCloseTheScreen() {
        // The test has not logged in yet, so adding to the cart and collecting both open the login
        // screen instead.
        ActGoodsDetails a = details("8");
        click(a, R.id.btn_add_car);
        started(a, ActLogin.class);
        click(a, R.id.txt_collect);
        started(a, ActLogin.class);
        loginMember();
        // A quantity of 60 is more than goods 8 has in stock, so the buy is refused with no cart
        // row written and no screen started.
        type(a, R.id.etxt_number, "60");
        click(a, R.id.btn_buy);
        waitFor("the refusal", () -> "库存不足".equals(toast()));
        assertTrue(server.db.table("carts").isEmpty());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Goods 99 has no row, so the screen closes itself and shows a toast.
        ActGoodsDetails gone = launch(ActGoodsDetails.class, new Intent().putExtra("goodsId", "99"));
        waitFor("the refusal", gone::isFinishing);
        assertEquals("商品不存在或已下架", toast());
    }

    @Test
    public void newArrivalsListTheFlaggedGoodsNewestFirst() {
        loginMember();
        ActNewGoods a = launch(ActNewGoods.class);
        later();
        AdapterView<?> gv = a.findViewById(R.id.gv);
        waitFor("the new goods", () -> gv.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("抽纸", "薯片", "矿泉水"), names(gv));
        // Position 1 is the second name listed, whose goods id is 4.
        gv.performItemClick(null, 1, 0);
        assertEquals("4", started(a, ActGoodsDetails.class).getStringExtra("goodsId"));
    }

    @Test
    public void storePageFiltersByGroupAndPutsThePickedQuantitiesInTheCartAtOnce() {
        loginMember();
        ActStoreDetailsNew s = launch(ActStoreDetailsNew.class, new Intent().putExtra("storeId", "1"));
        // Waiting for both the name and the goods count makes sure the store reply and the goods
        // reply have both been shown.
        waitFor("the store", () -> text(s, R.id.txt_store_name).equals("清泉供货商") && text(s, R.id.txt_goods_count).equals("5"));
        RecyclerView goods = s.findViewById(R.id.recyclerView_goods);
        RecyclerView groups = s.findViewById(R.id.recyclerView_group);
        // Opens the group list; tapping a group and then one of its subgroups narrows the goods to
        // two.
        click(s, R.id.bt_group);
        row(groups, "饮料").performClick();
        row(groups, "茶饮").performClick();
        assertEquals(2, goods.getAdapter().getItemCount());
        tap(goods, "绿茶饮料", R.id.img_add);
        tap(goods, "绿茶饮料", R.id.img_add);
        // Going back to all goods still shows 2 for the green tea, so the picked quantities
        // survive changes of filter.
        row(groups, "全部商品").performClick();
        assertEquals(5, goods.getAdapter().getItemCount());
        assertEquals("2", ((TextView) row(goods, "绿茶饮料").findViewById(R.id.txt_number)).getText().toString());
        tap(goods, "饼干", R.id.img_add);
        // The bar totals every picked quantity, 2 + 1 = 3, and their summed price.
        assertEquals("3", text(s, R.id.txt_number_total));
        assertEquals("共￥15.00", text(s, R.id.txt_price_total));
        click(s, R.id.img_see);
        View picked = shadowOf(s.getApplication()).getLatestPopupWindow().getContentView();
        // The popup lists the total, the clear action, and then each picked goods followed by its
        // quantity, in the order they were picked.
        assertEquals(Arrays.asList("3", "清空", "绿茶饮料", "2", "饼干", "1"), visibleTexts(picked));

        // One tap writes a cart row for each picked goods and opens the cart; the first row is the
        // green tea with 2.
        click(s, R.id.btn_ok);
        started(s, ActShopCar.class);
        List<Map<String, Object>> carts = server.db.where("carts", "memberId", "1");
        assertEquals(2, carts.size());
        assertEquals(2L, ((Number) carts.get(0).get("goodsNum")).longValue());

        click(s, R.id.linear_collect);
        waitFor("the store collected", () -> "收藏成功".equals(toast()));
        assertEquals(1, server.db.where("favorites", "storeId", "1").size());
        click(s, R.id.bar_txt_right);
        assertEquals("1", started(s, ActSearch.class).getStringExtra("storeId"));
    }

    @Test
    public void storePagesTakeGroupAndCollectTapsWithoutGoodsOrWithoutTheStore() {
        loginMember();
        // Store 210 has a group with no goods, so picking it empties the list and shows the
        // no-data view.
        ActStoreDetailsNew s = launch(ActStoreDetailsNew.class, new Intent().putExtra("storeId", "210"));
        RecyclerView groups = s.findViewById(R.id.recyclerView_group);
        waitFor("the groups", () -> groups.getAdapter() != null && text(s, R.id.txt_store_name).equals("五金供货商"));
        click(s, R.id.bt_group);
        row(groups, "配件").performClick();
        assertEquals(0, ((RecyclerView) s.findViewById(R.id.recyclerView_goods)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, s.findViewById(R.id.tv_nodata).getVisibility());

        // Store 99 has no row; the collect taps on the new and the older store pages both leave
        // the favorites table empty.
        ActStoreDetailsNew gone = launch(ActStoreDetailsNew.class, new Intent().putExtra("storeId", "99"));
        waitFor("the refusal", () -> "店铺不存在".equals(toast()));
        click(gone, R.id.linear_collect);
        ActStoreDetails older = launch(ActStoreDetails.class, new Intent().putExtra("storeId", "99"));
        click(older, R.id.iv_collect);
        assertTrue(server.db.table("favorites").isEmpty());
    }

    @Test
    public void olderStorePageFiltersItsGoodsByTheTappedGroup() {
        loginMember();
        ActStoreDetails s = launch(ActStoreDetails.class, new Intent().putExtra("storeId", "1"));
        later();
        AdapterView<?> gv = s.findViewById(R.id.gv);
        // Both the store name and all five goods must be shown before a group is tapped.
        waitFor("the store goods", () -> gv.getAdapter().getCount() == 5 && text(s, R.id.txt_store_name).equals("清泉供货商"));
        ViewGroup groups = s.findViewById(R.id.recyclerView);
        waitFor("the groups", () -> ((RecyclerView) groups).getAdapter() != null);
        row(groups, "零食").performClick();
        later();
        waitFor("the group's goods", () -> names(gv).equals(Arrays.asList("薯片", "饼干")));
        // After filtering to two goods, position 1 is the second of them, goods id 5.
        gv.performItemClick(null, 1, 0);
        assertEquals("5", started(s, ActGoodsDetails.class).getStringExtra("goodsId"));
    }

    @Test
    public void prizesArePickedAndTheOrderIsSavedOnlyWithAnAddress() {
        loginMember();
        ActStoreDetailsNew s = launch(ActStoreDetailsNew.class, new Intent().putExtra("storeId", "1"));
        waitFor("the store", () -> text(s, R.id.txt_store_name).equals("清泉供货商"));
        click(s, R.id.linear_prize);
        PrizeGoodListActivity p = (PrizeGoodListActivity) follow(s);
        later();
        ViewGroup lv = p.findViewById(R.id.lv);
        waitFor("the prizes", () -> ((AdapterView<?>) lv).getAdapter().getCount() == 2);
        // Plus then minus leaves 0 of the first prize, and two plus taps give 2 of the second, so
        // the total reads 2.
        tap(lv, "保温杯", R.id.img_add);
        tap(lv, "购物袋", R.id.img_add);
        tap(lv, "购物袋", R.id.img_add);
        tap(lv, "保温杯", R.id.img_sub);
        assertEquals("共 2 件", text(p, R.id.txt_num_total));
        click(p, R.id.btn_ok);
        // Peeking keeps the intent queued so the test can open the confirm screen and later hand a
        // result back to the list with this same intent.
        Intent toConfirm = shadowOf(p).peekNextStartedActivity();
        PrizeConfirmOrder c = (PrizeConfirmOrder) follow(p);
        assertEquals("清泉供货商", text(c, R.id.txt_shop_name));
        // no address yet: the address form opens and saving is refused
        Intent form = started(c, ActModifyAddress.class);
        click(c, R.id.btn_ok);
        assertEquals("请编辑收货地址", toast());
        addAddress("77", "1", "示例路9号");
        addAddress("78", "0", "示例路10号");
        // Returning OK from the form makes the screen reload and show the address marked as
        // default, 77.
        shadowOf(c).receiveResult(form, Activity.RESULT_OK, new Intent());
        waitFor("the default address", () -> text(c, R.id.txt_address).equals("示例路9号"));
        click(c, R.id.txt_change_zipcode);
        Intent choose = started(c, ActManagerAddress.class);
        assertEquals(1, choose.getIntExtra("type", 0));
        Address other = new Gson().fromJson("{\"addressId\":\"78\",\"address\":\"示例路10号\"}", Address.class);
        // The address picked in the manager comes back as the "address" extra and replaces the
        // shown one at once.
        shadowOf(c).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("address", other));
        assertEquals("示例路10号", text(c, R.id.txt_address));
        click(c, R.id.btn_ok);
        waitFor("the prize order", c::isFinishing);
        // A saved prize order closes the screen with result 200 and stores the chosen address 78
        // with the order.
        assertEquals(200, shadowOf(c).getResultCode());
        List<Map<String, Object>> orders = server.db.where("prizeOrders", "memberId", "1");
        assertEquals(1, orders.size());
        assertEquals("78", ((Map<?, ?>) orders.get(0).get("address")).get("addressId"));
        assertEquals(0L, ((Number) server.db.where("scores", "storeId", "1").get(0).get("score")).longValue());

        // Delivering 200 to the list makes it reload and drop its picks, so the total shows the
        // empty message.
        shadowOf(p).receiveResult(toConfirm, 200, null);
        waitFor("the list reloaded", () -> text(p, R.id.txt_num_total).equals("没选择兑换商品"));
    }

    @Test
    public void aViewedGoodsWithoutAPriceIsListedWithoutOne() {
        // Clearing before and after keeps other tests' history rows from taking position 0 and
        // leaves none behind.
        LookHistoryListDao.deleteAll();
        Goods g = new Goods();
        g.setGoodsId("9");
        g.setGoodsName("无价");
        LookHistoryListDao.saveGoods(g);
        List<Goods> list = LookHistoryListDao.getGoodsList();
        assertEquals("无价", list.get(0).getGoodsName());
        assertNull(list.get(0).getGoodsStorePrice());
        LookHistoryListDao.deleteAll();
    }

    @Test
    public void pickedPrizesStayWhenTheListComesBackWithoutAnOrder() throws Exception {
        loginMember();
        ActivityController<PrizeGoodListActivity> c = start(PrizeGoodListActivity.class,
                new Intent().putExtra("storeId", "1").putExtra("txtStoreName", "清泉供货商"));
        PrizeGoodListActivity p = c.get();
        later();
        ViewGroup lv = p.findViewById(R.id.lv);
        waitFor("the prizes", () -> ((AdapterView<?>) lv).getAdapter().getCount() == 2);
        tap(lv, "保温杯", R.id.img_add);
        tap(lv, "购物袋", R.id.img_add);
        click(p, R.id.btn_ok);
        assertEquals(PrizeConfirmOrder.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        // Running the lifecycle from pause back to resume, with no result delivered, covers
        // returning from the confirm screen without an order; the picks must stay.
        c.pause().stop().restart().start().resume();
        later();
        // The sleep and idle give any reload started by the resume time to finish before the
        // totals are read.
        Thread.sleep(1000);
        idle();
        assertEquals("共 2 件", text(p, R.id.txt_num_total));
        assertEquals("1", ((TextView) row(lv, "购物袋").findViewById(R.id.txt_number)).getText().toString());
    }

    @Test
    public void viewedGoodsAreListedOnceNewestFirstAndOpenAgain() throws Exception {
        loginMember();
        LookHistoryListDao.deleteAll();
        details("1");
        // Spreads the three visits over different seconds so the newest-first order is decided by
        // their viewing times.
        Thread.sleep(1100);
        details("2");
        Thread.sleep(1100);
        ActGoodsDetails a = details("1");
        click(a, R.id.bar_right);
        ViewGroup drawer = a.findViewById(R.id.lv_history);
        // Looking up a row lays the drawer out, so every history row exists before its texts are
        // read.
        row(drawer, "矿泉水");
        // Goods 1 was seen twice but is listed once, at the top as the latest visit, each entry
        // followed by its price.
        assertEquals(Arrays.asList("绿茶饮料", "￥3.50元", "矿泉水", "￥2.00元"), visibleTexts(drawer));
        ((AdapterView<?>) drawer).performItemClick(row(drawer, "矿泉水"), 1, 0);
        assertEquals("2", started(a, ActGoodsDetails.class).getStringExtra("goodsId"));

        ActLookHistory h = launch(ActLookHistory.class);
        AdapterView<?> lv = h.findViewById(R.id.lv);
        // The history screen shows the same goods, once each, in the same order as the drawer.
        assertEquals(Arrays.asList("绿茶饮料", "矿泉水"), names(lv));
        lv.performItemClick(null, 1, 0);
        assertEquals("2", started(h, ActGoodsDetails.class).getStringExtra("goodsId"));
    }
}
