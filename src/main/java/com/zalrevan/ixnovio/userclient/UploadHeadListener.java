package com.zalrevan.ixnovio.userclient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/** "上传" in the head-image dialog: opens the head-image upload, whose result 5 redraws the user info. */
public class UploadHeadListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	public UploadHeadListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivityForResult(new Intent(activity, UploadHeadImgActivity.class), 5);
	}
}
