/*
 * A tap on the notice dialog's message closes the drug page's loading dialog; the null and showing
 * checks make extra taps harmless.
 */
package com.zalrevan.ixnovio.userclient;

import android.view.View;

/** Tapping the notice dialog's message closes the dialog. */
public class DialogMsgClickListener implements View.OnClickListener {

	private final DrugInfoActivity activity;

	public DialogMsgClickListener(DrugInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
	}
}
