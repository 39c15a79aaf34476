package com.zalrevan.ixnovio.userclient;

import android.view.View;
import android.widget.EditText;

/** The pay-password field: when it gets the focus the secure keyboard opens for it. */
public class PasswordFocusListener2 implements View.OnFocusChangeListener {

	private final ModifPayPwActivity activity;

	public PasswordFocusListener2(ModifPayPwActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.showWordKeyboard((EditText) v);
		}
	}
}
