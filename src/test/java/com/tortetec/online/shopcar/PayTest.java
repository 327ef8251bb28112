/*
 * Pays one unpaid order and tops up the member balance through UnionPay, Alipay and WeChat, then
 * checks the screens and the rows in server.db. The pay SDK classes have static setters
 * (PayActivity.setPayResult, PayTask.setResultStatus, WXAPIFactory.setPayErrCode) that choose the
 * outcome of the next payment, so each is set before the click that starts one. UnionPay's answer
 * comes back as the result of the screen it starts. Alipay and WeChat leave a code that the pay
 * screen reads when it resumes, so those tests keep an ActivityController and pause and resume it.
 * An order or recharge counts as paid only after OrderRoutes.markPaid has run.
 */
package com.tortetec.online.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.alipay.sdk.app.PayTask;
import com.dordanix.shop.gyl.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tortetec.ShopTestBase;
import com.tortetec.online.ActMains;
import com.tortetec.online.me.ActRecharge;
import com.tortetec.pay.weichat.Constants;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import shopserver.OrderRoutes;

/** Paying an order online (UnionPay, Alipay, WeChat) and topping up the balance. */
public class PayTest extends ShopTestBase {
    @Before
    public void unpaidOrder() {
        // Both PAY_CODE fields are static and outlive a test, so they are reset here; the Alipay
        // waits treat any value other than -999 as an answer having arrived.
        ActPayType.PAY_CODE = -999;
        ActRecharge.PAY_CODE = -999;
        loginMember();
        Map<String, Object> o = new HashMap<>();
        o.put("orderId", "9001");
        o.put("orderSn", "S9001");
        o.put("paySn", "P9001");
        o.put("memberId", "1");
        o.put("storeId", "1");
        o.put("storeName", "清泉供货商");
        // State "10" with payment state "0" is the unpaid order; the UnionPay test expects "20"
        // once it is paid.
        o.put("orderState", "10");
        o.put("paymentState", "0");
        // The success screen must show this amount as "25.00元".
        o.put("actualAmountNum", 25.0);
        server.db.insert("orders", o);
    }

    /** A screen whose resume the test drives (the pay apps' screens cover it and go away). */
    private <T extends Activity> ActivityController<T> screen(Class<T> cls, String orderCode) {
        // orderCode may be the order number (S9001) or the pay number (P9001), and paySuccessShows
        // expects the same code shown back; ActRecharge is opened with no extra.
        return start(cls, orderCode == null ? new Intent() : new Intent().putExtra("orderCode", orderCode));
    }

