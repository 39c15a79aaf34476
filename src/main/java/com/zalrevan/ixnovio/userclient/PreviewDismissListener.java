package com.zalrevan.ixnovio.userclient;

import android.widget.PopupWindow;

/** The enlarged photo closed: the screen lets go of it. */
public class PreviewDismissListener implements PopupWindow.OnDismissListener {

	private final UploadCFImgActivity activity;

	public PreviewDismissListener(UploadCFImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.previewPopup = null;
	}
}
