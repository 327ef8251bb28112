/*
 * Carries one goods item between server lists and screens. Id, name, image and price have setters
 * so a screen can build an item itself, while the other server fields are read-only. The int
 * fields state and buyNum start at 0 when the data leaves them out.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 商品 as listed (goods lists, floors, collects, browsing history). buyNum is set on the phone
 * when picking quantities in a store and is sent back with the goods.
 */
public class Goods implements Serializable {

    private String goodsId;
    private String goodsName;
    private String goodsImage;
    /**
     * A BigDecimal, so sums of prices stay exact in decimal; a missing price leaves it null rather
     * than zero.
     */
    private BigDecimal goodsStorePrice;
    private String description;
    private String storeName;
    private String cityName;
    /**
     * These three counts come as text; callers parse them before any arithmetic and must allow for
     * null.
     */
    private String commentnum;//评价人数
    private String salenum;//销量
    private String evaluate;//评分
    private String goodsGroupId;
    private int state;//-1 已下架
    /**
     * Starts at 0 and changes only through setBuyNum.
     */
    private int buyNum;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public BigDecimal getGoodsStorePrice() {
        return goodsStorePrice;
    }

    public void setGoodsStorePrice(BigDecimal goodsStorePrice) {
        this.goodsStorePrice = goodsStorePrice;
    }

    public String getDescription() {
        return description;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public String getSalenum() {
        return salenum;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public String getGoodsGroupId() {
        return goodsGroupId;
    }

    public int getState() {
        return state;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }
}
