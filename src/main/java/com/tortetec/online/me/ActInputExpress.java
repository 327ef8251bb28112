/*
 * Collects a delivery company name and a tracking number for a refund and submits them, with the
 * refundId from the launching intent, to the reject-delivery endpoint. Both text fields must be
 * filled before anything is sent. On result 1 the screen returns RESULT_OK to its caller and
 * closes, and the server's message is shown whatever the result.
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
 * 商家退款中
 * 填写快递单号
 */
public class ActInputExpress extends ActBase {

	private EditText etxtName;
	private EditText etxtNo;
	private Button btnSubmit;

	@Override
	protected int getLayoutId() {
		return R.layout.input_express;
	}

	@Override
	protected void initUI() {
		super.initUI();
		etxtName = (EditText) findViewById(R.id.etxt_name);
		etxtNo = (EditText) findViewById(R.id.etxt_no);

		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (TextUtils.isEmpty(getStringByUI(etxtName))) {
					doToast("配送公司不能为空");
					return;
				}

				if (TextUtils.isEmpty(getStringByUI(etxtNo))) {
					doToast("快递单号不能为空");
					return;
				}

				// Read when the user submits rather than at start; getStringExtra gives null when
				// the caller set no "refundId", and that value is passed on as it is.
				String refundId = getIntent().getStringExtra("refundId");
				requestService(refundId);
			}
		});
	}

	private void requestService(String refundId) {
		// URL.getRejectDelivery takes the tracking number first, then the company name, then the
		// refund id.
		VolleyUtils.requestService(SystemConst.REJECT_DELIVERY,
						URL.getRejectDelivery(getStringByUI(etxtNo),
								getStringByUI(etxtName), refundId),
						new LoadingDialogResultListenerImpl(this,"正在提交数据") {

							@Override
							public void onSuccess(String response) {
								super.onSuccess(response);
								 ResultVo<?> vo = GsonUtil.deser(response, ResultVo.class);
								// A null parse shows nothing and keeps the screen open so the user
								// can submit again.
								if(vo != null){
									doToast(vo.getMsg());
									// RESULT_OK tells the caller that the tracking number was
									// recorded.
									if(vo.getResult() == 1){
										setResult(RESULT_OK);
										finish();
									}
								}
							}

							@Override
							public void onError() {
								super.onError();
							}
						});
	}
}
