/*
 * Turns row-action messages from the favourites adapter into LoadFavoritesTask runs: request 2 for
 * a delete and request 3 for adding to the inquiry list, each with the message's data bundle.
 */
package com.zalrevan.ixnovio.userclient;

import android.os.Handler;
import android.os.Message;

import com.zalrevan.ixnovio.userclient.adapter.AddToInquiryListListener;
import com.zalrevan.ixnovio.userclient.adapter.DeleteFavoriteListener;

/** A favourite's row actions: delete it (request 2) or put it into the inquiry list (request 3). */
public class FavoritesHandler extends Handler {

	private final FavoriteActivity activity;

	public FavoritesHandler(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == DeleteFavoriteListener.MSG_DELETE_FAVORITE) {
			// The bundle goes to the task unchanged, and any other message code starts nothing.
			activity.new LoadFavoritesTask(2, msg.getData()).execute();
		} else if (msg.what == AddToInquiryListListener.MSG_ADD_TO_INQUIRY) {
			activity.new LoadFavoritesTask(3, msg.getData()).execute();
		}
	}
}
