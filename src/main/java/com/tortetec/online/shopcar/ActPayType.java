/*
 * Lets the user pay the order given by the "orderCode" extra through UnionPay, Alipay or WeChat
 * Pay. Tapping a method's row checks only that method's box, records payType, and at once requests
 * that method's payment parameters for the order, then hands them to the matching payment helper.
 * The outcome comes back by two routes. UnionPay reports through the "pay_result" extra in
 * onActivityResult. For Alipay and WeChat, onResume compares the shared static PAY_CODE against
 * what payType expects. A success by either route opens ActPaySuccess with the order code and
 * finishes this screen.
 */
package com.tortetec.online.shopcar;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dordanix.shop.gyl.R;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.online.me.ActOrder;
import com.tortetec.pay.ali.AlipayUtils;
import com.tortetec.pay.union.UnionPayUtils;
import com.tortetec.pay.weichat.Constants;
import com.tortetec.pay.weichat.WeiChatPayUtils;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tencent.mm.sdk.modelpay.PayReq;

public class ActPayType extends ActBase implements View.OnClickListener {
	private String orderCode;
	// 支付类型
	private int payType = 1;

	/**
	 * Public and static, so it is shared by every instance; -999 is the value onResume resets it
	 * to after each check.
	 */
	public static int PAY_CODE = -999;

	// 银联支付checkbox
	private CheckBox cbUnionPay;
	// 支付宝支付checkbox
	private CheckBox cbAlipay;
	// 微信支付checkbox
	private CheckBox cbWeichatPay;

