package com.tortetec.entity;

import java.io.Serializable;

/**
 * 商品分类. hasChild is 0 for a leaf class; searchType is set on the phone for the goods search.
 */
public class GoodsClass implements Serializable {

    /**
     * An int that defaults to 0 when the answer omits it.
     */
    private int gcId;
    private String gcName;
    private String gcpic;//分类图片
    /**
     * 0 marks a leaf class; any other value means the class has children.
     */
    private int hasChild;
    /**
     * Null until set on the phone; the server does not send it.
     */
    private String searchType;

    public int getGcId() {
        return gcId;
    }

    public void setGcId(int gcId) {
        this.gcId = gcId;
    }

    public String getGcName() {
        return gcName;
    }

    public String getGcpic() {
        return gcpic;
    }

    public int getHasChild() {
        return hasChild;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }
}
