package com.zalrevan.ixnovio.userclient.mb;

import android.app.Activity;
import android.widget.ImageView;

import com.zalrevan.ixnovio.userclient.HeadImageLoadListener;

/** The loaded photo is shown in the enlarged view. */
public class onPreviewImageLoad extends HeadImageLoadListener {

	public onPreviewImageLoad(Activity activity, ImageView imageView) {
		super(activity, imageView);
	}
}
