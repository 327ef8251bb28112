/*
 * Wraps a single Baidu LocationClient. The constructor installs default options. Listeners are
 * passed straight to the client. start and stop act only when the client is not already in that
 * state. Changing options stops a running client, so callers must call start again to resume
 * location updates.
 */
package com.dordanix.baidumap.location.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：包装百度定位的 LocationClient，应用内共用一个（App.locationService）。
 */
public class LocationService {
	private final LocationClient client;
	/**
	 * The options last applied to the client, returned by getOption. setLocationOption is the only
	 * writer, including from the constructor, so this stays in step with the client.
	 */
	private LocationClientOption option;

	public LocationService(Context context) {
		client = new LocationClient(context);
		setLocationOption(getDefaultLocationClientOption());
	}

	/**
	 * A null listener returns false and nothing is registered. A listener passed twice is handed
	 * to the client twice.
	 */
	public boolean registerListener(BDLocationListener listener) {
		if (listener == null) {
			return false;
		}
		client.registerLocationListener(listener);
		return true;
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	/** 设置定位参数，定位中时先停止 */
	public boolean setLocationOption(LocationClientOption option) {
		if (option == null) {
			return false;
		}
		if (client.isStarted()) {
			client.stop();
		}
		this.option = option;
		client.setLocOption(option);
		return true;
	}

	/** 当前的定位参数 */
	public LocationClientOption getOption() {
		return option;
	}

	/** 默认参数：百度经纬度坐标（与百度地图一致） */
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setCoorType(Utils.CoorType_BD09LL);
		return option;
	}

	public void start() {
		if (!client.isStarted()) {
			client.start();
		}
	}

	public void stop() {
		if (client.isStarted()) {
			client.stop();
		}
	}
}