	@Override
	protected int getLayoutId() {
		return R.layout.pay_type;
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		mTitleBar.mGetBtnRight().setText("查看订单");
		mTitleBar.mGetBtnRight().setVisibility(View.VISIBLE);
		// The right title button opens the order list.
		mTitleBar.mSetOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				transfer(ActOrder.class);
			}
		});
		orderCode = getIntent().getStringExtra("orderCode");
		Log.e("orderCode", orderCode);
		// 支付方式布局
		LinearLayout layoutUnionPay = (LinearLayout) findViewById(R.id.layout_union_pay);
		LinearLayout layoutAliPay = (LinearLayout) findViewById(R.id.layout_alipay);
		LinearLayout layoutWeichatPay = (LinearLayout) findViewById(R.id.layout_weichat_pay);

		layoutUnionPay.setOnClickListener(this);
		layoutAliPay.setOnClickListener(this);
		layoutWeichatPay.setOnClickListener(this);

		// These boxes are disabled below, so they change only when a row is tapped and always
		// mirror the row tapped last.
		cbUnionPay = (CheckBox) findViewById(R.id.checkbox_union_pay);
		cbAlipay = (CheckBox) findViewById(R.id.checkbox_alipay);
		cbWeichatPay = (CheckBox) findViewById(R.id.checkbox_weichat_pay);

		// 设置为不可选
		cbUnionPay.setEnabled(false);
		cbAlipay.setEnabled(false);
		cbWeichatPay.setEnabled(false);

		Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
	}

	/**
	 * payType is set to 1 for UnionPay, 2 for Alipay and 3 for WeChat. onResume acts only on 2 and
	 * 3, because UnionPay reports its result through onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_alipay:
				// 支付宝支付
				cbUnionPay.setChecked(false);
				cbAlipay.setChecked(true);
				cbWeichatPay.setChecked(false);
				payType = 2;
				getAlipayParams();
				break;
			case R.id.layout_weichat_pay:
				// 微信支付
				cbUnionPay.setChecked(false);
				cbAlipay.setChecked(false);
				cbWeichatPay.setChecked(true);
				payType = 3;
				getWeiChatParams();
				break;
			case R.id.layout_union_pay:
				// 银联支付
				cbUnionPay.setChecked(true);
				cbAlipay.setChecked(false);
				cbWeichatPay.setChecked(false);
				payType = 1;
				getUnionPayTn();
				break;
			default:
				break;
		}
	}

	/**
	 * 支付宝支付，获取支付参数
	 */
	public void getAlipayParams() {
		// All three parameter requests send the same order code and differ only in the SystemConst
		// key. Alipay starts only when the result is 1 and data is non-empty.
		VolleyUtils.requestService(SystemConst.ALIPAY, URL.getPay(orderCode), new LoadingDialogResultListenerImpl(ActPayType.this,
				"请稍后...") {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				GetAlipaySign result = GsonUtil.deser(response, GetAlipaySign.class);
				if (result != null && !TextUtils.isEmpty(result.data) && result.result == 1) {
					// 进行支付
					AlipayUtils alipayUtils = new AlipayUtils(ActPayType.this);
					alipayUtils.pay(result.data);
				} else {
					// 获取数据失败
					UIUtil.doToast("支付失败");
				}
			}
		});
	}

	/**
	 * 获取微信支付参数
	 */
	public void getWeiChatParams() {
		VolleyUtils.requestService(SystemConst.WXPAY, URL.getPay(orderCode), new LoadingDialogResultListenerImpl(ActPayType.this,
				"请稍后...") {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				GetWeiChatSign result = GsonUtil.deser(response, GetWeiChatSign.class);
				// The WeChat fields are copied one to one into a PayReq. The shared
				// Constants.APP_ID is set first from the same response, so it matches the appId of
				// this request.
				if (result != null && result.data != null && result.result == 1) {
					WeiChatPayUtils weiChatPayUtils = new WeiChatPayUtils(ActPayType.this);
					PayReq req = new PayReq();
					Constants.APP_ID = result.data.appid;
					req.appId = result.data.appid;
					req.partnerId = result.data.partnerid;
					req.prepayId = result.data.prepayid;
					req.packageValue = result.data.packageValue;
					req.nonceStr = result.data.noncestr;
					req.timeStamp = result.data.timestamp;
					req.sign = result.data.sign;
					weiChatPayUtils.sendPayReq(req);
				} else {
					Log.e("LM", "xxxxx");
					// 获取数据失败
					UIUtil.doToast("支付失败");
				}
			}
		});
	}

	/**
	 * 银联支付
	 */
	public void getUnionPayTn() {
		VolleyUtils.requestService(SystemConst.TOUNION_PAY, URL.getPay(orderCode), new LoadingDialogResultListenerImpl(ActPayType.this,
				"请稍后...") {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Log.e("LM", response);
				PayResult result = GsonUtil.deser(response, PayResult.class);
				// UnionPay starts only when the result is 1 and tn is non-empty.
				if (result != null && !TextUtils.isEmpty(result.tn) && result.result == 1) {
					UnionPayUtils.requestUnionPay(ActPayType.this, result.tn);
				} else {
					// 获取数据失败
					UIUtil.doToast("支付失败");
				}
			}
		});
	}

	/**
	 * 银联支付
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		if (data != null) {
			// The result string is compared without regard to case, and values other than the
			// three below are ignored. requestCode and resultCode are not checked.
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				// The order code is passed under "orderCode", the key that ActPaySuccess reads.
				transfer(ActPaySuccess.class, orderCode, "orderCode", 0);
                finish();
            } else if (str.equalsIgnoreCase("fail")) {
				doToast("支付失败！");
			} else if (str.equalsIgnoreCase("cancel")) {
				doToast("支付已取消！");
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// PAY_CODE is set back to -999 once read, so an earlier payment's outcome is not read again.
		switch (payType) {
			// For Alipay, a PAY_CODE of 9000 is treated as success.
			case 2:
				if (PAY_CODE == 9000) {
					transfer(ActPaySuccess.class, orderCode, "orderCode", 0);
                    finish();
                }
				// 支付宝支付
				break;
			// For WeChat, a PAY_CODE of 0 is treated as success.
			case 3:
				// 微信支付
				if (PAY_CODE == 0) {
					transfer(ActPaySuccess.class, orderCode, "orderCode", 0);
                    finish();
                }
				break;
			default:
				break;
		}
		// The reset runs on every resume, including when payType is 1.
		PAY_CODE = -999;
	}

	/**
	 * Gson fills these holder classes by field name, so each name must match its JSON key.
	 */
	class PayResult {
		public int result;
		public String tn;
	}

	class GetAlipaySign {
		public int result;
		public String data;
	}

	class GetWeiChatSign {
		public int result;
		public WeiChatPayInfo data;
	}

	/**
	 * packageValue must also be the key name in the JSON, since no annotation renames any field.
	 */
	class WeiChatPayInfo {
		public String appid;
		public String noncestr;
		public String packageValue;
		public String partnerid;
		public String prepayid;
		public String sign;
		public String timestamp;
	}
}
