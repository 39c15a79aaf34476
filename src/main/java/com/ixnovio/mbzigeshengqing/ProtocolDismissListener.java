package com.ixnovio.mbzigeshengqing;

import android.widget.PopupWindow;

/** The agreement popup closed: the screen lets go of it. */
public class ProtocolDismissListener implements PopupWindow.OnDismissListener {

	private final MbZiGeShengQingStep3Activity activity;

	public ProtocolDismissListener(MbZiGeShengQingStep3Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.popupWindow = null;
	}
}
