package com.zalrevan.ixnovio.userclient.activity;

import android.content.DialogInterface;

/** The coupon dialog closed: the order's amounts are shown again with the chosen coupon. */
public class YhqDismissListener implements DialogInterface.OnDismissListener {

	private final CommitOrderActivity activity;

	public YhqDismissListener(CommitOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.bindOrder(activity.orderInfo);
	}
}
