package com.tortetec.entity;

/**
 * 首页广告; resUrl is the image path relative to the image host.
 */
public class Adv {

    /**
     * Prefix with the image host before loading; the path alone is not a full URL.
     */
    private String resUrl;

    public String getResUrl() {
        return resUrl;
    }
}
