/*
 * Keeps the order screen's selected order in step with the tapped row, writing the same field the
 * delete handler also sets.
 */
package com.zalrevan.ixnovio.userclient;

import android.view.View;
import android.widget.AdapterView;

import com.zalrevan.ixnovio.userclient.data.OrderInfo;

/** A tapped order row becomes the screen's selected order. */
public class OrderItemClickListener implements AdapterView.OnItemClickListener {

	private final OrderActivity activity;

	public OrderItemClickListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Any item that is not an OrderInfo, null included, leaves the earlier selection as it
		// was.
		if (item instanceof OrderInfo) {
			activity.selectedOrder = (OrderInfo) item;
		}
	}
}
