package com.zalrevan.ixnovio.userclient.adapter;

import android.os.Message;
import android.view.View;

import com.zalrevan.ixnovio.userclient.data.OrderInfo;

/**
 * The action button of an order row (上传处方 / 查看审核 / 去支付 / 二维码 / 去评价, by order
 * status): hands the order to the adapter's handler, which opens the step for its status.
 * Message what MSG_ORDER_ACTION, obj the order, arg1 its status.
 */
public class OrderActionClickListener implements View.OnClickListener {

	public static final int MSG_ORDER_ACTION = 1;

	private OrderAdapter adapter;
	private OrderInfo order;

	public OrderActionClickListener(OrderAdapter adapter, OrderInfo order) {
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public void onClick(View v) {
		if (adapter.handler == null || order == null) {
			return;
		}
		Message msg = adapter.handler.obtainMessage(MSG_ORDER_ACTION, order);
		msg.arg1 = order.status;
		msg.sendToTarget();
	}
}
