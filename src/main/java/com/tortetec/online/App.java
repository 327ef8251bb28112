/*
 * Application singleton that holds the logged-in user and the list of live activities that
 * SystemEnv.systemOut and hasOpenActivity read. It also holds the push agent and the location
 * service.
 */
package com.tortetec.online;

import android.app.Activity;
import android.app.Application;

import com.dordanix.baidumap.location.service.LocationService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tortetec.entity.User;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用：登录会话、打开的页面、定位服务与推送，启动时初始化图片加载。
 */
public class App extends Application {
	private static App instance;
	/** 启动页已运行 */
	public static boolean isInit;
	public static PushAgent mPushAgent;
	/** 打开的页面，退出程序时统一关闭 */
	static final List<Activity> activities = new ArrayList<Activity>();

	public LocationService locationService;
	private User loginUser;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance must be set before the next line, because SystemEnv reads preferences through
		// App.getInstance.
		instance = this;
		// Restores the session that SystemEnv.saveUser stored at the last login.
		loginUser = SystemEnv.getUser();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		mPushAgent = PushAgent.getInstance(this);
		locationService = new LocationService(getApplicationContext());
	}

	public static void addActivity(Activity activity) {
		// Each add first removes pages that are finishing, so the list does not keep growing with
		// closed pages.
		for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activities.add(activity);
	}

	/** 还开着的其他页面（不含 except） */
	static boolean hasOpenActivity(Activity except) {
		for (Activity activity : activities) {
			// A page counts as open only if it is neither finishing nor destroyed.
			if (activity != except && !activity.isFinishing() && !activity.isDestroyed()) {
				return true;
			}
		}
		return false;
	}

	/** 当前登录用户，未登录时为 null */
	public User getLoginUser() {
		return loginUser;
	}

	public void login(User user) {
		loginUser = user;
	}

	public void logout() {
		loginUser = null;
	}
}
