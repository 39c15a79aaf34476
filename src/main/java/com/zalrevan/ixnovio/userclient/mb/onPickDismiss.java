package com.zalrevan.ixnovio.userclient.mb;

import android.content.DialogInterface;

/** The pick dialog closed: the next one is built afresh for its own grid. */
public class onPickDismiss implements DialogInterface.OnDismissListener {

	private final MbZigeShenqingStp2Activity activity;

	public onPickDismiss(MbZigeShenqingStp2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.pickDialog = null;
	}
}
