/*
 * Gathers the data for the order settlement page in one serializable object: cart entries grouped
 * by store as SC_Shop, the address list, a member availability value kept as text, and a coupon
 * count. It only stores what callers set and derives nothing from it.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单结算页面
 */
public class OrderSubTo implements Serializable {

	private List<SC_Shop> cartVoList;
	private String memberAvailable;
	private List<Address> addressList;
	/**
	 * Stays 0 if never set.
	 */
	private int couponCount;

	public List<Address> getAddressList() {
		return addressList;
	}

	public void setAddressList(List<Address> addressList) {
		this.addressList = addressList;
	}

	public List<SC_Shop> getCartVoList() {
		return cartVoList;
	}

	public void setCartVoList(List<SC_Shop> cartVoList) {
		this.cartVoList = cartVoList;
	}

	public int getCouponCount() {
		return couponCount;
	}

	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}

	public String getMemberAvailable() {
		return memberAvailable;
	}

	public void setMemberAvailable(String memberAvailable) {
		this.memberAvailable = memberAvailable;
	}
}
