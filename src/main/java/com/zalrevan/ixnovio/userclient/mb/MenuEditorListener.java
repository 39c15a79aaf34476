/*
 * Restarts the activity's paged list from page 1 when the keyboard's search or done action fires
 * in the text field.
 */
package com.zalrevan.ixnovio.userclient.mb;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's search key asks the list again from its first page. */
public class MenuEditorListener implements TextView.OnEditorActionListener {

	private final MbCfYaopingMenu2Activity activity;

	public MenuEditorListener(MbCfYaopingMenu2Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Other actions return false, so the TextView keeps its default handling for them.
		if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE) {
			return false;
		}
		// The shared page counter is reset together with the request, so it matches the page that
		// is asked for.
		activity.page = 1;
		activity.loadPage(1);
		return true;
	}
}
