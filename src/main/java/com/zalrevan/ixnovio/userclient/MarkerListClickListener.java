package com.zalrevan.ixnovio.userclient;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;

/** A store's marker: shows that store's name, phone and address (attached to the marker under "info"). */
public class MarkerListClickListener implements BaiduMap.OnMarkerClickListener {

	private final MapActivity activity;

	public MarkerListClickListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.getExtraInfo() == null) {
			return false;
		}
		activity.showStoreInfo((StoreInfo) marker.getExtraInfo().getSerializable("info"));
		return true;
	}
}
