/*
 * Holds one line of an order: record, order and goods ids, name, image, price, spec text and two
 * quantities. Only evaluationStatus has a setter, so a screen can change it after loading, while
 * every other field stays as received.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 订单商品. realNum is the quantity actually received; evaluationStatus is 0 until reviewed.
 */
public class OrderGoods implements Serializable {

    private int recId;
    private String orderId;
    private int goodsId;
    private String goodsName;
    private String goodsImage;
    private String goodsPrice;
    private String specInfo;
    /**
     * goodsPrice is text, unlike the int ids and counts here, so callers parse it before any
     * arithmetic.
     */
    private int goodsNum;
    private int realNum;
    private int evaluationStatus;

    public int getRecId() {
        return recId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getSpecInfo() {
        return specInfo;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public int getRealNum() {
        return realNum;
    }

    public int getEvaluationStatus() {
        return evaluationStatus;
    }

    public void setEvaluationStatus(int evaluationStatus) {
        this.evaluationStatus = evaluationStatus;
    }
}
