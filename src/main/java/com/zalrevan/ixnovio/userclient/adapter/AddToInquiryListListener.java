package com.zalrevan.ixnovio.userclient.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.zalrevan.ixnovio.userclient.data.Drug;

/**
 * "加入询价单" on a favourite drug row: asks the adapter's handler (the favourites screen) to add
 * the drug to the inquiry list. Message what MSG_ADD_TO_INQUIRY, obj the drug, data a Bundle with
 * the drug under "drug".
 */
public class AddToInquiryListListener implements View.OnClickListener {

	/** Same value as the favourites screen's REQUEST_ADD. */
	public static final int MSG_ADD_TO_INQUIRY = 3;

	private DrugsAdapter adapter;
	private Drug drug;

	public AddToInquiryListListener(DrugsAdapter adapter, Drug drug) {
		this.adapter = adapter;
		this.drug = drug;
	}

	@Override
	public void onClick(View v) {
		if (adapter.handler == null || drug == null) {
			return;
		}
		Message msg = adapter.handler.obtainMessage(MSG_ADD_TO_INQUIRY, drug);
		Bundle data = new Bundle();
		data.putSerializable("drug", drug);
		msg.setData(data);
		msg.sendToTarget();
	}
}
