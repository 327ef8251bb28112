/*
 * Holds one brand. Server data can fill all three fields, while the two-argument constructor sets
 * only id and name, leaving brandPic null.
 */
package com.tortetec.entity;

/**
 * 品牌. The two-argument constructor builds the local "all brands" entry.
 */
public class Brand {

    private String brandId;
    private String brandName;
    private String brandPic;

    public Brand() {
    }

    public Brand(String brandId, String brandName) {
        this.brandId = brandId;
        this.brandName = brandName;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBrandPic() {
        return brandPic;
    }
}
