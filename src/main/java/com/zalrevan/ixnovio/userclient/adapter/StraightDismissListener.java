package com.zalrevan.ixnovio.userclient.adapter;

import android.view.View;

import com.zalrevan.ixnovio.userclient.data.StoreInfo;

/**
 * The map button of a store row: shows the store on the map.
 */
public class StraightDismissListener implements View.OnClickListener {

	private StoreAdapter adapter;
	private StoreInfo store;

	public StraightDismissListener(StoreAdapter adapter, StoreInfo store) {
		this.adapter = adapter;
		this.store = store;
	}

	@Override
	public void onClick(View v) {
		ZhaoYaoDistanceClickListener.showStoreOnMap(adapter.context, store);
	}
}
