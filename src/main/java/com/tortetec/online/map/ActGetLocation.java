/*
 * Lets the user pick a place by dragging a Baidu map, then returns the map centre's coordinates
 * and its reverse-geocoded address. On start it sets the zoom and registers a listener with the
 * application-wide LocationService. On the first location fix it marks the fix, centres the map
 * there and stops the service. Every map status change records the centre in latLng, shows it on
 * the label and requests reverse geocoding; that callback fills address, city, province and
 * district. The confirm button returns these values only once an address has arrived.
 */
package com.tortetec.online.map;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dordanix.baidumap.location.service.LocationService;
import com.dordanix.shop.gyl.R;
import com.tortetec.online.ActBase;
import com.tortetec.online.App;

/** 选择当前位置 */
public class ActGetLocation extends ActBase {
	private MapView mapView;
	private BaiduMap baiduMap;
	private GeoCoder geoCoder;
	private UiSettings uiSettings;
	private double[] latLng = new double[2];// 存储，纬度、经度
	/**
	 * markWindow is the on-screen label showing the centre coordinates; bdWindow is a button built
	 * in code that serves as the popup shown at the location fix.
	 */
	private Button markWindow, bdWindow;
	private BitmapDescriptor bdMark, bdMyLoc;
	private String address, city,  province, district ;// 存储，街道地址，市、省、区县
	/**
	 * Shared instance taken from App in startLoc; stopLoc relies on it being set.
	 */
	private LocationService locationService;

	private static final float ZOOM = 14;// 地图的比例尺

	@Override
	protected int getLayoutId() {
		return R.layout.activity_act_get_location;
	}

