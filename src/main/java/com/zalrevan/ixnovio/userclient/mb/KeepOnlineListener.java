package com.zalrevan.ixnovio.userclient.mb;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulling the store list down loads its first page again; pulling it up loads the next page. */
public class KeepOnlineListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private final MbZigeShenqingStp3Activity activity;

	public KeepOnlineListener(MbZigeShenqingStp3Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadPage(activity.pageIndex);
	}
}
