/*
 * Makes both pull directions on the drug search list ask the screen for the page number it
 * currently holds.
 */
package com.zalrevan.ixnovio.userclient;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulling the drug search list loads the next page. */
public class RefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private final SearchDrugActivity activity;

	public RefreshListener2(SearchDrugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down does not restart at a first page; it loads activity.pageNo just as pull-up
		// does.
		activity.loadPage(activity.pageNo);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadPage(activity.pageNo);
	}
}
