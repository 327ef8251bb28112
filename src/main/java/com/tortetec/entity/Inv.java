/*
 * Holds one invoice entry as three read-only strings: its id, title and content.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 发票信息.
 */
public class Inv implements Serializable {

    private String invId;
    private String invTitle;//发票抬头
    private String invContent;//发票内容

    public String getInvId() {
        return invId;
    }

    public String getInvTitle() {
        return invTitle;
    }

    public String getInvContent() {
        return invContent;
    }
}
