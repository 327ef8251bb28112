/*
 * Shared constants: three coordinate-system name strings and an array of five float weights rising
 * from 0.1 to 0.8.
 */
package com.dordanix.baidumap.location.service;

/**
 * 定位API中使用到的工具类
 */
public class Utils {
	public static final String CoorType_BD09LL = "bd09ll"; // 百度经纬度坐标系
	public static final String CoorType_BD09MC = "bd09"; // 百度墨卡托坐标系
	public static final String CoorType_GCJ02 = "gcj02"; // 国测局标准
	// 下面的为部分精度问题系数

	public static float EARTH_WEIGHT[] = { 0.1f,
			0.2f,
			0.4f,
			0.6f,
			0.8f
	};

}
