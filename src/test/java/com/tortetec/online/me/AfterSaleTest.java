/*
 * Drives the after-sales screens end to end against the in-process test server. One test takes a
 * line of a seeded order through a return application, the merchant agreeing, the buyer's waybill
 * and the finished refund. The other reviews a line of a finished order and finds that review on
 * the goods page. Both tests seed the same order through order() and act on the screens with the
 * ShopTestBase helpers. Server-side steps such as shipping, agreeing and finishing are made
 * straight through OrderRoutes between screen actions. Each test checks the rows the server stored
 * as well as what the screens show.
 */
package com.tortetec.online.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dordanix.shop.gyl.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortetec.ShopTestBase;
import com.tortetec.entity.Order;
import com.tortetec.online.goods.ActGoodsDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import shopserver.Db;
import shopserver.OrderRoutes;

/** After-sales: returning an order line, and reviewing the lines of a finished order. */
public class AfterSaleTest extends ShopTestBase {

    /** Member 1's order S901 at store 1 in a state: 2 × 绿茶饮料 at 3.50 (line 9011) and 1 × 薯片 (line 9012). */
    static Map<String, Object> order(String state) {
        Map<String, Object> o = new Gson().fromJson("{orderId:'901',orderSn:'S901',memberId:'1',storeId:'1',storeName:'清泉供货商',orderState:'"
                + state + "',paymentState:'1',paymentName:'在线支付',addTime:'2024-05-01 10:00:00',addTimeMs:1714528800000,lockState:0,"
                + "orderAmount:'12.50',actualAmountNum:12.5,orderGoodsList:[{recId:9011,orderId:'901',goodsId:1,goodsName:'绿茶饮料',"
                + "goodsImage:'/img/goods/1.png',goodsPrice:'3.50',specInfo:'规格：500ml',goodsNum:2,realNum:2,evaluationStatus:0},"
                + "{recId:9012,orderId:'901',goodsId:4,goodsName:'薯片',goodsImage:'/img/goods/4.png',goodsPrice:'5.50',goodsNum:1,realNum:1,"
                + "evaluationStatus:0}]}", new TypeToken<Map<String, Object>>() {}.getType());
        // Returns what insert gives back, which the review test turns into an Order extra.
        return server.db.insert("orders", o);
    }

    static List<String> texts(Activity a) {
        // Reads from the activity's decor view, so the settle checks see every visible text on the
        // screen at once.
        return visibleTexts(a.getWindow().getDecorView());
    }

