/*
 * Click listener for step 2's enlarged photo: a tap dismisses previewPopup, and the null check
 * skips taps once it has closed.
 */
package com.ixnovio.mbzigeshengqing;

import android.view.View;

/** A tap on the enlarged photo closes it. */
public class PreviewClickListener implements View.OnClickListener {

	private final MbZiGeShengQingStep2Activity activity;

	public PreviewClickListener(MbZiGeShengQingStep2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.previewPopup != null) {
			activity.previewPopup.dismiss();
		}
	}
}
