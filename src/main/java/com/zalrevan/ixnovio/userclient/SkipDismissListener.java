package com.zalrevan.ixnovio.userclient;

import android.content.DialogInterface;

/** The skip notice closed: the screen lets go of it. */
public class SkipDismissListener implements DialogInterface.OnDismissListener {

	private final RegistTwoActivity activity;

	public SkipDismissListener(RegistTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.dialog = null;
	}
}
