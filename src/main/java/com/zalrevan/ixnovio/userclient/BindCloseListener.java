package com.zalrevan.ixnovio.userclient;

import android.view.View;

/** The post choice: the order is sent that way and its fees are calculated again. */
public class BindCloseListener implements View.OnClickListener {

	private final CreateOrderStepOneActivity activity;

	public BindCloseListener(CreateOrderStepOneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deliveryMode = 0;
		activity.editAddrButton.setVisibility(View.VISIBLE);
		activity.cartListInfo.deliveryType = 0;
		activity.new LoadOrderTask(1).execute(); // 1: the fee calculation (actionCalc)
	}
}
