/*
 * Holds the client's shared constants: a default page size, a release tag, and the endpoint URLs
 * for the storefront and channel APIs, all built by string concatenation. One host string is read
 * from ServerHost.value() when the class is initialized. Two base paths are built from that host,
 * DEFAULT_SERVER for the storefront and SELLER_SERVER for the seller side. Each endpoint field
 * appends its own path to one of these bases, so all URLs move together when the host changes.
 * Callers read the fields directly and send requests to them; this class itself performs no I/O.
 */
package com.tortetec.online;

import com.tortetec.constants.ServerHost;

/**
 * Every member is static and final, so each URL is fixed once, during the class's first
 * initialization, and keeps that value for the life of the class loader. A host change made after
 * this class has loaded is not picked up. PAGE_SIZE and RELEASE_TAG are compile-time constants, so
 * other classes inline them when compiled, and changing them means recompiling the callers too.
 * The other strings depend on a method call, so they are computed at run time in declaration
 * order. A field that reads SystemConst.DEFAULT_HOST or SystemConst.DEFAULT_SERVER from a line
 * above that field's declaration compiles but sees null, which yields URLs such as
 * "null/yuerduo-front/...". New endpoints therefore belong below the base fields.
 */
public class SystemConst {
    /**默认数据每页显示条数
     */
    public static final int PAGE_SIZE = 20;

    /** 版本标识 */
    public static final String RELEASE_TAG = "yuerduo_shop_beta";
    /**
     * 获取服务器地址
     */
    public static final String DEFAULT_HOST = ServerHost.value();

    /**
     * Storefront base that most endpoints below extend, including cart, order, goods, address,
     * member and payment. It is plain concatenation with no slash handling: if the host is "H",
     * this becomes "H/yuerduo-front" and LOGIN_URL becomes "H/yuerduo-front/loginapi/login". A
     * host value that already ends in "/" yields a double slash, as in "H//yuerduo-front". A few
     * fields, GOODS_DETAILS_URL, GET_CAR_COUNT and GOODS_COMMNET_MORE, end in "?goodsId=" or
     * "?memberId=", so the caller must append the id: GOODS_DETAILS_URL followed by 42 gives
     * ".../m/goods/goodsIntroduce?goodsId=42". DEFAULT_IMAGE_URL, by contrast, is the bare host
     * with no path at all.
     */
    public static final String DEFAULT_SERVER = DEFAULT_HOST + "/yuerduo-front";

    /**
     * Seller-side base, built from the same host but under "/yuerduo-seller/sellerApi". For host
     * "H", GET_STORES becomes "H/yuerduo-seller/sellerApi/supplierapi/getAllSupplier". The upgrade
     * check GET_VERSION_SERVER and most entries under the channel banner use this base. The banner
     * does not decide which base a field uses; each field names its own base. SAVE_FEEDBACK,
     * ADD_CAR_And_COUNT, MY_SCORE, the IM fields, the prize fields and MEMBER_DETAIL_URL extend
     * DEFAULT_SERVER through its qualified name, so they resolve under "/yuerduo-front".
     * SAVE_FEEDBACK, for example, becomes "H/yuerduo-front/sellerApi/noticeFeedBack/saveFeedBack".
     * Before moving a field to another base, check which one the server actually expects for that
     * endpoint.
     */
    public static final String SELLER_SERVER = DEFAULT_HOST + "/yuerduo-seller/sellerApi";

    /**
     * This is the only endpoint that is a complete literal rather than a path appended to
     * DEFAULT_HOST. It therefore keeps its own scheme, host and port no matter what
     * ServerHost.value() returns, and changing the configured host has no effect on it.
     */
    public static final String JD_DAIGOU = "http://203.0.113.10:90/shop-admin/unionJD/index";

    /**
     * 关于我们的页面
     */
    public static final String ABOUT_URL = DEFAULT_SERVER + "/article/Api/content";

    /**
     * 商品详情介绍
     */
    public static final String GOODS_DETAILS_URL = DEFAULT_SERVER + "/m/goods/goodsIntroduce?goodsId=";
    /**商品&店铺默认图片*/
    public static final String DEFAULT_IMAGE_URL = SystemConst.DEFAULT_HOST;

    /**
     * 我的收藏列表
     */
    public static final String MY_COLLECT_URL = DEFAULT_SERVER + "/memberapi/memberfavotites";

