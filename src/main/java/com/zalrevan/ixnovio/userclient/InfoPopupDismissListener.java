package com.zalrevan.ixnovio.userclient;

import android.widget.PopupWindow;

/** The enlarged photo closed by a touch outside or Back: the store page lets go of it. */
public class InfoPopupDismissListener implements PopupWindow.OnDismissListener {

	private final StoreInfo2Activity activity;

	public InfoPopupDismissListener(StoreInfo2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.dismissImagePopup();
	}
}
