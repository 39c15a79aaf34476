/*
 * Stores the chosen sex as a number on the registration screen.
 */
package com.zalrevan.ixnovio.userclient;

import android.widget.RadioGroup;

/** The sex chosen: 1 male, 2 female. */
public class SexCheckListener implements RadioGroup.OnCheckedChangeListener {

	private final RegistTwoActivity activity;

	public SexCheckListener(RegistTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than R.id.male, including -1 when the group is cleared, is stored
		// as 2.
		activity.sex = checkedId == R.id.male ? 1 : 2;
	}
}
