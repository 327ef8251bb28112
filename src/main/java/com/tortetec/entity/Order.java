/*
 * Holds one order as the server sends it: ids, state code, store, times, payment, amounts, lock
 * state, shipping data, the delivery address and the ordered goods. It has only getters. Address
 * and OrderGoods are Serializable too, so the whole order can be serialized in one piece.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 订单 (also used for prize orders). orderState is a string code such as "10" 待支付 or "40" 已完成.
 */
public class Order implements Serializable {

    private String orderId;
    private String orderSn;
    private String orderState;
    private String storeName;
    private String addTime;
    private String paymentName;
    /**
     * The paid amount is a BigDecimal while orderAmount stays text, so the two are read
     * differently.
     */
    private BigDecimal actualAmountNum;//实付款
    private String orderAmount;
    private int lockState;
    private String shippingCode;//物流单号
    private String shippingExpressCode;//快递公司编码
    private String shipper;//配送人
    private String shipperPhone;
    /**
     * A missing address in the data leaves this null, so check it before reading its fields.
     */
    private Address address;
    private List<OrderGoods> orderGoodsList;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public BigDecimal getActualAmountNum() {
        return actualAmountNum;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public int getLockState() {
        return lockState;
    }

    public String getShippingCode() {
        return shippingCode;
    }

    public String getShippingExpressCode() {
        return shippingExpressCode;
    }

    public String getShipper() {
        return shipper;
    }

    public String getShipperPhone() {
        return shipperPhone;
    }

    public Address getAddress() {
        return address;
    }

    public List<OrderGoods> getOrderGoodsList() {
        return orderGoodsList;
    }
}
