package com.zalrevan.ixnovio.userclient.activity;

import android.app.Activity;

/** A question of the list: shows or hides its answer. */
public class PrivateCentQuestClickListener extends BuyDrugQuestClickListener {

	public PrivateCentQuestClickListener(Activity activity) {
		super(activity);
	}
}
