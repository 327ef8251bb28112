/*
 * One favourited item: the time it was favourited, as a string, plus a Goods object and a Store
 * object, each held by reference and null until set.
 */
package com.tortetec.entity;

import java.io.Serializable;

public class GoodsCollect implements Serializable {
    private String favTime;
    private Goods goods;
    private Store store;

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public String getFavTime() {
        return favTime;
    }

    public void setFavTime(String favTime) {
        this.favTime = favTime;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

}