    /** The UnionPay plugin's screen runs and its answer comes back to the screen that started it. */
    private void unionPayScreen(Activity from) {
        waitFor("the UnionPay screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(PayActivity.class.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
        // Peeking above leaves the intent queued, so follow can still open the UnionPay screen;
        // returnTo brings its outcome back to from, where the cancel or success reaction happens.
        returnTo(from, follow(from));
    }

    private void paySuccessShows(Activity payType, String code) {
        Activity success = follow(payType);
        assertEquals(ActPaySuccess.class, success.getClass());
        // The amount is filled in after the screen opens, so the wait must come before both text
        // checks.
        waitFor("the payment", () -> text(success, R.id.txt_payAmount).length() > 0);
        assertEquals(code, text(success, R.id.txt_paySn));
        assertEquals("25.00元", text(success, R.id.txt_payAmount));
    }

    private static void installWeChat() {
        // A bare package record under WeChat's package name is enough to pass the app's installed
        // check; without it the WeChat button only shows the not-installed toast.
        PackageInfo p = new PackageInfo();
        p.packageName = "com.tencent.mm";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    @Test
    public void unionPayCancelledStaysThenPaidShowsThePayNumberAndAmount() {
        Activity pay = screen(ActPayType.class, "S9001").get();
        click(pay, R.id.layout_union_pay);
        unionPayScreen(pay);
        // Before setPayResult("success") the UnionPay screen answers with a cancel, which keeps
        // the pay screen open and starts nothing.
        assertEquals("支付已取消！", toast());
        assertNull(shadowOf(pay).getNextStartedActivity());

        PayActivity.setPayResult("success");
        click(pay, R.id.layout_union_pay);
        unionPayScreen(pay);
        // The server must record the payment before the success screen loads the order; this is
        // also what moves orderState to "20".
        OrderRoutes.markPaid(server, "S9001");
        paySuccessShows(pay, "S9001");
        assertEquals("20", server.db.find("orders", "orderSn", "S9001").get("orderState"));
    }

    @Test
    public void alipayCancelledStaysThenPaidGoesOnAndAStaleOutcomeIsNotReadAgain() {
        ActivityController<ActPayType> c = screen(ActPayType.class, "P9001");
        click(c.get(), R.id.layout_alipay);
        // Alipay's answer goes into the static PAY_CODE and not into an activity result; pausing
        // and resuming make the screen act on it.
        waitFor("Alipay's answer", () -> ActPayType.PAY_CODE != -999);
        c.pause().resume();
        assertEquals("支付已取消", toast());
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        PayTask.setResultStatus("9000");
        click(c.get(), R.id.layout_alipay);
        waitFor("Alipay's answer", () -> ActPayType.PAY_CODE == 9000);
        c.pause().resume();
        paySuccessShows(c.get(), "P9001");

        // A second order in state "5" whose payment is refused; resuming afterwards must start
        // nothing, so the earlier 9000 outcome is not used again for this order.
        server.db.insert("orders", rec("orderSn", "S9002", "paySn", "P9002", "memberId", "1", "storeId", "1", "orderState", "5",
                "paymentState", "0", "actualAmountNum", 25.0));
        ActivityController<ActPayType> refused = screen(ActPayType.class, "P9002");
        click(refused.get(), R.id.layout_alipay);
        waitFor("the refusal", () -> "支付失败".equals(toast()));
        refused.pause().resume();
        assertNull(shadowOf(refused.get()).getNextStartedActivity());
    }

    @Test
    public void weChatNeedsTheAppThenCancelledStaysThenPaidGoesOn() {
        ActivityController<ActPayType> c = screen(ActPayType.class, "S9001");
        click(c.get(), R.id.layout_weichat_pay);
        waitFor("the refusal", () -> "未安装微信或微信版本过低".equals(toast()));

        installWeChat();
        // -2 is read as a cancel and 0 as paid; each round opens the WeChat screen between pause
        // and resume, so its answer is in place when the pay screen resumes.
        for (int code : new int[] {-2, 0}) {
            WXAPIFactory.setPayErrCode(code);
            click(c.get(), R.id.layout_weichat_pay);
            waitFor("WeChat", () -> shadowOf(c.get()).peekNextStartedActivity() != null);
            c.pause();
            follow(c.get());
            c.resume();
            if (code == -2) {
                assertEquals("支付已取消", toast());
                assertNull(shadowOf(c.get()).getNextStartedActivity());
            }
        }
        // follow in the last round used up the WeChat intent, so the next screen started is the
        // success screen.
        paySuccessShows(c.get(), "S9001");
    }

    @Test
    public void rechargeFromTheMeTabRefusesEmptyAndZeroThenTopsUpAndReadsTheBalanceAgain() {
        ActMains mains = launch(ActMains.class);
        click(mains, R.id.btn_me);
        click(mains, R.id.layout_recharge);
        Activity r = follow(mains);
        assertEquals(ActRecharge.class, r.getClass());
        waitFor("the balance", () -> "100.0".equals(text(r, R.id.txt_balance)));
        // The checks run in this order: an empty amount, then no method chosen, then a zero
        // amount, whose refusal arrives later and so has to be waited for.
        click(r, R.id.btn_ok);
        assertEquals("请输入充值金额！", toast());
        type(r, R.id.etxt_recharge, "0");
        click(r, R.id.btn_ok);
        assertEquals("请选择充值方式", toast());
        click(r, R.id.layout_union_pay);
        click(r, R.id.btn_ok);
        waitFor("the refusal", () -> "请输入正确的充值金额".equals(toast()));

        type(r, R.id.etxt_recharge, "50");
        click(r, R.id.btn_ok);
        unionPayScreen(r);
        assertEquals("充值已取消！", toast());
        PayActivity.setPayResult("success");
        click(r, R.id.btn_ok);
        waitFor("UnionPay", () -> shadowOf(r).peekNextStartedActivity() != null);
        // The second attempt, still for 50, is marked paid while UnionPay is open; the test takes
        // recharges row 1 as this attempt's row.
        OrderRoutes.markPaid(server, (String) server.db.table("recharges").get(1).get("pdrSn"));
        unionPayScreen(r);
        assertEquals("充值成功", toast());
        // The balance is read again, 100.0 plus 50 giving 150.0, and the amount field is left
        // empty.
        waitFor("the new balance", () -> "150.0".equals(text(r, R.id.txt_balance)));
        assertEquals("", text(r, R.id.etxt_recharge));
    }

    @Test
    public void rechargeByWeChatTellsTheAnswerScreenTheAppId() {
        installWeChat();
        WXAPIFactory.setPayErrCode(0);
        // Cleared so that the check after WeChat starts shows this recharge flow set the app id.
        Constants.APP_ID = "";
        ActivityController<ActRecharge> c = screen(ActRecharge.class, null);
        type(c.get(), R.id.etxt_recharge, "20");
        click(c.get(), R.id.layout_weichat_pay);
        click(c.get(), R.id.btn_ok);
        waitFor("WeChat", () -> shadowOf(c.get()).peekNextStartedActivity() != null);
        assertEquals("wx0000000000000001", Constants.APP_ID);
        // This test starts one recharge, so its row is the first.
        OrderRoutes.markPaid(server, (String) server.db.table("recharges").get(0).get("pdrSn"));
        c.pause();
        follow(c.get());
        c.resume();
        assertEquals("充值成功", toast());
        waitFor("the new balance", () -> "120.0".equals(text(c.get(), R.id.txt_balance)));
    }
}
