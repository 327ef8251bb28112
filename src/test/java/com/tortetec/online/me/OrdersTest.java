/*
 * Robolectric tests of the member's orders and prize orders: filtering by state, supplier and
 * date, paging by twenty, cancelling, paying, tracking, confirming receipt, and the detail
 * screens. Orders are placed by form POSTs to the same server endpoints the app calls, then
 * changed by editing the returned server rows or through OrderRoutes helpers, and the screens are
 * checked through their adapters. `sns` reads the adapter's items in order, `waitForList` waits
 * for an exact sequence, `row` builds a fresh row view to click, and `state`, `clickText` and
 * `pickDate` drive the popups and date dialog.
 */
package com.tortetec.online.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.google.gson.Gson;
import com.tortetec.ShopTestBase;
import com.tortetec.entity.Order;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shopserver.OrderRoutes;

/** My orders and my prize orders: filters, paging, cancel, pay, receipt, courier page, detail. */
public class OrdersTest extends ShopTestBase {

    /**
     * Every test starts with member 1 logged in, default address 11 (which `placeOrder` ships to)
     * and two followed suppliers, 1 and 2.
     */
    @Before
    public void member() {
        loginMember();
        server.db.insert("addresses", rec("addressId", "11", "memberId", "1", "trueName", "张三", "mobPhone", "13800000000",
                "areaInfo", "北京,北京市,东城区", "address", "XX路1号", "isDefault", "1"));
        server.db.insert("follows", rec("memberId", "1", "storeId", "1"));
        server.db.insert("follows", rec("memberId", "1", "storeId", "2"));
    }

    /** A form POST to the server, as the app's requests are. */
    static String post(String path, String... kv) throws Exception {
        // Setting doOutput makes HttpURLConnection send a POST once the body is written.
        HttpURLConnection c = (HttpURLConnection) new URL(server.host() + "/yuerduo-front" + path).openConnection();
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        // Arguments are read as key/value pairs, so an odd count throws; only values are
        // URL-encoded, for example ("a", "1", "b", "x y") gives "a=1&b=x+y".
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // `substring(1)` drops the leading '&', so at least one pair is needed or it throws.
        c.getOutputStream().write(body.substring(1).getBytes(StandardCharsets.UTF_8));
        // `getInputStream` throws IOException on an error status, so a refused request fails the
        // test here.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Orders one goods through the cart and SAVE_ORDER; the server's record of the order (state 10). */
    static Map<String, Object> placeOrder(String goodsId, int count) throws Exception {
        // Adds the goods to the cart and pulls the first run of digits after "cartIds": out of the
        // JSON reply; `{"cartIds":"42"}` gives 42, and a reply without that key is passed on
        // whole.
        String cart = post("/cartapi/addCart", "memberId", "1", "goodsId", goodsId, "count", "" + count);
        post("/orderapi/saveorder", "memberid", "1", "cartIds", cart.replaceAll(".*\"cartIds\":\"?(\\d+).*", "$1"), "addressId", "11", "paytype", "1");
        // The newest order row is returned; tests edit this map to set an order's state and time.
        List<Map<String, Object>> orders = server.db.table("orders");
        return orders.get(orders.size() - 1);
    }

    static String sn(Map<String, Object> o) {
        return (String) o.get("orderSn");
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.lv);
    }

