/*
 * Holds one spec value as an id-name pair. Both fields have setters, so screens can create entries
 * of their own beside the ones the server sends.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 规格值; the filter screens also build one with spValueId "all".
 */
public class GoodsSpec implements Serializable {

    private String spValueId;
    private String spValueName;

    public String getSpValueId() {
        return spValueId;
    }

    public void setSpValueId(String spValueId) {
        this.spValueId = spValueId;
    }

    public String getSpValueName() {
        return spValueName;
    }

    public void setSpValueName(String spValueName) {
        this.spValueName = spValueName;
    }
}
