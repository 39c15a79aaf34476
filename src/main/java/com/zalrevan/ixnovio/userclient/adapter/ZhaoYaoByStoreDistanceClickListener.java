package com.zalrevan.ixnovio.userclient.adapter;

import android.view.View;

import com.zalrevan.ixnovio.userclient.data.StoreInfo;

/**
 * The distance of a store row in the by-store search: shows the store on the map.
 */
public class ZhaoYaoByStoreDistanceClickListener implements View.OnClickListener {

	private ZhaoYaoByStoreAdapter adapter;
	private StoreInfo store;

	public ZhaoYaoByStoreDistanceClickListener(ZhaoYaoByStoreAdapter adapter, StoreInfo store) {
		this.adapter = adapter;
		this.store = store;
	}

	@Override
	public void onClick(View v) {
		ZhaoYaoDistanceClickListener.showStoreOnMap(adapter.context, store);
	}
}
