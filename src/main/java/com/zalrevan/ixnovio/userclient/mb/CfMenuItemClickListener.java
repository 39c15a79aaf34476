package com.zalrevan.ixnovio.userclient.mb;

import android.app.Activity;

import com.zalrevan.ixnovio.userclient.ItemClickListener2;

/** A prescription drug of the list: opens its drug page. */
public class CfMenuItemClickListener extends ItemClickListener2 {

	public CfMenuItemClickListener(Activity activity) {
		super(activity);
	}
}
