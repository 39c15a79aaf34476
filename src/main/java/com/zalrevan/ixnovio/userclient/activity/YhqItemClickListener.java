package com.zalrevan.ixnovio.userclient.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zalrevan.ixnovio.userclient.data.YouHuiQuanData;

/** A coupon of the order's coupon dialog: chosen for the order, and the dialog closes. */
public class YhqItemClickListener implements AdapterView.OnItemClickListener {

	private final CommitOrderActivity activity;

	public YhqItemClickListener(CommitOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof YouHuiQuanData) {
			activity.yhqData = (YouHuiQuanData) item;
			activity.yhqDialog.dismiss();
		}
	}
}
