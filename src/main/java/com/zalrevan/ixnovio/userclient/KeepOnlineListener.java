package com.zalrevan.ixnovio.userclient;

import android.app.Activity;

/** The "online payment opened" notice closed: the screen closes. */
public class KeepOnlineListener extends DialogDismissListener {

	public KeepOnlineListener(Activity activity) {
		super(activity);
	}
}
