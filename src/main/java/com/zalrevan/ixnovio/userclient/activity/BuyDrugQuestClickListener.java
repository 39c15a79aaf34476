/*
 * Expands or collapses the tapped question through the list's adapter, so the expanded state lives
 * in QuestAdapter rather than in the screen.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.zalrevan.ixnovio.userclient.adapter.QuestAdapter;

/** A question of the list: shows or hides its answer. */
public class BuyDrugQuestClickListener implements AdapterView.OnItemClickListener {

	public BuyDrugQuestClickListener(Activity activity) {
	}

	/**
	 * The list's adapter must itself be a QuestAdapter; position is passed unchanged as the
	 * question's index.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((QuestAdapter) parent.getAdapter()).toggleExpanded(position);
	}
}
