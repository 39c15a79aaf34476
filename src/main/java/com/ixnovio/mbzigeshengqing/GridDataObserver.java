package com.ixnovio.mbzigeshengqing;

import android.app.Activity;
import android.database.DataSetObserver;
import android.util.Log;

/** The photo grid changed (a photo added or deleted): noted in the log, as the newer photo steps do. */
public class GridDataObserver extends DataSetObserver {

	private final Activity activity;

	public GridDataObserver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		Log.i(activity.getClass().getSimpleName(), "photo grid changed");
	}
}
