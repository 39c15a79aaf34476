package com.zalrevan.ixnovio.userclient;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.zalrevan.ixnovio.userclient.common.CountdownHelper;

/**
 * The SMS-code screens' ticks: 1 shows the SMS-code countdown on the screen's code button
 * (btn_valic; usable again at 0); 2 (sent by the registration only) counts down its result
 * dialog, which closes at 0.
 */
public class CountdownHandler extends Handler {

	private final BaseActivity activity;

	public CountdownHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			Button button = (Button) activity.findViewById(R.id.btn_valic);
			if (button == null) {
				return;
			}
			int left = CountdownHelper.getCountdown();
			if (left > 0) {
				button.setEnabled(false);
				button.setText(left + "秒后重发");
			} else if (left == 0) {
				button.setEnabled(true);
				button.setText("获取验证码");
			}
		} else if (msg.what == 2) {
			RegistTwoActivity regist = (RegistTwoActivity) activity;
			regist.countdown--;
			if (regist.countdown <= 0) {
				if (regist.countdownTask != null) {
					regist.countdownTask.cancel();
				}
				if (regist.dialog != null && regist.dialog.isShowing()) {
					regist.dialog.dismiss();
				}
			}
		}
	}
}
