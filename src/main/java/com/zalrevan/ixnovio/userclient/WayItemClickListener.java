/*
 * Opens the outlet map screen for a tapped outlet, passing the outlet's content as "name" and its
 * address as "address".
 */
package com.zalrevan.ixnovio.userclient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalrevan.ixnovio.userclient.data.RechargeOutletInfo;

/** A recharge outlet of the list: shows it on the map. */
public class WayItemClickListener implements AdapterView.OnItemClickListener {

	private final Activity activity;

	public WayItemClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Items that are not outlets, null included, open nothing.
		if (item instanceof RechargeOutletInfo) {
			RechargeOutletInfo outlet = (RechargeOutletInfo) item;
			// Only text is passed, no coordinates, so any placing on the map comes from these two
			// strings.
			activity.startActivity(new Intent(activity, ShiMinKaChongZhiWaysMap.class)
					.putExtra("name", outlet.content).putExtra("address", outlet.address));
		}
	}
}
