package com.zalrevan.ixnovio.userclient.mb;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulling down asks the first page again; pulling up asks the next page. */
public class MenuRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private final MbCfYaopingMenu2Activity activity;

	public MenuRefreshListener(MbCfYaopingMenu2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.page = 1;
		activity.loadPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadPage(activity.page);
	}
}
