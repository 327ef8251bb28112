/*
 * Static helpers over one private SharedPreferences file reached through App.getInstance, so they
 * work only after App.onCreate has set the instance. Objects are stored as Gson JSON strings and
 * parsed again on each read, so every getter returns a new object. Writes use apply, which updates
 * the in-memory values at once and writes to disk in the background. systemOut also closes every
 * activity that App recorded.
 */
package com.tortetec.online;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortetec.entity.GoodsSpec;
import com.tortetec.entity.User;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 保存在 SharedPreferences 中的会话与设置：登录用户（JSON）、记住的账号密码、商品筛选条件、首次运行等。
 */
public final class SystemEnv {
	private static final String PREFS = "system_env";
	private static final String KEY_USER = "user";
	private static final String KEY_USER_NAME = "userName";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_GOODS_FILTER = "goodsFilter";
	private static final String KEY_FIRST_RUN = "firstRun";
	private static final String KEY_FINISH = "finish";
	private static final String KEY_STATUS_BAR_HEIGHT = "statusBarHeight";

	private SystemEnv() {
	}

	private static SharedPreferences prefs() {
		return App.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 已保存的用户，未登录时为 null */
	public static User getUser() {
		String json = prefs().getString(KEY_USER, null);
		// A missing key gives null, which the app treats as logged out.
		return json == null ? null : new Gson().fromJson(json, User.class);
	}

	public static void saveUser(User user) {
		prefs().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
	}

	public static void deleteUser() {
		// Removes only the saved user; the remembered name and password stay for the login fields.
		prefs().edit().remove(KEY_USER).apply();
	}

	/** 记住账号和密码，下次登录时填入 */
	public static void rememberUserNameAndPassword(String userName, String password) {
		prefs().edit().putString(KEY_USER_NAME, userName).putString(KEY_PASSWORD, password).apply();
	}

	public static String getUserName() {
		return prefs().getString(KEY_USER_NAME, "");
	}

	public static String getPassword() {
		return prefs().getString(KEY_PASSWORD, "");
	}

	/** 上次选择的筛选条件（规格 id -> 规格值），没有时为 null */
	public static HashMap<String, GoodsSpec> getGoodsFilter() {
		String json = prefs().getString(KEY_GOODS_FILTER, null);
		// The TypeToken keeps the generic map type, so the values come back as GoodsSpec objects
		// rather than Gson's default maps.
		return json == null ? null : new Gson().<HashMap<String, GoodsSpec>>fromJson(json,
				new TypeToken<HashMap<String, GoodsSpec>>() {
				}.getType());
	}

	public static void saveGoodsFilter(HashMap<String, GoodsSpec> filter) {
		prefs().edit().putString(KEY_GOODS_FILTER, new Gson().toJson(filter)).apply();
	}

	public static String getVersionName() {
		try {
			App app = App.getInstance();
			// Any failure of the package lookup returns an empty string instead of throwing.
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static void setFinish(boolean finish) {
		prefs().edit().putBoolean(KEY_FINISH, finish).apply();
	}

	/** 是否首次运行（新安装为 true，引导页结束后置为 false） */
	public static boolean isFirstRun() {
		// Stays true until setFirstRun(false) has been called.
		return prefs().getBoolean(KEY_FIRST_RUN, true);
	}

	public static void setFirstRun(boolean firstRun) {
		prefs().edit().putBoolean(KEY_FIRST_RUN, firstRun).apply();
	}

	public static void setStatusBarHeight(int height) {
		prefs().edit().putInt(KEY_STATUS_BAR_HEIGHT, height).apply();
	}

	/** 退出程序：关闭 App 记录的所有页面 */
	public static void systemOut() {
		setFinish(true);
		// The loop runs over a copy, so changes to App.activities during finish cannot break it.
		// Clearing afterwards makes hasOpenActivity see no pages.
		for (Activity activity : new ArrayList<Activity>(App.activities)) {
			activity.finish();
		}
		App.activities.clear();
	}
}
