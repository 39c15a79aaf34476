package com.zalrevan.ixnovio.userclient;

import android.view.View;

/** "药店" in the search-type popup: the search looks for pharmacies. */
public class StoreChoiceListener implements View.OnClickListener {

	private final SearchEditActivity activity;

	public StoreChoiceListener(SearchEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchType = 1;
		activity.searchTypeView.setText("药店");
		activity.dismissPopupWindow();
	}
}
