package com.zalrevan.ixnovio.userclient;

import java.util.TimerTask;

/**
 * Each second: asks the forgotten-pay-password screen's handler to show the SMS-code countdown,
 * or the drug page's handler to count down its notice dialog.
 */
public class CountdownTask extends TimerTask {

	private final ManagePayPwForgetActivity activity;
	private final DrugInfoActivity drugInfo;

	public CountdownTask(ManagePayPwForgetActivity activity) {
		this.activity = activity;
		this.drugInfo = null;
	}

	public CountdownTask(DrugInfoActivity drugInfo) {
		this.activity = null;
		this.drugInfo = drugInfo;
	}

	@Override
	public void run() {
		if (drugInfo != null) {
			drugInfo.handler.sendEmptyMessage(0);
		} else {
			activity.uiHandler.sendEmptyMessage(1);
		}
	}
}
