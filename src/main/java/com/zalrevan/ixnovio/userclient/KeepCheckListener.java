/*
 * Writes the "keep me signed in" box's state through the activity's spHelper on every change.
 */
package com.zalrevan.ixnovio.userclient;

import android.widget.CompoundButton;

/** "Keep me signed in": remembered under "iskeep". */
public class KeepCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final BaseActivity activity;

	public KeepCheckListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Saved on each toggle, not only when a login succeeds.
		activity.spHelper.putBoolean("iskeep", checked);
	}
}
