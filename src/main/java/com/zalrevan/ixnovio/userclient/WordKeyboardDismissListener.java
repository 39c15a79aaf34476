package com.zalrevan.ixnovio.userclient;

import android.widget.PopupWindow;

/** The secure keyboard closed: the next field to get the focus opens its own. */
public class WordKeyboardDismissListener implements PopupWindow.OnDismissListener {

	private final SetPayPWActivity activity;

	public WordKeyboardDismissListener(SetPayPWActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.wordKeyboard = null;
	}
}
