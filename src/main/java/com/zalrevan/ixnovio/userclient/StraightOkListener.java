/*
 * Redraws the code button on each tick message from the screen's timer task; the seconds left come
 * from CountdownHelper, not from the message.
 */
package com.zalrevan.ixnovio.userclient;

import android.os.Handler;
import android.os.Message;

import com.zalrevan.ixnovio.userclient.common.CountdownHelper;

/** The payment-opening screen's ticks: the code button shows the seconds left, usable again at 0. */
public class StraightOkListener extends Handler {

	private final CreatPaymentPage2Activity activity;

	public StraightOkListener(CreatPaymentPage2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Ticks that arrive while the button is unset are ignored.
		if (activity.sendCodeButton == null) {
			return;
		}
		int left = CountdownHelper.getCountdown();
		// For example 30 left disables the button and shows "30秒后重发"; a negative count matches
		// neither branch, so the button keeps its last state.
		if (left > 0) {
			activity.sendCodeButton.setEnabled(false);
			activity.sendCodeButton.setText(left + "秒后重发");
		} else if (left == 0) {
			activity.sendCodeButton.setEnabled(true);
			activity.sendCodeButton.setText("获取验证码");
		}
	}
}
