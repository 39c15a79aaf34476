package com.zalrevan.ixnovio.userclient;

import android.app.Activity;
import android.widget.ImageView;

/** The loaded photo is shown in the enlarged view. */
public class AptitudeImageLoadListener extends HeadImageLoadListener {

	public AptitudeImageLoadListener(Activity activity, ImageView imageView) {
		super(activity, imageView);
	}
}
