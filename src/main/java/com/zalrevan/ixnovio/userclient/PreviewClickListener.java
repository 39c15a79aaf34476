/*
 * Ties a tap on the enlarged photo to closing the screen's preview popup.
 */
package com.zalrevan.ixnovio.userclient;

import android.view.View;

/** A tap on the enlarged photo closes it. */
public class PreviewClickListener implements View.OnClickListener {

	private final UploadCFImgActivity activity;

	public PreviewClickListener(UploadCFImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The field may already be null once the popup has closed, and then the tap does nothing.
		if (activity.previewPopup != null) {
			activity.previewPopup.dismiss();
		}
	}
}
