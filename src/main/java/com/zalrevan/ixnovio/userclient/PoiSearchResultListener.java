/*
 * Shows the outcome of a place search on the outlet map: a toast on failure, otherwise an overlay
 * of the found places in place of the earlier ones.
 */
package com.zalrevan.ixnovio.userclient;

import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;

/** The places found for the recharge outlet's address are shown on the map, each one clickable. */
public class PoiSearchResultListener implements OnGetPoiSearchResultListener {

	private final ShiMinKaChongZhiWaysMap activity;

	public PoiSearchResultListener(ShiMinKaChongZhiWaysMap activity) {
		this.activity = activity;
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result and every error code, no-result included, stop here, so the map keeps its
		// earlier markers.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(activity, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		activity.baiduMap.clear();
		ShiMinKaChongZhiWaysMap.PoiClickOverlay overlay = activity.new PoiClickOverlay(activity.baiduMap);
		overlay.setData(result);
	}

	/**
	 * Details of a single place are not used, so this callback does nothing.
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}
}
