package com.zalrevan.ixnovio.userclient.activity;

import android.os.Handler;
import android.os.Message;

import com.zalrevan.ixnovio.userclient.adapter.DrugListAdapter;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;

/** The store list's actions on MoreStoreSaleActivity: favourite the drug at a store, or put it into the inquiry list. */
public class MoreStoreSaleHandler extends Handler {

	private final MoreStoreSaleActivity activity;

	public MoreStoreSaleHandler(MoreStoreSaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == DrugListAdapter.MSG_FAVORITE) {
			activity.loginInfo = (StoreInfo) msg.obj;
			MoreStoreSaleActivity.requestToggleFavorite(activity, msg.arg1);
		} else if (msg.what == DrugListAdapter.MSG_ADD_INQUIRY) {
			activity.inquiryInfo = (StoreInfo) msg.obj;
			activity.new AddInquiryTask().execute();
		}
	}
}
