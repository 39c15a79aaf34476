package com.zalrevan.ixnovio.userclient;

import android.view.View;
import android.widget.EditText;

/** The password field: when it gets the focus the secure keyboard opens for it. */
public class PswSecondFocusListener implements View.OnFocusChangeListener {

	private final SetPayPWActivity activity;

	public PswSecondFocusListener(SetPayPWActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.showWordKeyboard((EditText) v);
		}
	}
}
