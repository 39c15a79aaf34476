package com.zalrevan.ixnovio.userclient.activity;

import android.app.Activity;

/** A question of the list: shows or hides its answer. */
public class MbQuestClickListener extends BuyDrugQuestClickListener {

	public MbQuestClickListener(Activity activity) {
		super(activity);
	}
}
