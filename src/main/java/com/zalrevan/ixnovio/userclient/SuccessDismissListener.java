/*
 * Stops the registration screen's timer when its result dialog closes, and finishes registration
 * only once the registered flag is set.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.DialogInterface;

/** The check's result dialog closed: once registered, the registration ends. */
public class SuccessDismissListener implements DialogInterface.OnDismissListener {

	private final RegistTwoActivity activity;

	public SuccessDismissListener(RegistTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The null check covers a dismissal when no countdown task was created.
		if (activity.countdownTask != null) {
			activity.countdownTask.cancel();
		}
		// Otherwise the screen stays open.
		if (activity.registered) {
			activity.finishWithResult();
		}
	}
}
