package com.zalrevan.ixnovio.userclient;

import java.util.TimerTask;

/** Each second: asks the forgotten-pay-password screen's handler to show the SMS-code countdown. */
public class CountdownTask extends TimerTask {

	private final ManagePayPwForgetActivity activity;

	public CountdownTask(ManagePayPwForgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.uiHandler.sendEmptyMessage(1);
	}
}
