package com.zalrevan.ixnovio.userclient;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulling the order list either way asks the next page (orders are appended). */
public class OrderRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private final OrderActivity activity;

	public OrderRefreshListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadOrders(activity.page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadOrders(activity.page);
	}
}
