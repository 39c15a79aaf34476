package com.zalrevan.ixnovio.userclient;

import android.view.View;
import android.widget.ImageView;

/** A qualification photo of the store page: shown enlarged (its URL is the view's tag). */
public class InfoAptitudeImageClickListener implements View.OnClickListener {

	private final StoreInfo2Activity activity;
	private final ImageView imageView;

	public InfoAptitudeImageClickListener(StoreInfo2Activity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onClick(View v) {
		activity.showImagePopup((String) imageView.getTag());
	}
}
