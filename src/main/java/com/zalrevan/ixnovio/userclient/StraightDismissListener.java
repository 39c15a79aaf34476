/*
 * Closes the payment-opening screen's agreement through its dismissProtocol method when the read
 * button is tapped.
 */
package com.zalrevan.ixnovio.userclient;

import android.view.View;

/** "已阅读" under the payment agreement: closes it. */
public class StraightDismissListener implements View.OnClickListener {

	private final CreatPaymentPage2Activity activity;

	public StraightDismissListener(CreatPaymentPage2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissProtocol();
	}
}