	@Override
	protected void initUI() {
		super.initUI();
		initParam();
		mapView = findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		markWindow = findViewById(R.id.map_mark);

		findViewById(R.id.titleBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.titleRightText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (setResult()) {
					finish();
				}
			}
		});
		// 地址解析器，主要是解析逆地理编码
		geoCoder = GeoCoder.newInstance();
		// Replies arrive asynchronously and overwrite the fields each time, so the fields always
		// reflect the latest geocoded centre; the geocoder is created before location and map
		// listeners start because both call setMarkOnMapCenter.
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {// 逆地理编码，将坐标换换成详细地址
				// The address is stored before the detail check, so a reply without details still
				// updates the address while city, province and district keep their earlier values
				// or stay null.
				address = result.getAddress();// 获取当前的街道地址
				ReverseGeoCodeResult.AddressComponent comp = result.getAddressDetail();
				if (comp == null) {// 解析失败，没有地址
					return;
				}
				city = comp.city;// 获取当前的城市地址
				province = comp.province;// 获取当前的省份地址
				district = comp.district;// 获取当前的区县地址
			}
		});

		// 初始化地图设置
		uiSettings = baiduMap.getUiSettings();

		// Applies a zoom level of 14, the ZOOM constant.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(ZOOM);

		baiduMap.setMapStatus(msu);// 设置地图的比例尺
		baiduMap.clear();// 清除地图上所有的游标

		uiSettings.setCompassEnabled(false);// 不显示指南针

		// Started only after the geocoder and map settings exist, because the fix callback uses
		// both.
		initLocation();// 开启定位
		// All three phases of a drag call the same method, so the centre and its address are
		// tracked continuously and each call sends a geocode request.
		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
				setMarkOnMapCenter(mapStatus);
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				setMarkOnMapCenter(mapStatus);
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
				setMarkOnMapCenter(mapStatus);
			}

		});

	}

	/** 初始化参数 */
	private void initParam() {
		bdMark = BitmapDescriptorFactory.fromResource(R.drawable.map_image_zbcx_icona);

		// bdMyLoc is the icon for the fix marker; bdWindow has no parent view and is used only as
		// InfoWindow content.
		bdMyLoc = BitmapDescriptorFactory.fromResource(R.drawable.map_image_zbcx_iconb);
		bdWindow = new Button(getApplicationContext());
		bdWindow.setBackgroundResource(R.drawable.map_pup_kuang);
		bdWindow.setTextColor(getResources().getColor(R.color.black));

		markWindow = findViewById(R.id.map_mark);
		bdWindow.setTextSize(12);
		markWindow.setTextSize(12);
	}

	/** 初始化定位 */
	private void initLocation() {
		new LocationClient(this);
		startLoc();
	}

	/** 设置中心点 */
	private void setMarkOnMapCenter(MapStatus mapStatus) {
		//获取地图中心点的经纬度坐标
		LatLng center = mapStatus.target;
		//存储，纬度、经度
		latLng[0] = center.latitude;
		latLng[1] = center.longitude;
		//实时显示经纬度
		StringBuilder sb = new StringBuilder();
		sb.append("拖动地图选择位置坐标，当前位置：\n");
		// Coordinates are shown rounded to four decimals, e.g. 116.40387 appears as "116.4039".
		sb.append("经度：" + String.format("%.4f", center.longitude));
		sb.append(" ");
		sb.append("纬度：" + String.format("%.4f", center.latitude));
		markWindow.setText(sb);
		//逆地理编码
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(center));
	}

	@Override
	protected void onDestroy() {
		// The map view follows the activity lifecycle; the geocoder must be destroyed to release
		// it, and the shared location service must drop the listener if no fix has come yet.
		mapView.onDestroy();
		geoCoder.destroy();
		stopLoc();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The map view must receive the activity's resume and pause events to run correctly.
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	/**
	 * Bdlocation类型的回调
	 */
	BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only a non-null fix is handled; a null callback leaves the listener registered for
			// later fixes.
			if (location != null) {

				LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
				OverlayOptions marker = new MarkerOptions().position(loc).icon(bdMyLoc).zIndex(9).draggable(false);
				if (marker != null) {
					baiduMap.addOverlay(marker);
				}
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(loc);
				baiduMap.animateMapStatus(msu);// 将地图中心点移到定位点
				bdWindow.setText("我的位置");
				// The popup is drawn at the fix point with a vertical offset of -85.
				InfoWindow bdPop = new InfoWindow(bdWindow, loc, -85);
				baiduMap.showInfoWindow(bdPop);// 在定位点显示提示语
				setMarkOnMapCenter(baiduMap.getMapStatus());
				// Stopping after the first fix makes this a one-shot location request.
				stopLoc();
			}
		}
	};

	/** 关闭定位 */
	protected void stopLoc() {
		locationService.unregisterListener(mListener); // 注销掉监听
		locationService.stop(); // 停止定位服务
	}

	/** 开启定位,一次定位 */
	protected void startLoc() {
		// 获取locationService实例
		locationService = ((App) getApplication()).locationService;
		// 注册监听
		locationService.registerListener(mListener);

		// The "from" extra picks the location option: 0 or missing uses the default option, 1 uses
		// getOption, and any other value keeps the option the shared service already has.
		int type = getIntent().getIntExtra("from", 0);
		if (type == 0) {
			locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		} else if (type == 1) {
			locationService.setLocationOption(locationService.getOption());
		}
		locationService.start();// 开始定位
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public boolean setResult() {
		// Needs a non-empty address, which exists only after at least one reverse-geocode reply;
		// until then a toast is shown and the screen stays open.
		if (latLng != null && address != null && !TextUtils.isEmpty(address)) {
			Intent intent = new Intent();
			// Passed as a double array ordered latitude, longitude.
			intent.putExtra("latLng", latLng);
			intent.putExtra("address", address);
			intent.putExtra("city", city);
			intent.putExtra("province", province);
			intent.putExtra("district", district);
			setResult(RESULT_OK, intent);
			return true;
		}
		Toast.makeText(this, "正在定位，请稍后", Toast.LENGTH_SHORT).show();
		return false;
	}
}
