/*
 * Turns a tap on a coupon row into opening YHQInfoActivity with that coupon under the extra "yhq".
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalrevan.ixnovio.userclient.data.YouHuiQuanData;

/** A coupon of the list: opens its details. */
public class CouponItemClickListener implements AdapterView.OnItemClickListener {

	private final Activity activity;

	public CouponItemClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's item decides the action: a null item or any other type fails instanceof,
		// so nothing opens.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof YouHuiQuanData) {
			activity.startActivity(new Intent(activity, YHQInfoActivity.class).putExtra("yhq", (YouHuiQuanData) item));
		}
	}
}
