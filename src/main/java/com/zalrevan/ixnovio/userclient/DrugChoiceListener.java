package com.zalrevan.ixnovio.userclient;

import android.view.View;

/** "药品" in the search-type popup: the search looks for drugs. */
public class DrugChoiceListener implements View.OnClickListener {

	private final SearchEditActivity activity;

	public DrugChoiceListener(SearchEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchType = 2;
		activity.searchTypeView.setText("药品");
		activity.dismissPopupWindow();
	}
}
