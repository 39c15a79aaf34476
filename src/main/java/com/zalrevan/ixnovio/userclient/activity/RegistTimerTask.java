package com.zalrevan.ixnovio.userclient.activity;

import java.util.TimerTask;

/** Each second: asks the registration screen's handler to show the SMS-code countdown. */
public class RegistTimerTask extends TimerTask {

	private final RegistPageActivity activity;

	public RegistTimerTask(RegistPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(1);
	}
}
