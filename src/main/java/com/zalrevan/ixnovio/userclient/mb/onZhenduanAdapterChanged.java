package com.zalrevan.ixnovio.userclient.mb;

import android.database.DataSetObserver;

/** The diagnosis photos changed: the grid or its add button shows, by the new count. */
public class onZhenduanAdapterChanged extends DataSetObserver {

	private final MbZigeShenqingStp2Activity activity;

	public onZhenduanAdapterChanged(MbZigeShenqingStp2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		activity.refreshGridVisibility();
	}
}