    static List<String> sns(Activity a) {
        List<String> out = new ArrayList<>();
        // Reads adapter items, not laid-out children, so orders out of view count too; every item
        // must be an Order.
        for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
            out.add(((Order) list(a).getAdapter().getItem(i)).getOrderSn());
        }
        return out;
    }

    static View row(Activity a, String sn) {
        assertTrue(sn + " not listed", sns(a).contains(sn));
        // A null convertView makes the adapter build a new row for that position, outside the
        // list, whose buttons still act on that order.
        return list(a).getAdapter().getView(sns(a).indexOf(sn), null, list(a));
    }

    static void waitForList(Activity a, String... expected) {
        // Compares whole lists, so both the members and their order must match.
        settle("the list " + List.of(expected), () -> sns(a).equals(List.of(expected)));
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void clickText(View root, String text) {
        // Depth-first: a TextView (buttons included) with exactly this text is clicked; otherwise
        // it descends into the first child whose visible texts contain it. `idle` runs the work
        // the click posts.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            idle();
            return;
        }
        // The instanceof test in the condition ends the loop at once for a view that is not a
        // group.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (visibleTexts(((ViewGroup) root).getChildAt(i)).contains(text)) {
                clickText(((ViewGroup) root).getChildAt(i), text);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Chooses a state in the state popup (it closes and the list reloads). */
    static void state(Activity a, String label) {
        a.findViewById(R.id.bt_state).performClick();
        clickText(popup(), label);
    }

    static void pickDate(int year, int month, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as in Calendar, so month 2 is shown as "03" in the popup.
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void ordersFilteredByStateSupplierAndDate() throws Exception {
        // Goods 6 orders are the ones the "百货供货商" supplier filter keeps later.
        Map<String, Object> march1 = placeOrder("1", 1), march10 = placeOrder("6", 1), toPay = placeOrder("1", 2), toShip = placeOrder("6", 1);
        // The two older orders get a different state and noon times on days 1 and 10 of month
        // index 2, so the date range 5 to 10 keeps only the second.
        march1.putAll(rec("orderState", "40", "addTimeMs", new GregorianCalendar(2024, 2, 1, 12, 0).getTimeInMillis()));
        march10.putAll(rec("orderState", "40", "addTimeMs", new GregorianCalendar(2024, 2, 10, 12, 0).getTimeInMillis()));
        // Paying this order moves it from the unpaid list to the "待发货" list.
        OrderRoutes.markPaid(server, (String) toShip.get("paySn"));
        // the Me tab's 待支付 entry
        Activity orders = launch(ActOrder.class, new Intent().putExtra("status", "10,50"));
        waitForList(orders, sn(toPay));
        state(orders, "待发货");
        waitForList(orders, sn(toShip));
        state(orders, "全部");
        // The full list runs from the last placed order to the first.
        waitForList(orders, sn(toShip), sn(toPay), sn(march10), sn(march1));
        // the popup stays open as the suppliers arrive (all suppliers checked); one is chosen
        orders.findViewById(R.id.bt_store).performClick();
        settle("the suppliers", () -> visibleTexts(popup()).contains("百货供货商"));
        clickText(popup(), "百货供货商");
        waitForList(orders, sn(toShip), sn(march10));
        orders.findViewById(R.id.bt_time).performClick();
        popup().findViewById(R.id.tv_begin_date).performClick();
        pickDate(2024, 2, 5);
        popup().findViewById(R.id.tv_end_date).performClick();
        pickDate(2024, 2, 10);
        assertEquals(List.of("2024-03-05", "2024-03-10", "确定"), visibleTexts(popup()));
        popup().findViewById(R.id.btnSure).performClick();
        waitForList(orders, sn(march10));
    }

    @Test
    public void ordersComeInPagesOfTwenty() throws Exception {
        // 22 orders: a full first page of 20 and 2 more on the second.
        for (int i = 0; i < 22; i++) {
            placeOrder("2", 1);
        }
        Activity orders = launch(ActOrder.class, new Intent().putExtra("status", "10,50"));
        settle("the first page", () -> sns(orders).size() == 20);
        // the user drags the list up from its end
        list(orders).setSelection(19);
        idle();
        // Actions 0, 2 and 1 are DOWN, MOVE and UP; events are 10 ms apart from the current
        // uptime, dragging from y 400 up to 100.
        long t = android.os.SystemClock.uptimeMillis();
        int[] ys = {400, 380, 300, 100, 100}, actions = {0, 2, 2, 2, 1};
        for (int i = 0; i < ys.length; i++) {
            orders.findViewById(R.id.pullrefresh_lv).dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
        }
        // The distinct count shows the second page was appended, not a repeat of the first.
        settle("the second page", () -> sns(orders).size() == 22 && sns(orders).stream().distinct().count() == 22);
    }

    @Test
    public void cancelPayCourierReceiptAndDetail() throws Exception {
        // Three orders: one left unpaid, one paid and shipped, and one moved straight to state
        // "30" without a waybill code.
        Map<String, Object> toPay = placeOrder("1", 2), sent = placeOrder("6", 3), noCode = placeOrder("2", 1);
        OrderRoutes.markPaid(server, (String) sent.get("paySn"));
        OrderRoutes.markShipped(server, sn(sent));
        noCode.put("orderState", "30");
        // the Me tab's 全部订单 entry
        Activity orders = launch(ActOrder.class, new Intent().putExtra("status", "100"));
        waitForList(orders, sn(noCode), sn(sent), sn(toPay));
        clickText(row(orders, sn(toPay)), "去支付");
        // Consumes the started intent, so the next check of started screens sees only later
        // starts.
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(List.of("com.tortetec.online.shopcar.ActPayType", sn(toPay)), List.of(pay.getComponent().getClassName(), pay.getStringExtra("orderCode")));
        clickText(row(orders, sn(toPay)), "取消订单");
        settle("the cancel", () -> visibleTexts(row(orders, sn(toPay))).contains("已取消"));
        // the courier page, and a shipped order without a waybill
        clickText(row(orders, sn(noCode)), "查看物流");
        assertEquals("暂无快递单号", toast());
        clickText(row(orders, sn(sent)), "查看物流");
        Intent web = shadowOf(orders).getNextStartedActivity();
        assertEquals("com.tortetec.online.ActWeb", web.getComponent().getClassName());
        // The URL is passed as the assertion message, so a failure shows it.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("type=yuantong&postid=" + sent.get("shippingCode")));
        clickText(row(orders, sn(sent)), "确认收货");
        settle("the receipt", () -> visibleTexts(row(orders, sn(sent))).contains("已完成"));
        list(orders).performItemClick(null, sns(orders).indexOf(sn(sent)), 0);
        settle("the detail", () -> shadowOf(orders).peekNextStartedActivity() != null);
        // The total shown is 3 × 29.90 = 89.70.
        assertEquals(List.of("订单状态：已完成", sn(sent), "收货人：张三", "北京,北京市,东城区 XX路1号", "送货员：王师傅(13900000000)",
                "支付方式：在线支付", "订单总价：￥89.70", "洗衣液", "￥29.90", "×3"), visibleTexts(follow(orders).findViewById(R.id.lv)));
    }

    @Test
    public void detailsOfAnOrderWithoutAStateShowTheOrderedNumbers() throws Exception {
        // A copy without orderState goes through Gson into an Order, the way a server reply is
        // parsed, to check both detail screens still show the number and the quantity ordered.
        Map<String, Object> placed = new HashMap<>(placeOrder("1", 2));
        placed.remove("orderState");
        Order order = new Gson().fromJson(new Gson().toJson(placed), Order.class);
        Activity detail = launch(ActOrderDetail.class, new Intent().putExtra("order", order));
        assertTrue(visibleTexts(detail.findViewById(R.id.lv)).containsAll(List.of(sn(placed), "×2")));
        Activity prize = launch(ActPrizeDetail.class, new Intent().putExtra("order", order));
        assertTrue(visibleTexts(prize.findViewById(R.id.lv)).containsAll(List.of(sn(placed), "×2")));
    }

    @Test
    public void prizeOrdersCancelledReceivedAndShown() throws Exception {
        for (int i = 0; i < 2; i++) {
            // Two prize orders, each for one of prize 2, to the same store and address.
            post("/storeapi/SavePrizeOrder", "memberId", "1", "storeId", "1", "addressId", "11", "prizelist", "[{\"prizeId\":\"2\",\"num\":1}]");
        }
        Map<String, Object> first = server.db.table("prizeOrders").get(0), second = server.db.table("prizeOrders").get(1);
        // the Me tab's 兑奖 entry
        Activity prizes = launch(ActPrize.class, new Intent().putExtra("status", "100"));
        waitForList(prizes, sn(second), sn(first));
        clickText(row(prizes, sn(first)), "取消兑奖单");
        settle("the cancel", () -> visibleTexts(row(prizes, sn(first))).contains("已取消"));
        // The member's points are stored as the text "70" after the cancel.
        assertEquals("70", server.db.find("members", "memberId", "1").get("memberPoints"));
        OrderRoutes.markShipped(server, sn(second));
        state(prizes, "待签收");
        waitForList(prizes, sn(second));
        clickText(row(prizes, sn(second)), "查看物流");
        assertEquals("com.tortetec.online.ActWeb", shadowOf(prizes).getNextStartedActivity().getComponent().getClassName());
        clickText(row(prizes, sn(second)), "确认收货");
        // After receipt the order leaves the "待签收" list, which ends up empty.
        waitForList(prizes);
        state(prizes, "已完成");
        waitForList(prizes, sn(second));
        list(prizes).performItemClick(null, 0, 0);
        assertEquals(List.of("兑奖状态：已完成", sn(second), "收货人：张三", "北京,北京市,东城区 XX路1号", "送货员：王师傅(13900000000)", "购物袋", "×1"),
                visibleTexts(follow(prizes).findViewById(R.id.lv)));
    }
}
