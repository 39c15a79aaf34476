/*
 * Links a loading dialog to its AsyncTask, so that backing out of the dialog stops the work behind
 * it.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

/** Cancelling the task's loading dialog cancels the task. */
public class DialogCancelListener implements DialogInterface.OnCancelListener {

	private final AsyncTask<?, ?, ?> task;

	public DialogCancelListener(AsyncTask<?, ?, ?> task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// cancel(true) also interrupts a running doInBackground, and the task then gets
		// onCancelled instead of onPostExecute.
		task.cancel(true);
	}
}