    /**
     * 登录
     */
    public static final String LOGIN_URL = DEFAULT_SERVER + "/loginapi/login";

    /**
     * 商品分类
     */
    public static final  String GOODS_CLASS_URL = DEFAULT_SERVER + "/goods/api/classlist";

    /**
     * 商品列表
     */
    public static final String GOODS_LIST_URL = DEFAULT_SERVER + "/goods/api/goodslist";
    /**
     * 广告位置列表
     */
    public static final String ADV_Position = DEFAULT_SERVER + "/advApi/advPositionList";

    /**
     * 获取广告列表
     */
    public static final String ADV = DEFAULT_SERVER + "/advApi/adv";

    /**
     * 楼层列表
     */
    public static final String FLOOR_LIST = DEFAULT_SERVER + "/floor/api/floorList";

    /**
     * 获取管理地址页面地址
     */
    public static final String MANAGER_ADDRESS_URL = DEFAULT_SERVER + "/address/api/addressList";

    /**
     * 首页显示有品牌列表
     */
    public static final String BRAND_INDEX = DEFAULT_SERVER + "/floor/api/brandList";
    /**
     * 设置默认收货地址
     */
    public static final String SET_DEFAULT_ADDRESS_URL = DEFAULT_SERVER + "/address/api/updateAddressDef";

    /**
     * 删除收货地址
     */
    public static final String DELETE_ADDRESS_URL = DEFAULT_SERVER + "/address/api/delAddress";

    /**
     * 购物车列表url
     */
    public static final String CARTLIST = DEFAULT_SERVER + "/cartapi/cartList";

    /**
     * 修改购物车商品数量
     */
    public static final String UPDATE_CARCOUNT = DEFAULT_SERVER + "/cartapi/updateCartCount";

    /**
     * 删除购物车商品
     */
    public static final String DELETE_CART = DEFAULT_SERVER + "/cartapi/deleteCart";
    /**
     *添加购物车
     */
    public static final String ADD_CAR = DEFAULT_SERVER + "/cartapi/addCart";
    /**
     * 清空购物车
     */
   public static final String DELETE_ALL_CAR=DEFAULT_SERVER + "/cartapi/deleteAllCart";
    /**
     * 商品详情URL
     */
    public static final String GET_GOODS_DETAILS= DEFAULT_SERVER + "/goods/api/goodsdetail";
    /**
     * 店铺点击收藏
     */
    public static final String STORE_COLLECT= DEFAULT_SERVER + "/storeapi/storecollection";
    /**
     * 购物车推荐产品
     */
    public static final String STORE_GOODS=DEFAULT_SERVER + "/storeapi/storegoods";

    /**
     * 获取店铺详情
     */
    public static final String STORE_GOODS_DETAILS=DEFAULT_SERVER + "/storeapi/storedetail";

    /**
     * 购物车提交订单信息
     */
    public static final String SUB_CARTTO_ORDER=DEFAULT_SERVER + "/cartapi/subCartToOrder";

    /**
     * 立即购买提交订单信息
     */
    public static final String SUB_TO_ORDER=DEFAULT_SERVER + "/cartapi/subToOrder";

    /**
     * 提交订单运费
     */
    public static final String ADDSHIPPING=DEFAULT_SERVER + "/cartapi/addShipping";

    /**
     *订单价格
     */
    public static final String GET_PRICE=DEFAULT_SERVER + "/cartapi/getPrice";

    /**
     * 首页列表
     */
    public static final String INDEX_LIST = DEFAULT_SERVER + "/floor/api/indexList";

    /**
     * 保存订单
     */
    public static final String SAVE_ORDER = DEFAULT_SERVER + "/orderapi/saveorder";

    /**
     * 获取地址三级联动地址列表
     */
    public static final String GET_CITY_URL = DEFAULT_SERVER + "/area/api/arealist";

    /**
     * 保存地址
     */
    public static final String SAVE_ADDRESS_URL = DEFAULT_SERVER + "/address/api/saveAddress";

    /**
     * 意见反馈
     */
    public static final String FEED_BACK_URL = DEFAULT_SERVER + "/feedbackApi/feeback";

    /**商品筛选列表*/
    public static final String GOODS_FILTER_URL = DEFAULT_SERVER + "/goods/api/goodsfilter";

