package com.zalrevan.ixnovio.userclient;

import android.view.View;

/** The self-pickup choice: the order is sent that way and its fees are calculated again. */
public class BindAgreementListener implements View.OnClickListener {

	private final CreateOrderStepOneActivity activity;

	public BindAgreementListener(CreateOrderStepOneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deliveryMode = 1;
		activity.editAddrButton.setVisibility(View.INVISIBLE);
		activity.cartListInfo.deliveryType = 1;
		activity.new LoadOrderTask(1).execute(); // 1: the fee calculation (actionCalc)
	}
}
