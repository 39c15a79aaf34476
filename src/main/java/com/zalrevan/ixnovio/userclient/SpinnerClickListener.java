/*
 * Lets a view beside the security-question spinner open it by forwarding the tap.
 */
package com.zalrevan.ixnovio.userclient;

import android.view.View;
import android.widget.Spinner;

/** A tap beside the security-question spinner opens the spinner. */
public class SpinnerClickListener implements View.OnClickListener {

	private final ManagePayPwForgetActivity activity;

	public SpinnerClickListener(ManagePayPwForgetActivity activity) {
		this.activity = activity;
	}

	/**
	 * The spinner is looked up by id on each tap; performClick opens its drop-down as a direct tap
	 * would.
	 */
	@Override
	public void onClick(View v) {
		((Spinner) activity.findViewById(R.id.spin_quest)).performClick();
	}
}
