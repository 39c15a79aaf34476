package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrevan.ixnovio.userclient.MapActivity;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;

/**
 * The distance of a store row: shows the store on the map (MapActivity, the store under
 * "store", as the store pages do).
 */
public class ZhaoYaoDistanceClickListener implements View.OnClickListener {

	private ZhaoYaoAdapter adapter;
	private StoreInfo store;

	public ZhaoYaoDistanceClickListener(ZhaoYaoAdapter adapter, StoreInfo store) {
		this.adapter = adapter;
		this.store = store;
	}

	@Override
	public void onClick(View v) {
		showStoreOnMap(adapter.context, store);
	}

	static void showStoreOnMap(Context context, StoreInfo store) {
		if (context == null || store == null) {
			return;
		}
		Intent intent = new Intent(context, MapActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("store", store);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
