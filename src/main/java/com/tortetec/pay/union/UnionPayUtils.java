/*
 * Starts a UnionPay payment for transaction number tn by launching the SDK's PayActivity from the
 * given Activity in mode mMode.
 */
package com.tortetec.pay.union;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UnionPayUtils {
	public static final String mMode = "00";
	/**
	 * 银联支付
	 * @param tn
	 */
	public static void requestUnionPay(Activity context,String tn){
		UPPayAssistEx.startPayByJAR(context, PayActivity.class, null, null, tn, mMode);
	}
}
