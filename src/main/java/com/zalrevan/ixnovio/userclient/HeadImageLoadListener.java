/*
 * Shows a bitmap that the image loader has finished in one fixed ImageView.
 */
package com.zalrevan.ixnovio.userclient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/** The loaded head image is shown in the enlarged view. */
public class HeadImageLoadListener extends SimpleImageLoadingListener {

	private final ImageView imageView;

	/**
	 * The activity argument is not stored; only the target view is kept.
	 */
	public HeadImageLoadListener(Activity activity, ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The bitmap goes to the stored imageView, not to the view the loader reports.
		imageView.setImageBitmap(loadedImage);
	}
}