    /**
     * 获取商品规格
     */
    public static final String SPEC_VALUE_URL = DEFAULT_SERVER + "/goods/api/specvalue";
    /**
     * 获取品牌列表
     */
    public static final String BRAND_LIST_URL = DEFAULT_SERVER + "/goods/api/brandlist";

    /**
     * 领取优惠券列表
     */
    public static final String COUPON_MEMBER_LIST = DEFAULT_SERVER + "/couponApi/couponMemberList";

    /**
     * 选择优惠券添加
     */
    public static final String ADD_COUPON_MEMBER = DEFAULT_SERVER + "/cartapi/addCouponMember";

    /**
     * 微信支付接口
     */
    public static final String WXPAY = DEFAULT_SERVER + "/wxpay/api/towxpayInfo";

    /**
     * 支付宝接口
     */
    public static final String ALIPAY = DEFAULT_SERVER + "/alipay/api/alipaySignOrderInfo";

    /**
     * 银联接口
     */
    public static final String TOUNION_PAY = DEFAULT_SERVER + "/unionpay/api/tounionpay";

    /**
     * 订单支付
     */
    public static final String GET_ORDER_PAY = DEFAULT_SERVER + "/orderapi/getOrderPay";

    /**
     * 我的订单列表URL
     */
    public static final String ORDER_LIST = DEFAULT_SERVER + "/orderapi/orderlist";

    /**
     * 订单详情URL
     */
    public static final String ORDER_DETAIL = DEFAULT_SERVER + "/orderapi/orderdetail";

    /**
     * 取消订单
     */
    public static final String CANCLE_ORDER = DEFAULT_SERVER + "/orderapi/cancleorder";

    /**
     * 完成订单
     */
    public static final String FINISH_ORDER = DEFAULT_SERVER + "/orderapi/finishorder";

    /**
     * 修改密码
     */
    public static final String MODIFY_PWD = DEFAULT_SERVER + "/memberapi/updatePassword";

    /**
     * 重置密码
     */
    public static final String RESET_PWD = DEFAULT_SERVER + "/memberapi/resetPassword";

    /**
     * 获取购物车数量
     */
    public static final String GET_CAR_COUNT = DEFAULT_SERVER + "/cartapi/cartCount?memberId=";

    /**
     * 签到
     */
    public static final String SIGN = DEFAULT_SERVER + "/floor/api/sign";

    /**
     * 相关商品列表
     */
    public static final String RECOMMED_GOODS_LIST = DEFAULT_SERVER + "/recommendGoodsApi/api/Recommedgoodslist";

    /**
     * 更多评论
     */
    public static final String GOODS_COMMNET_MORE = DEFAULT_SERVER + "/m/goods/goodsEvaluteList?goodsId=";

    /**
     * 发送短信验证码
     */
    public static final String SEND_CODE = DEFAULT_SERVER + "/floor/api/verifyCode";

    /**
     * 注册账号
     */
    public static final String REGISTER_URL = DEFAULT_SERVER + "/memberapi/register";

    /**
     * 更新账户信息
     */
    public static final String UPDATE_MEMBER = DEFAULT_SERVER + "/memberapi/updateMember";
    /**
     * 保存评论
     */
    public static final String SAVE_REVIEW = DEFAULT_SERVER + "/reviews/api/saveReviews";

    /**
     * 新增个人或单位发票
     */
    public static final String ADD_INVOICE = DEFAULT_SERVER + "/invoiceapi/addInvoice";

    /**
     * 第三方登录
     */
    public static final String THRID_LOGIN = DEFAULT_SERVER + "/memberapi/thirdLogin";

    /**
     *
     * 判断用户是否存在
     */
    public static final String AVAILABLE = DEFAULT_SERVER + "/memberapi/memberAvailable";

    /**
     * 充值记录
     */
    public static final String RECHARGE = DEFAULT_SERVER + "/predepositApi/recharge";


    /**
     * 退货列表
     */
    public static  final  String REJECT_LIST = DEFAULT_SERVER + "/orderapi/returnList";

    /**
     * 申请退货
     */
    public static  final  String REJECT_GOODS_SUBMIT=DEFAULT_SERVER+"/orderapi/returnOrder";

    /**
     * 退货详情
     */
    public static final String REJECT_DETAILS= DEFAULT_SERVER +"/orderapi/returnDetail";

