/*
 * Shop server stand-in: the cart, checkout, payment, order, prize, return, review, finance and
 * complaint endpoints of the maker's shop server (see ShopServer).
 * Tables written here: carts, orders, prizeOrders (same shape as orders), invoices, couponUses,
 * recharges, payRecords, refunds, reviews, scores (points per member and store), suggests and
 * messages (complaint threads). Their keys are the JSON names the app reads, plus memberId/storeId
 * and the flags the rules need (paymentState "0"/"1", addTimeMs, paySn...).
 * The public static methods play the parts no app screen plays: a payment notice, the supplier
 * shipping an order and handling a return.
 */
package shopserver;

import static shopserver.AccountRoutes.map;
import static shopserver.AccountRoutes.now;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

@SuppressWarnings("unchecked")
public class OrderRoutes {
    private static final String F = ShopServer.FRONT, S = ShopServer.SELLER;
    private static final Type LIST = new TypeToken<List<Map<String, Object>>>() {}.getType();
    /** Freight of a store whose lines are not all shipped at the seller's charge: 平邮, 快递, EMS. */
    private static final double PY = 6, KD = 10, ES = 20;
    private static final List<String> CANCELLABLE = Arrays.asList("10", "20", "50"), SHIPPED = Arrays.asList("24", "25", "30");

    /** A refusal: answered as fail(msg). */
    static class Fail extends Exception {
        Fail(String msg) {
            super(msg);
        }
    }

