/*
 * Serializable bean for a store coupon: who issued it, how many exist and how many have been used,
 * its discount amount and spending threshold, its validity window, and its display text and image.
 * It holds data only: every accessor reads or writes its field directly, so no rule is enforced
 * here, such as the start date coming before the end date or usage staying within the total.
 */
package com.tortetec.entity;

import java.io.Serializable;

public class Coupon implements Serializable {
    private int couponId;//店铺优惠券ID
    private int storeId;//店铺ID
    private String storeName;//店铺名称
    private int couponMemberId;//店主id
    private String storeLabel;//优惠卷名字
    /**
     * couponIsUser and couponIock carry no note; like every int field here they default to 0, so 0
     * cannot be told apart from unset.
     */
    private int couponIsUser;
    /**
     * couponstorage and couponusage are separate counters; nothing here derives one from the other
     * or caps usage at the total.
     */
    private int couponstorage; //优惠券总数量
    private int couponClassId;//优惠券分类编号
    private int couponusage;//用量
    private int coupClick;//点击量
    /**
     * Defaults to the string "1" rather than null; every other String field here starts as null,
     * so this is the only one a fresh coupon already has set.
     */
    private String timeLimit = "1";//是否限时
    private int couponAllowState;//优惠方式
    private int couponState;//优惠券状态
    private int couponIock;
    private int couponRecommend;
    /**
     * Held as a whole int, so a fractional amount such as 9.5 cannot be stored without changing
     * the type or the scale.
     */
    private int couponPrice;//优惠金额
    private String couponDesc;//优惠券描述
    private String couponPic; //优惠券图片
    /**
     * Stored as an int like couponPrice; the two are independent fields, and nothing here checks
     * one against the other.
     */
    private int couponLimit;//使用金额
    private String couponTitle;//优惠卷标题
    /**
     * The dates are kept as raw strings in whatever format the setter receives; comparing them
     * needs parsing first, because string order matches date order only for fixed-width formats
     * such as yyyy-MM-dd.
     */
    private String couponStartDate;//开始时间
    private String couponAddTime;
    private String couponEndDate;//结束时间

    public String getCouponAddTime() {
        return couponAddTime;
    }

    public void setCouponAddTime(String couponAddTime) {
        this.couponAddTime = couponAddTime;
    }

    public String getCouponPic() {
        return couponPic;
    }

    public void setCouponPic(String couponPic) {
        this.couponPic = couponPic;
    }

    public int getCouponIock() {
        return couponIock;
    }

    public void setCouponIock(int couponIock) {
        this.couponIock = couponIock;
    }

    public String getCouponEndDate() {
        return couponEndDate;
    }

    public void setCouponEndDate(String couponEndDate) {
        this.couponEndDate = couponEndDate;
    }

    public int getCouponLimit() {
        return couponLimit;
    }

    public void setCouponLimit(int couponLimit) {
        this.couponLimit = couponLimit;
    }

    public int getCouponRecommend() {
        return couponRecommend;
    }

    public void setCouponRecommend(int couponRecommend) {
        this.couponRecommend = couponRecommend;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }


    public int getCouponClassId() {
        return couponClassId;
    }

    public void setCouponClassId(int couponClassId) {
        this.couponClassId = couponClassId;
    }

    public String getStoreLabel() {
        return storeLabel;
    }

    public void setStoreLabel(String storeLabel) {
        this.storeLabel = storeLabel;
    }

    public int getCoupClick() {
        return coupClick;
    }

    public void setCoupClick(int coupClick) {
        this.coupClick = coupClick;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }


    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }


    public int getCouponstorage() {
        return couponstorage;
    }

    public void setCouponstorage(int couponstorage) {
        this.couponstorage = couponstorage;
    }

    public int getCouponMemberId() {
        return couponMemberId;
    }

    public void setCouponMemberId(int couponMemberId) {
        this.couponMemberId = couponMemberId;
    }

    public int getCouponIsUser() {
        return couponIsUser;
    }

    public void setCouponIsUser(int couponIsUser) {
        this.couponIsUser = couponIsUser;
    }


    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }


    public int getCouponState() {
        return couponState;
    }

    public void setCouponState(int couponState) {
        this.couponState = couponState;
    }

    public int getCouponAllowState() {
        return couponAllowState;
    }

    public void setCouponAllowState(int couponAllowState) {
        this.couponAllowState = couponAllowState;
    }


    public int getCouponusage() {
        return couponusage;
    }

    public void setCouponusage(int couponusage) {
        this.couponusage = couponusage;
    }

    public int getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(int couponPrice) {
        this.couponPrice = couponPrice;
    }

    public String getCouponStartDate() {
        return couponStartDate;
    }

    public void setCouponStartDate(String couponStartDate) {
        this.couponStartDate = couponStartDate;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        // Accepts null, which replaces the "1" default.
        this.timeLimit = timeLimit;
    }
}
