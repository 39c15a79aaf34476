package com.zalrevan.ixnovio.userclient;

import android.view.View;

/** "确定跳过" in the skip notice: the registration ends without the real-name check. */
public class SkipSureClickListener implements View.OnClickListener {

	private final RegistTwoActivity activity;

	public SkipSureClickListener(RegistTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.finishWithResult();
	}
}
