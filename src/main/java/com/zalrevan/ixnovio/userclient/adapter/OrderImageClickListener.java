package com.zalrevan.ixnovio.userclient.adapter;

import android.os.Message;
import android.view.View;

import com.zalrevan.ixnovio.userclient.data.OrderInfo;

/**
 * The prescription-image button of an order row: hands the order to the adapter's handler to
 * show or confirm its prescription images. Message what MSG_ORDER_IMAGE, obj the order.
 */
public class OrderImageClickListener implements View.OnClickListener {

	public static final int MSG_ORDER_IMAGE = 2;

	private OrderAdapter adapter;
	private OrderInfo order;

	public OrderImageClickListener(OrderAdapter adapter, OrderInfo order) {
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public void onClick(View v) {
		if (adapter.handler == null || order == null) {
			return;
		}
		adapter.handler.obtainMessage(MSG_ORDER_IMAGE, order).sendToTarget();
	}
}
