/*
 * Holds one cart line: ids, name, image, price and quantity, plus a tick flag kept only on the
 * phone. The quantity and tick state have setters so the cart screen can change them. Price is a
 * double, so totals built from it can carry binary rounding; for example, 0.1 + 0.2 is not exactly
 * 0.3.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 购物车中的一件商品 (element of SC_Shop.list). Like SC_Shop, lines start out ticked.
 */
public class SC_Goods implements Serializable {

	private String cartId;
	private String goodsId;
	private String goodsName;
	private String goodsImages;
	private double goodsPrice;
	private long goodsNum;
	private boolean isChecked = true;

	public String getCartId() {
		return cartId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsImages() {
		return goodsImages;
	}

	public double getGoodsPrice() {
		return goodsPrice;
	}

	public long getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(long goodsNum) {
		this.goodsNum = goodsNum;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
