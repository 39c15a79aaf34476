package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** The image loading of the list rows: the shared loader, set up once, and the rows' options. */
final class RowImages {

	private RowImages() {
	}

	/** Options with one default image for loading, an empty address and a failed load, cached. */
	static DisplayImageOptions options(Context context, int defaultImage) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return new DisplayImageOptions.Builder()
				.showStubImage(defaultImage)
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}
}
