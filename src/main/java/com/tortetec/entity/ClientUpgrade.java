package com.tortetec.entity;

/**
 * 版本更新信息: msg is the dialog title, ismust "1" forces the update, url is the absolute APK
 * address.
 */
public class ClientUpgrade {

    private String msg;
    private String content;
    /**
     * Compare as a string with "1"; null is possible when the answer omits it.
     */
    private String ismust;
    private String url;

    public String getMsg() {
        return msg;
    }

    public String getContent() {
        return content;
    }

    public String getIsmust() {
        return ismust;
    }

    public String getUrl() {
        return url;
    }
}
