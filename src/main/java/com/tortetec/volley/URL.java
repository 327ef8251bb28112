/*
 * Builds the form parameter maps sent with the app's network requests, one static method per
 * request. Each method creates a new HashMap<String, String> and fills it with fixed key names.
 * Some methods take the member id from their caller; others read it from the user that SystemEnv
 * currently holds, so those need a user set first. Numbers, dates and lists are turned into
 * strings, and lists become JSON text through Gson. Most builders print the finished map to
 * standard output before returning it.
 */
package com.tortetec.volley;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tortetec.entity.Address;
import com.tortetec.entity.Goods;
import com.tortetec.entity.PrizeGood;
import com.tortetec.entity.Store;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.online.SystemEnv;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every builder is static, and every value is a String, so int, long and double arguments are
 * turned into text with string concatenation before they are stored.
 */
public class URL {
	private static String addressId;

	/**
	 * Puts the three credential fields first, then adds the release tag from SystemConst and the
	 * app's own version name from PackageManager. clientType is always "1". The versionName step
	 * sits in its own try block, so a lookup failure leaves only that key out and the rest of the
	 * map is still returned.
	 */
	public static Map<String, String> getLoginParams(Context context, String remember_me, String username, String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("remember_me", remember_me);
		map.put("password", password);
		map.put("username", username);
		map.put("releaseTag", SystemConst.RELEASE_TAG);
		try {
			PackageManager manager = context.getPackageManager();
			// Looks up the package by the application context's package name with flags 0, which
			// asks for no optional PackageInfo fields; only versionName is read from the result.
			PackageInfo info = manager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
			String versionName = info.versionName;
			map.put("versionName", versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		map.put("clientType", "1");
		return map;
	}

	/***
	 * 三方登录参数封装
	 * 
	 * @param openId
	 * @param type
	 * @param sex
	 * @param userName
	 * @return
	 */
	public static Map<String, String> getThirdLoginParams(String openId, String type, String sex, String userName) {
		// All four values are stored as given, including null, which a HashMap accepts as a value.
		Map<String, String> map = new HashMap<String, String>();
		map.put("openId", openId);
		map.put("type", type);
		map.put("sex", sex);
		map.put("userName", userName);
		return map;
	}

	/**
	 * Always sends pageSize "20" and the current member id, plus the sort, area, page, keyword and
	 * search type fields. specFilter, brandId and storeId are added only when they are non-empty.
	 */
	public static Map<String, String> getGoodsListParams(String sortOrder, String sortField, String areaId, String brandId,
			int pageNo, String keyword, String searchType, String specFilter, String storeId) {
		Map<String, String> map = new HashMap<String, String>();
		// Reads the member id from the user held by SystemEnv rather than taking it as a
		// parameter, so a user must be set before this is called.
		String memberId = SystemEnv.getUser().getMemberId();
		// Prefixing "" turns a null argument into the four-character text "null" rather than
		// leaving the key out. For example, sortOrder null is sent as sortOrder=null.
		map.put("sortOrder", "" + sortOrder);
		map.put("sortField", "" + sortField);
		map.put("areaId", "" + areaId);
		// The page size is fixed at 20, so pageNo alone selects the window. For example, pageNo 3
		// asks for the third group of 20 results.
		map.put("pageSize", "20");
		map.put("pageNo", "" + pageNo);
		map.put("keyword", "" + keyword);
		map.put("searchType", "" + searchType);
		map.put("memberId", memberId);
		// TextUtils.isEmpty is true for both null and "", so either value omits the key. For
		// example, brandId "" sends no brandId, while brandId "7" sends brandId=7.
		if (!TextUtils.isEmpty(specFilter)) {
			map.put("specFilter", specFilter);
		}
		if (!TextUtils.isEmpty(brandId)) {
			map.put("brandId", brandId);
		}
		if (!TextUtils.isEmpty(storeId)) {
			map.put("storeId", storeId);
		}

		System.out.println(map);
		return map;
	}

	/**
	 * 商品分类
	 * @param parentId
	 * @return
	 */
	public static Map<String, String> getGoodsClassParams(String parentId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("parentId", parentId);
		return map;
	}

	/**
	 * 首页广告
	 * @param apKey
	 * @return
	 */
	public static Map<String, String> getADV(String apKey) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("apKey", apKey);
		return map;
	}

	/**
	 * 用户地址列表
	 * @param memberId
	 * @return
	 */
	public static Map<String, String> getAddressListParams(String memberId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", memberId);
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 当前用户设置为默认地址
	 * @param memberId
	 * @param addressId
	 * @return
	 */
	public static Map<String, String> getSetDefaultParams(String memberId, String addressId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", memberId);
		map.put("addressId", addressId);
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 根据地址id删除地址
	 * @param addressId
	 * @return
	 */
	public static Map<String, String> getDeleteAddressParams(String addressId) {
		URL.addressId = addressId;
		Map<String, String> map = new HashMap<String, String>();
		map.put("addressId", addressId);
		System.out.println("params:" + map);
		return map;
	}
	
	/**
	 * 得到购物车列表
	 * @return
	 */
	public static Map<String, String> getCartList() {
		Map<String, String> map = new HashMap<String, String>();
		String memberId = SystemEnv.getUser().getMemberId();
		map.put("memberId", memberId);
		System.out.println("params:" + map);
		return map;
	}
	
	/**
	 * 修改购物车商品数量
	 * @return
	 */
	public static Map<String, String> getUpdateCarCount(long count,String cartId) {
		// A long count is stored as its decimal text. For example, 12 becomes "12" and -1 becomes
		// "-1", with no range check here.
		Map<String, String> map = new HashMap<String, String>();
		map.put("count", count + "");
		map.put("cartId", cartId);
		System.out.println("params:" + map);
		return map;
	}
	
	/**
	 * 删除购物车商品
	 * @param cartId
	 * @return
	 */
	public static Map<String, String> getDeleteCart(String cartId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cartId", cartId);
		System.out.println("params:" + map);
		return map;
	}
	
	
	/**
	 * 添加购物车商品,点击【加入购物车】按钮
	 * @param goodsId 商品Id
	 * @param specId  规格ID
	 * @return
	 */
	public static Map<String, String> getAddCart(String goodsId, String specId,String count) {
		// The member id comes from the current SystemEnv user, while the goods id, spec id and
		// count come from the caller and are stored exactly as given.
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		map.put("specId", specId);
		map.put("goodsId", goodsId);
		map.put("count", count);
		System.out.println("params:" + map);
		return map;
	}
	
	/**
	 * 掌柜单独添加购物车
	 * @param customerId 小店ID
	 * @param goodsBeans 商品列表
	 * @return
	 */
	public static Map<String, String> AddCars(int customerId,List<Goods>  goodsBeans)
	{
		// customerId is converted from int to text, and the goods list is sent as one JSON string
		// under the key goodsIds.
		Map<String, String> params = new HashMap<String, String>();
		params.put("customerId", customerId + "");
		// Gson serializes the whole List<Goods> into a JSON array string. Which fields appear
		// depends on the Goods fields Gson can see.
		params.put("goodsIds", new Gson().toJson(goodsBeans));

		return params;
	}
	
	
	/**
	 * 清空购物车
	 * @return
	 */
	public static Map<String, String> getDeleteAllCart() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		System.out.println("params:" + map);
		return map;
	}
	
	/**
	 * 商品详情数据获取
	 * @param memberId
	 * @param goodsId
	 * @return
	 */
	public static Map<String, String> getGoodsDetails(String memberId, String goodsId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", memberId);
		map.put("goodsId", goodsId);
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 商品关注操作
	 * @param favType
	 * @param goodsId
	 * @param memberId
	 * @param storeId
	 * @return
	 */
	public static Map<String, String> getStoreCollect(String favType,String goodsId, String memberId, String storeId) {
		// Delegates to the five-argument overload with operation fixed at 0, so callers of this
		// form always send operation=0.
		return getStoreCollect(favType, goodsId, memberId, storeId, 0);
	}

	/**
	 * 0,收藏,1取消收藏
	 * @param favType 0,商品收藏,1店铺收藏
	 * @param goodsId
	 * @param memberId
	 * @param storeId 如果是1的话必须带商品Id
	 * @param operation
	 * @return
	 */
	public static Map<String, String> getStoreCollect(String favType,String goodsId, String memberId, String storeId, int operation) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("favType", favType);
		map.put("goodsId", goodsId);
		map.put("memberId", memberId);
		map.put("storeId", storeId);
		// The int operation is sent as text. For example, 0 becomes "0" and 1 becomes "1". No
		// check limits it to those values.
		map.put("operation", operation + "");
		System.out.println("params:" + map);
		return map;
	}
	/**
	 * 店铺商品列表
	 * @param pageno
	 * @param storeId
	 * @return
	 */
	public static Map<String, String> getStoreGoods(String pageno, String storeId) {
		Map<String, String> map = new HashMap<String, String>();
		String memberId = SystemEnv.getUser().getMemberId();
		map.put("memberId", memberId);
		// Uses the lower-case keys pagesize and pageno, unlike the pageSize and pageNo keys used
		// elsewhere in this class. A page size of 9999 asks for the store's goods in what is in
		// effect a single page.
		map.put("pagesize", "9999");
		map.put("pageno", pageno);
		map.put("storeId", storeId);
		System.out.println("params:" + map);
		return map;
	}
	
	/**
	 * 店铺详情
	 * @param memberId
	 * @param storeId
	 * @return
	 */
	public static Map<String, String> getStoreDetails(String memberId,String storeId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", memberId);
		map.put("storeId", storeId);
		System.out.println("params:" + map);
		return map;
	}
	
	/**
	 * 结算购物车中的商品
	 * @param cartIds
	 * @return
	 */
	public static Map<String,String> getSubCartToOrder(String cartIds){
		Map<String, String> map = new HashMap<String, String>();
		map.put("cartIds", cartIds);
		System.out.println("params:" + map);
		return map;
	}
	
	/**
	 * 提交页面之前调用接口
	 */
	public static Map<String,String> getSubToOrder(String cartId){
		// The member id comes from SystemEnv, and the single cartId is passed through unchanged.
		Map<String, String> map = new HashMap<String, String>();
		String memberId = SystemEnv.getUser().getMemberId();
		map.put("memberId", memberId);
		map.put("cartId", cartId);
		System.out.println("params:" + map);
		return map;
	}
	
	/***
	 * 得到邮费
	 */
	public static Map<String,String> getAddShipping(String cartIds,Address address){
		Map<String, String> map = new HashMap<String, String>();
		map.put("cartIds", cartIds);
		// cityId is added only when an address is given and its city id is non-null. With a null
		// address, only cartIds is sent.
		if (address != null && address.getCityId() != null ) {
			map.put("cityId", address.getCityId());
		}
		System.out.println("params:" + map);
		return map;
	}
	
	/***
	 * 得到结算时,计算的钱和用积分抵扣的钱
	 */
	public static Map<String,String> getPrice(String cityId,String freight,String couponId,String cartIds,String isPd){
		// The member id is always taken from SystemEnv. The three optional values go through
		// ActBase.getUnNullString with "" as its second argument, while isPd and cartIds are
		// stored exactly as passed.
		Map<String, String> map = new HashMap<String, String>();
		String memberId = SystemEnv.getUser().getMemberId();
		map.put("memberId", memberId);
		map.put("isPd", isPd);
		map.put("cityId", ActBase.getUnNullString(cityId, ""));
		map.put("freight", ActBase.getUnNullString(freight, ""));
		map.put("couponId", ActBase.getUnNullString(couponId, ""));
		map.put("cartIds", cartIds);
		System.out.println("params:" + map);
		return map;
	}
	
	/***
	 * 我的收藏
	 * @param type (goods 代表商品收藏 ； store 代表店铺 收藏)
	 * @param pageno
	 * @return
	 */
	public static Map<String, String> getMyCollect(String type, int pageno,String memberId) {
		Map<String, String> map = new HashMap<String, String>();
		// type is passed through ActBase.getUnNullString with an empty default, and the page size
		// is fixed at 20, as in the other paged lists.
		map.put("type", ActBase.getUnNullString(type, ""));
		map.put("pageSize", "20");
		map.put("pageno", "" + pageno);
		map.put("memberId",  memberId);
		System.out.println("params:" + map);
		return map;
	}
	
	/**
	 * 保存生成订单
	 * @param invoiceId 发票
	 * @param cartIds 用逗号分隔cartId写法:35,58,(
	 * @param addressId 地址id
	 * @param paytype  支付类型
	 * @param freight  运费
	 * @param isPd  是否使用积分
	 * @param couponId 优惠卷信息,格式为cartId|couponId,比如35|7,58|21
	 * @return
	 */
	public static Map<String,String> getSaveOrder(String invoiceId,String isPd,String couponId, String freight,String paytype,String addressId,String cartIds){
		Map<String, String> map = new HashMap<String, String>();
		// couponId goes through ActBase.getUnNullString before it is stored. Note that the member
		// id in this map uses the all lower-case key memberid.
		map.put("couponId", ActBase.getUnNullString(couponId, ""));
		String memberid = SystemEnv.getUser().getMemberId();
		map.put("memberid", memberid);
		
		// invoiceId is sent only when it is non-empty, so a null or "" invoice leaves the key out
		// entirely.
		if(!TextUtils.isEmpty(invoiceId)){
			map.put("invoiceId", invoiceId);
		}
		map.put("isPd", isPd);
		map.put("freight", freight);
		map.put("paytype", paytype);
		map.put("addressId", addressId);
		map.put("cartIds", cartIds);
		System.out.println("params:" + map);
		return map;
	}
	
	/**
	 * ,请求查询个人信息
	 * @return
	 */
	public static Map<String,String> getMemberDetail(String memberId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", memberId);
		System.out.println("params:" + map);
		return map;
	}
	
	/**
	 * 修改地址
	 * @return
	 */
	public static Map<String,String> saveAddress(String addressId,String mobPhone,String telPhone,String address,
													String areaInfo,String cityId,String areaId,String trueName,String memberId,
													String zipCode,String provinceId){
		Map<String, String> map = new HashMap<String, String>();
		// The text "-1" marks an address that has no id yet, so addressId is left out. For
		// example, "-1" sends no addressId, while "12" sends addressId=12. A null addressId is not
		// equal to "-1", so it is stored as a null value.
		if(!"-1".equals(addressId)){
			map.put("addressId", addressId);
		}
		map.put("telPhone", telPhone);
		map.put("mobPhone", mobPhone);
		map.put("address", address);
		map.put("areaInfo", areaInfo);
		map.put("cityId", cityId);
		map.put("areaId", areaId);
		map.put("trueName", trueName);
		map.put("memberId", memberId);
		map.put("zipCode", zipCode);
		map.put("provinceId", provinceId);
		System.out.println("params:" + map);
		return map;
	}
	
	/***
	 * 意见反馈
	 * @param phone
	 * @param content
	 * @return
	 */
	public static Map<String,String> feedback(String phone,String content){
		Map<String, String> map = new HashMap<String, String>();
		map.put("content", content);
		map.put("phone", phone);
		map.put("email", phone);
		// phoneType and title are constants: the request always carries phoneType "2" and the same
		// fixed title text.
		map.put("phoneType", "2");
		map.put("title", "Android意见反馈");
		System.out.println("params:" + map);
		return map;
	}
	
	//筛选
	public static Map<String,String> goodsFilter(String keyword,String searchType){
		// Only the keyword and search type are sent; no member id or paging keys are added.
		Map<String, String> map = new HashMap<String, String>();
		map.put("searchType", searchType);
		map.put("keyword", keyword);
		System.out.println("params:" + map);
		return map;
	}
	
	public static Map<String,String> specValue(String spid){
		Map<String, String> map = new HashMap<String, String>();
		map.put("spid", spid);
		System.out.println("params:" + map);
		return map;
	}
	
	/**
	 * The caller's classid is stored under the all lower-case key classid.
	 */
	public static Map<String,String> getBrandList(String classid){
		Map<String, String> map = new HashMap<String, String>();
		map.put("classid", classid);
		System.out.println("params:" + map);
		return map;
	}
	
	/**
	 * 优惠券列表
	 * @return
	 */
	public static Map<String,String> getcouponMemberList(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		System.out.println("params:" + map);
		return map;
	}
	//获取优惠券
	public static Map<String,String> getAddCouponMember(String cartIds){
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		map.put("cartIds", cartIds);
		System.out.println("params:" + map);
		return map;
	}
	
	/**
	 * 得到支付串
	 * @param orderCode
	 * @return
	 */
	public static Map<String,String> getPay(String orderCode){
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderCode", orderCode);
		System.out.println("params:" + map);
		return map;
	}
	
	
	
	/**
	 * 得到订单支付信息
	 * @param paySn
	 * @return
	 */
	public static Map<String,String> getOrderPay(String paySn){
		Map<String, String> map = new HashMap<String, String>();
		map.put("paySn", paySn);
		System.out.println("params:" + map);
		return map;
	}

	/**  得到兑换列表
	 * @param store
	 * @param begin
	 * @param end 当天结束时间
	 * @param status 传空，则查询所有
	 * @param pageNo
	 * @return
	 */
	public static Map<String, String> getPrizeList(Store store, Date begin, Date end, String status, int pageNo) {
		// status is optional, page size is fixed at 20, and the member id comes from SystemEnv.
		// The begin and end bounds are sent as epoch milliseconds, and storeId is sent only when a
		// store with a non-null id is given.
		Map<String, String> map = new HashMap<String, String>();
		// A null or empty status leaves the key out, and the request then carries no status
		// filter.
		if (!TextUtils.isEmpty(status)) {
			map.put("status", status);
		}
		map.put("pageSize", "20"); // 每页显示条数
		map.put("pageNo", "" +pageNo); // 第一页1
		map.put("memberId", SystemEnv.getUser().getMemberId());
		// begin is sent exactly as given, through Date.getTime, so any time of day it holds is
		// kept.
		if (begin != null) {

			map.put("begin", "" + begin.getTime());
		}
		if (end != null) {
			// These setters change the caller's own Date object in local time, moving it to
			// 23:59:59 on the same day. Milliseconds are not reset. For example, an end of
			// 10:15:30.250 becomes 23:59:59.250, so the caller sees the changed value afterwards
			// too.
			end.setHours(23);
			end.setMinutes(59);
			end.setSeconds(59);
			map.put("end", "" + end.getTime());
		}
		// storeId is prefixed with "" because getStoreId may not return a String; the null check
		// keeps the key out instead of sending "null".
		if (store != null && store.getStoreId() != null) {

			map.put("storeId", "" + store.getStoreId());
		}

		System.out.println("params:" + map);
		return map;
	}


	/**  得到订单列表
	 * @param store
	 * @param begin
	 * @param end 当天结束时间
	 * @param status 传空，则查询所有
	 * @param pageNo
	 * @return
	 */
	public static Map<String, String> getOrderList(Store store, Date begin, Date end, String status, int pageNo) {
		// Builds the same keys by the same rules as getPrizeList, including changing the caller's
		// end Date in place to 23:59:59 local time.
		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(status)) {
			map.put("status", status);
		}
		map.put("pageSize", "20"); // 每页显示条数
		map.put("pageNo", "" +pageNo); // 第一页1
		map.put("memberId", SystemEnv.getUser().getMemberId());
		if (begin != null) {

			map.put("begin", "" + begin.getTime());
		}
		if (end != null) {
			// As in getPrizeList, end is changed in place before getTime is read, so reusing the
			// same Date in a later call starts from the changed time.
			end.setHours(23);
			end.setMinutes(59);
			end.setSeconds(59);
			map.put("end", "" + end.getTime());
		}
		if (store != null && store.getStoreId() != null) {

			map.put("storeId", "" + store.getStoreId());
		}

		System.out.println("params:" + map);
		return map;
	}
	/**取消订单
	 * @param ordersn
	 * @return
	 */
	public static Map<String,String> getCancleOrder(String ordersn){
		Map<String, String> map = new HashMap<String, String>();
		map.put("ordersn", ordersn);
		System.out.println("params:" + map);
		return map;
	}
	
	/**密码修改
	 * @param newpassword 新密码
	 * @param password 旧密码
	 * @param memberid 用户id
	 * @return
	 */
	public static Map<String,String> modifyPwd(String newpassword,String password,String memberid){
		// The new password, old password and member id are stored as given, with the member id
		// under the lower-case key memberid.
		Map<String, String> map = new HashMap<String, String>();
		map.put("newpassword", newpassword);
		map.put("password", password);
		map.put("memberid", memberid);
		return map;
	}
	
	/**忘记密码接口
	 * @param newpassword 新密码
	 * @param phone 手机号
	 * @param verifyCode 发往该手机号的验证码
	 * @return
	 */
	public static Map<String,String> resetPwd(String newpassword,String phone,String verifyCode){
		Map<String, String> map = new HashMap<String, String>();
		map.put("newpassword", newpassword);
		map.put("phone", phone);
		map.put("verifyCode", verifyCode);
		return map;
	}
	
	
	/**签到接口
	 * @return
	 */
	public static Map<String,String> getSign(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		System.out.println("params:" + map);
		return map;
	}

	/**推荐商品
	 * @param goodsflagsname
	 * @return
	 */
	public static Map<String,String> getRecommedgoodslist(String goodsflagsname){
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsflagsname", goodsflagsname);
		System.out.println("params:" + map);
		return map;
	}

	/** 订单详情
	 * @param orderid
	 * @return
	 */
	public static Map<String,String> getOrderDetail(String orderid){
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderid", orderid);
		System.out.println("params:" + map);
		return map;
	}

	//获取验证码
	public static Map<String,String> getSendCode(String mobile){
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 注册
	 * @param name 手机号码
	 * @param password
	 * @param businessLicenseNumber 营业执照号
	 * @param verifyCode 发往该手机号的验证码
	 * @return
	 */
	public static Map<String,String> getRegisterParams(String name, String password, String businessLicenseNumber, String verifyCode) {
		// name, password, business licence number and verification code are stored exactly as
		// given, with no checks or defaults.
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("password", password);
		map.put("businessLicenseNumber", businessLicenseNumber);
		map.put("verifyCode", verifyCode);
		return map;
	}

	/**
	 * 修改个人信息
	 * @param areaInfo
	 * @param sex 必填,1男2女
	 * @param nichen
	 * @param birthday 必填,传入约定的时间格式
	 * @param memberId 必填
	 * @param imgUrl 必填,文件名包含后缀
	 * @return
	 */
	public static Map<String,String> getUpdateMemberParams(String areaInfo, String sex,String nichen,String birthday,String memberId,String imgUrl){
		// The values are stored as given, with no check on the sex or birthday format described
		// above.
		Map<String, String> map = new HashMap<String, String>();
		map.put("areaInfo", areaInfo);
		map.put("sex", sex);
		map.put("nichen", nichen);
		map.put("birthday", birthday);
		map.put("memberId", memberId);
		// The single imgUrl argument is stored under the plural key imgUrlList.
		map.put("imgUrlList", imgUrl);
		System.out.println("params:" + map);
		return map;
	}
	/**
	 * 提交评论接口
	 * @return
	 */
	public static Map<String,String> getSaveReview(int gevalIsAnonymous,String gevalContent,
													  String gevalScore,String sevalDeliverycredit,String sevalServicecredit,
													  String sevalDesccredit,String recId,String orderSn ){
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		// The anonymity flag is an int and is sent as its text. For example, 1 becomes "1".
		map.put("gevalIsAnonymous", gevalIsAnonymous+"");
		map.put("gevalContent", gevalContent);
		map.put("gevalScore", gevalScore);
		map.put("sevalDeliverycredit", sevalDeliverycredit);
		map.put("sevalServicecredit", sevalServicecredit);
		map.put("sevalDesccredit", sevalDesccredit);
		map.put("recId", recId);
		map.put("orderSn", orderSn);
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 发票内容和发票抬头
	 * @param invContent
	 * @param invTitle
	 * @return
	 */
	public static Map<String,String> getSaveInv(String invContent,String invTitle){
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		// invState is fixed at "1" for every saved invoice; only the content and title vary.
		map.put("invState", "1");
		map.put("invContent", invContent);
		map.put("invTitle", invTitle);
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * Sends only the current SystemEnv member id and takes no arguments.
	 */
	public static Map<String,String> getAvailable(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		System.out.println("params:" + map);
		return map;
	}
	/**
	 * 充值
	 * @return
	 */
	public static Map<String,String> getRecharge(String amount){
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		map.put("amount", amount);
		System.out.println("params:" + map);
		return map;
	}
	/**
	 * 获取退货列表
	 * @return
	 */
	public static Map<String,String> getRejectList(int pageno){
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		map.put("pageSize", "20");
		// Page size is fixed at 20, and the int page is sent as text under the lower-case key
		// pageno.
		map.put("pageno", pageno+"");
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 提交退货申请
	 * @param goodsNum
	 * @param orderGoodsId
	 * @param buyerMessage
	 * @param orderId
	 * @return
	 */
	public static Map<String,String> getSubmitRejectGoods(String goodsNum,String orderGoodsId,String buyerMessage,String orderId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		map.put("goodsNum", goodsNum);
		map.put("orderGoodsId", orderGoodsId);
		map.put("buyerMessage", buyerMessage);
		map.put("orderId", orderId);
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 得到退货详情
	 * @return
	 */
	public static Map<String,String> getRejectDetails(String refundId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		map.put("refundId", refundId);
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 提交退货物流信息
	 * @return
	 */
	public static Map<String,String> getRejectDelivery(String invoiceNo,String expressName,String refundId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("invoiceNo", invoiceNo);
		map.put("expressName", expressName);
		map.put("refundId", refundId);
		System.out.println("params:" + map);
		return map;
	}
	
	/**
     * 获取当前用户关注收藏的所有分销商列表
     * */
    public static Map<String, String> getMyStores() {
        Map<String, String> map = new HashMap<String, String>();
        String memberId = SystemEnv.getUser().getMemberId();
        map.put("memberId", memberId);
        System.out.println("params:" + map);
        return map;
    }

	/**
	 * 搜索小店
	 */
	public static Map<String, String> getSearchStores(String search) {
		Map<String, String> map = new HashMap<String, String>();
		String memberId = SystemEnv.getUser().getMemberId();
		map.put("memberId", memberId);
		map.put("search",search);
		System.out.println("params:" + map);
		return map;
	}
	/**
	 * 关注小店
	 */
	public static Map<String, String> followStore(String storeId) {
		Map<String, String> map = new HashMap<String, String>();
		String memberId = SystemEnv.getUser().getMemberId();
		map.put("memberId", memberId);
		map.put("storeId",storeId);
		System.out.println("params:" + map);
		return map;
	}
	/**
	 * 获取当前用户最近浏览的小店列表
	 * @return
	 */

	public static Map<String,String> indexList(){
		Map<String, String> map = new HashMap<String, String>();
		String memberId = SystemEnv.getUser().getMemberId();
		map.put("memberId", memberId);
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * Single-argument overload of getStoreDetails: it takes the member id from SystemEnv instead
	 * of from the caller, and otherwise builds the same two keys.
	 */
	public static Map<String, String> getStoreDetails(String storeId) {
		Map<String, String> map = new HashMap<String, String>();
		String memberId = SystemEnv.getUser().getMemberId();
		map.put("memberId", memberId);
		map.put("storeId",storeId);
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 获取品牌
	 */
	public static Map<String, String> getBrand() {
		Map<String, String> map = new HashMap<String, String>();
		String memberId = SystemEnv.getUser().getMemberId();
		map.put("memberId", memberId);
		return map;
	}
	
	
	/**
	 * 渠道商注册
	 */
	public static Map<String, String> ChannelRegister(String companyName, String contactsName, String contactsPhone,
			String bak, double lat, double lon, String address, String city,String province,String district, String businessLicenseNumber) {
		// The member id is always read from SystemEnv and added first; every other value comes
		// from the arguments.
		Map<String, String> map = new HashMap<String, String>();
		String memberId = SystemEnv.getUser().getMemberId();
		map.put("memberId", memberId);
		map.put("companyName", companyName);
		map.put("contactsName", contactsName);
		map.put("contactsPhone", contactsPhone);
		map.put("bak", bak);
		// Doubles are turned into text with Double.toString rules. For example, 30.5 becomes
		// "30.5", but a magnitude below 0.001, such as 0.0001, becomes "1.0E-4".
		map.put("lat", lat+"");//坐标
		map.put("lon", lon+"");
		map.put("address", address);
		map.put("city", city);
		map.put("province", province);
		map.put("district", district);
		map.put("businessLicenseNumber", businessLicenseNumber);
		return map;
	}
	
	/**
	 * 消息列表
	 */
	public static Map<String, String> getNoticeList(int pageNo) {
		Map<String, String> map = new HashMap<String, String>();
		String memberId = SystemEnv.getUser().getMemberId();
		map.put("memberId", memberId);
		// Page size is fixed at 20, and the int page number is sent as text. For example, 2
		// becomes "2".
		map.put("pageNo", pageNo+"");
		map.put("pageSize", "20");	
		return map;
	}

	/**
	 * 更新消息为已读
	 */
	public static Map<String, String> updateNoticeState(String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);	
		return map;
	}
	
	/**
	 * 得到建议分类
	 */
	public static Map<String, String> getFeedBackSort(int pageNo,String storeId) {
		// Unlike most paged builders in this class, this one sends no member id, only the page
		// fields and the store id.
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageSize", "20");
		map.put("pageNo", pageNo+"");
		map.put("storeId", storeId);
		return map;
	}
	
	
	/**
	 * 保存建议
	 */
	public static Map<String, String> saveFeedBack(String content,int typeId,String typeName,String storeId) {
		String memberId = SystemEnv.getUser().getMemberId();
		Map<String, String> map = new HashMap<String, String>();
		map.put("content", content);
		// The int typeId is sent as text next to its typeName. Both come from the caller, and
		// nothing here checks that they match.
		map.put("typeId", typeId+"");
		map.put("typeName", typeName);
		map.put("storeId", storeId);
		map.put("memberId", memberId);
		return map;
	}

	/**
	 * 得到直播分组
	 */
	public static Map<String, String> getGoodsGroup(String storeId) {
		String memberId = SystemEnv.getUser().getMemberId();
		Map<String, String> map = new HashMap<String, String>();
		map.put("storeId", storeId);
		map.put("memberId", memberId);
		return map;
	}
	
	/**
	 * 掌柜直接添加购物车
	 * @return
	 */
	public static Map<String, String> addCartAndCount(List<Goods> goodsList) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		// The goods list is sent as one JSON string under the key goods, together with the current
		// member id.
		map.put("goods", new Gson().toJson(goodsList));
		System.out.println("params:" + map);
		return map;
	}
	
	/**
	 * 获取兑换商品
	 */
	public static Map<String, String> getPrizeGoods(String storeId) {
		Map<String, String> map = new HashMap<String, String>();
		String memberId = SystemEnv.getUser().getMemberId();
		map.put("memberId", memberId);
		map.put("storeId", storeId);
		System.out.println("params:" + map);
		return map;
	}
	

	/**
	 * 保存兑换订单
	 */
	public static Map<String, String> getSavePrzieOrder(String addressId, String storeId, List<PrizeGood> prizelist) {
		Map<String, String> map = new HashMap<String, String>();
		String memberid = SystemEnv.getUser().getMemberId();
		map.put("memberId", memberid);
		map.put("storeId", storeId);
		map.put("addressId", addressId);
		// The PrizeGood list is serialized by Gson into a single JSON string under prizelist.
		map.put("prizelist", new Gson().toJson(prizelist));
		System.out.println("params:" + map);
		return map;
	}
	
	/**
	 * 加入兑换商品
	 */
	public static Map<String, String> addPrizeList(String storeId, List<PrizeGood> prizeGoodList){
		// Sends no member id: only the store id and the JSON text of the prize list.
		Map<String, String> map = new HashMap<String, String>();
		map.put("storeId", storeId);
		map.put("prizelist", new Gson().toJson(prizeGoodList));
		System.out.println("params:" + map);
		return map;
	}
	
	
	/**
	 * 挂账支付列表
	 */
	public static Map<String, String> getShouldPay(int pageNo){
		// Page size is fixed at 20, and the int page number is sent as text under pageNo.
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		map.put("pageSize", "20");
		map.put("pageNo", pageNo+"");
		return map;
	}
	
	/**
	 * 支付记录
	 */
	public static Map<String, String> getPayRecord(int pageNo){
		// Builds the same three keys as getShouldPay by the same rules.
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		map.put("pageSize", "20");
		map.put("pageNo", pageNo+"");
		return map;
	}
	
	/**
	 * 精细化评分
	 */
	public static Map<String, String> getScore(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		return map;
	}
	
	/**
	 * 建议列表
	 */
	public static Map<String, String> getSuggestList(String storeId,int pageNo){
		// The page size is fixed at 20, as in the other paged builders.
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		map.put("storeId", storeId);
		map.put("pageSize", "20");
		map.put("pageNo", pageNo+"");
		return map;
	}
	
	
	/**
	 * 得到聊天内容
	 */
	public static Map<String, String> getMessageList(String feedbackId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		// The feedbackId argument is sent under the key mid.
		map.put("mid", feedbackId);
		return map;
	}
}
