/*
 * Click listener for step 3's enlarged photo: a tap dismisses the activity's popupWindow, and the
 * null check skips taps once it has closed.
 */
package com.ixnovio.mbzigeshengqing;

import android.view.View;

/** A tap on the enlarged photo closes it. */
public class ImageClickListener implements View.OnClickListener {

	private final MbZiGeShengQingStep3Activity activity;

	public ImageClickListener(MbZiGeShengQingStep3Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
		}
	}
}
