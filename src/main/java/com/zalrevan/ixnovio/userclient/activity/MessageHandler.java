package com.zalrevan.ixnovio.userclient.activity;

import android.os.Handler;
import android.os.Message;

import com.zalrevan.ixnovio.userclient.common.CountdownHelper;

/** Shows the SMS-code countdown on the code button: seconds left, or the button usable again at 0. */
public class MessageHandler extends Handler {

	private final BindlMobileActivity activity;

	public MessageHandler(BindlMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.valiCodeButton == null) {
			return;
		}
		int left = CountdownHelper.getCountdown();
		if (left > 0) {
			activity.valiCodeButton.setEnabled(false);
			activity.valiCodeButton.setText(left + "秒后重发");
		} else if (left == 0) {
			activity.valiCodeButton.setEnabled(true);
			activity.valiCodeButton.setText("获取验证码");
		}
	}
}
