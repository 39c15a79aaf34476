/*
 * Cancelling the dialog this listener is set on asks the wrapped AsyncTask to stop.
 */
package com.zalrevan.ixnovio.userclient.mb;

import android.content.DialogInterface;
import android.os.AsyncTask;

/** Cancelling the task's loading dialog cancels the task. */
public class onDialogCancelListener implements DialogInterface.OnCancelListener {

	private final AsyncTask<?, ?, ?> task;

	public onDialogCancelListener(AsyncTask<?, ?, ?> task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Passing true lets the cancel interrupt a running doInBackground, and onCancelled then
		// runs instead of onPostExecute.
		task.cancel(true);
	}
}
