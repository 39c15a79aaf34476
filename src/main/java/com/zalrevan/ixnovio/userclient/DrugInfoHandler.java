package com.zalrevan.ixnovio.userclient;

import android.os.Handler;
import android.os.Message;

/** The drug page's notice dialog counts down from 3 each second and closes at 0. */
public class DrugInfoHandler extends Handler {

	private final DrugInfoActivity activity;

	public DrugInfoHandler(DrugInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.countdown--;
		if (activity.countdown <= 0) {
			if (activity.countdownTask != null) {
				activity.countdownTask.cancel();
			}
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
		}
	}
}
