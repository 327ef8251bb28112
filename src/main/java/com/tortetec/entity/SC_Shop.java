/*
 * Holds one store's share of the shopping cart at checkout: the store's name and id, its goods
 * list, its cart ids, and its item count, freight and price totals, all kept as text. A store
 * group starts out checked. The extra shipping choice is held twice, as an on/off flag and as an
 * AddShippingType value, and nothing here keeps the two in step. Every field is a plain value set
 * by whatever builds the cart.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.util.List;

public class SC_Shop implements Serializable {

	/**
	 * Fixed, so the serialization version check keeps passing when fields are added or removed.
	 */
	private static final long serialVersionUID = 1012327187131867040L;
	private String storeName;
	private String storeId;
	private String goodsNum;
	private String goodsTotalFreight;
	private String goodsTotalPrice;
	/**
	 * Defaults to true, so a new instance counts as selected until setChecked(false) is called.
	 */
	private boolean isChecked = true;
	private String cartIds;
	private boolean isAddShipping;
	private AddShippingType addShipping;
	private List<SC_Goods> list;
	private long score;

	public long getScore() {
		return score;
	}

	/**
	 * The int argument widens into the long field, so values outside int range cannot be set
	 * through this method even though the getter returns a long.
	 */
	public void setScore(int score) {
		this.score = score;
	}

	public boolean isAddShipping() {
		return isAddShipping;
	}

	/**
	 * Sets only the flag; the AddShippingType held in addShipping is separate and is not cleared
	 * when the flag goes false.
	 */
	public void setIsAddShipping(boolean isAddShipping) {
		this.isAddShipping = isAddShipping;
	}

	public AddShippingType getAddShipping() {
		return addShipping;
	}

	public void setAddShipping(AddShippingType addShipping) {
		this.addShipping = addShipping;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getCartIds() {
		return cartIds;
	}

	public void setCartIds(String cartIds) {
		this.cartIds = cartIds;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getGoodsTotalFreight() {
		return goodsTotalFreight;
	}

	public void setGoodsTotalFreight(String goodsTotalFreight) {
		this.goodsTotalFreight = goodsTotalFreight;
	}

	public List<SC_Goods> getList() {
		return list;
	}

	public void setList(List<SC_Goods> list) {
		this.list = list;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getGoodsTotalPrice() {
		return goodsTotalPrice;
	}

	public void setGoodsTotalPrice(String goodsTotalPrice) {
		this.goodsTotalPrice = goodsTotalPrice;
	}
}
