/*
 * Reads the typed coupon code, trimmed, and starts the screen's ReceiveCouponTask only when the
 * code is non-empty.
 */
package com.zalrevan.ixnovio.userclient;

import android.text.TextUtils;
import android.view.View;

/** The coupon dialog's OK: claims the coupon whose code is typed. */
public class BindValiCodeListener implements View.OnClickListener {

	private final CreateOrderStepOneActivity activity;

	public BindValiCodeListener(CreateOrderStepOneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The code is stored on the screen even when empty, replacing any earlier value.
		activity.yhqCode = activity.yhqCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(activity.yhqCode)) {
			activity.showToast("请输入优惠券码");
			return;
		}
		activity.new ReceiveCouponTask().execute();
	}
}
