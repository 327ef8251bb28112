/*
 * Sends a prepared WeChat pay request through the WeChat SDK after checking that the WeChat
 * package is installed. A null request or a missing app shows a toast and no payment starts.
 * genPayReq only forwards to sendPayReq.
 */
package com.tortetec.pay.weichat;

import android.app.Activity;

import com.tortetec.util.SystemUtils;
import com.tortetec.util.UIUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeiChatPayUtils {
	private final String WEICHAT_PACKAGE_NAME = "com.tencent.mm";
	private Activity activity;
	private IWXAPI msgApi;

	public WeiChatPayUtils(Activity activity) {
		this.activity = activity;
		msgApi = WXAPIFactory.createWXAPI(activity, null);// 初始化api对象
	}

	/**
	 * 生成微信支付请求
	 * 
	 * @param req
	 */
	public void genPayReq(PayReq req) {
		sendPayReq(req);
	}

	public void sendPayReq(PayReq req) {
		if (null != req) {
			if (SystemUtils.isExistApp(activity, WEICHAT_PACKAGE_NAME)) {
				// The app id is taken from each request and registered just before sending, so the
				// constructor needs no id.
				msgApi.registerApp(req.appId);
				msgApi.sendReq(req);
			} else {
				UIUtil.doToast("未安装微信或微信版本过低");
			}
		} else {
			UIUtil.doToast("加载失败，请重试");
		}
	}

}
