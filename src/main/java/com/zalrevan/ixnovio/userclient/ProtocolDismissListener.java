package com.zalrevan.ixnovio.userclient;

import android.widget.PopupWindow;

/** The agreement popup closed by a touch outside or Back: the screen lets go of it. */
public class ProtocolDismissListener implements PopupWindow.OnDismissListener {

	private final RegistActivity activity;

	public ProtocolDismissListener(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.dismissProtocol();
	}
}
