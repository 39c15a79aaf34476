package com.zalrevan.ixnovio.userclient;

import android.widget.PopupWindow;

/** The message popup closed: the screen lets go of it. */
public class PopupDismissListener implements PopupWindow.OnDismissListener {

	private final ModifPayPwActivity activity;

	public PopupDismissListener(ModifPayPwActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.messagePopup = null;
	}
}
