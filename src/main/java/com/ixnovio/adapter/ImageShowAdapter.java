/*
 * Feeds a grid with one ImageView per URL and loads each picture through the shared Universal
 * Image Loader singleton. The constructor sets that singleton up with a default configuration only
 * when nothing else has done so. It also fixes the display options and the cell height once, so
 * getView only reuses or builds a view and starts an asynchronous load into it.
 */
package com.ixnovio.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrevan.ixnovio.userclient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * Grid of images loaded from URLs (the chronic-disease application's prescription and diagnosis
 * pictures). Each cell is a third of the screen height tall, the row height the host gives the
 * grid's container.
 */
public class ImageShowAdapter extends BaseAdapter {

	private final List<String> urls;
	private final Activity activity;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions options;
	private final int cellHeight;

	public ImageShowAdapter(List<String> urls, Activity activity) {
		this.urls = urls;
		this.activity = activity;
		imageLoader = ImageLoader.getInstance();
		// Skipping init when the loader is already set up keeps any configuration made elsewhere;
		// displayImage needs an initialised loader.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		}
		// One placeholder drawable covers the loading, empty-URL and failed cases, and results are
		// cached in memory and on disc so cells scrolled back into view need not fetch again.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_def)
				.showImageForEmptyUri(R.drawable.img_def).showImageOnFail(R.drawable.img_def)
				.cacheInMemory().cacheOnDisc().build();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1920 px tall screen at density 3 gives 1920 / 3 - 30 = 610 px per cell.
		cellHeight = dm.heightPixels / 3 - (int) (10 * dm.density);
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid; getItem and getView still expect a non-null list.
		return urls == null ? 0 : urls.size();
	}

	@Override
	public String getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Only an ImageView is reused. A recycled view keeps the scale type and height it got when
		// it was built, so both are set only on creation.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellHeight));
		}
		imageLoader.displayImage(urls.get(position), imageView, options);
		return imageView;
	}
}
