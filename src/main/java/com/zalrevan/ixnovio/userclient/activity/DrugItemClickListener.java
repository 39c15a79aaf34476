package com.zalrevan.ixnovio.userclient.activity;

import android.app.Activity;

/** A sub-category of the drug list: searches the drugs of that category. */
public class DrugItemClickListener extends CategoryItemClickListener {

	public DrugItemClickListener(Activity activity) {
		super(activity);
	}
}
