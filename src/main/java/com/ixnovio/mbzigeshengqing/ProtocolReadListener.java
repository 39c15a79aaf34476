/*
 * Click listener for the agreement popup's read button: it dismisses step 3's popupWindow, and the
 * null check skips taps once it has closed.
 */
package com.ixnovio.mbzigeshengqing;

import android.view.View;

/** "已阅读" under the agreement: closes it. */
public class ProtocolReadListener implements View.OnClickListener {

	private final MbZiGeShengQingStep3Activity activity;

	public ProtocolReadListener(MbZiGeShengQingStep3Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
		}
	}
}
