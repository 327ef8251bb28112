package com.tortetec.pay.weichat;

/**
 * 常量类
 */
public class Constants {

	/**
	 * 微信开放平台申请到的app_id
	 */
	public static String APP_ID = "";

	/**
	 * API密钥
	 */
	public static final String API_KEY = "YOUR_API_KEY";
	
	/**
	 * 商户号
	 */
	public static final String MCH_ID = "YOUR_MCH_ID";

}
