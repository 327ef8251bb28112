/*
 * Sets a new password for the account given by the "phone" and "verifyCode" extras. The title
 * bar's right button checks the two password fields, then sends the reset request, and the screen
 * closes on success.
 */
package com.tortetec.online.me;

import android.text.TextUtils;
import android.view.View;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.ClearEditText;

/**
 * 重置密码
 */
public class ActResetPwd extends ActBase {

	private ClearEditText etxtNew;
	private ClearEditText etxtNewConfirm;
	private String phone;
	private String verifyCode;

	@Override
	protected int getLayoutId() {
		return R.layout.reset_pwd;
	}

	@Override
	protected void initUI() {
		super.initUI();
		phone = getIntent().getStringExtra("phone");
		verifyCode = getIntent().getStringExtra("verifyCode");
		etxtNew = (ClearEditText) findViewById(R.id.etxt_new_pwd);
		etxtNewConfirm = (ClearEditText) findViewById(R.id.etxt_new_pwd_confirm);
		// 完成
		mTitleBar.mSetOnRightButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure with a toast: empty, then
				// length outside 6 to 20 inclusive, then mismatch. For example, a five-character
				// password is rejected before the two fields are compared.
				if (TextUtils.isEmpty(getStringByUI(etxtNew))) {
					ActBase.doToast("新密码不能为空");
					return;
				}
				if (getStringByUI(etxtNew).length() < 6
						|| getStringByUI(etxtNew).length() > 20) {
					ActBase.doToast("密码应该为6-20位");
					return;
				}
				if (!getStringByUI(etxtNew).equals(
						getStringByUI(etxtNewConfirm))) {
					ActBase.doToast("两次输入的密码不一致");
					return;
				}
				requestService();
			}
		});

	}

	/**
	 * 重置密码
	 */
	private void requestService() {
		// The confirm field's text is sent, and by this point it equals the new-password field.
		VolleyUtils.requestService(SystemConst.RESET_PWD, URL.resetPwd(
				getStringByUI(etxtNewConfirm), phone, verifyCode),
				new LoadingDialogResultListenerImpl(ActResetPwd.this, "正在重置密码") {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						ResultVo<?> resultVo = GsonUtil.deser(result,
								ResultVo.class);
						// A reply that fails to parse is ignored. Result 1 toasts and finishes,
						// and any other code shows the server's message.
						if (resultVo != null) {
							if (resultVo.getResult() == 1) {
								doToast("修改成功");
								finish();
							} else {
								doToast(resultVo.getMsg());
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
