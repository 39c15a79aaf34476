package com.zalrevan.ixnovio.userclient;

import java.util.TimerTask;

/** Each second of the result dialog: asks the screen's handler to count down its jump. */
public class CountdownTask2 extends TimerTask {

	private final RegistTwoActivity activity;

	public CountdownTask2(RegistTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(2);
	}
}
