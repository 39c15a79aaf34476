package com.zalrevan.ixnovio.userclient;

import android.view.View;

/** The sex button: sets the sex to 1. */
public class MaleClickListener implements View.OnClickListener {

	private final RegistTwoActivity activity;

	public MaleClickListener(RegistTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sex = 1;
	}
}
