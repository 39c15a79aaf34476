package com.zalrevan.ixnovio.userclient;

import android.app.Activity;
import android.widget.ImageView;

/** The loaded photo is shown in the enlarged view. */
public class PreviewLoadListener extends HeadImageLoadListener {

	public PreviewLoadListener(Activity activity, ImageView imageView) {
		super(activity, imageView);
	}
}
