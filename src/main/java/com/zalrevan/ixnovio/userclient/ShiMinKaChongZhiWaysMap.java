/*
 * Shows one recharge outlet on a Baidu map. The launching intent supplies the latitude, longitude,
 * address and name. When a latitude is given, the coordinates are reverse-geocoded; the result
 * callback adds a single marker, centers the map on it and toasts the address. Otherwise a keyword
 * POI search runs in a fixed city using the address, and its results go to a
 * PoiSearchResultListener built with this activity. The activity forwards its lifecycle to the
 * MapView and releases the geocoder and POI search on destroy.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;

public class ShiMinKaChongZhiWaysMap extends BaseActivity implements
		OnGetGeoCoderResultListener {

	private MapView mapView;
	BaiduMap baiduMap;

	private Button backButton;
	private TextView titleView, addressView, contentView;

	private PoiSearch poiSearch;

	// 地理编码实例
	private GeoCoder geoCoder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shiminka_chongzhiways_map);
		mapView = (MapView) findViewById(R.id.activity_charge_intent_map);
		baiduMap = mapView.getMap();
		baiduMap
				.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		poiSearch = PoiSearch.newInstance();// 实例化
		geoCoder = GeoCoder.newInstance();
		initViews();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.btn_left2);
		titleView = (TextView) findViewById(R.id.tv_top2_title);
		titleView.setText("地图");

		backButton.setOnClickListener(this);

		addressView = (TextView) findViewById(R.id.item_tv_address);
		contentView = (TextView) findViewById(R.id.item_tv_content);
        //获取intent请求，显示可充值网点信息
		Intent myIntent = getIntent();
		// -1 is the default when the extra is missing. Only the latitude is tested against it to
		// choose between geocoding and keyword search.
		double la = myIntent.getDoubleExtra("latitude", -1);
		double lg = myIntent.getDoubleExtra("longitude", -1);
		String address = myIntent.getStringExtra("address");
		String storename = myIntent.getStringExtra("name");
		addressView.setText(storename);
		contentView.setText(address);

		if(la!=-1){
			// The listener is set before the request so that the result callback reaches this
			// activity.
			geoCoder.setOnGetGeoCodeResultListener(this);
			LatLng pointLocation = null;
			pointLocation = new LatLng(la, lg);
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
					.location(pointLocation));
		}else{
			PoiSearchResultListener poiListener = new PoiSearchResultListener(this);
			// 设置关键字POI检索监听者,用于处理poi搜索结果
			poiSearch.setOnGetPoiSearchResultListener(poiListener); // 设置poi检索监听者
			// The city is fixed and the keyword is the address string from the intent.
			poiSearch.searchInCity((new PoiCitySearchOption().city("嘉兴市")
					.keyword(address))); // 发起poi城市检索请求
		}
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The map, geocoder and POI search are released before super.onDestroy().
		mapView.onDestroy();
		geoCoder.destroy();
		poiSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// MapView needs the activity's resume and pause forwarded to it.
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	// 可点击的POI覆盖物，点击后检索详情
	class PoiClickOverlay extends PoiOverlay {

		/**
		 * On a tap, the tapped index selects an entry in the overlay's current POI result, and a
		 * detail search starts on that entry's uid. Returning true marks the tap as handled.
		 */
		public PoiClickOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		// 覆盖poi点击响应方法
		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);

			PoiInfo poi = getPoiResult().getAllPoi().get(index); // 获取选中的poi
			// 进行poi具体信息检索
			poiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));
			
			return true;
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		
	}

	// 反地理编码结果的回调方法，在该方法中实现对地图的显示
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or any error code shows a toast and leaves the map untouched.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// Clearing first leaves exactly one marker on the map.
		baiduMap.clear();
		// 定义Maker坐标点
		LatLng point = result.getLocation();
		// 添加标记覆盖物
		MarkerOptions markerOptions = (new MarkerOptions()).position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mark));
		baiduMap.addOverlay(markerOptions);
		// 将地图中心移动
		MapStatus mapStatus = new MapStatus.Builder().target(point).zoom(19).build();
		
		// Centers the map on the returned location at zoom level 19.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
		String strInfo = result.getAddress();
		Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onKeyDown(int keyKode, KeyEvent event) {
		boolean ret;
		switch (keyKode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			ret = true;
			break;

		default:
			ret = super.onKeyDown(keyKode, event);
			break;
		}
		return ret;
	}
}
