package com.zalrevan.ixnovio.userclient;

import android.view.View;
import android.widget.EditText;

/** The new pay-password field: when it gets the focus the secure keyboard opens for it. */
public class PasswordFocusListener implements View.OnFocusChangeListener {

	private final ModifPayPw2Activity activity;

	public PasswordFocusListener(ModifPayPw2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.showKeyboard((EditText) v);
		}
	}
}
