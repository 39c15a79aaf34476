package com.zalrevan.ixnovio.userclient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalrevan.ixnovio.userclient.data.ConsigneeAddress;

/** An address of the list: it is chosen and handed back to the screen that asked (result 10, "sjr"). */
public class AddrItemClickListener implements AdapterView.OnItemClickListener {

	private final Activity activity;

	public AddrItemClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof ConsigneeAddress) {
			activity.setResult(10, new Intent().putExtra("sjr", (ConsigneeAddress) item));
			activity.finish();
		}
	}
}
