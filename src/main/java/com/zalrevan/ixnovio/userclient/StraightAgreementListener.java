package com.zalrevan.ixnovio.userclient;

import java.util.TimerTask;

/** Each second: asks the payment-opening screen's handler to show the SMS-code countdown. */
public class StraightAgreementListener extends TimerTask {

	private final CreatPaymentPage2Activity activity;

	public StraightAgreementListener(CreatPaymentPage2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(1);
	}
}
