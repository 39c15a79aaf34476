/*
 * Both pull directions call loadEvaluates with the screen's current pageIndex, so which page is
 * fetched depends only on how the screen moves that field.
 */
package com.zalrevan.ixnovio.userclient;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulling the list of drugs to evaluate loads the next page. */
public class EvaluatesRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private final EvaluateActivity activity;

	public EvaluatesRefreshListener(EvaluateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Neither direction changes the page index here.
		activity.loadEvaluates(activity.pageIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadEvaluates(activity.pageIndex);
	}
}
