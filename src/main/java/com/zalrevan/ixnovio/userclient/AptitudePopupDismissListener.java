package com.zalrevan.ixnovio.userclient;

import android.widget.PopupWindow;

/** The enlarged photo closed by a touch outside or Back: the screen lets go of it. */
public class AptitudePopupDismissListener implements PopupWindow.OnDismissListener {

	private final StoreAptitudeActivity activity;

	public AptitudePopupDismissListener(StoreAptitudeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.dismissImagePopup();
	}
}
