/*
 * Dismiss listener for the enlarged photo of step 2 or step 3. The constructor used sets exactly
 * one screen, and onDismiss clears that screen's popup field, so later taps see no open popup.
 */
package com.ixnovio.mbzigeshengqing;

import android.widget.PopupWindow;

/** The enlarged photo closed: the screen lets go of it. */
public class PreviewDismissListener implements PopupWindow.OnDismissListener {

	private MbZiGeShengQingStep2Activity step2;
	private MbZiGeShengQingStep3Activity step3;

	public PreviewDismissListener(MbZiGeShengQingStep2Activity activity) {
		this.step2 = activity;
	}

	public PreviewDismissListener(MbZiGeShengQingStep3Activity activity) {
		this.step3 = activity;
	}

	@Override
	public void onDismiss() {
		if (step2 != null) {
			step2.previewPopup = null;
		} else {
			step3.popupWindow = null;
		}
	}
}
