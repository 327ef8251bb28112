/*
 * PayTask.pay blocks, so it runs on a new thread. The parsed status is written on the UI thread
 * into the PAY_CODE static of ActPayType or ActRecharge, whichever started the payment; any other
 * activity gets only the toast.
 */
package com.tortetec.pay.ali;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.tortetec.online.ActBase;
import com.tortetec.online.me.ActRecharge;
import com.tortetec.online.shopcar.ActPayType;

/**
 * 支付宝支付：在后台线程调起支付，把结果码（resultStatus，9000 为成功）写入发起页面的 PAY_CODE，
 * 页面回到前台（onResume）时据此处理。
 */
public class AlipayUtils {
	private final Activity activity;

	public AlipayUtils(Activity activity) {
		this.activity = activity;
	}

	/** @param orderInfo 服务端签名后的订单串 */
	public void pay(final String orderInfo) {
		new Thread() {
			@Override
			public void run() {
				final int code = resultStatus(new PayTask(activity).pay(orderInfo, true));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (activity instanceof ActPayType) {
							ActPayType.PAY_CODE = code;
						} else if (activity instanceof ActRecharge) {
							ActRecharge.PAY_CODE = code;
						}
						if (code != 9000) {
							// Code 6001 shows the cancel message; every other code except 9000
							// shows the failure message.
							ActBase.doToast(code == 6001 ? "支付已取消" : "支付失败");
						}
					}
				});
			}
		}.start();
	}

	/** 从 "resultStatus={9000};memo={...};result={...}" 中取出结果码，取不到时为 -1 */
	private static int resultStatus(String result) {
		try {
			int start = result.indexOf("resultStatus={") + "resultStatus={".length();
			// For "resultStatus={6001};memo={}" the digits between the first "{" and the next "}"
			// parse to 6001; any parse error falls back to -1.
			return Integer.parseInt(result.substring(start, result.indexOf('}', start)));
		} catch (Exception e) {
			return -1;
		}
	}
}
