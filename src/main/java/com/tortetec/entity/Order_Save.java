package com.tortetec.entity;

/**
 * 提交订单的结果: the payment number handed to the pay screen.
 */
public class Order_Save {

    /**
     * Null if the answer omits it; check before opening the pay screen.
     */
    private String paySn;

    public String getPaySn() {
        return paySn;
    }
}
