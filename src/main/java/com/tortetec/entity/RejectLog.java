/*
 * Holds one step of a return's progress: the state text, its creation time and its operator, all
 * as read-only strings.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 退货进度的一条记录.
 */
public class RejectLog implements Serializable {

    private String stateInfo;
    private String createTimeStr;
    private String operator;

    public String getStateInfo() {
        return stateInfo;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public String getOperator() {
        return operator;
    }
}
