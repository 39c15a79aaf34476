package com.zalrevan.ixnovio.userclient.activity;

import java.util.TimerTask;

/** Each second: asks the screen's handler to show the SMS-code countdown. */
public class CountdownTask extends TimerTask {

	private final BindlMobileActivity activity;

	public CountdownTask(BindlMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageHandler.sendEmptyMessage(0);
	}
}
