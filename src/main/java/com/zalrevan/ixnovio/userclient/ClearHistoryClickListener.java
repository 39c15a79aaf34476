package com.zalrevan.ixnovio.userclient;

import android.view.View;

/** "清除" under the search history: deletes the stored keywords and empties the list. */
public class ClearHistoryClickListener implements View.OnClickListener {

	private final SearchEditActivity activity;

	public ClearHistoryClickListener(SearchEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.historyDao.clearMessages();
		activity.historyAdapter.clearMessages();
		activity.historyListView.removeFooterView(activity.footerView);
	}
}
