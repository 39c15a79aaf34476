package com.zalrevan.ixnovio.userclient.mb;

import android.widget.PopupWindow;

/** The enlarged photo closed: the screen lets go of it. */
public class onPreviewPopupDismiss implements PopupWindow.OnDismissListener {

	private final MbZigeShenqingStp2Activity activity;

	public onPreviewPopupDismiss(MbZigeShenqingStp2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.popupWindow = null;
	}
}
