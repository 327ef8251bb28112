/*
 * Base activity that registers itself with App and sends a page that needs login to the login
 * screen when no user is logged in. Otherwise it sets the layout, makes the title bar's left
 * button finish the page and calls the subclass hook initUI. Every transfer overload uses
 * startActivityForResult, so a started page can answer through onActivityResult; ActLogin relies
 * on this to return RESULT_OK. Touch dispatch hides the soft keyboard when a press lands outside
 * the focused EditText.
 */
package com.tortetec.online;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.User;
import com.tortetec.widget.MyCustomTitleBar;

import java.io.Serializable;

/**
 * 页面基类：设置 getLayoutId() 的布局，找到标题栏（R.id.title_bar，没有时为 null，返回键关闭页面），
 * 再调用 initUI()。需要登录的页面（isNeedLogin）在未登录时转到登录页并关闭。
 * transfer(...) 以 startActivityForResult 打开页面，参数成对给出（值, 键）；
 * 末尾（或紧跟 Class 的）int 为请求码，未给出时请求码为 0。
 */
public abstract class ActBase extends FragmentActivity {
	protected MyCustomTitleBar mTitleBar;

	protected abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration comes before the login check, so even a page that finishes at once is
		// listed; App.addActivity drops finishing pages on its next call.
		App.addActivity(this);
		// The return after finish skips setContentView, so initUI never runs for a redirected page
		// and subclasses never look up their views.
		if (isNeedLogin() && getLoginUser() == null) {
			transfer(ActLogin.class);
			finish();
			return;
		}
		setContentView(getLayoutId());
		// mTitleBar stays null when the layout has no view with this id, and the back handler
		// below is then not installed.
		mTitleBar = (MyCustomTitleBar) findViewById(R.id.title_bar);
		if (mTitleBar != null) {
			mTitleBar.mSetOnLeftButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		initUI();
	}

	protected void initUI() {
	}

	/** 是否需要登录才能进入 */
	protected boolean isNeedLogin() {
		return false;
	}

	public User getLoginUser() {
		return App.getInstance().getLoginUser();
	}

	/** 登录用户 id，未登录时为 "" */
	public String getLoginUserId() {
		User user = getLoginUser();
		// A missing user and a user without a member id both give an empty string rather than
		// null.
		return user == null || user.getMemberId() == null ? "" : user.getMemberId();
	}

	/** 提示文字；null 时不提示（新系统不允许无文字的 Toast） */
	public static void doToast(String msg) {
		if (msg != null) {
			Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void doToast(int resId) {
		Toast.makeText(App.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}

	/** value 为 null 或空串时返回 defaultValue */
	public static String getUnNullString(Object value, String defaultValue) {
		// The test uses toString, so an Integer 0 returns "0"; only null or a value whose text is
		// empty falls back to defaultValue.
		return value == null || "".equals(value.toString()) ? defaultValue : value.toString();
	}

	/** 去掉首尾空格的文本 */
	public String getStringByUI(TextView view) {
		return view.getText().toString().trim();
	}

	// ---------------- 页面跳转 ----------------

	public void transfer(Class<?> clazz) {
		// The request code is 0, so onActivityResult sees requestCode 0 for this call and for the
		// overloads without an int.
		transfer(clazz, 0);
	}

	public void transfer(Class<?> clazz, int requestCode) {
		startActivityForResult(new Intent(this, clazz), requestCode);
	}

	public void transfer(Class<?> clazz, Serializable value, String key) {
		transfer(clazz, value, key, 0);
	}

	public void transfer(Class<?> clazz, Serializable value, String key, int requestCode) {
		startActivityForResult(new Intent(this, clazz).putExtra(key, value), requestCode);
	}

	public void transfer(Class<?> clazz, int requestCode, Serializable value, String key) {
		// Same as the (value, key, requestCode) overload, with the int given first.
		transfer(clazz, value, key, requestCode);
	}

	public void transfer(Class<?> clazz, Serializable value1, String key1, Serializable value2, String key2) {
		// Two extras, request code fixed at 0.
		startActivityForResult(new Intent(this, clazz).putExtra(key1, value1).putExtra(key2, value2), 0);
	}

	public void transfer(Class<?> clazz, Serializable value1, String key1, Serializable value2, String key2,
			Serializable value3, String key3) {
		startActivityForResult(new Intent(this, clazz).putExtra(key1, value1).putExtra(key2, value2)
				.putExtra(key3, value3), 0);
	}

	// ---------------- 软键盘 ----------------

	/** 点击输入框以外的区域时是否收起软键盘 */
	protected boolean isShouldHideInput() {
		return true;
	}

	protected void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The check runs only on ACTION_DOWN, so a drag that starts inside the field and moves out
		// keeps the keyboard open.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && isShouldHideInput()) {
			View v = getCurrentFocus();
			if (v instanceof EditText) {
				int[] location = new int[2];
				v.getLocationInWindow(location);
				// The press is compared with the field's window location. For a field at (40, 300)
				// sized 200x50, a press at (100, 320) keeps the keyboard and a press at (100, 400)
				// hides it.
				if (ev.getX() < location[0] || ev.getX() > location[0] + v.getWidth() || ev.getY() < location[1] || ev.getY() > location[1] + v.getHeight()) {
					hideSoftInput(v.getWindowToken());
				}
			}
		}
		// The event is always passed on, so hiding the keyboard does not swallow the tap.
		return super.dispatchTouchEvent(ev);
	}
}
