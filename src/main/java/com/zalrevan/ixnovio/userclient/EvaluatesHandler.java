/*
 * Handles only the adapter's MSG_EVALUATE message, whose obj must be a Drug, and opens
 * PingJiaActivity with the drug, its store id as "ydid" and its order id as "orderid".
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zalrevan.ixnovio.userclient.adapter.EvaluatesAdapter;
import com.zalrevan.ixnovio.userclient.data.Drug;

/** "去评价" on a drug of the list: opens the evaluation of that drug. */
public class EvaluatesHandler extends Handler {

	private final EvaluateActivity activity;

	public EvaluatesHandler(EvaluateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored.
		if (msg.what == EvaluatesAdapter.MSG_EVALUATE) {
			Drug drug = (Drug) msg.obj;
			activity.startActivity(new Intent(activity, PingJiaActivity.class).putExtra("drug", drug)
					.putExtra("ydid", drug.storeId).putExtra("orderid", drug.orderId));
		}
	}
}
