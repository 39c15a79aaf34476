/*
 * Shows the map screen's store details only for the one marker it was built with.
 */
package com.zalrevan.ixnovio.userclient;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

/** The single store's marker: shows the store's name, phone and address. */
public class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

	private final MapActivity activity;
	private final Marker marker;

	public MarkerClickListener(MapActivity activity, Marker marker) {
		this.activity = activity;
		this.marker = marker;
	}

	@Override
	public boolean onMarkerClick(Marker clicked) {
		// Any other marker returns false, which leaves that click unconsumed.
		if (clicked != marker) {
			return false;
		}
		// The details come from activity.store, not from the marker itself.
		activity.showStoreInfo(activity.store);
		return true;
	}
}
