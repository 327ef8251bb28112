/*
 * Holds one return request: ids, serial number, creation time, two int state codes, the refund
 * amount as text, and the buyer's and seller's messages. Both state codes default to 0 when the
 * data leaves them out. Only the values given in the class comment have a stated meaning.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 退货单. refundState 3 is finished; sellerState 2 means the seller agreed to the return.
 */
public class RejectGoods implements Serializable {

    private String refundId;
    private String refundSn;
    private String createTimeStr;
    private int refundState;
    private int sellerState;
    private String refundAmount;
    private String buyerMessage;
    private String sellerMessage;

    public String getRefundId() {
        return refundId;
    }

    public String getRefundSn() {
        return refundSn;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public int getRefundState() {
        return refundState;
    }

    public int getSellerState() {
        return sellerState;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public String getBuyerMessage() {
        return buyerMessage;
    }

    public String getSellerMessage() {
        return sellerMessage;
    }
}
