package com.tortetec.entity;

/**
 * 筛选规格. An spId starting with "0000" stands for the brand filter; goodsSpec is the value
 * picked on the phone.
 */
public class Spec {

    /**
     * Test with startsWith("0000"): such ids stand for the brand filter, not a real spec.
     */
    private String spId;
    private String spName;
    /**
     * Null until a value is picked; setGoodsSpec stores the pick.
     */
    private GoodsSpec goodsSpec;

    public String getSpId() {
        return spId;
    }

    public String getSpName() {
        return spName;
    }

    public GoodsSpec getGoodsSpec() {
        return goodsSpec;
    }

    public void setGoodsSpec(GoodsSpec goodsSpec) {
        this.goodsSpec = goodsSpec;
    }
}
