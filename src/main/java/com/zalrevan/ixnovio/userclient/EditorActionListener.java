/*
 * Any editor action in the search field, whatever its actionId, runs the screen's click handling
 * for the view with id cancel.
 */
package com.zalrevan.ixnovio.userclient;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's search key searches like the search button. */
public class EditorActionListener implements TextView.OnEditorActionListener {

	private final SearchEditActivity activity;

	public EditorActionListener(SearchEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		activity.onClick(activity.findViewById(R.id.cancel));
		// Returning true consumes the action.
		return true;
	}
}
