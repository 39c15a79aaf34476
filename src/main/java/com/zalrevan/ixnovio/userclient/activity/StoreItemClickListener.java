/*
 * Turns a tap on a store row into opening StoreMainActivity with that store under the extra
 * "store".
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalrevan.ixnovio.userclient.data.StoreInfo;

/** A store of the list: opens the store's page. */
public class StoreItemClickListener implements AdapterView.OnItemClickListener {

	private final Activity activity;

	public StoreItemClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only a StoreInfo item opens a page; a null item or any other row type fails instanceof
		// and is ignored.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof StoreInfo) {
			activity.startActivity(new Intent(activity, StoreMainActivity.class).putExtra("store", (StoreInfo) item));
		}
	}
}
