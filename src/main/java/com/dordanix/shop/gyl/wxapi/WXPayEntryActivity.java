/*
 * Receives the WeChat SDK payment result. onCreate hands the launching intent to the SDK handler,
 * whose answer arrives in onResp, then finishes at once. The result code is stored in the static
 * PAY_CODE of both pay screens, and any non-zero code also shows a toast.
 */
package com.dordanix.shop.gyl.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tortetec.online.ActBase;
import com.tortetec.online.me.ActRecharge;
import com.tortetec.online.shopcar.ActPayType;
import com.tortetec.pay.weichat.Constants;

/**
 * 微信支付结果回调页：把结果码（errCode，0 为成功）写入支付页面的 PAY_CODE 后关闭，
 * 支付页面回到前台（onResume）时据此处理。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, Constants.APP_ID).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		ActPayType.PAY_CODE = resp.errCode;
		ActRecharge.PAY_CODE = resp.errCode;
		// 与 AlipayUtils 一样，未支付时提示（支付页面只处理成功）
		if (resp.errCode != 0) {
			// -2 gets the cancel message; every other non-zero code gets the failure message.
			ActBase.doToast(resp.errCode == -2 ? "支付已取消" : "支付失败");
		}
	}
}
