package com.zalrevan.ixnovio.userclient;

import android.widget.CompoundButton;

/** The push switch: the time switch is usable only while it is on; the new states are saved. */
public class NotifCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final SettingsActivity activity;

	public NotifCheckListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (!checked) {
			activity.notifTimeSwitch.setChecked(false);
		}
		activity.notifTimeSwitch.setEnabled(checked);
		activity.new SaveSettingsTask(1).execute();
	}
}
