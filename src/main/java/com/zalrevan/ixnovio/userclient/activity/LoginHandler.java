package com.zalrevan.ixnovio.userclient.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * The direct login's messages (1 logged in, 2 logged in through WeChat; the ID-binding dialog
 * sends 2 or 3): the screen returns RESULT_OK to the login screen that opened it.
 */
public class LoginHandler extends Handler {

	private final Activity activity;

	public LoginHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
