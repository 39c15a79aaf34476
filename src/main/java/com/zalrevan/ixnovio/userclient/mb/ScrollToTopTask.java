package com.zalrevan.ixnovio.userclient.mb;

import android.app.Activity;
import android.widget.ScrollView;

/** Once the drug list is laid out, the page is shown from its top. */
public class ScrollToTopTask implements Runnable {

	private final ScrollView scrollView;

	public ScrollToTopTask(Activity activity, ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		scrollView.scrollTo(0, 0);
	}
}
