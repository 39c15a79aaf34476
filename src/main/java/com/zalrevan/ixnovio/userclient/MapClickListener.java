package com.zalrevan.ixnovio.userclient;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

/** Taps on the map go to the map screen's own handling. */
public class MapClickListener implements BaiduMap.OnMapClickListener {

	private final MapActivity activity;

	public MapClickListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		activity.onMapClick(latLng);
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return activity.onMapPoiClick(poi);
	}
}
