package com.zalrevan.ixnovio.userclient.adapter;

import com.zalrevan.ixnovio.userclient.data.Drug;

/**
 * "删除" on a favourite drug row: asks the favourites screen to delete the favourite; the row goes
 * once the server agrees (DrugsAdapter.removeDrug).
 */
public class DeleteFavoriteListener extends DrugMessageListener {

	/** Same value as the favourites screen's REQUEST_DELETE. */
	public static final int MSG_DELETE_FAVORITE = 2;

	public DeleteFavoriteListener(DrugsAdapter adapter, Drug drug) {
		super(adapter, drug, MSG_DELETE_FAVORITE);
	}
}
