package com.tortetec.entity;

import java.io.Serializable;

/**
 * 兑奖商品. num is the count picked on the phone; the list goes back to the server as JSON, id
 * included, to save the exchange order.
 */
public class PrizeGood implements Serializable {

    /**
     * No getter exists, yet the field must stay: the JSON sent back includes id.
     */
    private String id;
    private String name;
    private String description;
    private String imageUrl;
    /**
     * Starts at 0 and is set only on the phone through setNum.
     */
    private int num;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
