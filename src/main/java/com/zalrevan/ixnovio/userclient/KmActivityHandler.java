/*
 * Redraws the registration screen's code button for each message with what 1, using the seconds
 * left from CountdownHelper.
 */
package com.zalrevan.ixnovio.userclient;

import android.os.Handler;
import android.os.Message;

import com.zalrevan.ixnovio.userclient.common.CountdownHelper;

/** The registration's countdown ticks: the code button shows the seconds left, and is usable again at 0. */
public class KmActivityHandler extends Handler {

	private final RegistActivity activity;

	public KmActivityHandler(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages with any other code are ignored.
		if (msg.what != 1) {
			return;
		}
		// With 42 left, the button is disabled and shows "42秒后重发". At 0 or below it is enabled
		// again, the activity's timer is cancelled, and both timer fields are set to null.
		int left = CountdownHelper.getRemaining();
		if (left > 0) {
			activity.valiCodeButton.setEnabled(false);
			activity.valiCodeButton.setText(left + "秒后重发");
		} else {
			activity.valiCodeButton.setEnabled(true);
			activity.valiCodeButton.setText("获取验证码");
			if (activity.countTimer != null) {
				activity.countTimer.cancel();
				activity.countTimer = null;
				activity.countTask = null;
			}
		}
	}
}
