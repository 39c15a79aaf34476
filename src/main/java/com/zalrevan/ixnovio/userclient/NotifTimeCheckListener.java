/*
 * Saves the push settings by running a new SaveSettingsTask(1) each time the quiet-time switch is
 * toggled.
 */
package com.zalrevan.ixnovio.userclient;

import android.widget.CompoundButton;

/** The quiet-time switch: the new states are saved. */
public class NotifTimeCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final SettingsActivity activity;

	public NotifTimeCheckListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// The checked value is not passed on; the task is started afresh on every change.
		activity.new SaveSettingsTask(1).execute();
	}
}
