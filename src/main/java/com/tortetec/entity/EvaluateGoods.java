/*
 * Holds one goods review as read-only strings: reviewer name and avatar, review and order times,
 * text, score and chosen spec.
 */
package com.tortetec.entity;

/**
 * 商品评价. gevalScore is a numeric string; specInfo may hold HTML.
 */
public class EvaluateGoods {

    private String gevalFrommemberAvatar;//评价人头像
    private String gevalFrommembername;
    private String gevalAddTime;
    private String orderAddTime;
    private String gevalContent;
    /**
     * Kept as text, so a caller must parse it and handle a null or non-numeric value itself.
     */
    private String gevalScore;
    private String specInfo;

    public String getGevalFrommemberAvatar() {
        return gevalFrommemberAvatar;
    }

    public String getGevalFrommembername() {
        return gevalFrommembername;
    }

    public String getGevalAddTime() {
        return gevalAddTime;
    }

    public String getOrderAddTime() {
        return orderAddTime;
    }

    public String getGevalContent() {
        return gevalContent;
    }

    public String getGevalScore() {
        return gevalScore;
    }

    public String getSpecInfo() {
        return specInfo;
    }
}
