package com.zalrevan.ixnovio.userclient.activity;

import android.widget.CompoundButton;

import com.zalrevan.ixnovio.userclient.BaseActivity;

/** The "keep me logged in" box: its state is kept as "iskeep", which the login reads. */
public class KeepOnlineListener implements CompoundButton.OnCheckedChangeListener {

	private final BaseActivity activity;

	public KeepOnlineListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.spHelper.putBoolean("iskeep", isChecked);
	}
}
