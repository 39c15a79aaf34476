package com.zalrevan.ixnovio.userclient;

import android.view.View;
import android.widget.AdapterView;

/** A district of the area picker: chosen, and the picker closes. */
public class ZoneClickListener implements AdapterView.OnItemClickListener {

	private final AddrEditActivity activity;

	public ZoneClickListener(AddrEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.zoneButton.setText(activity.zoneAdapter.getItem(position).name);
		activity.areaPopup.dismiss();
	}
}
