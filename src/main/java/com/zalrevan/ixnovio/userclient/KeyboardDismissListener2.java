package com.zalrevan.ixnovio.userclient;

import android.widget.PopupWindow;

/** The secure keyboard closed: the next focus opens a fresh one. */
public class KeyboardDismissListener2 implements PopupWindow.OnDismissListener {

	private final ModifPayPwActivity activity;

	public KeyboardDismissListener2(ModifPayPwActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.wordKeyboard = null;
	}
}
