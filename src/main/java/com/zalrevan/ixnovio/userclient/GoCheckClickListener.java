package com.zalrevan.ixnovio.userclient;

import android.view.View;

/** "去验证" in the skip notice: back to the real-name check. */
public class GoCheckClickListener implements View.OnClickListener {

	private final RegistTwoActivity activity;

	public GoCheckClickListener(RegistTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
