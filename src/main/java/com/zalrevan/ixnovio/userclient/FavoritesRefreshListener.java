/*
 * Sends both pull gestures of the favourites list to the favourites screen, which loads whatever
 * page its pageIndex currently holds.
 */
package com.zalrevan.ixnovio.userclient;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulling the favourites list loads the next page. */
public class FavoritesRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private final FavoriteActivity activity;

	public FavoritesRefreshListener(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadFavorites(activity.pageIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-up asks for the same page as a pull-down, so the screen's pageIndex alone decides
		// what comes next.
		activity.loadFavorites(activity.pageIndex);
	}
}
