/*
 * Login screen that fills its fields with the remembered account and checks the input. It then
 * posts the credentials, or a WeChat authorization, to the server and hands the parsed MemberVo to
 * onLogin. onLogin saves the user, updates App's session, and either returns RESULT_OK when
 * another page is still open or starts the next page by user state; then it finishes. The register
 * and find-password pages are started from here.
 */
package com.tortetec.online;

import android.view.View;
import android.widget.EditText;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.User;
import com.tortetec.online.me.ActFindPwd;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

/**
 * 登录：账号密码登录或第三方（微信）登录，也可进入注册和找回密码。
 * 登录成功后保存用户；若还有打开着的页面（从某个页面转来），以 RESULT_OK 返回该页面，
 * 否则（从启动页、引导页或退出登录转来）按启动页的规则进入：state 为 1 时完善资料，否则首页。
 */
public class ActLogin extends ActBase implements View.OnClickListener {
	private EditText etxtName;
	private EditText etxtPwd;

	@Override
	protected int getLayoutId() {
		return R.layout.act_login;
	}

	@Override
	protected void initUI() {
		super.initUI();
		etxtName = (EditText) findViewById(R.id.act_login_etxt_name);
		etxtPwd = (EditText) findViewById(R.id.act_login_etxt_pwd);
		// SystemEnv returns an empty string when nothing is remembered, so the fields start blank
		// rather than showing null.
		etxtName.setText(SystemEnv.getUserName());
		etxtPwd.setText(SystemEnv.getPassword());
		findViewById(R.id.act_login_btn_login).setOnClickListener(this);
		findViewById(R.id.act_login_txt_register).setOnClickListener(this);
		findViewById(R.id.act_login_txt_find_pwd).setOnClickListener(this);
		findViewById(R.id.act_login_btn_third).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.act_login_btn_login:
				final String name = getStringByUI(etxtName);
				final String pwd = getStringByUI(etxtPwd);
				// getStringByUI trims, so input made only of spaces counts as empty here.
				if (name.length() == 0) {
					doToast("请输入用户名");
				} else if (pwd.length() == 0) {
					doToast("请输入密码");
				} else {
					VolleyUtils.requestService(SystemConst.LOGIN_URL, URL.getLoginParams(this, "1", name, pwd),
							new LoadingDialogResultListenerImpl(this, "正在登录") {
								@Override
								public void onSuccess(String result) {
									super.onSuccess(result);
									// onLogin returns quietly when the deserialized MemberVo is
									// null.
									onLogin(GsonUtil.deser(result, MemberVo.class), name, pwd);
								}
							});
				}
				break;
			case R.id.act_login_txt_register:
				transfer(ActRegister.class);
				break;
			case R.id.act_login_txt_find_pwd:
				transfer(ActFindPwd.class);
				break;
			case R.id.act_login_btn_third:
				thirdLogin();
				break;
		}
	}

	/** 微信授权后用其 openId 登录；取消或失败时留在本页 */
	private void thirdLogin() {
		Platform platform = ShareSDK.getPlatform("Wechat");
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(final Platform plat, int action, HashMap<String, Object> res) {
				// Posting to the UI thread keeps the request and its loading dialog on the main
				// thread, whatever thread the platform callback arrives on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PlatformDb db = plat.getDb();
						// Only the gender "m" maps to "1"; any other value, null included, sends
						// "0".
						String sex = "m".equals(db.getUserGender()) ? "1" : "0";
						VolleyUtils.requestService(SystemConst.THRID_LOGIN,
								URL.getThirdLoginParams(db.getUserId(), plat.getName(), sex, db.getUserName()),
								new LoadingDialogResultListenerImpl(ActLogin.this, "正在登录") {
									@Override
									public void onSuccess(String result) {
										super.onSuccess(result);
										// A null name and password tell onLogin not to overwrite
										// the remembered account.
										onLogin(GsonUtil.deser(result, MemberVo.class), null, null);
									}
								});
					}
				});
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
			}

			@Override
			public void onCancel(Platform plat, int action) {
			}
		});
		// showUser starts the authorization; the outcome arrives only through the listener, which
		// is why the listener is set first.
		platform.showUser(null);
	}

	/** 处理登录应答；name 为 null 时（第三方登录）不记住账号密码 */
	private void onLogin(MemberVo vo, String name, String pwd) {
		if (vo == null) {
			return;
		}
		// A result other than 1, a null list or an empty list all show the server's msg and keep
		// the user here; doToast skips a null msg.
		if (vo.getResult() != 1 || vo.getList() == null || vo.getList().isEmpty()) {
			doToast(vo.getMsg());
			return;
		}
		User user = vo.getList().get(0);
		// App.onCreate reads this saved user, so the session survives a restart.
		SystemEnv.saveUser(user);
		if (name != null) {
			// Only the account-and-password path remembers credentials, for prefilling the fields
			// next time.
			SystemEnv.rememberUserNameAndPassword(name, pwd);
		}
		App.getInstance().login(user);
		// hasOpenActivity ignores this page; if any other page is still open, the result goes back
		// to it instead of a new page starting.
		if (App.hasOpenActivity(this)) {
			setResult(RESULT_OK);
		} else if (user.state == 1) {
			transfer(ActAddInfo.class);
		} else {
			transfer(ActMains.class);
		}
		// finish runs on all three branches, so a successful login never leaves this page on the
		// back stack.
		finish();
	}
}
