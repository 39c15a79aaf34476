package com.zalrevan.ixnovio.userclient.adapter;

import android.view.View;

/**
 * The delete button of an order row: asks the adapter's handler to delete the order at the row's
 * position (after its confirmation). Message what MSG_ORDER_DELETE, arg1 the position, obj the
 * order at that position.
 */
public class OrderDeleteClickListener implements View.OnClickListener {

	public static final int MSG_ORDER_DELETE = 3;

	private OrderAdapter adapter;
	private int position;

	public OrderDeleteClickListener(OrderAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.handler == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		adapter.handler.obtainMessage(MSG_ORDER_DELETE, position, 0, adapter.getOrder(position))
				.sendToTarget();
	}
}
