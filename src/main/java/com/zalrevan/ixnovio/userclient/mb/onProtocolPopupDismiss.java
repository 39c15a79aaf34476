package com.zalrevan.ixnovio.userclient.mb;

import android.widget.PopupWindow;

/** The agreement popup closed: the screen lets go of it. */
public class onProtocolPopupDismiss implements PopupWindow.OnDismissListener {

	private final MbZigeShenqingStp2Activity activity;

	public onProtocolPopupDismiss(MbZigeShenqingStp2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.popupWindow = null;
	}
}
