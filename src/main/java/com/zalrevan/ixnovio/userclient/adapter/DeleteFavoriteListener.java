package com.zalrevan.ixnovio.userclient.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.zalrevan.ixnovio.userclient.data.Drug;

/**
 * "删除" on a favourite drug row: asks the adapter's handler (the favourites screen) to delete the
 * favourite. Message what MSG_DELETE_FAVORITE, obj the drug, data a Bundle with the drug under
 * "drug"; the row goes once the server agrees (DrugsAdapter.removeDrug).
 */
public class DeleteFavoriteListener implements View.OnClickListener {

	/** Same value as the favourites screen's REQUEST_DELETE. */
	public static final int MSG_DELETE_FAVORITE = 2;

	private DrugsAdapter adapter;
	private Drug drug;

	public DeleteFavoriteListener(DrugsAdapter adapter, Drug drug) {
		this.adapter = adapter;
		this.drug = drug;
	}

	@Override
	public void onClick(View v) {
		if (adapter.handler == null || drug == null) {
			return;
		}
		Message msg = adapter.handler.obtainMessage(MSG_DELETE_FAVORITE, drug);
		Bundle data = new Bundle();
		data.putSerializable("drug", drug);
		msg.setData(data);
		msg.sendToTarget();
	}
}
