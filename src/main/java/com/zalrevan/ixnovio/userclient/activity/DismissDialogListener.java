/*
 * Closes the dialog it was built with whenever the view it is set on is clicked.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/** The dialog's confirm button: closes the dialog. */
public class DismissDialogListener implements View.OnClickListener {

	private final Dialog dialog;

	public DismissDialogListener(Activity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// dismiss also fires any OnDismissListener set on the dialog.
		dialog.dismiss();
	}
}
