/*
 * Closes whatever popup the activity's shared popupWindow field holds when the tap arrives.
 */
package com.zalrevan.ixnovio.userclient.mb;

import android.view.View;

/** A tap on the enlarged photo closes it. */
public class onImagePreviewClick implements View.OnClickListener {

	private final MbZigeShenqingStp2Activity activity;

	public onImagePreviewClick(MbZigeShenqingStp2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The field is set to null on dismiss, so a second tap finds null and does nothing.
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
		}
	}
}
