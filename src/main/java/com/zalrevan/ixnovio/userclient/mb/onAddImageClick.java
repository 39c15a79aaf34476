package com.zalrevan.ixnovio.userclient.mb;

import android.view.View;

/** The "添加" button: offers camera or album for a diagnosis photo. */
public class onAddImageClick implements View.OnClickListener {

	private final MbZigeShenqingStp2Activity activity;

	public onAddImageClick(MbZigeShenqingStp2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showPickDialog(1);
	}
}
