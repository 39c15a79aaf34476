/*
 * Closes the registration agreement through the same dismissProtocol call the popup's dismiss
 * listener makes.
 */
package com.zalrevan.ixnovio.userclient;

import android.view.View;

/** "已阅读" under the agreement: closes it. */
public class ReadButtonClickListener implements View.OnClickListener {

	private final RegistActivity activity;

	public ReadButtonClickListener(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissProtocol();
	}
}
