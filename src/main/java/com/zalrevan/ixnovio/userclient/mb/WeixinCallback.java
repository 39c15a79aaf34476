/*
 * Keeps a single choice over the activity's store list: the tapped StoreInfo gets selectState 1,
 * every other store gets 0, and then the list redraws.
 */
package com.zalrevan.ixnovio.userclient.mb;

import java.util.List;

import android.view.View;
import android.widget.AdapterView;

import com.zalrevan.ixnovio.userclient.data.StoreInfo;

/** A tapped store row becomes the only selected delivery pharmacy. */
public class WeixinCallback implements AdapterView.OnItemClickListener {

	private final MbZigeShenqingStp3Activity activity;

	public WeixinCallback(MbZigeShenqingStp3Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// A position whose item is not a StoreInfo, null included, changes nothing.
		if (!(item instanceof StoreInfo)) {
			return;
		}
		List<StoreInfo> stores = activity.storeAdapter.getStores();
		for (StoreInfo store : stores) {
			// The check is by identity, so only the very object at the tapped row is selected.
			store.selectState = store == item ? 1 : 0;
		}
		// Redraws the rows so the new selectState values show.
		activity.storeAdapter.notifyDataSetChanged();
	}
}
