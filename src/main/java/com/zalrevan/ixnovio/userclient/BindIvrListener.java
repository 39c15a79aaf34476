package com.zalrevan.ixnovio.userclient;

import android.view.View;
import android.widget.AdapterView;

/** A coupon of the dialog's list: becomes the order's coupon and is shown on the screen. */
public class BindIvrListener implements AdapterView.OnItemClickListener {

	private final CreateOrderStepOneActivity activity;

	public BindIvrListener(CreateOrderStepOneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.yhqData = activity.yhqAdapter.getCoupon(position);
		activity.updateYhqView(activity.yhqData);
		activity.yhqDialog.dismiss();
	}
}
