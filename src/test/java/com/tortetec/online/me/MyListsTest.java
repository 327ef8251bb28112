/*
 * Robolectric tests of the member's list screens: favourite goods and stores, coupons, points,
 * payables, payment records and feedback. Each test logs a member in, seeds the test server's
 * tables directly, launches a screen, waits for its asynchronous loads, and then checks the views,
 * toasts, started intents and the server tables. The helpers work together: `fav` seeds
 * favourites, `row` finds a laid-out list row by its text, `next` waits for and consumes the next
 * started screen, and `pullUp` drags a list from its end to load the next page of twenty.
 */
package com.tortetec.online.me;

import static com.tortetec.online.me.AfterSaleTest.order;
import static com.tortetec.online.me.AfterSaleTest.pickPhoto;
import static com.tortetec.online.me.AfterSaleTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.ShopTestBase;
import com.tortetec.entity.GoodsCollect;
import com.tortetec.entity.Pay;
import com.tortetec.entity.PayRecord;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.online.goods.store.ActStoreDetailsNew;
import com.tortetec.online.shopcar.ActConfirmOrder;

import org.junit.Test;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import shopserver.Db;
import shopserver.OrderRoutes;

/** Favourite goods and stores, coupons, points, payables, payment records and feedback. */
public class MyListsTest extends ShopTestBase {

    /**
     * Seeds one favourite of member 1; favId joins id and type, so `fav("1", "goodsId", "5", …)`
     * gives "51" and a goods and a store with the same id don't clash. `Map.of` is immutable, so
     * it is copied into a HashMap before the goods or store key is put.
     */
    private static void fav(String type, String key, String id, String time) {
        Map<String, Object> f = new HashMap<>(Map.of("favId", id + type, "memberId", "1", "favType", type, "favTime", time));
        f.put(key, id);
        server.db.insert("favorites", f);
    }

