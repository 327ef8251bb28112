/*
 * Lets the user top up a prepaid balance through one of three payment channels. On start it loads
 * and shows the current balance. Confirm validates the amount and the chosen channel, creates a
 * recharge order on the server, then asks the server for channel-specific payment data for that
 * order number and hands it to the matching SDK helper. UnionPay reports back through
 * onActivityResult's "pay_result" extra; Alipay and WeChat are read from the static PAY_CODE in
 * onResume. On success either path refreshes the balance and clears the input.
 */
package com.tortetec.online.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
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

import java.util.Locale;

/**
 * 线上充值
 */
public class ActRecharge extends ActBase implements OnClickListener {
	private EditText etxt_recharge;
	private TextView txt_balance;
	private Button btn_confirm;
	private CheckBox cbUnionPay,cbAlipay,cbWeichatPay;
	/**
	 * Initially taken from the "orderCode" extra, then replaced by pdrSn from the recharge reply;
	 * it is the order number sent to every pay endpoint.
	 */
	private String orderCode;

	/**
	 * -1 means no channel chosen, 1 UnionPay, 2 Alipay, 3 WeChat, as set by onClick. recharge
	 * refuses while it is -1, and onResume uses it to decide how to read PAY_CODE.
	 */
	private int payType = -1;

	@Override
	protected int getLayoutId() {
		return R.layout.recharge;
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		txt_balance = (TextView) findViewById(R.id.txt_balance);
		etxt_recharge = (EditText) findViewById(R.id.etxt_recharge);

		btn_confirm = (Button) findViewById(R.id.btn_ok);
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				recharge();
			}
		});
		
		orderCode = getIntent().getStringExtra("orderCode");
		
		LinearLayout layoutUnionPay = (LinearLayout) findViewById(R.id.layout_union_pay);
		LinearLayout layoutAliPay = (LinearLayout) findViewById(R.id.layout_alipay);
		LinearLayout layoutWeichatPay = (LinearLayout) findViewById(R.id.layout_weichat_pay);
		layoutUnionPay.setOnClickListener(this);
		layoutAliPay.setOnClickListener(this);
		layoutWeichatPay.setOnClickListener(this);
		cbUnionPay = (CheckBox) findViewById(R.id.checkbox_union_pay);
		cbAlipay = (CheckBox) findViewById(R.id.checkbox_alipay);
		cbWeichatPay = (CheckBox) findViewById(R.id.checkbox_weichat_pay);
		// The checkboxes are disabled so that only the row taps in onClick change them, which
		// keeps them in step with payType.
		cbUnionPay.setEnabled(false);
		cbAlipay.setEnabled(false);
		cbWeichatPay.setEnabled(false);
		
		getAvailable("请稍后");
	}

	/**
	 * 获取预存款接口
	 */
	private void getAvailable(String msg) {
		// A null parse or result 0 shows an error, using the server message when one is present.
		// Otherwise the first list entry's availablePredeposit is shown, and an empty list leaves
		// the text unchanged. msg is the loading-dialog text.
		VolleyUtils.requestService(SystemConst.AVAILABLE, URL.getAvailable(), new LoadingDialogResultListenerImpl(this, msg) {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				AvailableResult result = GsonUtil.deserBequiet(response, AvailableResult.class);
				if (result == null) {
					doToast("服务器错误，获取余额失败！");
				} else if (result.getResult() == 0) {
					doToast(TextUtils.isEmpty(result.getMsg()) ? "服务器错误，获取余额失败！" : result.getMsg());
				} else if (result.getList() != null && result.getList().size() > 0) {
					txt_balance.setText(result.getList().get(0).availablePredeposit + "");
				}
			}

			@Override
			public void onError() {
				doToast("服务器错误，获取余额失败！");
			}

		});
	}

	/**
	 * 充值
	 */
	private void recharge() {
		String s = etxt_recharge.getText().toString().trim();
		if (TextUtils.isEmpty(s)) {
			doToast("请输入充值金额！");
			return;
		} else {
			// Input that cannot be parsed as a number is refused. For example, "12.345" is sent
			// as "12.35".
			double d = 0;
			try{
				d = Double.parseDouble(s);
			} catch (Exception e) {
				doToast("请输入正确的充值金额！");
				return;
			}
			// Locale.US keeps a dot as the decimal separator whatever the device locale is.
			String amount = String.format(Locale.US, "%.2f", d);
			// The channel is checked after the amount, so an amount error is reported first.
			if(payType == -1){
				doToast("请选择充值方式");
				return;
			}
			// The top-up order is created before any payment. Only a non-zero result with a
			// non-empty list stores the new order number and calls the channel chosen by payType,
			// so the payment refers to this top-up.
			VolleyUtils.requestService(SystemConst.RECHARGE, URL.getRecharge(amount), new LoadingDialogResultListenerImpl(this, "请稍后") {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					RechargeResult result = GsonUtil.deserBequiet(response, RechargeResult.class);
					if (result == null) {
						doToast("服务器错误，充值失败！");
					} else if (result.getResult() == 0) {
						doToast(TextUtils.isEmpty(result.getMsg()) ? "服务器错误，充值失败！" : result.getMsg());
					} else if (result.getList() != null && result.getList().size() > 0) {
						orderCode = result.getList().get(0).pdrSn;
						switch(payType){
							case 1:
								//银联
								getUnionPayTn();
								break;
							case 2:
								//支付宝
								getAlipayParams();
								break;
							case 3:
								//微信
								getWeiChatParams();
								 break;
							default:
								break;
						}
					}
				}

				@Override
				public void onError() {
					doToast("服务器错误，充值失败！");
				}

			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
		case R.id.layout_alipay:       
			cbUnionPay.setChecked(false);
			cbAlipay.setChecked(true);
			cbWeichatPay.setChecked(false);
			payType = 2;
			break;
		case R.id.layout_weichat_pay:
			cbUnionPay.setChecked(false);
			cbAlipay.setChecked(false);
			cbWeichatPay.setChecked(true);
			payType = 3;
			break;
		case R.id.layout_union_pay:
			cbUnionPay.setChecked(true);
			cbAlipay.setChecked(false);
			cbWeichatPay.setChecked(false);
			payType = 1;
			break;

		default:
			break;
		}
	}
	/**
	 * 支付宝充值
	 */
	public void getAlipayParams(){
		// Passes the server's signed order string to AlipayUtils.pay only when result is 1 and
		// data is non-empty. This screen learns the outcome only through PAY_CODE in onResume.
		VolleyUtils.requestService(SystemConst.ALIPAY, URL.getPay(orderCode), new LoadingDialogResultListenerImpl(this, "请稍后...") {
			
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				GetAlipaySign result = GsonUtil.deser(response, GetAlipaySign.class);
				if(result != null && !TextUtils.isEmpty(result.data) && result.result == 1){
					AlipayUtils util = new AlipayUtils(ActRecharge.this);
					util.pay(result.data);
				} else {
					UIUtil.doToast("充值失败");
				}
			}
		});
	}
	
	/**
	 * 获取微信支付签名
	 */
	public void getWeiChatParams(){
		// Copies the server's payment fields one to one into the PayReq, and proceeds only when
		// result is 1 and data is present.
		VolleyUtils.requestService(SystemConst.WXPAY, URL.getPay(orderCode), new LoadingDialogResultListenerImpl(this, "请稍后...") {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				GetWeiChatSign result = GsonUtil.deser(response, GetWeiChatSign.class);
				if(result != null && result.data != null && result.result == 1){
					WeiChatPayUtils util = new WeiChatPayUtils(ActRecharge.this);
					PayReq request = new PayReq();
					// The app id from the server also goes to Constants.APP_ID, which the WeChat
					// answer screen uses.
					Constants.APP_ID = result.data.appid;
					request.appId = result.data.appid;
					request.partnerId= result.data.partnerid;
					request.prepayId = result.data.prepayid;
					request.packageValue = result.data.packageValue;
					request.nonceStr = result.data.noncestr;
					request.timeStamp= result.data.timestamp;
					request.sign = result.data.sign;
					util.sendPayReq(request);
				} else {
					UIUtil.doToast("充值失败");
				}
			}
		});
	}
	/**
	 * 银联充值
	 */
	public void getUnionPayTn(){
		// The server returns a transaction number tn for the order. UnionPayUtils starts the
		// payment with it, and the outcome returns through onActivityResult.
		VolleyUtils.requestService(SystemConst.TOUNION_PAY, URL.getPay(orderCode), new LoadingDialogResultListenerImpl(this, "请稍后...") {
			
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				PayResult result = GsonUtil.deser(response, PayResult.class);
				if(result != null && !TextUtils.isEmpty(result.tn) && result.result == 1){
					UnionPayUtils.requestUnionPay(ActRecharge.this, result.tn);
				} else {
					UIUtil.doToast("充值失败");
				}
			}
		});
	}
	

	/**
	 * Gson targets for the pay replies; their field names must match the JSON keys.
	 */
	class PayResult{
		public String tn;
		public int result;
	}
	
	class GetAlipaySign{
		public int result;
		public String data;
	}
	
	class GetWeiChatSign{
		public int result;
		public WeiChatPayInfo data;
	}
	
	class WeiChatPayInfo{
		public String partnerid;
		public String noncestr;
		public String timestamp;
		public String prepayid;
		public String sign;
		public String packageValue;
		public String appid;
	}
	
	// 银联支付结果回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent is ignored. pay_result is compared without regard to case, and any value
		// other than success, fail or cancel does nothing.
		if (data == null) {
			return;
		}
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			doToast("充值成功");
			getAvailable("正在刷新余额");
			etxt_recharge.setText("");

		} else if (str.equalsIgnoreCase("fail")) {
			doToast("充值失败！");
		} else if (str.equalsIgnoreCase("cancel")) {
			doToast("充值已取消！");
		}
	}
	
	/**
	 * A shared slot for the Alipay and WeChat outcomes, where -999 means no pending result.
	 * onResume treats 9000 as success when payType is 2 and 0 as success when payType is 3.
	 */
	public static int PAY_CODE = -999;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Success is checked on every resume; PAY_CODE is then set back to -999, so it is read once.
		switch(payType){
			case 2:
			//支付宝
			if(PAY_CODE == 9000){
				doToast("充值成功");
				getAvailable("正在刷新余额");
				etxt_recharge.setText("");
			}
				break;
			case 3:
				//微信
				if(PAY_CODE == 0){
					doToast("充值成功");
					getAvailable("正在刷新余额");
					etxt_recharge.setText("");
				}
				 break;
			default:
				break;
		}
		PAY_CODE = -999;
	}

	/**
	 * 预存款接口
	 */
	class AvailableResult extends ResultVo<MyAvailable> {
	}

	class MyAvailable {
		/**
		 * 可用预存款
		 */
		public double availablePredeposit;
	}

	/**
	 * 充值接口
	 */
	class RechargeResult extends ResultVo<MyRecharge> {
	}

	/**
	 * Only pdrSn is read here, as the order number for the pay requests.
	 */
	class MyRecharge {
		public String pdrSn;
		public String pdrMemberName;
		public String pdrAmount;
		public String pdrMemberId;
		public String pdrId;
	}
}
