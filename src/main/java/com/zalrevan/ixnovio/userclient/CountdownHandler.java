package com.zalrevan.ixnovio.userclient;

import android.os.Handler;
import android.os.Message;

import com.zalrevan.ixnovio.userclient.common.CountdownHelper;

/**
 * The registration screen's ticks: 1 shows the SMS-code countdown on the code button (usable
 * again at 0); 2 counts down the result dialog, which closes at 0.
 */
public class CountdownHandler extends Handler {

	private final RegistTwoActivity activity;

	public CountdownHandler(RegistTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && activity.sendCodeButton != null) {
			int left = CountdownHelper.getCountdown();
			if (left > 0) {
				activity.sendCodeButton.setEnabled(false);
				activity.sendCodeButton.setText(left + "秒后重发");
			} else if (left == 0) {
				activity.sendCodeButton.setEnabled(true);
				activity.sendCodeButton.setText("获取验证码");
			}
		} else if (msg.what == 2) {
			activity.countdown--;
			if (activity.countdown <= 0) {
				if (activity.countdownTask != null) {
					activity.countdownTask.cancel();
				}
				if (activity.dialog != null && activity.dialog.isShowing()) {
					activity.dialog.dismiss();
				}
			}
		}
	}
}
