/*
 * Robolectric tests of the cart tab, the cart screen and checkout, run on a 1600 dp tall screen so
 * every cart line is laid out and the view searches below can reach it. Goods reach the cart
 * through OrderUtil.addShopCar, as the app's buttons do, and each step is checked both on screen
 * and in the server's carts and orders tables. `all` and `row` find laid-out views by id and text,
 * `tap` clicks and advances the main looper, `answerDialog` fills and confirms the latest dialog,
 * and `pick` drives a screen that checkout starts for a result.
 */
package com.tortetec.online.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.ShopTestBase;
import com.tortetec.online.ActMains;
import com.tortetec.util.OrderUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The cart (tab and screen) and checkout. A tall screen, so every row is laid out. */
@Config(qualifiers = "h1600dp")
public class CartTest extends ShopTestBase {

    /** Lets the screen's repeated list loads (resume, shown tab...) all come back. */
    static void settle() {
        // Waits for a condition that only becomes true one wall-clock second later, so loads
        // started by resume and tab changes have time to come back.
        long end = System.currentTimeMillis() + 1000;
        settle("the loads to end", () -> System.currentTimeMillis() > end);
    }

    /** The visible views with this id under v. */
    static List<View> all(View v, int id) {
        List<View> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree. With View.NO_ID the search returns
        // every visible view that has no id, which `answerDialog` relies on.
        if (v.getVisibility() == View.VISIBLE) {
            if (v.getId() == id) {
                out.add(v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i), id));
            }
        }
        return out;
    }

    /** The row (parent of the view with this id) that shows the text. */
    static View row(View root, int id, String shows) {
        for (View v : all(root, id)) {
            // The parent of each matching view is taken as its row, for example the cart line
            // around a `cb_child` box; the first row showing the text wins.
            if (visibleTexts((View) v.getParent()).contains(shows)) {
                return (View) v.getParent();
            }
        }
        throw new AssertionError("no row showing " + shows);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void tap(View row, int id) {
        row.findViewById(id).performClick();
        // Advances the main looper's clock by 200 ms so that work the click posts with a delay
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Types into the open quantity/confirm dialog and taps its button. */
    static void answerDialog(String input, String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        if (input != null) {
            ((TextView) all(root, View.NO_ID).stream().filter(v -> v instanceof android.widget.EditText).findFirst().get()).setText(input);
        }
        all(root, View.NO_ID).stream().filter(v -> v instanceof TextView && button.equals(((TextView) v).getText().toString()))
                .findFirst().get().performClick();
        idle();
    }

    /** Follows supplier 1 (the main tabs hold a member without suppliers on that tab), adds goods as the home tab's cart buttons do. */
    ActMains mainWithCart(String... goodsIds) {
        Map<String, Object> f = new HashMap<>();
        f.put("memberId", "1");
        f.put("storeId", "1");
        f.put("isAgree", 1);
        server.db.insert("follows", f);
        ActMains main = launch(ActMains.class);
        for (String id : goodsIds) {
            int before = (int) server.db.table("carts").stream().mapToDouble(c -> ((Number) c.get("goodsNum")).doubleValue()).sum();
            OrderUtil.addShopCar(id, main, main, false);
            waitFor("goods " + id + " in the cart", () -> server.db.table("carts").stream()
                    .mapToDouble(c -> ((Number) c.get("goodsNum")).doubleValue()).sum() > before);
        }
        return main;
    }

    static Object cartLine(String goodsId, String field) {
        Map<String, Object> c = server.db.find("carts", "goodsId", goodsId);
        // Returns null when the goods has no cart line; otherwise the field is returned as text.
        return c == null ? null : String.valueOf(c.get(field));
    }

    @Test
    public void cartTabTicksChangesDeletesChecksOutAndEmpties() {
        loginMember();
        ActMains main = mainWithCart("1", "2", "6");
        click(main, R.id.btn_shopcar);
        // Reads the cart fragment from the activity's `shopCarFragment` field to reach its view.
        View cart = ((Fragment) ReflectionHelpers.getField(main, "shopCarFragment")).getView();
        TextView badge = main.findViewById(R.id.buttom_bar).findViewById(R.id.txt_number);
        settle("the cart lines", () -> all(cart, R.id.cb_child).size() == 3 && "3".equals(badge.getText().toString()));
        settle();
        // Three goods at one each; the only line later ticked alone is "洗衣液", which leaves
        // "￥5.50".
        assertEquals("￥35.40", text(cart, R.id.txt_price_total));
        assertEquals("共3件", text(cart, R.id.txt_number_total));

        // the second store unticked, then its line ticked again
        tap(row(cart, R.id.cb_group, "百货供货商"), R.id.cb_group);
        assertEquals("￥5.50", text(cart, R.id.txt_price_total));
        assertFalse(((android.widget.CheckBox) row(cart, R.id.cb_child, "洗衣液").findViewById(R.id.cb_child)).isChecked());
        tap(row(cart, R.id.cb_child, "洗衣液"), R.id.cb_child);
        // Ticking the group's only line again ticks the group too.
        assertTrue(((android.widget.CheckBox) row(cart, R.id.cb_group, "百货供货商").findViewById(R.id.cb_group)).isChecked());

        // plus; minus at 1 does nothing; a typed quantity above the stock is refused
        tap(row(cart, R.id.cb_child, "绿茶饮料"), R.id.img_add);
        settle("the new quantity", () -> "2".equals(cartLine("1", "goodsNum")) && text(cart, R.id.txt_number_total).equals("共4件"));
        tap(row(cart, R.id.cb_child, "矿泉水"), R.id.img_sub);
        assertEquals("1", cartLine("2", "goodsNum"));
        tap(row(cart, R.id.cb_child, "绿茶饮料"), R.id.txt_number);
        // 501 is above the stock, so the quantity stays 2; the total rises by one 3.50 goods from
        // 35.40 to 38.90.
        answerDialog("501", "确定");
        settle("the refusal", () -> "库存不足".equals(toast()));
        assertEquals("2", cartLine("1", "goodsNum"));
        assertEquals("￥38.90", text(cart, R.id.txt_price_total));

        // a line deleted; the badge follows
        tap(row(cart, R.id.cb_child, "矿泉水"), R.id.img_delete);
        settle("the deleted line", () -> all(cart, R.id.cb_child).size() == 2 && "2".equals(badge.getText().toString()));
        assertEquals(null, cartLine("2", "goodsNum"));

        // nothing ticked: no checkout bar; one line ticked goes to checkout, with no address refused
        tap(row(cart, R.id.cb_group, "清泉供货商"), R.id.cb_group);
        tap(row(cart, R.id.cb_group, "百货供货商"), R.id.cb_group);
        // With no line ticked, the checkout bar is hidden.
        assertEquals(View.GONE, cart.findViewById(R.id.layout_bottom).getVisibility());
        tap(row(cart, R.id.cb_child, "洗衣液"), R.id.cb_child);
        cart.findViewById(R.id.btn).performClick();
        Activity confirm = follow(main);
        assertEquals(ActConfirmOrder.class, confirm.getClass());
        settle("the order lines", () -> text(confirm, R.id.txt_price_total_payfor).startsWith("￥"));
        List<String> shown = visibleTexts(confirm.findViewById(R.id.list_goods));
        assertTrue(shown.toString(), shown.contains("洗衣液") && !shown.contains("绿茶饮料"));
        click(confirm, R.id.btn_ok);
        assertEquals("请编辑收货地址", toast());
        // Checkout without a shipping address is refused and no order is made.
        assertTrue(server.db.table("orders").isEmpty());

        // emptied after the confirmation
        cart.findViewById(R.id.bar_txt_right).performClick();
        answerDialog(null, "确定");
        settle("the empty cart", () -> server.db.table("carts").isEmpty() && badge.getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.layout_nodata_shopcar).getVisibility());
    }

    @Test
    public void goodsWithSpecNamesButNoSpecValuesGoIntoTheCart() {
        loginMember();
        // Goods 3 keeps its spec names but loses its spec values, and it must still be added.
        server.db.find("goods", "goodsId", "3").remove("goodsSpecValueAll");
        mainWithCart("3");
        waitFor("the message", () -> "商品已添加到购物车".equals(toast()));
    }

    /**
     * A zip code of "0" is shown as "无" on the checkout screen.
     */
    static void address(String id, String name, String isDefault, String cityId, String zip) {
        Map<String, Object> a = new HashMap<>();
        a.put("addressId", id);
        a.put("memberId", "1");
        a.put("isDefault", isDefault);
        a.put("trueName", name);
        a.put("mobPhone", "13800000000");
        a.put("cityId", cityId);
        a.put("address", name + "的店");
        a.put("zipCode", zip);
        server.db.insert("addresses", a);
    }

    /** Opens the screen the checkout starts with this tap, and hands its answer back to the checkout. */
    void pick(Activity confirm, int id, java.util.function.Consumer<Activity> choose) {
        click(confirm, id);
        Activity picker = follow(confirm);
        choose.accept(picker);
        settle("the choice", picker::isFinishing);
        // The picker has finished by now, so its result can be handed back to checkout.
        returnTo(confirm, picker);
    }

    static void chooseRow(Activity a, String shows) {
        android.widget.ListView lv = a.findViewById(R.id.lv);
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (visibleTexts(lv.getChildAt(i)).toString().contains(shows)) {
                // The item position is the child index plus the first visible position, because
                // children count only laid-out rows.
                lv.performItemClick(lv.getChildAt(i), lv.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + shows);
    }

    @Test
    public void buyNowWithPickedAddressFreightCouponInvoiceAndPreDeposit() {
        loginMember();
        // Address 501 is the default, so checkout starts with it; 502 is picked later, with a zip
        // code of "0".
        address("501", "张三", "1", "36", "100000");
        address("502", "李四", "0", "331", "0");
        ActMains main = mainWithCart("6", "6", "6");
        // With true as the last argument, the call opens the checkout instead of only adding to
        // the cart.
        OrderUtil.addShopCar("6", main, null, true);
        waitFor("the checkout", () -> shadowOf(main).peekNextStartedActivity() != null);
        Activity confirm = follow(main);
        // 125.60 = 4 × 29.90 + 6.0 surface-mail freight.
        settle("the total", () -> "￥125.60".equals(text(confirm, R.id.txt_price_total_payfor)));
        assertTrue(text(confirm, R.id.txt_name_and_tel).startsWith("张三"));
        assertEquals("平邮：6.0", text(confirm, R.id.txt_shop_price));
        assertEquals("1张优惠劵", text(confirm, R.id.txt_coupon));

        // another address (the freight is asked again), express instead of surface mail, the usable
        // coupon, a company invoice (its title required)
        pick(confirm, R.id.txt_change_zipcode, a -> {
            settle("the addresses", () -> ((android.widget.ListView) a.findViewById(R.id.lv)).getChildCount() >= 2);
            chooseRow(a, "李四");
        });
        settle("the new address", () -> text(confirm, R.id.txt_name_and_tel).startsWith("李四"));
        assertEquals("邮政编码：无", text(confirm, R.id.txt_zipcode));
        click(confirm, R.id.txt_shop_price);
        View pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.txt_kd).performClick();
        // Express freight is 10, so the total becomes 119.60 + 10 = 129.60.
        settle("the express freight", () -> "￥129.60".equals(text(confirm, R.id.txt_price_total_payfor)));
        pick(confirm, R.id.txt_coupon, a -> {
            settle("the coupons", () -> visibleTexts(a.getWindow().getDecorView()).contains("百货供货商"));
            chooseRow(a, "百货供货商");
        });
        settle("the coupon price", () -> "￥10".equals(text(confirm, R.id.txt_coupon)) && text(confirm, R.id.txt_price_couponmember).equals("- ￥10.00"));
        pick(confirm, R.id.txt_inv, a -> {
            click(a, R.id.rb);
            click(a, R.id.btn_ok);
            assertEquals("请填写发票抬头", toast());
            type(a, R.id.etxt, "某某商行");
            click(a, R.id.btn_ok);
        });
        assertEquals("某某商行", text(confirm, R.id.txt_inv));
        click(confirm, R.id.cb_isPd);
        // The pre-deposit takes 100 more: 129.60 − 10 coupon − 100 = 19.60.
        settle("the pre-deposit", () -> "￥19.60".equals(text(confirm, R.id.txt_price_total_payfor)));

        click(confirm, R.id.btn_ok);
        settle("the order", confirm::isFinishing);
        assertEquals("订单提交成功", toast());
        Map<String, Object> o = server.db.table("orders").get(0);
        assertEquals("李四", ((Map<?, ?>) o.get("address")).get("trueName"));
        assertEquals("货到付款", o.get("paymentName"));
        assertEquals("某某商行", ((Map<?, ?>) o.get("invoice")).get("invTitle"));
        // The stored order repeats the same sums: freight 10, coupon 10, pre-deposit 100 and 19.6
        // left to pay.
        assertEquals(java.util.Arrays.asList("10.00", "10.00", "100.00", "19.6"),
                java.util.Arrays.asList(o.get("shippingFee"), o.get("couponPrice"), o.get("pdAmount"), String.valueOf(o.get("actualAmountNum"))));
        assertTrue(server.db.table("carts").isEmpty());
    }

    @Test
    public void goodsPageOpensTheCartScreen() {
        loginMember();
        Activity goods = launch(com.tortetec.online.goods.ActGoodsDetails.class, new Intent().putExtra("goodsId", "7"));
        OrderUtil.addShopCar("7", goods, null, false);
        waitFor("the line", () -> !server.db.table("carts").isEmpty());
        click(goods, R.id.layout_shopcar);
        Activity car = follow(goods);
        assertEquals(ActShopCar.class, car.getClass());
        settle("the cart", () -> visibleTexts(car.getWindow().getDecorView()).contains("抽纸"));
        // One line of goods 7 at its price gives this total.
        assertEquals("￥12.50", text(car, R.id.txt_price_total));
        click(car, R.id.bar_btn_left);
        assertTrue(car.isFinishing());
    }
}
