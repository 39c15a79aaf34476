package com.zalrevan.ixnovio.userclient;

import android.os.Handler;
import android.os.Message;

import com.zalrevan.ixnovio.userclient.adapter.OrderActionClickListener;
import com.zalrevan.ixnovio.userclient.adapter.OrderDeleteClickListener;
import com.zalrevan.ixnovio.userclient.data.OrderInfo;

/**
 * The order rows' buttons: delete runs the screen's delete task on that order; the action button
 * shows the payment-function tips dialog (whose "create" opens CreatPaymentActivity).
 */
public class OrderHandler extends Handler {

	private final OrderActivity activity;

	public OrderHandler(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == OrderDeleteClickListener.MSG_ORDER_DELETE) {
			activity.selectedOrder = (OrderInfo) msg.obj;
			activity.new DeleteOrderTask().execute();
		} else if (msg.what == OrderActionClickListener.MSG_ORDER_ACTION) {
			activity.showTipsDialog();
		}
	}
}
