/*
 * A flat serializable record of a shop's profile: company and contact details, images, ratings and
 * counts, and the ids of the owner member, shop class, grade, province and city. Almost every
 * value is a String, including counts and rates, so callers do their own parsing; only three
 * fields are ints. Each of the 48 fields has a getter and setter that store and return the value
 * unchecked, and nothing derives one field from another.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes that number, and objects serialized before the change can no longer be
 * read. The implicit no-arg constructor leaves Strings null and ints 0.
 */
public class Store implements Serializable{

	
	private String companyName;
	private String detail;
	private String email;
	private String areaInfo;
	private String contactor;
	/**
	 * An int that reads 0 until set; no values are defined here.
	 */
	private int isAgree;
	private String storeBanner;
	private String storeLogo;
	/**
	 * Kept as an int rather than a boolean, and 0 when unset.
	 */
	private int isFav;
	private String nameAuth;
	/**
	 * Independent of storeImage; setting one never changes the other.
	 */
	private String storeImage1;
	/**
	 * Held as text, so no numeric range is enforced. Code that parses it must handle null and
	 * non-numeric values.
	 */
	private String praiseRate;//好评率
	/**
	 * Like storeSales, storeCollect and storeGoodsCount, this count is a String, so arithmetic on
	 * it needs parsing first and a null check.
	 */
	private String storeClick;//商铺点击量
	private String storeZy;//商铺自营主营
	private String scId;//店铺分类id
	private String storeCode;//店铺编码
	/**
	 * A String count, so lowering it after a change means parsing, adjusting and writing it back
	 * through the setter.
	 */
	private String storeDomainTimes;//二级域名可修改次数
	private String storeDesccredit;//商铺
	private String storeSort;//商铺
	/**
	 * An int that defaults to 0 when never set.
	 */
	private int goodsState;//修改商品需要审核
	private String memberName;//账号中文名称
	private String storeOwnerCard;//商家身份证号码
	private String storeZip;//商铺
	private String  storeName;//商铺名称
	private String storeSms;//商铺类型
	private String gradeId;//商铺等级
	private String storeGoodsCount;//店铺可发布商品数
	private String storeKeywords;//商铺seo关键字
	private String storeSales;//商铺销量
	/**
	 * A String, like SC_Shop's storeId, so the two can be compared with equals without conversion.
	 */
	private String storeId;//商铺id	
	private String storeCollect;//收藏量
	private String storeDescription;//商铺描述	
	private String storeState;//店铺状态	
	private String storeImage;//店铺图片	
	private String storeAuth;//店铺认证	
	/**
	 * The general, description, delivery and service credit values are four separate fields, and
	 * nothing combines or checks them against each other.
	 */
	private String storeCredit;//店铺信用	
	private String storeDeliverycredit;//店铺信用	
	private String storeServicecredit;//店铺信用	
	/**
	 * Lower-case after "store", so its accessors are getStoreclassname and setStoreclassname.
	 */
	private String storeclassname;//店铺分类名称
	private String storeAddress;
	private String storeTheme;
	/**
	 * The underscore stays in the accessor names getYd_name and getYd_tel, so property names
	 * derived from these methods keep it too.
	 */
	private String yd_name;
	private String yd_tel;
	/**
	 * provinceId and cityId are independent Strings; nothing checks that the city belongs to the
	 * province.
	 */
	private String provinceId;
	private String storeTel;
	private String storeRecommend;//商铺推荐
	/**
	 * Stored apart from memberName; setting one does not fill in the other.
	 */
	private String memberId;
	private String cityId;
	
