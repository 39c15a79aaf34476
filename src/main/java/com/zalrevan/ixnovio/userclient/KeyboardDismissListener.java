package com.zalrevan.ixnovio.userclient;

import android.widget.PopupWindow;

/** The secure keyboard closed: the next focus opens a fresh one. */
public class KeyboardDismissListener implements PopupWindow.OnDismissListener {

	private final ModifPayPw2Activity activity;

	public KeyboardDismissListener(ModifPayPw2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.keyboardPopup = null;
	}
}
