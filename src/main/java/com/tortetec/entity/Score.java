/*
 * Holds one store's points as three read-only strings: an image URL, the store name and the score.
 */
package com.tortetec.entity;

/**
 * 店铺积分.
 */
public class Score {

    private String imageUrl;
    private String storeName;
    private String score;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getScore() {
        return score;
    }
}
