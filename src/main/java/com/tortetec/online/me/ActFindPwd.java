/*
 * First step of password recovery: the user enters a phone number, asks the send-code endpoint for
 * an SMS code, then the title bar's right button passes phone and code on to ActResetPwd. A
 * successful send starts doCountdown, which disables the get-code button and starts a Chronometer.
 * Each tick rewrites the button label from countdownNum until resetSendBtn restores it. The code
 * is not checked on this screen; only the phone format and a non-empty code are checked before
 * moving on.
 */
package com.tortetec.online.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;

import com.dordanix.shop.gyl.R;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.TextUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 * 找回密码
 */
public class ActFindPwd extends ActBase implements View.OnClickListener {

	private EditText etxtPhone;
	private EditText etxtCode;
	private Button btnGetCode;
	private Chronometer timer;
	
	/**
	 * Ticks left before the get-code button comes back; doCountdown sets it to COUNTMAX and each
	 * chronometer tick lowers it by one.
	 */
	private int countdownNum;  
	/**
	 * Length of the countdown in chronometer ticks, which come about once a second, so the button
	 * stays disabled for roughly two minutes.
	 */
	private static final int COUNTMAX = 120;  
	
	@Override
	protected int getLayoutId() {
		return R.layout.find_pwd;
	}

	@Override
	protected void initUI() {
		super.initUI();
		etxtPhone = (EditText) findViewById(R.id.etxt_phone);
		etxtCode = (EditText) findViewById(R.id.etxt_code);
		
		btnGetCode = (Button) findViewById(R.id.btn_get_code);
		btnGetCode.setOnClickListener(this);
		timer = (Chronometer) findViewById(R.id.chronometer);
		
		timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// Starting from 120, the ticks show "120秒" down to "1秒" and leave the count at 0,
				// so the 121st tick restores the button.
				if(countdownNum <= 0){
					resetSendBtn();
				}else{
					btnGetCode.setText(countdownNum + "秒");
					countdownNum--;
				}
			}
		});

		//带上手机号和验证码跳转到重设密码界面，由服务器在重设时核对
		mTitleBar.mSetOnRightButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!TextUtil.isMobileNumber(getStringByUI(etxtPhone))){
					doToast("手机号不合法");
					return;
				}
				
				// The phone and the code are handed to the reset screen under the keys "phone" and
				// "verifyCode".
				if(!TextUtils.isEmpty(getStringByUI(etxtCode))){
					
					transfer(ActResetPwd.class,getStringByUI(etxtPhone),"phone",getStringByUI(etxtCode),"verifyCode");
					// Finishing removes this screen, so going back from the reset screen does not
					// return here.
					finish();
				}else{
					doToast("验证码错误");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 点击获取验证码
		 */
		case R.id.btn_get_code:
			// The same phone check as the title bar button, so no code is requested for a
			// malformed number.
			if(!TextUtil.isMobileNumber(getStringByUI(etxtPhone))){
				doToast("手机号不合法");
				return;
			}
			sendCodeToPhone();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 向手机发送验证码
	 */
	private void sendCodeToPhone(){
		VolleyUtils.requestService(SystemConst.SEND_CODE,  URL.getSendCode(getStringByUI(etxtPhone)), new LoadingDialogResultListenerImpl(this, "正在发送验证码"){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				CodeVO vo = GsonUtil.deser(response, CodeVO.class);
				// A null parse shows nothing; only result 1 starts the countdown, so a failed send
				// leaves the button usable at once.
				if(vo != null){
					if(vo.result == 1){
						doCountdown();
					}else{
						//返回不等于1 说明后台 验证码获取失败
						doToast(vo.msg);
					}
				}
			}
			
			@Override
			public void onError() {
				super.onError();
			}
		});
	}
	
	//倒计时结束，恢复获取验证码按钮
	protected void resetSendBtn() {
		btnGetCode.setText("获取验证码");
		btnGetCode.setEnabled(true);
		timer.stop();
	}
	
	//开始倒计时，防止重复获取验证码
	private void doCountdown() {  
		// Reset to the full count on every successful send, so a new countdown always starts from
		// 120.
		countdownNum = COUNTMAX;
		btnGetCode.setEnabled(false);
		btnGetCode.setFocusable(false);
		timer.start();
	}

	/**
	 * 发送短信验证码成功后返回信息
	 */
	class CodeVO{
		
		public int result;
		
		public String msg;
	}
}
