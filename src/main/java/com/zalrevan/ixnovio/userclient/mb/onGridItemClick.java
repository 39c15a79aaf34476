package com.zalrevan.ixnovio.userclient.mb;

import java.util.Map;

import android.view.View;
import android.widget.AdapterView;

/** A chosen diagnosis photo (its path under "imgurl"): shown enlarged; the add cell is left to the adapter. */
public class onGridItemClick implements AdapterView.OnItemClickListener {

	private final MbZigeShenqingStp2Activity activity;

	public onGridItemClick(MbZigeShenqingStp2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<?, ?> item = (Map<?, ?>) parent.getItemAtPosition(position);
		if (item != null) {
			activity.showImagePreview((String) item.get("imgurl"));
		}
	}
}
