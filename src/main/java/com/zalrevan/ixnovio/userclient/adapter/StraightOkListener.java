package com.zalrevan.ixnovio.userclient.adapter;

import android.view.View;

/**
 * The radio of a store row: makes that store the only selected one (selectState 1, all others 0)
 * and redraws the list.
 */
public class StraightOkListener implements View.OnClickListener {

	private StoreAdapter adapter;
	private int position;

	public StraightOkListener(StoreAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		int count = adapter.getCount();
		if (position < 0 || position >= count) {
			return;
		}
		for (int i = 0; i < count; i++) {
			adapter.getStore(i).selectState = i == position ? 1 : 0;
		}
		adapter.notifyDataSetChanged();
	}
}
