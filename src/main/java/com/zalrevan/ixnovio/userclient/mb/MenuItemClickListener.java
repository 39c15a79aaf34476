package com.zalrevan.ixnovio.userclient.mb;

import android.app.Activity;

import com.zalrevan.ixnovio.userclient.activity.StoreItemClickListener;

/** A pharmacy of the list: opens its store page. */
public class MenuItemClickListener extends StoreItemClickListener {

	public MenuItemClickListener(Activity activity) {
		super(activity);
	}
}
