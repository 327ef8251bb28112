/*
 * Change-password form that checks three fields locally. When they pass, it posts the old and new
 * passwords with the logged-in user id behind a loading dialog, and it closes the screen when the
 * server returns result 1.
 */
package com.tortetec.online.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.ClearEditText;

public class ActModifyPwd extends ActBase{

	private ClearEditText etxtOld;
	private ClearEditText etxtNew;
	private ClearEditText etxtNewConfirm;
	
	@Override
	protected int getLayoutId() {
		return R.layout.modify_pwd;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		etxtOld = (ClearEditText)findViewById(R.id.etxt_old_pwd);
		etxtNew = (ClearEditText)findViewById(R.id.etxt_new_pwd);
		etxtNewConfirm = (ClearEditText)findViewById(R.id.etxt_new_pwd_confirm);
		Button btnOk = (Button)findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks stop at the first failure: the old password must be present and 6–20
				// characters, the new one 6–20 characters, and both new entries must match. For
				// example, a 5-character new password fails before the match check.
				if (TextUtils.isEmpty(getStringByUI(etxtOld))) {
					doToast("旧密码不能为空");
				}else if (getStringByUI(etxtOld).length()<6||getStringByUI(etxtOld).length()>20) {
					doToast("旧密码应该为6-20位");
				}else if (getStringByUI(etxtNew).length()<6||getStringByUI(etxtNew).length()>20) {
					doToast("新密码应该为6-20位");
				}else if (TextUtils.isEmpty(getStringByUI(etxtNew))) {
					doToast("新密码不能为空");
				}else if (!getStringByUI(etxtNew).equals(getStringByUI(etxtNewConfirm))) {
					doToast("两次输入的密码不一致");
				}else {
					requestService();
				}
			}
		});
	}
	
	private void requestService() {
		// The new password is taken from the confirm field, which equals the new-password field
		// once validation has passed.
		VolleyUtils.requestService(SystemConst.MODIFY_PWD,URL.modifyPwd(getStringByUI(etxtNewConfirm), 
				getStringByUI(etxtOld),getLoginUserId()),
				new LoadingDialogResultListenerImpl(this, "正在修改密码") {
			
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// Any result other than 1 toasts the server message; a null parse does nothing and
				// keeps the form open.
				ResultVo<?> vo = GsonUtil.deser(response, ResultVo.class);
				if (vo != null) {
					if (vo.getResult() == 1) {
						doToast("修改成功");
						finish();
					}else {
						doToast(vo.getMsg());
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
