/*
 * Holds one home-page floor: its title, layout type, goods class id and the goods shown in it. A
 * missing list leaves goodsList null.
 */
package com.tortetec.entity;

import java.util.List;

/**
 * 首页楼层 with its goods; floorType "1*3" selects the one-plus-three layout.
 */
public class IndexHome {

    private String floorName;
    private String floorType;
    private int gcId;
    private List<Goods> goodsList;

    public String getFloorName() {
        return floorName;
    }

    public String getFloorType() {
        return floorType;
    }

    public int getGcId() {
        return gcId;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }
}
