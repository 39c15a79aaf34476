package com.zalrevan.ixnovio.userclient;

import android.app.Activity;

/** The "new pay password set" notice closed: the screen closes. */
public class SuccessDialogDismissListener extends DialogDismissListener {

	public SuccessDialogDismissListener(Activity activity) {
		super(activity);
	}
}
