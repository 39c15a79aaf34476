/*
 * Re-runs a search from a tapped history row by putting the row's text in the keyword field, then
 * calling the screen's own click handling for the cancel view.
 */
package com.zalrevan.ixnovio.userclient;

import android.view.View;
import android.widget.AdapterView;

import com.zalrevan.ixnovio.userclient.data.HistoryMessage;

/** A keyword of the search history: searches it again. */
public class HistoryItemClickListener implements AdapterView.OnItemClickListener {

	private final SearchEditActivity activity;

	public HistoryItemClickListener(SearchEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows that are not HistoryMessage, including null items, are ignored.
		if (item instanceof HistoryMessage) {
			activity.keywordEdit.setText(((HistoryMessage) item).content);
			// The text is set first, so the cancel view's handler sees the chosen keyword.
			activity.onClick(activity.findViewById(R.id.cancel));
		}
	}
}
