/*
 * Extends RejectGoods with the list of RejectLog entries for one return order. The list is stored
 * as given and stays null until set.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 退货订单详情
 */
public class RejectDetails extends RejectGoods implements Serializable {

    private List<RejectLog> returnLogList;

    public List<RejectLog> getReturnLogList() {
        return returnLogList;
    }

    public void setReturnLogList(List<RejectLog> returnLogList) {
        this.returnLogList = returnLogList;
    }
}
