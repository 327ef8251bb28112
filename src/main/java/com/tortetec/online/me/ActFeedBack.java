/*
 * Collects a feedback text and a contact phone number, sends both to the feedback endpoint through
 * VolleyUtils, and closes the screen when the server accepts it. The submit button only lets
 * requestService run when the content field has text. The response is parsed into a ResultVo, and
 * a result code of 1 counts as accepted.
 */
package com.tortetec.online.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 * 意见反馈界面
 */
public class ActFeedBack extends ActBase {

	private EditText etxtContent;//反馈内容
	private EditText etxtMobile;//手机号码


	@Override
	protected int getLayoutId() {
		return R.layout.feed_back;
	}

	@Override
	protected void initUI() {
		super.initUI();
		etxtContent = (EditText) findViewById(R.id.etxt_content);
		etxtMobile = (EditText) findViewById(R.id.etxt_mobile);
		Button btnSubmit =  (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the content is required; the phone field is sent as typed, even when empty,
				// and its format is not checked here.
				if(!TextUtils.isEmpty(getStringByUI(etxtContent))){
					requestService();
				}else{
					doToast("说点什么吧");
				}
			}
		});
	}

	/**
	 * 提交数据
	 */
	private void requestService() {
		VolleyUtils.requestService(SystemConst.FEED_BACK_URL,  URL.feedback(getStringByUI(etxtMobile), //手机号
				getStringByUI(etxtContent)), // 内容
				new LoadingDialogResultListenerImpl(this,"正在提交数据"){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				ResultVo<?> vo = GsonUtil.deser(response, ResultVo.class);
				if(vo != null){
					// Result 1 thanks the user and closes the screen, and any other code shows the
					// server's own message.
					if(vo.getResult() == 1){
						doToast("反馈已收到，谢谢您的支持");
						finish();
					}else{
						doToast(vo.getMsg());
					}
				}else{
					// When parsing gives no object, a generic error string resource is shown
					// instead.
					doToast(R.string.msg_wso_error);
				}
			}

			@Override
			public void onError() {
				super.onError();
			}
		});
	}
}
