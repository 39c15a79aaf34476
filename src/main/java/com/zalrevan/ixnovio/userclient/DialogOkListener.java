package com.zalrevan.ixnovio.userclient;

import android.app.Activity;
import android.content.DialogInterface;

/** "确定" on the "no map information" notice: closes the map. */
public class DialogOkListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	public DialogOkListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
