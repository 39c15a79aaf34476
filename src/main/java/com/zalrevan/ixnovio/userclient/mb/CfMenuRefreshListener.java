/*
 * Connects the pull-to-refresh list to the activity's paging. Pulling down resets the adapter and
 * the page to 1 before loading; pulling up loads activity.page as it stands.
 */
package com.zalrevan.ixnovio.userclient.mb;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulling down asks the first page again; pulling up asks the next page. */
public class CfMenuRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private final MbCfYaopingMenuActivity activity;

	public CfMenuRefreshListener(MbCfYaopingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.adapter.clearDrugs();
		activity.page = 1;
		activity.loadPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// This listener never advances page; if nothing advances it after a load, the same page is
		// requested again.
		activity.loadPage(activity.page);
	}
}
