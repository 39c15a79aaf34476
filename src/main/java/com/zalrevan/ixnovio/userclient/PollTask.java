package com.zalrevan.ixnovio.userclient;

import java.util.TimerTask;

/** Each second: asks the registration screen's handler to show the SMS-code countdown. */
public class PollTask extends TimerTask {

	private final RegistTwoActivity activity;

	public PollTask(RegistTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(1);
	}
}
