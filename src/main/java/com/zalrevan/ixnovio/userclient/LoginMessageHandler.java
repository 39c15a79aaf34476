package com.zalrevan.ixnovio.userclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zalrevan.ixnovio.userclient.activity.MainFMActivity;

/** After a login: 1 opens the main screen, 2 (the caller asked for "_finish") returns to the caller. */
public class LoginMessageHandler extends Handler {

	private final Activity activity;

	public LoginMessageHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.startActivity(new Intent(activity, MainFMActivity.class));
			activity.finish();
		} else if (msg.what == 2) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
}
