package com.zalrevan.ixnovio.userclient;

import android.app.Activity;

/** A favourite drug: opens its drug page. */
public class FavoritesItemClickListener extends ItemClickListener2 {

	public FavoritesItemClickListener(Activity activity) {
		super(activity);
	}
}
