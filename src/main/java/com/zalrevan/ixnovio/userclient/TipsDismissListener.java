package com.zalrevan.ixnovio.userclient;

import android.content.DialogInterface;

/** The payment-function tips dialog closed: the order list stays as it is. */
public class TipsDismissListener implements DialogInterface.OnDismissListener {

	public TipsDismissListener(OrderActivity activity) {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
