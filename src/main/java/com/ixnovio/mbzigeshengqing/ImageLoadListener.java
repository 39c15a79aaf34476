package com.ixnovio.mbzigeshengqing;

import android.app.Activity;
import android.widget.ImageView;

import com.zalrevan.ixnovio.userclient.HeadImageLoadListener;

/** The loaded photo is shown in the enlarged view. */
public class ImageLoadListener extends HeadImageLoadListener {

	public ImageLoadListener(Activity activity, ImageView imageView) {
		super(activity, imageView);
	}
}