    /** The row of a list whose view `id` shows the text. */
    private static View row(ListView lv, int id, String text) {
        // Scans only the children the list has laid out, not the adapter's items, so a row
        // scrolled out of view is not found; a row without a view of this id makes `findViewById`
        // return null and the call throw.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (text.equals(((TextView) lv.getChildAt(i).findViewById(id)).getText().toString())) {
                return lv.getChildAt(i);
            }
        }
        // Fails the test with the text that no laid-out row showed.
        throw new AssertionError("no row " + text);
    }

    private static Intent next(Activity a) {
        // Screens start after asynchronous callbacks, so this polls with `peek`, which leaves the
        // intent queued; `get` then consumes it, so a later call sees the following start.
        waitFor("the next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static View noData(Activity a) {
        return a.findViewById(R.id.tv_nodata);
    }

    @Test
    public void favouriteGoodsAreRemovedPutInTheCartBoughtAndOpened() {
        loginMember();
        // A state of -1 on goods 5 is what makes its row show "已下架" instead of a price, and its
        // click only toast.
        server.db.find("goods", "goodsId", "5").put("state", -1);
        fav("1", "goodsId", "1", "1714528800000");
        fav("1", "goodsId", "5", "1714528600000");
        Activity a = launch(ActMyCollect.class);
        ListView lv = a.findViewById(R.id.lv);
        settle("the favourite goods", () -> lv.getChildCount() == 2);
        assertEquals("已下架", ((TextView) row(lv, R.id.txt_goods_name, "饼干").findViewById(R.id.txt_price)).getText().toString());
        assertEquals("￥3.50元", ((TextView) row(lv, R.id.txt_goods_name, "绿茶饮料").findViewById(R.id.txt_price)).getText().toString());

        // The off-shelf row is clicked first and gives just a toast, so the `next` below can only
        // see the start caused by the other row.
        lv.performItemClick(row(lv, R.id.txt_goods_name, "饼干"), 1, 1);
        assertEquals("商品已下架", toast());
        lv.performItemClick(row(lv, R.id.txt_goods_name, "绿茶饮料"), 0, 0);
        Intent goods = next(a);
        assertEquals(ActGoodsDetails.class.getName() + " 1", goods.getComponent().getClassName() + " " + goods.getStringExtra("goodsId"));

        row(lv, R.id.txt_goods_name, "绿茶饮料").findViewById(R.id.addShopCar).performClick();
        // The first cart row checked below is this one, because the cart is empty before the tap.
        waitFor("the cart", () -> "商品已添加到购物车".equals(toast()));
        assertEquals("1", Db.str(server.db.table("carts").get(0).get("goodsId")));
        row(lv, R.id.txt_goods_name, "绿茶饮料").findViewById(R.id.txt_buy).performClick();
        Intent buy = next(a);
        assertEquals(ActConfirmOrder.class.getName(), buy.getComponent().getClassName());
        // Buy-now must carry the id of the cart line just made, so the checkout works from a cart
        // line.
        assertEquals(Db.str(server.db.table("carts").get(0).get("cartId")), buy.getStringExtra("cartId"));

        // Removing the favourite must change both the server's favourites and the list, as the
        // three checks below require.
        row(lv, R.id.txt_goods_name, "绿茶饮料").findViewById(R.id.iv_del).performClick();
        settle("the removal", () -> lv.getChildCount() == 1);
        assertEquals("已取消收藏", toast());
        assertTrue(server.db.where("favorites", "goodsId", "1").isEmpty());
        assertFalse(texts(a).contains("绿茶饮料"));
    }

    @Test
    public void favouriteStoresOpenTheStore() {
        loginMember();
        fav("2", "storeId", "1", "1714528800000");
        fav("2", "storeId", "2", "1714528700000");
        Activity a = launch(ActMyCollectStore.class);
        ListView lv = a.findViewById(R.id.lv);
        settle("the favourite stores", () -> lv.getChildCount() == 2);
        View second = row(lv, R.id.txt_store_name, "百货供货商");
        // The counts shown in the row come from the seeded store data, not from the favourites
        // inserted here.
        assertTrue(visibleTexts(second).containsAll(List.of("商品数：3", "收藏数：1", "收藏时间：2024-05-01")));
        second.findViewById(R.id.btn_enter_shop).performClick();
        // The extra is read with `peek` before `follow` takes the intent to start the store
        // screen.
        assertEquals("2", shadowOf(a).peekNextStartedActivity().getStringExtra("storeId"));
        Activity shop = follow(a);
        assertEquals(ActStoreDetailsNew.class, shop.getClass());
        settle("the store", () -> texts(shop).contains("百货供货商"));
    }

    @Test
    public void favouriteGoodsComeInPagesOfTwentyAsThePersonPullsUp() {
        loginMember();
        // Runs i from 100 to 120, so 21 goods, one more than a page; each favourite time falls as
        // i rises, so goods 120 is the oldest and is expected last, at position 20 on the second
        // page.
        for (int i = 100; i < 121; i++) {
            // Clones goods 1 so each new goods has every field the list needs; only the id and
            // name differ.
            Map<String, Object> g = new HashMap<>(server.db.find("goods", "goodsId", "1"));
            g.putAll(Map.of("goodsId", "" + i, "goodsName", "商品" + i));
            server.db.insert("goods", g);
            fav("1", "goodsId", "" + i, "" + (1714528800000L - i));
        }
        Activity a = launch(ActMyCollect.class);
        ListView lv = a.findViewById(R.id.lv);
        settle("the first page", () -> lv.getCount() == 20);
        pullUp(a);
        settle("the second page", () -> lv.getCount() == 21);
        assertEquals("商品120", ((GoodsCollect) lv.getItemAtPosition(20)).getGoods().getGoodsName());
    }

    /** The person drags the list up from its last row. */
    private static void pullUp(Activity a) {
        ListView lv = a.findViewById(R.id.lv);
        // Puts the last row in view so the pull-to-refresh view sees the list at its end; `idle`
        // lets that layout happen before the touches.
        lv.setSelection(lv.getCount() - 1);
        idle();
        View pull = a.findViewById(R.id.pullrefresh_lv);
        // Down at y 400, a small move to 380, a long move to 100, and up at 100: an upward drag of
        // 300 px at x 100.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 380}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
    }

    @Test
    public void paymentsAndPayablesComeInPagesOfTwentyAsThePersonPullsUp() {
        loginMember();
        // 21 payment records and 21 unpaid orders, each with its own supplier name, so counting
        // distinct names later shows that no item was lost or repeated across the two pages.
        for (int i = 0; i < 21; i++) {
            server.db.insert("payRecords", rec("memberId", "1", "storename", "供货商" + i, "amount", "1.00", "createTimeStr", "2024-05-01 10:00"));
            server.db.insert("orders", rec("orderSn", "D" + i, "memberId", "1", "storeId", "" + (100 + i), "storeName", "供货商" + i,
                    "orderState", "10", "paymentState", "0", "actualAmountNum", 1.0));
        }
        for (Class<? extends Activity> screen : List.of(ActPayRecord.class, ActShouldPay.class)) {
            Activity a = launch(screen);
            ListView lv = a.findViewById(R.id.lv);
            settle("the first page", () -> lv.getCount() == 20);
            pullUp(a);
            settle("the second page", () -> lv.getCount() == 21);
            Set<String> names = new HashSet<>();
            for (int i = 0; i < 21; i++) {
                Object item = lv.getItemAtPosition(i);
                // The payment screen holds PayRecord items; the payables screen holds Pay items,
                // whose channelname carries the supplier name.
                names.add(item instanceof PayRecord ? ((PayRecord) item).getStorename() : ((Pay) item).getChannelname());
            }
            assertEquals(21, names.size());
        }
    }

    @Test
    public void couponsPointsPayablesAndPaymentsComeFromTheMembersState() {
        loginMember();
        // A payment state of "0" is what puts this order on the payables screen checked below.
        order("10").put("paymentState", "0");
        // Links coupon 2 to a pay number, so that coupon's row shows the used badge and the other
        // row none.
        server.db.insert("couponUses", new HashMap<>(Map.of("memberId", "1", "couponId", 2, "paySn", "P1")));

        Activity coupons = launch(ActCoupon.class);
        ListView lv = coupons.findViewById(R.id.lv);
        settle("the coupons", () -> lv.getChildCount() == 2);
        assertTrue(texts(coupons).containsAll(List.of("5", "10", "过期时间：2030-12-31")));
        // A null drawable means the row shows no end badge.
        assertNull(((ImageView) row(lv, R.id.txt_storename, "清泉供货商").findViewById(R.id.img_end)).getDrawable());
        assertEquals(R.drawable.hasbeenused, shadowOf(((ImageView) row(lv, R.id.txt_storename, "百货供货商")
                .findViewById(R.id.img_end)).getDrawable()).getCreatedFromResId());

        Activity score = launch(ActScore.class);
        settle("the points", () -> texts(score).containsAll(List.of("清泉供货商", "100分", "百货供货商", "20分")));

        Activity payable = launch(ActShouldPay.class);
        settle("the payable", () -> texts(payable).containsAll(List.of("清泉供货商", "￥12.5")));
        Activity records = launch(ActPayRecord.class);
        settle("no payment yet", () -> noData(records).getVisibility() == View.VISIBLE);

        // After the payment, the order leaves the payables screen and becomes a payment record;
        // that screen shows two decimals where the payables screen showed "￥12.5".
        assertTrue(OrderRoutes.markPaid(server, "S901"));
        Activity paid = launch(ActShouldPay.class);
        settle("nothing owed", () -> noData(paid).getVisibility() == View.VISIBLE);
        assertFalse(texts(paid).contains("清泉供货商"));
        Activity record = launch(ActPayRecord.class);
        settle("the payment", () -> texts(record).containsAll(List.of("清泉供货商", "￥12.50")));

        // With these tables emptied, both screens must fall back to their empty-state view.
        server.db.table("coupons").clear();
        server.db.table("scores").clear();
        Activity noCoupons = launch(ActCoupon.class);
        settle("no coupons", () -> noData(noCoupons).getVisibility() == View.VISIBLE);
        Activity noPoints = launch(ActScore.class);
        settle("no points", () -> noData(noPoints).getVisibility() == View.VISIBLE);
    }

    @Test
    public void feedbackNeedsTextAndPicturesAreAtMostThree() throws Exception {
        loginMember();
        Activity a = launch(ActFeedBack.class);
        // A phone number alone is refused: the content text is required.
        type(a, R.id.etxt_mobile, "13800000000");
        click(a, R.id.btn_submit);
        assertEquals("说点什么吧", toast());
        type(a, R.id.etxt_content, "希望增加夜间配送");
        click(a, R.id.btn_submit);
        waitFor("the feedback", a::isFinishing);
        assertEquals("反馈已收到，谢谢您的支持", toast());
        Map<String, Object> f = server.db.table("feedbacks").get(0);
        // The stored feedback holds the typed phone number as both phone and email, with phoneType
        // 2.
        assertEquals("希望增加夜间配送 13800000000 13800000000 2", f.get("content") + " " + f.get("phone") + " " + f.get("email") + " " + f.get("phoneType"));

        Activity pics = launch(ActMsgFeedBack.class, new Intent().putExtra("storeId", "1"));
        // Three pictures fill every slot, so the fourth tap on add is refused with a toast.
        for (int i = 0; i < 3; i++) {
            pickPhoto(pics);
        }
        click(pics, R.id.img_add);
        assertEquals("最多上传三张晒图~", toast());
        // Deleting the first picture leaves the second slot visible and hides the third, so the
        // remaining pictures move up one slot.
        click(pics, R.id.img_del1);
        assertEquals(View.VISIBLE, pics.findViewById(R.id.layout_img2).getVisibility());
        assertEquals(View.INVISIBLE, pics.findViewById(R.id.layout_img3).getVisibility());
    }
}
