package com.zalrevan.ixnovio.userclient;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * Cancelling the task's loading dialog cancels the task. The order step's coupon dialog closed:
 * the order keeps the coupon chosen (nothing to do).
 */
public class LoginCancelListener implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

	private final AsyncTask<?, ?, ?> task;

	public LoginCancelListener(AsyncTask<?, ?, ?> task) {
		this.task = task;
	}

	public LoginCancelListener(CreateOrderStepOneActivity activity) {
		this.task = null;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
