package com.zalrevan.ixnovio.userclient.mb;

import android.content.DialogInterface;

/** The buy confirmation closed: the screen lets go of it. */
public class DialogDismissListener implements DialogInterface.OnDismissListener {

	private final MbBuyYaopingActivity activity;

	public DialogDismissListener(MbBuyYaopingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.confirmDialog = null;
	}
}
