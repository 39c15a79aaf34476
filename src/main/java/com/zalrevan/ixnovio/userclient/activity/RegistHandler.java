package com.zalrevan.ixnovio.userclient.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zalrevan.ixnovio.userclient.CountdownHandler;

/**
 * The registration screen's messages: 1 the SMS-code countdown tick; 2 registered and logged in
 * (or the ID-binding dialog's "to main"): the main screen opens; 3 (WeChat login, or the dialog's
 * "finish"): the screen closes.
 */
public class RegistHandler extends Handler {

	private final RegistPageActivity activity;
	private final CountdownHandler countdown;

	public RegistHandler(RegistPageActivity activity) {
		this.activity = activity;
		this.countdown = new CountdownHandler(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			countdown.handleMessage(msg);
		} else if (msg.what == 2) {
			activity.startActivity(new Intent(activity, MainFMActivity.class));
			activity.finish();
		} else if (msg.what == 3) {
			activity.finish();
		}
	}
}
