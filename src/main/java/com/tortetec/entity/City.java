/*
 * Tree node for an area: string fields for id, name, child count and delete flag, plus a list of
 * child City nodes that nests areas to any depth.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable {

    private String areaId;

    private String countChilren;

    private String areaName;

    private String isDel;
    /**
     * Null until setChildern is called, so a recursive walk needs a null check at each level.
     */
    private List<City> childern;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getCountChilren() {
        return countChilren;
    }

    public void setCountChilren(String countChilren) {
        this.countChilren = countChilren;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public List<City> getChildern() {
        return childern;
    }

    public void setChildern(List<City> childern) {
        this.childern = childern;
    }
}
