package com.zalrevan.ixnovio.userclient;

import android.view.View;
import android.widget.ImageView;

/** A qualification photo: shown enlarged (its URL is the view's tag). */
public class AptitudeImageClickListener implements View.OnClickListener {

	private final StoreAptitudeActivity activity;
	private final ImageView imageView;

	public AptitudeImageClickListener(StoreAptitudeActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onClick(View v) {
		activity.showImagePopup((String) imageView.getTag());
	}
}
