/*
 * The coupon dialog's finish button only closes the dialog and changes no coupon field of the
 * screen.
 */
package com.zalrevan.ixnovio.userclient;

import android.view.View;

/** The coupon dialog's "finish": closes the dialog. */
public class BindSubmitListener implements View.OnClickListener {

	private final CreateOrderStepOneActivity activity;

	public BindSubmitListener(CreateOrderStepOneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.yhqDialog.dismiss();
	}
}
