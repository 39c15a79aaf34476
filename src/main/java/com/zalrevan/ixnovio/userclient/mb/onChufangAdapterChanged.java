package com.zalrevan.ixnovio.userclient.mb;

import android.database.DataSetObserver;

/** The prescription photos changed: the grid or its add button shows, by the new count. */
public class onChufangAdapterChanged extends DataSetObserver {

	private final MbZigeShenqingStp2Activity activity;

	public onChufangAdapterChanged(MbZigeShenqingStp2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		activity.refreshGridVisibility();
	}
}
