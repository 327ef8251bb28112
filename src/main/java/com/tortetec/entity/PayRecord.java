/*
 * Holds one payment record as three read-only strings. amount is text, so it must be parsed before
 * summing.
 */
package com.tortetec.entity;

/**
 * 付款记录.
 */
public class PayRecord {

    private String storename;
    private String amount;
    private String createTimeStr;

    public String getStorename() {
        return storename;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }
}