	/**
	 * The three int getters return 0 for a value that was never set, while every String getter
	 * returns null.
	 */
	public int getGoodsState() {
		return goodsState;
	}
	public void setGoodsState(int goodsState) {
		this.goodsState = goodsState;
	}
	public String getYd_name() {
		return yd_name;
	}
	public void setYd_name(String yd_name) {
		this.yd_name = yd_name;
	}
	public String getYd_tel() {
		return yd_tel;
	}
	public void setYd_tel(String yd_tel) {
		this.yd_tel = yd_tel;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getContactor() {
		return contactor;
	}
	public void setContactor(String contactor) {
		this.contactor = contactor;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public int getIsAgree() {
		return isAgree;
	}
	public void setIsAgree(int isAgree) {
		this.isAgree = isAgree;
	}
	public String getStoreBanner() {
		return storeBanner;
	}
	public void setStoreBanner(String storeBanner) {
		this.storeBanner = storeBanner;
	}
	public String getStoreLogo() {
		return storeLogo;
	}
	public void setStoreLogo(String storeLogo) {
		this.storeLogo = storeLogo;
	}
	public int getIsFav() {
		return isFav;
	}
	public void setIsFav(int isFav) {
		this.isFav = isFav;
	}
	public String getNameAuth() {
		return nameAuth;
	}
	public void setNameAuth(String nameAuth) {
		this.nameAuth = nameAuth;
	}
	public String getStoreImage1() {
		return storeImage1;
	}
	public void setStoreImage1(String storeImage1) {
		this.storeImage1 = storeImage1;
	}
	public String getStoreState() {
		return storeState;
	}
	public void setStoreState(String storeState) {
		this.storeState = storeState;
	}
	public String getStoreAuth() {
		return storeAuth;
	}
	public void setStoreAuth(String storeAuth) {
		this.storeAuth = storeAuth;
	}
	public String getStoreDescription() {
		return storeDescription;
	}
	public void setStoreDescription(String storeDescription) {
		this.storeDescription = storeDescription;
	}
	public String getAreaInfo() {
		return areaInfo;
	}
	public void setAreaInfo(String areaInfo) {
		this.areaInfo = areaInfo;
	}
	public String getStoreCollect() {
		return storeCollect;
	}
	public void setStoreCollect(String storeCollect) {
		this.storeCollect = storeCollect;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getStoreSales() {
		return storeSales;
	}
	public void setStoreSales(String storeSales) {
		this.storeSales = storeSales;
	}
	public String getStoreKeywords() {
		return storeKeywords;
	}
	public void setStoreKeywords(String storeKeywords) {
		this.storeKeywords = storeKeywords;
	}
	public String getStoreGoodsCount() {
		return storeGoodsCount;
	}
	public void setStoreGoodsCount(String storeGoodsCount) {
		this.storeGoodsCount = storeGoodsCount;
	}
	public String getGradeId() {
		return gradeId;
	}
	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}
	public String getStoreSms() {
		return storeSms;
	}
	public void setStoreSms(String storeSms) {
		this.storeSms = storeSms;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getStoreZip() {
		return storeZip;
	}
	public void setStoreZip(String storeZip) {
		this.storeZip = storeZip;
	}
	public String getStoreOwnerCard() {
		return storeOwnerCard;
	}
	public void setStoreOwnerCard(String storeOwnerCard) {
		this.storeOwnerCard = storeOwnerCard;
	}
	public String getStoreDomainTimes() {
		return storeDomainTimes;
	}
	public void setStoreDomainTimes(String storeDomainTimes) {
		this.storeDomainTimes = storeDomainTimes;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getStoreSort() {
		return storeSort;
	}
	public void setStoreSort(String storeSort) {
		this.storeSort = storeSort;
	}
	public String getStoreDesccredit() {
		return storeDesccredit;
	}
	public void setStoreDesccredit(String storeDesccredit) {
		this.storeDesccredit = storeDesccredit;
	}
	public String getStoreClick() {
		return storeClick;
	}
	public void setStoreClick(String storeClick) {
		this.storeClick = storeClick;
	}
	public String getStoreImage() {
		return storeImage;
	}
	public void setStoreImage(String storeImage) {
		this.storeImage = storeImage;
	}
	public String getStoreCode() {
		return storeCode;
	}
	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}
	public String getScId() {
		return scId;
	}
	public void setScId(String scId) {
		this.scId = scId;
	}
	public String getStoreTheme() {
		return storeTheme;
	}
	public void setStoreTheme(String storeTheme) {
		this.storeTheme = storeTheme;
	}
	public String getStoreAddress() {
		return storeAddress;
	}
	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}
	public String getPraiseRate() {
		return praiseRate;
	}
	public void setPraiseRate(String praiseRate) {
		this.praiseRate = praiseRate;
	}
	public String getStoreZy() {
		return storeZy;
	}
	public void setStoreZy(String storeZy) {
		this.storeZy = storeZy;
	}
	public String getStoreCredit() {
		return storeCredit;
	}
	public void setStoreCredit(String storeCredit) {
		this.storeCredit = storeCredit;
	}
	public String getStoreDeliverycredit() {
		return storeDeliverycredit;
	}
	public void setStoreDeliverycredit(String storeDeliverycredit) {
		this.storeDeliverycredit = storeDeliverycredit;
	}
	public String getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public String getStoreTel() {
		return storeTel;
	}
	public void setStoreTel(String storeTel) {
		this.storeTel = storeTel;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getStoreRecommend() {
		return storeRecommend;
	}
	public void setStoreRecommend(String storeRecommend) {
		this.storeRecommend = storeRecommend;
	}
	public String getStoreServicecredit() {
		return storeServicecredit;
	}
	public void setStoreServicecredit(String storeServicecredit) {
		this.storeServicecredit = storeServicecredit;
	}
	public String getStoreclassname() {
		return storeclassname;
	}
	public void setStoreclassname(String storeclassname) {
		this.storeclassname = storeclassname;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
}
