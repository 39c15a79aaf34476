package com.zalrevan.ixnovio.userclient;

import android.app.Activity;
import android.content.DialogInterface;

/** The result dialog of a finished step: closing it closes the step's screen. */
public class DialogDismissListener implements DialogInterface.OnDismissListener {

	private final Activity activity;

	public DialogDismissListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
