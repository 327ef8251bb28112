/*
 * Fragment base with the same login and navigation helpers as ActBase, reading the session from
 * App. Unlike ActBase, the transfer overloads without a request code use startActivity, so no
 * result comes back. Only the requestCode overload asks for a result, which is delivered to this
 * fragment's onActivityResult.
 */
package com.tortetec.online;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.tortetec.entity.User;

import java.io.Serializable;

/**
 * 首页各标签页的基类，提供与 ActBase 相同的登录用户与页面跳转方法。
 * transfer(...) 的参数成对给出（值, 键）；末尾的 int 为请求码（startActivityForResult）。
 */
public abstract class BaseFragment extends Fragment {

	public User getLoginUser() {
		return App.getInstance().getLoginUser();
	}

	/** 登录用户 id，未登录时为 "" */
	public String getLoginUserId() {
		User user = getLoginUser();
		return user == null || user.getMemberId() == null ? "" : user.getMemberId();
	}

	public String getUnNullString(Object value, String defaultValue) {
		return ActBase.getUnNullString(value, defaultValue);
	}

	public void transfer(Class<?> clazz) {
		// getActivity() is null while the fragment is detached, so call transfer only while it is
		// attached.
		startActivity(new Intent(getActivity(), clazz));
	}

	public void transfer(Class<?> clazz, Serializable value, String key) {
		startActivity(new Intent(getActivity(), clazz).putExtra(key, value));
	}

	public void transfer(Class<?> clazz, Serializable value, String key, int requestCode) {
		startActivityForResult(new Intent(getActivity(), clazz).putExtra(key, value), requestCode);
	}
}
