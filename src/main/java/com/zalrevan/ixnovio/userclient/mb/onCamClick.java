package com.zalrevan.ixnovio.userclient.mb;

import android.view.View;

/**
 * Camera in the pick dialog: closes it and takes a photo for the grid the dialog was opened for
 * (type 1 diagnosis, request 5; type 2 prescription, request 6).
 */
public class onCamClick implements View.OnClickListener {

	private final MbZigeShenqingStp2Activity activity;
	private final int type;

	public onCamClick(MbZigeShenqingStp2Activity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		activity.pickDialog.dismiss();
		activity.startCamera(type + 4);
	}
}
