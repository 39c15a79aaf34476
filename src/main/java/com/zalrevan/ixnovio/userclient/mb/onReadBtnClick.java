/*
 * Closes whatever popup the activity's shared popupWindow field currently holds.
 */
package com.zalrevan.ixnovio.userclient.mb;

import android.view.View;

/** "已阅读" under the agreement: closes it. */
public class onReadBtnClick implements View.OnClickListener {

	private final MbZigeShenqingStp2Activity activity;

	public onReadBtnClick(MbZigeShenqingStp2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The field is null once a popup has been dismissed, so repeated taps are harmless.
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
		}
	}
}
