package com.zalrevan.ixnovio.userclient;

import android.widget.PopupWindow;

/** The payment agreement closed by a touch outside or Back: the screen lets go of it. */
public class LoginHandler implements PopupWindow.OnDismissListener {

	private final CreatPaymentPage2Activity activity;

	public LoginHandler(CreatPaymentPage2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.dismissProtocol();
	}
}