    /**
     * 退货填写物流信息
     */
    public static final String REJECT_DELIVERY= DEFAULT_SERVER +"/orderapi/returnDelivery";
    /**
     * 获取版本升级信息
     */
    public static final String GET_VERSION_SERVER = SELLER_SERVER + "/mobileupgradeapi/getupgrademessage";

    //////////////////////渠道商接口//////////////////////////////////////

    /**
     * 获取全部店铺
     */
    public final static String GET_STORES = SELLER_SERVER + "/supplierapi/getAllSupplier";
    /**
     * 获取关注的店铺
     */
    public final static String GET_MY_STORES = SELLER_SERVER + "/supplierapi/getMySupplier";
    /**
     * 获取关注店铺详情
     */
    public final static String GET_STORE_DETAIL = SELLER_SERVER + "/supplierapi/getSupplierDetail";
    /**
     * 关注店铺
     */
    public final static String FOLLOW_STORE = SELLER_SERVER + "/supplierapi/followSupplier";
    /**
     * 取消关注店铺
     */
    public static final String DEL_FOLLOW_STORE = SELLER_SERVER + "/supplierapi/unfollowSupplier";
    /**
     * 渠道商申请
     */
    public static  final  String CHANNEL_REGISTER =  SELLER_SERVER + "/ChannelRegisterApi/register";
    /**
     * 更新公告接收状态
     */
    public static final String UPDATE_NOTICE_STATE = SELLER_SERVER+"/allnoticeapi/updateChannelNotice";
    /**
     * 获取公告接收列表
     */
    public static final String GET_NOTICE_LIST= SELLER_SERVER+"/allnoticeapi/channelNoticeList";
    /**
     * 反馈类别列表
     */
    public static final String GET_FEEDBACK_SORT= SELLER_SERVER+"/noticeFeedBack/getFBCList";
    /**
     * 反馈提交
     */
    public static final String SAVE_FEEDBACK= SystemConst.DEFAULT_SERVER+"/sellerApi/noticeFeedBack/saveFeedBack";
    /**
     * 短信验证码
     */
    public final static String SEND_YZM = SELLER_SERVER + "/memberapi/getMobileCode";
    /**
     * 获取商品组合
     */
    public final static String GET_GOODS_GROUP = SELLER_SERVER + "/supplierapi/getGoodsGroup";
    /**
     * 加入购物车 并返回购物车数量
     */
    public final static String ADD_CAR_And_COUNT = SystemConst.DEFAULT_SERVER + "/cartapi/addCartsAndCount";

    /****
     * 应付款
     */
    public final static  String  MY_SHOULD_PAY = SELLER_SERVER + "/financeapi/debtOfChannel";
    /**
     * 已付款
     */
    public final static  String MY_PAY_RECORD =  SELLER_SERVER + "/financeapi/payRecord";
    /**
     * 我的积分
     */
    public final static String MY_SCORE = SystemConst.DEFAULT_SERVER+"/storeapi/scorelist";
    /**
     * IM发送消息
     */
    public final static String IM_SEND_MESSAGE = SystemConst.DEFAULT_SERVER+"/storeapi/sendmsg";
    /**
     * IM消息列表
     */
    public final static String IM_MESSAGE_LIST = SystemConst.DEFAULT_SERVER+"/storeapi/messagelist";
    /**
     * 意见列表
     */
    public static final String GET_SUGGEST_LIST = SELLER_SERVER+"/noticeFeedBack/getNoticeFeedBackList";
    /**
     * 兑换详情
     */
    public static final String PRIZE_ORDER_LIST = SystemConst.DEFAULT_SERVER+"/memberapi/prizeorderlist";
    /**
     * 抽奖
     */
    public final static String PRIZE_GOODS = SystemConst.DEFAULT_SERVER+"/storeapi/prizelist";

    /**
     * 积分提交订单
     */
    public final static String ADD_PRIZE_ORDER = SystemConst.DEFAULT_SERVER+"/storeapi/PrizeToOrder";

    /**
     * 保存积分订单
     */
    public final static String SAVE_PRIZE_ORDER = SystemConst.DEFAULT_SERVER+"/storeapi/SavePrizeOrder";
    /**
     * 查询会员详情
     */
    public final static String MEMBER_DETAIL_URL = SystemConst.DEFAULT_SERVER + "/memberapi/memberDetail";
}
