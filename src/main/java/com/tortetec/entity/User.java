/*
 * Holds the logged-in member's data. state and registerInfo are public fields that screens read
 * and write directly, while all other data is read-only through getters. Points, counters and the
 * birthday arrive as text, so callers must parse them and allow for null.
 */
package com.tortetec.entity;

import com.tortetec.online.ActRegister;

/**
 * 登录会员 (dealer). state 1 means the dealer information is still to be completed; registerInfo
 * is the information given at registration. Order counters are strings, "0" hides a badge.
 */
public class User {

    /**
     * An int that starts at 0 when unset.
     */
    public int state;
    public ActRegister.RegisterInfo registerInfo;

    private String memberId;
    private String memberName;//手机号
    private String memberTruename;
    private String memberAvatar;
    private String memberSex;//1 男
    /**
     * A millisecond count kept as text; parse it with Long.parseLong before building a date.
     */
    private String memberBirthday;//毫秒数
    private String memberAreainfo;
    private String memberPoints;
    private String storeName;
    /**
     * Split on commas to get the separate paths; for example, "a.jpg,b.jpg" gives two entries.
     * Check for null first.
     */
    private String imgUrlList;//逗号分隔的门店图片
    private String favGoodsCount;
    private String favStoreCount;
    private String noPayOrder;
    private String noFilledOrder;
    private String noClaimOrder;
    private String deliveryOrder;
    private String noReceiveOrder;

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberTruename() {
        return memberTruename;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public String getMemberSex() {
        return memberSex;
    }

    public String getMemberBirthday() {
        return memberBirthday;
    }

    public String getMemberAreainfo() {
        return memberAreainfo;
    }

    public String getMemberPoints() {
        return memberPoints;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getImgUrlList() {
        return imgUrlList;
    }

    public String getFavGoodsCount() {
        return favGoodsCount;
    }

    public String getFavStoreCount() {
        return favStoreCount;
    }

    public String getNoPayOrder() {
        return noPayOrder;
    }

    public String getNoFilledOrder() {
        return noFilledOrder;
    }

    public String getNoClaimOrder() {
        return noClaimOrder;
    }

    public String getDeliveryOrder() {
        return deliveryOrder;
    }

    public String getNoReceiveOrder() {
        return noReceiveOrder;
    }
}