    static void register(ShopServer s) {
        Db db = s.db;
        // ---- 购物车
        on(s, F + "/cartapi/addCart", r -> {
            Map<String, Object> c = addLine(db, member(db, r.get("memberId")), goods(db, r.get("goodsId")), r.get("specId", ""), num(r.get("count")));
            return one(map("cartIds", c.get("cartId")));
        });
        on(s, F + "/cartapi/addCartsAndCount", r -> {
            Map<String, Object> m = member(db, r.get("memberId"));
            List<Long> ids = new ArrayList<>();
            for (Map<String, Object> g : (List<Map<String, Object>>) GSON.fromJson(r.get("goods", "[]"), LIST)) {
                if (num(g.get("buyNum")) > 0) {
                    ids.add(Long.valueOf(str(addLine(db, m, goods(db, str(g.get("goodsId"))), "", num(g.get("buyNum"))).get("cartId"))));
                }
            }
            need(!ids.isEmpty(), "请选择商品");
            return one(map("cartIds", ids, "cartCount", str(db.where("carts", "memberId", m.get("memberId")).size())));
        });
        on(s, F + "/cartapi/cartList", r -> ShopServer.ok(byStore(db, db.where("carts", "memberId", r.get("memberId")), null)));
        on(s, F + "/cartapi/updateCartCount", r -> {
            Map<String, Object> c = line(db, r.get("cartId"));
            long n = num(r.get("count"));
            need(n >= 1, "数量至少为1");
            need(n <= num(goods(db, str(c.get("goodsId"))).get("goodsTotalStorage")), "库存不足");
            c.put("goodsNum", n);
            return ShopServer.ok(new ArrayList<>());
        });
        on(s, F + "/cartapi/deleteCart", r -> {
            db.table("carts").remove(line(db, r.get("cartId")));
            return ShopServer.ok(new ArrayList<>());
        });
        on(s, F + "/cartapi/deleteAllCart", r -> {
            db.table("carts").removeAll(db.where("carts", "memberId", r.get("memberId")));
            return ShopServer.ok(new ArrayList<>());
        });
        on(s, F + "/cartapi/cartCount", r -> one(map("cartCount", str(db.where("carts", "memberId", r.get("memberId")).size()))));

        // ---- 结算
        on(s, F + "/cartapi/subToOrder", r -> {
            Map<String, Object> m = member(db, r.get("memberId"));
            List<Map<String, Object>> lines = lines(db, m, r.get("cartId"));
            List<Map<String, Object>> addresses = db.where("addresses", "memberId", m.get("memberId"));
            addresses.sort((a, b) -> str(b.get("isDefault")).compareTo(str(a.get("isDefault"))));
            return one(map("cartVoList", byStore(db, lines, m), "memberAvailable", fmt(decimal(m.get("availablePredeposit"))),
                    "addressList", addresses, "couponCount", usableCoupons(db, m, lines).size()));
        });
        on(s, F + "/cartapi/addShipping", r -> one(freight(db, lines(db, null, r.get("cartIds")))));
        on(s, F + "/cartapi/getPrice", r -> {
            Map<String, Object> m = member(db, r.get("memberId"));
            return one(price(db, m, lines(db, m, r.get("cartIds")), r.get("freight", ""), r.get("couponId", ""), "1".equals(r.get("isPd"))));
        });
        on(s, F + "/couponApi/couponMemberList", r -> ShopServer.ok(coupons(db, member(db, r.get("memberId")))));
        on(s, F + "/cartapi/addCouponMember", r -> {
            Map<String, Object> m = member(db, r.get("memberId"));
            return ShopServer.ok(usableCoupons(db, m, lines(db, m, r.get("cartIds"))));
        });
        on(s, F + "/invoiceapi/addInvoice", r -> {
            Map<String, Object> m = member(db, r.get("memberId"));
            String content = r.get("invContent", ""), title = r.get("invTitle", "");
            need(content.equals("1") || content.equals("2"), "请选择发票内容");
            need(content.equals("1") || !title.isEmpty(), "请填写发票抬头");
            return one(db.insert("invoices", map("invId", str(db.nextId()), "memberId", m.get("memberId"), "invState", r.get("invState", "1"),
                    "invContent", content, "invTitle", title)));
        });
        on(s, F + "/orderapi/saveorder", r -> {
            Map<String, Object> m = member(db, r.get("memberid"));
            List<Map<String, Object>> lines = lines(db, m, r.get("cartIds"));
            Map<String, Object> address = db.find("addresses", "addressId", r.get("addressId"));
            need(address != null && Db.same(address.get("memberId"), m.get("memberId")), "请选择收货地址");
            Map<String, Object> invoice = db.find("invoices", "invId", r.get("invoiceId", ""));
            need(r.get("invoiceId", "").isEmpty() || invoice != null && Db.same(invoice.get("memberId"), m.get("memberId")), "发票不存在");
            Map<String, Object> total = price(db, m, lines, r.get("freight", ""), r.get("couponId", ""), "1".equals(r.get("isPd")));
            Map<String, Double> freight = chosenFreight(db, lines, r.get("freight", ""));
            Map<String, Object> coupon = coupon(db, m, lines, r.get("couponId", ""));
            double pdLeft = decimal(total.get("predepositAmount"));
            m.put("availablePredeposit", money(decimal(m.get("availablePredeposit")) - pdLeft));
            String paySn = "P" + sn(db);
            for (Map<String, Object> shop : byStore(db, lines, null)) {
                String storeId = str(shop.get("storeId"));
                double goods = 0, cp = coupon != null && Db.same(coupon.get("storeId"), storeId) ? decimal(coupon.get("couponPrice")) : 0;
                String orderId = str(db.nextId());
                List<Map<String, Object>> orderGoods = new ArrayList<>();
                for (Map<String, Object> c : (List<Map<String, Object>>) shop.get("list")) {
                    goods += decimal(c.get("goodsPrice")) * num(c.get("goodsNum"));
                    orderGoods.add(map("recId", db.nextId(), "orderId", orderId, "goodsId", c.get("goodsId"), "goodsName", c.get("goodsName"),
                            "goodsImage", c.get("goodsImages"), "goodsPrice", fmt(decimal(c.get("goodsPrice"))), "specInfo", c.get("specInfo"),
                            "goodsNum", c.get("goodsNum"), "realNum", c.get("goodsNum"), "evaluationStatus", 0));
                }
                double amount = money(goods + freight.getOrDefault(storeId, 0.0) - cp), pd = Math.min(pdLeft, amount);
                pdLeft = money(pdLeft - pd);
                boolean paid = amount - pd <= 0;
                Map<String, Object> o = db.insert("orders", order(db, orderId, m, storeId, paid ? "20" : "10",
                        "2".equals(r.get("paytype")) ? "货到付款" : "在线支付", address, orderGoods));
                o.putAll(map("paySn", paySn, "paymentState", paid ? "1" : "0", "goodsAmount", fmt(goods), "shippingFee", fmt(freight.getOrDefault(storeId, 0.0)),
                        "couponPrice", fmt(cp), "pdAmount", fmt(pd), "orderAmount", fmt(amount), "actualAmountNum", money(amount - pd), "invoice", invoice));
            }
            if (coupon != null) {
                db.insert("couponUses", map("memberId", m.get("memberId"), "couponId", coupon.get("couponId"), "paySn", paySn));
            }
            db.table("carts").removeAll(lines);
            return msg(one(map("paySn", paySn)), "订单提交成功");
        });

        // ---- 支付
        on(s, F + "/alipay/api/alipaySignOrderInfo", r -> {
            String code = r.get("orderCode", "");
            String info = "partner=\"2088000000000001\"&seller_id=\"pay@shop-server.example\"&out_trade_no=\"" + code + "\"&subject=\"订单" + code
                    + "\"&body=\"订单" + code + "\"&total_fee=\"" + fmt(due(db, code)) + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
                    + "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
            // The sign here is a Base64 SHA-256 digest of the order text, made without any key,
            // though sign_type says RSA. Alipay reads sign_type RSA as an RSA signature made with
            // the merchant's private key, so it would reject this sign.
            String sign = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(info.getBytes(StandardCharsets.UTF_8)));
            return ShopServer.ok(new ArrayList<>(), "data", info + "&sign=\"" + java.net.URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"");
        });
        on(s, F + "/wxpay/api/towxpayInfo", r -> {
            due(db, r.get("orderCode", ""));
            // The prepayid here is built from a running number. WeChat Pay issues a prepayid only
            // from its own unified order call, and the WeChat app refuses one that WeChat Pay did
            // not issue.
            Map<String, Object> d = map("appid", "wx0000000000000001", "noncestr", UUID.randomUUID().toString().replace("-", ""), "packageValue", "Sign=WXPay",
                    "partnerid", "1230000001", "prepayid", "wx" + sn(db), "timestamp", str(System.currentTimeMillis() / 1000));
            String text = "appid=" + d.get("appid") + "&noncestr=" + d.get("noncestr") + "&package=Sign=WXPay&partnerid=" + d.get("partnerid")
                    + "&prepayid=" + d.get("prepayid") + "&timestamp=" + d.get("timestamp") + "&key=shop-server-stand-in";
            d.put("sign", String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))));
            return ShopServer.ok(new ArrayList<>(), "data", d);
        });
        on(s, F + "/unionpay/api/tounionpay", r -> {
            due(db, r.get("orderCode", ""));
            // The tn here is built from the current time and a running number. UnionPay issues a
            // tn only from its own order call, and its payment control rejects a tn that UnionPay
            // did not issue.
            return ShopServer.ok(new ArrayList<>(), "tn", String.format("%s%07d", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), db.nextId()));
        });
        on(s, F + "/orderapi/getOrderPay", r -> {
            String code = r.get("paySn", "");
            Map<String, Object> rc = db.find("recharges", "pdrSn", code);
            double sum = rc == null ? 0 : decimal(rc.get("pdrAmount"));
            List<Map<String, Object>> orders = payable(db, code);
            need(rc != null || !orders.isEmpty(), "订单不存在");
            for (Map<String, Object> o : orders) {
                sum += "5".equals(o.get("orderState")) ? 0 : decimal(o.get("actualAmountNum"));
            }
            return one(map("paySn", code, "payAmount", fmt(sum)));
        });
        on(s, F + "/predepositApi/recharge", r -> {
            Map<String, Object> m = member(db, r.get("memberId"));
            double amount = money(decimal(r.get("amount")));
            need(amount > 0, "请输入正确的充值金额");
            return one(db.insert("recharges", map("pdrId", str(db.nextId()), "pdrSn", "PD" + sn(db), "pdrMemberId", m.get("memberId"),
                    "pdrMemberName", m.get("memberName"), "pdrAmount", fmt(amount), "paymentState", "0")));
        });

        // ---- 订单
        on(s, F + "/orderapi/orderlist", r -> orderList(db, "orders", r));
        on(s, F + "/memberapi/prizeorderlist", r -> orderList(db, "prizeOrders", r));
        on(s, F + "/orderapi/orderdetail", r -> {
            Map<String, Object> o = db.find("orders", "orderId", r.get("orderid"));
            need(o != null, "订单不存在");
            return one(o);
        });
        on(s, F + "/orderapi/cancleorder", r -> {
            Map<String, Object> o = anyOrder(db, r.get("ordersn"));
            need(CANCELLABLE.contains(str(o.get("orderState"))), "该订单不能取消");
            Map<String, Object> m = member(db, str(o.get("memberId")));
            double back = decimal(o.get("pdAmount")) + ("1".equals(o.get("paymentState")) ? decimal(o.get("actualAmountNum")) : 0);
            m.put("availablePredeposit", money(decimal(m.get("availablePredeposit")) + back));
            db.table("couponUses").removeIf(u -> Objects.equals(u.get("paySn"), o.get("paySn")) && o.get("paySn") != null
                    && Db.same(coupon(db, u.get("couponId")).get("storeId"), o.get("storeId")));
            Map<String, Object> sc = score(db, m, str(o.get("storeId")));
            if (o.get("points") != null && sc != null) {
                sc.put("score", num(sc.get("score")) + num(o.get("points")));
                syncPoints(db, m);
                for (Map<String, Object> g : (List<Map<String, Object>>) o.get("orderGoodsList")) {
                    Map<String, Object> p = db.find("prizeGoods", "prizeId", g.get("prizeId"));
                    p.put("storage", num(p.get("storage")) + num(g.get("goodsNum")));
                }
            }
            o.put("orderState", "5");
            return msg(ShopServer.ok(new ArrayList<>()), "订单已取消");
        });
        on(s, F + "/orderapi/finishorder", r -> {
            Map<String, Object> o = anyOrder(db, r.get("ordersn"));
            need(SHIPPED.contains(str(o.get("orderState"))), "订单尚未发货，不能确认收货");
            if ("0".equals(o.get("paymentState"))) {
                paid(db, o);
            }
            o.put("orderState", "40");
            return msg(ShopServer.ok(new ArrayList<>()), "已确认收货");
        });

        // ---- 积分与兑奖
        on(s, F + "/storeapi/SavePrizeOrder", r -> {
            Map<String, Object> m = member(db, r.get("memberId"));
            String storeId = r.get("storeId", "");
            Map<String, Object> store = db.find("stores", "storeId", storeId), address = db.find("addresses", "addressId", r.get("addressId"));
            need(store != null, "供货商不存在");
            need(address != null && Db.same(address.get("memberId"), m.get("memberId")), "请选择收货地址");
            String orderId = str(db.nextId());
            List<Map<String, Object>> lines = new ArrayList<>(), prizes = new ArrayList<>();
            long points = 0;
            for (Map<String, Object> w : (List<Map<String, Object>>) GSON.fromJson(r.get("prizelist", "[]"), LIST)) {
                long n = num(w.get("num"));
                if (n <= 0) {
                    continue;
                }
                Map<String, Object> p = db.where("prizeGoods", "storeId", storeId).stream()
                        .filter(x -> w.get("prizeId") != null ? Db.same(x.get("prizeId"), w.get("prizeId")) : Objects.equals(x.get("name"), w.get("name")))
                        .findFirst().orElse(null);
                need(p != null, "奖品不存在");
                need(num(p.get("storage")) >= n, p.get("name") + "库存不足");
                points += num(p.get("points")) * n;
                prizes.add(p);
                lines.add(map("recId", db.nextId(), "orderId", orderId, "goodsId", p.get("goodsId"), "prizeId", p.get("prizeId"),
                        "goodsName", p.get("name"), "goodsImage", p.get("imageUrl"), "goodsPrice", str(num(p.get("points"))), "specInfo", p.get("description"),
                        "goodsNum", n, "realNum", n, "evaluationStatus", 0));
            }
            need(!lines.isEmpty(), "请选择奖品");
            Map<String, Object> sc = score(db, m, storeId);
            need(sc != null && num(sc.get("score")) >= points, "积分不足");
            sc.put("score", num(sc.get("score")) - points);
            syncPoints(db, m);
            for (int i = 0; i < prizes.size(); i++) {
                prizes.get(i).put("storage", num(prizes.get(i).get("storage")) - num(lines.get(i).get("goodsNum")));
            }
            Map<String, Object> o = db.insert("prizeOrders", order(db, orderId, m, storeId, "20", "积分兑换", address, lines));
            o.putAll(map("paymentState", "1", "points", points, "orderAmount", str(points), "actualAmountNum", 0.0));
            return msg(one(o), "兑换成功");
        });
        on(s, F + "/storeapi/scorelist", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> sc : db.where("scores", "memberId", r.get("memberId"))) {
                Map<String, Object> st = db.find("stores", "storeId", sc.get("storeId"));
                l.add(map("storeId", sc.get("storeId"), "storeName", st == null ? "" : st.get("storeName"), "imageUrl", st == null ? "" : st.get("storeLogo"),
                        "score", num(sc.get("score"))));
            }
            return ShopServer.ok(l);
        });

        // ---- 退货与评价
        on(s, F + "/orderapi/returnList", r -> ShopServer.ok(page(newest(db.where("refunds", "memberId", r.get("memberId"))), r)));
        on(s, F + "/orderapi/returnOrder", r -> {
            Map<String, Object> m = member(db, r.get("memberId"));
            Map<String, Object> o = db.find("orders", "orderId", r.get("orderId"));
            need(o != null && Db.same(o.get("memberId"), m.get("memberId")), "订单不存在");
            need(Arrays.asList("30", "40").contains(str(o.get("orderState"))), "该订单不能退货");
            Map<String, Object> g = orderLine(o, r.get("orderGoodsId"));
            long n = num(r.get("goodsNum"));
            need(n >= 1 && n <= num(g.get("goodsNum")), "退货数量不正确");
            need(db.where("refunds", "orderGoodsId", g.get("recId")).isEmpty(), "该商品已申请退货");
            o.put("lockState", 1);
            db.insert("refunds", map("refundId", str(db.nextId()), "refundSn", "RF" + sn(db), "memberId", m.get("memberId"), "orderId", o.get("orderId"),
                    "orderSn", o.get("orderSn"), "orderGoodsId", g.get("recId"), "goodsId", g.get("goodsId"), "goodsName", g.get("goodsName"), "goodsNum", n,
                    "refundAmount", fmt(decimal(g.get("goodsPrice")) * n), "buyerMessage", r.get("buyerMessage", ""), "sellerMessage", "", "refundState", 1,
                    "sellerState", 1, "createTimeStr", now(), "images", r.files("images"),
                    "returnLogList", new ArrayList<>(Collections.singletonList(log("买家申请退货", m.get("memberName"))))));
            return msg(ShopServer.ok(new ArrayList<>()), "申请已提交");
        });
        on(s, F + "/orderapi/returnDetail", r -> {
            Map<String, Object> f = db.find("refunds", "refundId", r.get("refundId"));
            need(f != null && Db.same(f.get("memberId"), r.get("memberId")), "退货单不存在");
            return one(f);
        });
        on(s, F + "/orderapi/returnDelivery", r -> {
            Map<String, Object> f = db.find("refunds", "refundId", r.get("refundId"));
            need(f != null, "退货单不存在");
            need(num(f.get("sellerState")) == 2 && num(f.get("refundState")) == 1, "商家尚未同意退货");
            need(!r.get("expressName", "").isEmpty() && !r.get("invoiceNo", "").isEmpty(), "请填写物流公司和运单号");
            f.putAll(map("expressName", r.get("expressName"), "invoiceNo", r.get("invoiceNo"), "refundState", 2));
            ((List<Object>) f.get("returnLogList")).add(log("买家已退货，" + r.get("expressName") + " " + r.get("invoiceNo"), member(db, str(f.get("memberId"))).get("memberName")));
            return msg(ShopServer.ok(new ArrayList<>()), "提交成功");
        });
        on(s, F + "/reviews/api/saveReviews", r -> {
            Map<String, Object> m = member(db, r.get("memberId"));
            Map<String, Object> o = db.find("orders", "orderSn", r.get("orderSn"));
            need(o != null && Db.same(o.get("memberId"), m.get("memberId")), "订单不存在");
            need("40".equals(o.get("orderState")), "订单完成后才能评价");
            Map<String, Object> g = orderLine(o, r.get("recId"));
            need(num(g.get("evaluationStatus")) == 0, "该商品已评价");
            need(!r.get("gevalContent", "").trim().isEmpty(), "请填写评价内容");
            boolean anonymous = "1".equals(r.get("gevalIsAnonymous"));
            db.insert("reviews", map("goodsId", g.get("goodsId"), "storeId", o.get("storeId"), "memberId", m.get("memberId"), "orderSn", o.get("orderSn"),
                    "recId", g.get("recId"), "gevalFrommembername", anonymous ? "匿名用户" : m.get("memberName"),
                    "gevalFrommemberAvatar", anonymous ? "" : m.get("memberAvatar"), "gevalAddTime", now(), "orderAddTime", o.get("addTime"),
                    "gevalContent", r.get("gevalContent").trim(), "gevalScore", r.get("gevalScore", "5"), "specInfo", g.get("specInfo"),
                    "gevalIsAnonymous", anonymous ? 1 : 0, "gevalImages", r.files("images"), "sevalDeliverycredit", r.get("sevalDeliverycredit", "5"),
                    "sevalServicecredit", r.get("sevalServicecredit", "5"), "sevalDesccredit", r.get("sevalDesccredit", "5")));
            g.put("evaluationStatus", 1);
            return msg(ShopServer.ok(new ArrayList<>()), "评价成功");
        });

        // ---- 财务
        on(s, S + "/financeapi/debtOfChannel", r -> {
            Map<String, Map<String, Object>> debts = new LinkedHashMap<>();
            for (Map<String, Object> o : db.where("orders", "memberId", r.get("memberId"))) {
                if ("0".equals(o.get("paymentState")) && !Arrays.asList("0", "5").contains(str(o.get("orderState")))) {
                    Map<String, Object> st = db.find("stores", "storeId", o.get("storeId"));
                    Map<String, Object> d = debts.computeIfAbsent(str(o.get("storeId")), k -> map("storeId", k, "channelname", o.get("storeName"), "amount", 0.0,
                            "address", st == null ? "" : st.get("storeAddress")));
                    d.put("amount", money(decimal(d.get("amount")) + decimal(o.get("actualAmountNum"))));
                }
            }
            return ShopServer.ok(page(new ArrayList<>(debts.values()), r));
        });
        on(s, S + "/financeapi/payRecord", r -> ShopServer.ok(page(newest(db.where("payRecords", "memberId", r.get("memberId"))), r)));

        // ---- 投诉建议
        on(s, S + "/noticeFeedBack/getNoticeFeedBackList", r -> ShopServer.ok(page(newest(db.where("suggests", "memberId", r.get("memberId")).stream()
                .filter(x -> Db.same(x.get("storeId"), r.get("storeId"))).collect(Collectors.toList())), r)));
        on(s, F + "/storeapi/messagelist", r -> {
            Map<String, Object> t = new LinkedHashMap<>(thread(db, r.get("memberId"), r.get("mid")));
            t.put("childBeanList", newest(db.where("messages", "mid", r.get("mid"))));
            return one(t);
        });
        on(s, F + "/storeapi/sendmsg", r -> {
            Map<String, Object> m = member(db, r.get("memberId"));
            thread(db, r.get("memberId"), r.get("mid"));
            String type = r.get("type", ""), path = null;
            need(Arrays.asList("SEND_TEXT", "SEND_IMAGE", "SEND_VOICE", "SEND_VIDEO").contains(type), "消息类型不正确");
            if (type.equals("SEND_TEXT")) {
                need(!r.get("msg", "").isEmpty(), "消息不能为空");
            } else {
                List<String> f = r.files(r.get("attachmentId", ""));
                need(!f.isEmpty(), "请上传文件");
                path = f.get(0);
                if (!path.substring(8).contains(".")) {
                    // 客户端按扩展名缓存与识别媒体，无扩展名的文件补上一个
                    path = s.save(path.substring(8) + (type.equals("SEND_IMAGE") ? ".jpg" : type.equals("SEND_VOICE") ? ".mp3" : ".mp4"),
                            Files.readAllBytes(s.uploads.resolve(path.substring(8))));
                }
            }
            return one(db.insert("messages", map("mid", r.get("mid"), "msgId", str(db.nextId()), "type", type, "text", path == null ? r.get("msg") : null,
                    "mediaFilePath", path, "timeString", now(), "duration", 0,
                    "fromUser", map("id", m.get("memberId"), "displayName", m.get("memberName"), "avatarFilePath", m.get("memberAvatar")))));
        });
    }

    // ================= test hooks (the parts of payment provider and supplier)

    /** A payment notice: the orders (or recharge) an orderCode names, pay number or order number, become paid (10 to 20). */
    public static boolean markPaid(ShopServer s, String code) {
        synchronized (s.db) {
            Map<String, Object> rc = s.db.find("recharges", "pdrSn", code);
            if (rc != null && "0".equals(rc.get("paymentState"))) {
                Map<String, Object> m = s.db.find("members", "memberId", rc.get("pdrMemberId"));
                m.put("availablePredeposit", money(decimal(m.get("availablePredeposit")) + decimal(rc.get("pdrAmount"))));
                rc.put("paymentState", "1");
                return true;
            }
            boolean any = false;
            for (Map<String, Object> o : payable(s.db, code)) {
                if ("10".equals(o.get("orderState")) && "0".equals(o.get("paymentState"))) {
                    paid(s.db, o);
                    o.put("orderState", "20");
                    any = true;
                }
            }
            return any;
        }
    }

    /** The supplier ships an order or prize order (paid, approved, or cash on delivery): state 30 to sign, with courier and waybill. */
    public static boolean markShipped(ShopServer s, String orderSn) {
        synchronized (s.db) {
            Map<String, Object> o = s.db.find("orders", "orderSn", orderSn);
            o = o != null ? o : s.db.find("prizeOrders", "orderSn", orderSn);
            String state = o == null ? "" : str(o.get("orderState"));
            if (!Arrays.asList("20", "50", "60").contains(state) && !("10".equals(state) && "货到付款".equals(o.get("paymentName")))) {
                return false;
            }
            o.putAll(map("orderState", "30", "shipper", "王师傅", "shipperPhone", "13900000000", "shippingCode", "YT" + s.db.nextId(), "shippingExpressCode", "yuantong"));
            return true;
        }
    }

    /** The supplier agrees to a return (sellerState 2), so the buyer can send the goods back. */
    public static boolean agreeReturn(ShopServer s, String refundId) {
        synchronized (s.db) {
            Map<String, Object> f = s.db.find("refunds", "refundId", refundId);
            if (f == null || num(f.get("sellerState")) != 1) {
                return false;
            }
            f.putAll(map("sellerState", 2, "sellerMessage", "同意退货"));
            ((List<Object>) f.get("returnLogList")).add(log("商家同意退货", "商家"));
            return true;
        }
    }

    /** The supplier receives the returned goods and refunds the amount to the member's pre-deposit (refundState 3). */
    public static boolean finishReturn(ShopServer s, String refundId) {
        synchronized (s.db) {
            Map<String, Object> f = s.db.find("refunds", "refundId", refundId);
            if (f == null || num(f.get("refundState")) != 2) {
                return false;
            }
            Map<String, Object> m = s.db.find("members", "memberId", f.get("memberId"));
            m.put("availablePredeposit", money(decimal(m.get("availablePredeposit")) + decimal(f.get("refundAmount"))));
            f.put("refundState", 3);
            ((List<Object>) f.get("returnLogList")).add(log("商家已收货，退款完成", "商家"));
            return true;
        }
    }

    // ================= shared parts

    private static final Gson GSON = new Gson();

    /** Routes a handler, a Fail answered as fail(msg). */
    private static void on(ShopServer s, String path, Handler h) {
        s.route(path, r -> {
            try {
                return h.handle(r);
            } catch (Fail e) {
                return ShopServer.fail(e.getMessage());
            }
        });
    }

    static void need(boolean ok, String why) throws Fail {
        if (!ok) {
            throw new Fail(why);
        }
    }

    static Map<String, Object> one(Object x) {
        return ShopServer.ok(new ArrayList<>(Collections.singletonList(x)));
    }

    static Map<String, Object> msg(Map<String, Object> answer, String msg) {
        answer.put("msg", msg);
        return answer;
    }

    static String str(Object o) {
        return o == null ? "" : Db.str(o);
    }

    /** A whole number as the app sends it ("3", 3.0); 0 when it is none. */
    static long num(Object o) {
        return (long) decimal(o);
    }

    /** A decimal number as the app sends it ("12.50"); 0 when it is none. */
    static double decimal(Object o) {
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double money(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static String fmt(double d) {
        return String.format("%.2f", d);
    }

    /** A new number for an order, payment, return...: the date and a running number. */
    static String sn(Db db) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date()) + db.nextId();
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> l) {
        Collections.reverse(l);
        return l;
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> l, Req r) {
        return ShopServer.page(l, r.getInt("pageNo", r.getInt("pageno", 1)), r.getInt("pageSize", 20));
    }

    static Map<String, Object> member(Db db, String memberId) throws Fail {
        Map<String, Object> m = db.find("members", "memberId", memberId);
        need(m != null, "请先登录");
        return m;
    }

    static Map<String, Object> goods(Db db, String goodsId) throws Fail {
        Map<String, Object> g = db.find("goods", "goodsId", goodsId);
        need(g != null, "商品不存在");
        return g;
    }

    static Map<String, Object> line(Db db, String cartId) throws Fail {
        Map<String, Object> c = db.find("carts", "cartId", cartId);
        need(c != null, "购物车中没有该商品");
        return c;
    }

    /** Puts goods in the member's cart (the line of the same goods and spec grows); specId "" takes each spec's first value. */
    static Map<String, Object> addLine(Db db, Map<String, Object> m, Map<String, Object> g, String specId, long count) throws Fail {
        need(count >= 1, "数量至少为1");
        need(num(g.get("state")) != -1, "商品已下架");
        Map<String, Object> all = (Map<String, Object>) g.getOrDefault("goodsSpecValueAll", new HashMap<>()), names = (Map<String, Object>) g.get("specName");
        List<String> ids = new ArrayList<>(), known = new ArrayList<>(), info = new ArrayList<>();
        for (Object values : all.values()) {
            for (Map<String, Object> v : (List<Map<String, Object>>) values) {
                known.add(str(v.get("spValueId")));
            }
            if (specId.isEmpty() && !((List<?>) values).isEmpty()) {
                ids.add(str(((List<Map<String, Object>>) values).get(0).get("spValueId")));
            }
        }
        if (!specId.isEmpty()) {
            ids = Arrays.asList(specId.split("\\s*,\\s*"));
        }
        need(known.containsAll(ids), "规格不存在");
        for (Map.Entry<String, Object> e : all.entrySet()) {
            for (Map<String, Object> v : (List<Map<String, Object>>) e.getValue()) {
                if (ids.contains(str(v.get("spValueId")))) {
                    info.add((names == null || names.get(e.getKey()) == null ? "规格" : str(names.get(e.getKey()))) + "：" + v.get("spValueName"));
                }
            }
        }
        String spec = String.join(",", ids);
        Map<String, Object> c = db.where("carts", "memberId", m.get("memberId")).stream()
                .filter(x -> Db.same(x.get("goodsId"), g.get("goodsId")) && spec.equals(x.get("specId"))).findFirst().orElse(null);
        long total = count + (c == null ? 0 : num(c.get("goodsNum")));
        need(total <= num(g.get("goodsTotalStorage")), "库存不足");
        if (c == null) {
            c = db.insert("carts", map("cartId", str(db.nextId()), "memberId", m.get("memberId"), "storeId", str(g.get("storeId")), "storeName", g.get("storeName"),
                    "goodsId", str(g.get("goodsId")), "goodsName", g.get("goodsName"), "goodsImages", g.get("goodsImage"), "goodsPrice", decimal(g.get("goodsStorePrice")),
                    "specId", spec, "specInfo", String.join(" ", info), "checked", true, "isChecked", true));
        }
        c.put("goodsNum", total);
        return c;
    }

    /** The cart lines with the given ids (comma list), of the member when given; none is a Fail. */
    static List<Map<String, Object>> lines(Db db, Map<String, Object> m, String cartIds) throws Fail {
        List<String> ids = Arrays.asList(str(cartIds).split("\\s*,\\s*"));
        List<Map<String, Object>> l = db.table("carts").stream()
                .filter(c -> ids.contains(str(c.get("cartId"))) && (m == null || Db.same(c.get("memberId"), m.get("memberId")))).collect(Collectors.toList());
        need(!l.isEmpty(), "请选择要购买的商品");
        return l;
    }

    /** Cart lines grouped by store as the cart and checkout screens read them (SC_Shop), with the member's points at each store when given. */
    static List<Map<String, Object>> byStore(Db db, List<Map<String, Object>> lines, Map<String, Object> m) {
        Map<String, Map<String, Object>> shops = new LinkedHashMap<>();
        for (Map<String, Object> c : lines) {
            Map<String, Object> shop = shops.computeIfAbsent(str(c.get("storeId")), k -> map("storeId", k, "storeName", c.get("storeName"), "isChecked", true,
                    "list", new ArrayList<>()));
            ((List<Object>) shop.get("list")).add(c);
        }
        if (m != null) {
            shops.forEach((k, shop) -> shop.put("score", score(db, m, k) == null ? 0 : num(score(db, m, k).get("score"))));
        }
        return new ArrayList<>(shops.values());
    }

    /** Freight of each store of the lines, per method; all 0 when the seller pays for every line's goods. */
    static Map<String, Object> freight(Db db, List<Map<String, Object>> lines) {
        Map<String, Object> fr = new LinkedHashMap<>();
        for (Map<String, Object> c : lines) {
            Map<String, Object> f = (Map<String, Object>) fr.computeIfAbsent(str(c.get("storeId")), k -> map("py", 0.0, "kd", 0.0, "es", 0.0));
            Map<String, Object> g = db.find("goods", "goodsId", c.get("goodsId"));
            if (g == null || num(g.get("goodsTransfeeCharge")) != 1) {
                f.putAll(map("py", PY, "kd", KD, "es", ES));
            }
        }
        return fr;
    }

    /** The freight per store of the methods chosen, "kd|7,py|9". */
    static Map<String, Double> chosenFreight(Db db, List<Map<String, Object>> lines, String chosen) throws Fail {
        Map<String, Object> fr = freight(db, lines);
        Map<String, Double> out = new HashMap<>();
        for (String one : chosen.split(",")) {
            if (!one.trim().isEmpty()) {
                String[] p = one.trim().split("\\|");
                need(p.length == 2 && fr.containsKey(p[1]) && Arrays.asList("py", "kd", "es").contains(p[0]), "运费方式不正确");
                out.put(p[1], decimal(((Map<String, Object>) fr.get(p[1])).get(p[0])));
            }
        }
        return out;
    }

    /** The checkout sums (PriceVO): goods, freight, coupon, pre-deposit used and what is left to pay. */
    static Map<String, Object> price(Db db, Map<String, Object> m, List<Map<String, Object>> lines, String freight, String couponId, boolean pd) throws Fail {
        double goods = 0, fr = 0;
        for (Map<String, Object> c : lines) {
            goods += decimal(c.get("goodsPrice")) * num(c.get("goodsNum"));
        }
        for (double f : chosenFreight(db, lines, freight).values()) {
            fr += f;
        }
        Map<String, Object> coupon = coupon(db, m, lines, couponId);
        double cp = coupon == null ? 0 : decimal(coupon.get("couponPrice")), due = money(goods + fr - cp);
        double pdAmount = pd ? Math.max(0, Math.min(money(decimal(m.get("availablePredeposit"))), due)) : 0;
        return map("totalGoodsPrice", money(goods), "totalFreight", money(fr), "couponPrice", cp, "conditionPrice", 0.0, "predepositAmount", pdAmount,
                "totalPrice", money(due - pdAmount));
    }

    /** The member's coupons (Coupon): every seeded coupon not tied to another member, couponIsUser 1 once used, timeLimit "0" once expired. */
    static List<Map<String, Object>> coupons(Db db, Map<String, Object> m) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> c : db.table("coupons")) {
            if (c.get("memberId") == null || Db.same(c.get("memberId"), m.get("memberId"))) {
                Map<String, Object> memberCoupon = new LinkedHashMap<>(c);
                memberCoupon.put("couponIsUser", db.where("couponUses", "memberId", m.get("memberId")).stream().anyMatch(u -> Db.same(u.get("couponId"), c.get("couponId"))) ? 1 : 0);
                memberCoupon.put("timeLimit", str(c.get("couponEndDate")).compareTo(today) < 0 ? "0" : "1");
                l.add(memberCoupon);
            }
        }
        return l;
    }

    /** The member's coupons usable for the lines: unused, unexpired, of a store of the lines whose goods reach the coupon's limit. */
    static List<Map<String, Object>> usableCoupons(Db db, Map<String, Object> m, List<Map<String, Object>> lines) {
        Map<String, Double> byStore = new HashMap<>();
        for (Map<String, Object> c : lines) {
            byStore.merge(str(c.get("storeId")), decimal(c.get("goodsPrice")) * num(c.get("goodsNum")), Double::sum);
        }
        return coupons(db, m).stream().filter(c -> num(c.get("couponIsUser")) == 0 && "1".equals(c.get("timeLimit"))
                && byStore.getOrDefault(str(c.get("storeId")), -1.0) >= decimal(c.get("couponLimit"))).collect(Collectors.toList());
    }

    static Map<String, Object> coupon(Db db, Map<String, Object> m, List<Map<String, Object>> lines, String couponId) throws Fail {
        if (couponId.isEmpty()) {
            return null;
        }
        Map<String, Object> c = usableCoupons(db, m, lines).stream().filter(x -> Db.same(x.get("couponId"), couponId)).findFirst().orElse(null);
        need(c != null, "优惠券不可用");
        return c;
    }

    static Map<String, Object> coupon(Db db, Object couponId) {
        Map<String, Object> c = db.find("coupons", "couponId", couponId);
        return c == null ? new HashMap<>() : c;
    }

    /** A new order (Order) of the member at a store, with its lines (OrderGoods) and a copy of the address. */
    static Map<String, Object> order(Db db, String orderId, Map<String, Object> m, String storeId, String state, String paymentName,
                                     Map<String, Object> address, List<Map<String, Object>> lines) {
        Map<String, Object> st = db.find("stores", "storeId", storeId);
        return map("orderId", orderId, "orderSn", sn(db), "memberId", m.get("memberId"), "storeId", storeId, "storeName", st == null ? "" : st.get("storeName"),
                "orderState", state, "paymentName", paymentName, "addTime", now(), "addTimeMs", System.currentTimeMillis(), "lockState", 0,
                "shippingCode", "", "shippingExpressCode", "", "shipper", "", "shipperPhone", "", "address", new LinkedHashMap<>(address),
                "orderGoodsList", lines);
    }

    /** ORDER_LIST and PRIZE_ORDER_LIST: the member's orders, newest first, by state list ("100" = all), date range, supplier; paged. */
    static Map<String, Object> orderList(Db db, String table, Req r) {
        List<String> states = Arrays.asList(r.get("status", "100").split(","));
        long begin = (long) decimal(r.get("begin")), end = r.get("end", "").isEmpty() ? Long.MAX_VALUE : (long) decimal(r.get("end"));
        List<Map<String, Object>> l = db.where(table, "memberId", r.get("memberId")).stream().filter(o -> (states.contains("100") || states.contains(str(o.get("orderState"))))
                && num(o.get("addTimeMs")) >= begin && num(o.get("addTimeMs")) <= end && (r.get("storeId", "").isEmpty() || Db.same(o.get("storeId"), r.get("storeId"))))
                .collect(Collectors.toList());
        return ShopServer.ok(page(newest(l), r));
    }

    /** An order or prize order by its number. */
    static Map<String, Object> anyOrder(Db db, String orderSn) throws Fail {
        Map<String, Object> o = db.find("orders", "orderSn", orderSn);
        o = o != null ? o : db.find("prizeOrders", "orderSn", orderSn);
        need(o != null, "订单不存在");
        return o;
    }

    static Map<String, Object> orderLine(Map<String, Object> o, String recId) throws Fail {
        Map<String, Object> g = ((List<Map<String, Object>>) o.get("orderGoodsList")).stream().filter(x -> Db.same(x.get("recId"), recId)).findFirst().orElse(null);
        need(g != null, "订单中没有该商品");
        return g;
    }

    /** The orders an orderCode names: a pay number from checkout, or one order's (or prize order's) number from the order screens. */
    static List<Map<String, Object>> payable(Db db, String code) {
        List<Map<String, Object>> l = db.where("orders", "paySn", code);
        l = l.isEmpty() ? db.where("orders", "orderSn", code) : l;
        return l.isEmpty() ? db.where("prizeOrders", "orderSn", code) : l;
    }

    /** The amount still to pay under an orderCode (orders to pay, or an unpaid recharge); a Fail when there is none. */
    static double due(Db db, String code) throws Fail {
        Map<String, Object> rc = db.find("recharges", "pdrSn", code);
        if (rc != null) {
            need("0".equals(rc.get("paymentState")), "该充值已支付");
            return decimal(rc.get("pdrAmount"));
        }
        List<Map<String, Object>> orders = payable(db, code);
        need(!orders.isEmpty(), "订单不存在");
        double sum = 0;
        for (Map<String, Object> o : orders) {
            sum += "10".equals(o.get("orderState")) && "0".equals(o.get("paymentState")) ? decimal(o.get("actualAmountNum")) : 0;
        }
        need(orders.stream().anyMatch(o -> !"5".equals(o.get("orderState"))), "订单已取消");
        need(sum > 0, "订单无需支付");
        return money(sum);
    }

    /** Marks an order paid and records the payment to its supplier (PayRecord). */
    static void paid(Db db, Map<String, Object> o) {
        o.put("paymentState", "1");
        db.insert("payRecords", map("memberId", o.get("memberId"), "storeId", o.get("storeId"), "storename", o.get("storeName"),
                "amount", fmt(decimal(o.get("actualAmountNum"))), "createTimeStr", now(), "orderSn", o.get("orderSn")));
    }

    /** The member's points at a store: its "scores" record, or null. */
    static Map<String, Object> score(Db db, Map<String, Object> m, String storeId) {
        return db.where("scores", "memberId", m.get("memberId")).stream().filter(x -> Db.same(x.get("storeId"), storeId)).findFirst().orElse(null);
    }

    /** Keeps the member's total (memberPoints, shown on the Me tab) the sum of the points per store. */
    static void syncPoints(Db db, Map<String, Object> m) {
        m.put("memberPoints", str(db.where("scores", "memberId", m.get("memberId")).stream().mapToLong(x -> num(x.get("score"))).sum()));
    }

    static Map<String, Object> log(String stateInfo, Object operator) {
        return map("stateInfo", stateInfo, "createTimeStr", now(), "operator", operator);
    }

    /** The member's complaint thread (Suggest) by its feedbackId. */
    static Map<String, Object> thread(Db db, String memberId, String mid) throws Fail {
        Map<String, Object> t = db.find("suggests", "feedbackId", mid);
        need(t != null && Db.same(t.get("memberId"), memberId), "投诉建议不存在");
        return t;
    }
}
