package com.zalrevan.ixnovio.userclient;

import android.content.DialogInterface;
import android.os.AsyncTask;

/** Cancelling the upload's loading dialog cancels the upload task. */
public class UploadCancelListener implements DialogInterface.OnCancelListener {

	private final AsyncTask<?, ?, ?> task;

	public UploadCancelListener(AsyncTask<?, ?, ?> task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
