package com.zalrevan.ixnovio.userclient.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.zalrevan.ixnovio.userclient.data.Drug;

/**
 * A button of a favourite drug row: sends the adapter's handler (the favourites screen) message
 * what, obj the drug, data a Bundle with the drug under "drug".
 */
class DrugMessageListener implements View.OnClickListener {

	private final DrugsAdapter adapter;
	private final Drug drug;
	private final int what;

	DrugMessageListener(DrugsAdapter adapter, Drug drug, int what) {
		this.adapter = adapter;
		this.drug = drug;
		this.what = what;
	}

	@Override
	public void onClick(View v) {
		if (adapter.handler == null || drug == null) {
			return;
		}
		Message msg = adapter.handler.obtainMessage(what, drug);
		Bundle data = new Bundle();
		data.putSerializable("drug", drug);
		msg.setData(data);
		msg.sendToTarget();
	}
}
