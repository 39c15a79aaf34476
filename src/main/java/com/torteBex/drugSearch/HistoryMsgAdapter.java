package com.torteBex.drugSearch;

import android.content.Context;

/**
 * The search page's history list: the userclient HistoryMsgAdapter.
 */
public class HistoryMsgAdapter extends com.zalrevan.ixnovio.userclient.adapter.HistoryMsgAdapter {

	public HistoryMsgAdapter(Context context) {
		super(context);
	}
}
