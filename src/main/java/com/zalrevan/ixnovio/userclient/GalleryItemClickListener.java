package com.zalrevan.ixnovio.userclient;

import android.app.Activity;

/** A drug of the promotion gallery: opens its drug page. */
public class GalleryItemClickListener extends ItemClickListener2 {

	public GalleryItemClickListener(Activity activity) {
		super(activity);
	}
}
