/*
 * Bean for one home-page floor section: a category id, a name and sub-name, a link, an image and a
 * color, a show flag, a sort key, and a banner image and banner link.
 */
package com.tortetec.entity;

import java.io.Serializable;

public class FloorHome implements Serializable {
	private int gcId;//楼层id
	private String floorName;
	private String floorUrl;
	private String floorImg;
	/**
	 * The color is kept as raw text in whatever form the setter receives; turning it into a color
	 * value is left to the caller.
	 */
	private String floorColor;
	private String subName;
	private int isShow;
	private String bannerImg;
	/**
	 * The sort key is a String, so ordering floors by it is lexicographic: "10" comes before "9"
	 * unless the keys are parsed to numbers first.
	 */
	private String sort;
	private String bannerUrl;

	public String getFloorName() {
		return floorName;
	}

	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public int getIsShow() {
		return isShow;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}

	public String getBannerImg() {
		return bannerImg;
	}

	public void setBannerImg(String bannerImg) {
		this.bannerImg = bannerImg;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public int getGcId() {
		return gcId;
	}

	public void setGcId(int gcId) {
		this.gcId = gcId;
	}

	public String getFloorUrl() {
		return floorUrl;
	}

	public void setFloorUrl(String floorUrl) {
		this.floorUrl = floorUrl;
	}

	public String getFloorImg() {
		return floorImg;
	}

	public void setFloorImg(String floorImg) {
		this.floorImg = floorImg;
	}

	public String getFloorColor() {
		return floorColor;
	}

	public void setFloorColor(String floorColor) {
		this.floorColor = floorColor;
	}
}