    /** Adds a picture the way a person does: the add button, "from the gallery", a picked file. */
    static void pickPhoto(Activity a) throws Exception {
        click(a, R.id.img_add);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择").performClick();
        // receiveResult below matches the reply to this started intent, so the screen gets it
        // under the request code checked here.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(98, pick.requestCode);
        // A few bytes in a temporary file are what the screen receives as the picked picture.
        File f = File.createTempFile("photo", ".png");
        f.deleteOnExit();
        Files.write(f.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // idle lets the screen handle the result before callers check the thumbnail or submit.
        idle();
    }

    private Activity opened(Activity from) {
        // Waits until the screen has started another activity and then follows into it, for starts
        // that come after a server answer rather than at once.
        waitFor("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    private Activity refunds(Activity orders, String state) {
        // Opens the refund list from the returnable-orders screen and waits for a row in the given
        // state, so it can be called again after each server step.
        click(orders, R.id.btn_reject_list);
        Activity list = opened(orders);
        settle("the refund " + state, () -> texts(list).contains("状态：" + state));
        return list;
    }

    @Test
    public void aLineIsReturnedFromApplicationThroughWaybillToRefund() throws Exception {
        loginMember();
        order("20");
        // markShipped must succeed for the order to appear in the returnable list with the
        // awaiting-receipt status.
        assertTrue(OrderRoutes.markShipped(server, "S901"));
        Activity orders = launch(ActRejectOrder.class);
        settle("the returnable order", () -> texts(orders).contains("待签收"));
        click(orders, R.id.btn3);
        Activity apply = opened(orders);
        assertEquals("绿茶饮料", text(apply, R.id.txt_name));
        click(apply, R.id.iv_add);
        click(apply, R.id.iv_add);
        assertEquals("2", text(apply, R.id.etxt_number));
        type(apply, R.id.etxt_number, "5");
        assertEquals("2", text(apply, R.id.etxt_number)); // no more than the 2 bought
        click(apply, R.id.iv_sub);
        assertEquals("1", text(apply, R.id.etxt_number));
        // cleared, the field shows 1 again, selected, so the digit the person types replaces it
        EditText number = apply.findViewById(R.id.etxt_number);
        number.getText().clear();
        number.getText().replace(number.getSelectionStart(), number.getSelectionEnd(), "1");
        assertEquals("1", text(apply, R.id.etxt_number));
        // Back to 2, the quantity the stored refund must carry.
        click(apply, R.id.iv_add);
        type(apply, R.id.etxt_content, "包装破损");
        // One picture is attached: layout_img1 turning visible shows it was accepted, and the
        // stored refund lists one image.
        pickPhoto(apply);
        assertEquals(View.VISIBLE, apply.findViewById(R.id.layout_img1).getVisibility());
        click(apply, R.id.btn_submit);
        waitFor("the application", apply::isFinishing);
        assertEquals("申请已提交", toast());
        // 7.00 is 2 × 3.50, the line's price times the quantity returned.
        Map<String, Object> refund = server.db.table("refunds").get(0);
        assertEquals("9011 2 包装破损 7.00 1", Db.str(refund.get("orderGoodsId")) + " " + refund.get("goodsNum") + " "
                + refund.get("buyerMessage") + " " + refund.get("refundAmount") + " " + ((List<?>) refund.get("images")).size());
        // refundId keys the server-side steps below.
        String refundId = Db.str(refund.get("refundId"));

        Activity list = refunds(orders, "进行中");
        assertTrue(texts(list).contains(refund.get("refundSn")));
        // The waybill button stays hidden until the merchant agrees, and it is used only after
        // agreeReturn below.
        assertEquals(View.GONE, list.findViewById(R.id.btn_reject_goods).getVisibility());
        click(list, R.id.btn_reject_detail);
        Activity detail = opened(list);
        settle("the refund detail", () -> texts(detail).contains("退款状态：进行中"));
        assertTrue(text(detail, R.id.txt_price).contains("7.00"));

        // agreeReturn is called straight on the server, and the progress log opened afterwards
        // lists the application, its message and the approval.
        assertTrue(OrderRoutes.agreeReturn(server, refundId));
        click(list, R.id.btn_progress);
        Activity progress = opened(list);
        settle("the progress log", () -> texts(progress).contains("商家同意退货"));
        assertTrue(texts(progress).containsAll(List.of("买家申请退货", "包装破损", "同意退货")));

        // A fresh list is opened from the orders screen for each state checked.
        Activity agreed = refunds(orders, "商家同意退货");
        click(agreed, R.id.btn_reject_goods);
        Activity express = opened(agreed);
        type(express, R.id.etxt_name, "圆通");
        click(express, R.id.btn_submit);
        // Submitting with only the carrier named is refused until a waybill number is typed.
        assertEquals("快递单号不能为空", toast());
        type(express, R.id.etxt_no, "YT123");
        click(express, R.id.btn_submit);
        waitFor("the waybill", express::isFinishing);
        assertEquals("提交成功", toast());
        // refund is the row read after the application. Reading it again here expects the waybill
        // and the new state to appear on that same map.
        assertEquals("圆通 YT123 2", refund.get("expressName") + " " + refund.get("invoiceNo") + " " + refund.get("refundState"));

        assertTrue(OrderRoutes.finishReturn(server, refundId));
        // Once finished, the row offers no waybill button and the order no longer offers a second
        // return.
        Activity done = refunds(orders, "已完成");
        assertEquals(View.GONE, done.findViewById(R.id.btn_reject_goods).getVisibility());
        Activity again = launch(ActRejectOrder.class);
        settle("the order again", () -> texts(again).contains("待签收"));
        assertEquals(View.GONE, again.findViewById(R.id.btn3).getVisibility()); // one return an order
    }

    @Test
    public void eachLineOfAFinishedOrderIsReviewedAndShowsOnTheGoods() throws Exception {
        loginMember();
        Map<String, Object> o = order("40");
        // The order extra is built by round-tripping the stored map through JSON into the Order
        // entity the screen reads.
        Activity reviews = launch(ActReviewList.class, new Intent().putExtra("order", new Gson().fromJson(new Gson().toJson(o), Order.class)));
        ListView lv = reviews.findViewById(R.id.lv);
        // Two rows, one per order line, each with its own review button.
        settle("the order's lines", () -> lv.getChildCount() == 2);
        lv.getChildAt(0).findViewById(R.id.btn_review).performClick();
        Activity review = follow(reviews);
        assertEquals("绿茶饮料", text(review, R.id.txt_name));
        // Blank content is refused, since three spaces count as empty.
        type(review, R.id.etxt, "   ");
        click(review, R.id.btn_send);
        assertEquals("请填写评价内容", toast());
        View stars = review.findViewById(R.id.rbar_1);
        // A single up event at half the bar's width sets the goods score that is stored as 3.0,
        // while the untouched delivery score is stored as 5.0.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars.getWidth() * 0.5f, 1, 0));
        // Surrounding spaces are trimmed before saving.
        type(review, R.id.etxt, " 很好喝 ");
        // txt_cb marks the review anonymous: it is stored as 1 and shown on the goods page under
        // the anonymous user name.
        click(review, R.id.txt_cb);
        pickPhoto(review);
        click(review, R.id.btn_send);
        waitFor("the review", review::isFinishing);
        assertEquals("评价成功", toast());
        Map<String, Object> saved = server.db.table("reviews").get(0);
        assertEquals("9011 很好喝 3.0 5.0 1 1", Db.str(saved.get("recId")) + " " + saved.get("gevalContent") + " " + saved.get("gevalScore")
                + " " + saved.get("sevalDeliverycredit") + " " + saved.get("gevalIsAnonymous") + " " + ((List<?>) saved.get("gevalImages")).size());

        // Hands the review screen's OK result to the list directly, since the review activity was
        // followed and not returned from. The first row then shows its review label, and the
        // second keeps its button.
        shadowOf(reviews).receiveResult(new Intent(reviews, ActReView.class), Activity.RESULT_OK, null);
        idle();
        assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.txt_review).getVisibility());
        assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.btn_review).getVisibility());

        Activity goods = launch(ActGoodsDetails.class, new Intent().putExtra("goodsId", "1"));
        settle("the review on the goods", () -> texts(goods).contains("很好喝"));
        assertTrue(texts(goods).contains("匿名用户"));
    }
}
