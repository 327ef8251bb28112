/*
 * Wraps an AMap location client that fetches one high-accuracy fix with a reverse-geocoded address
 * and passes it to a LocationCallback. The constructor builds the options and the client, and the
 * client's listener reads the listener field at callback time. A callback set with setListener
 * before the fix arrives receives it. start applies the options and begins locating. objLock
 * serializes construction and start.
 */
package com.tortetec.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class AmapLocationService {
	private AMapLocationClient mLocationClient;
	private AMapLocationClientOption defaultOption;
	private final Object objLock = new Object();

	private LocationCallback listener;

	/**
	 * 构造方法
	 */
	public AmapLocationService(Context locationContext) {
		synchronized (objLock) {
			defaultOption = getDefaultOption();
			mLocationClient = new AMapLocationClient(locationContext);// 初始化定位
			// 设置定位回调监听
			mLocationClient.setLocationListener(new AMapLocationListener() {

				/**
				 * 定位回调接口
				 * */
				@Override
				public void onLocationChanged(AMapLocation aMapLocation) {
					// A null fix, or a fix that arrives while no callback is set, is dropped
					// silently.
					if (aMapLocation != null && listener != null) {
						listener.onLocation(aMapLocation);
					}
				}
			});
		}
	}

	/**
	 * 设置 定位回调
	 * 
	 * @param listener
	 */
	public void setListener(LocationCallback listener) {
		this.listener = listener;
	}

	/**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
		option.setOnceLocation(true);// 可选，设置是否单次定位。
		option.setNeedAddress(true);// 可选，设置是否返回逆地理地址信息。默认是true
		option.setWifiActiveScan(false); // 可选，设置是否强制刷新WIFI，默认为true，强制刷新。
		option.setMockEnable(true);// 可选，设置是否允许模拟位置,默认为false，不允许模拟位置
		option.setLocationCacheEnable(false);
		return option;
	}

	/**
	 * 开始定位
	 */
	public void start() {
		synchronized (objLock) {
			// The options are applied again on each call, so every start begins a new single-shot
			// request with the defaults.
			mLocationClient.setLocationOption(defaultOption);
			mLocationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	public void stop() {
		synchronized (objLock) {
		}
	}

}
