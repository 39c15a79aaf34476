package com.zalrevan.ixnovio.userclient;

import android.view.View;

/** The sex button: sets the sex to 2. */
public class FemaleClickListener implements View.OnClickListener {

	private final RegistTwoActivity activity;

	public FemaleClickListener(RegistTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sex = 2;
	}
}
