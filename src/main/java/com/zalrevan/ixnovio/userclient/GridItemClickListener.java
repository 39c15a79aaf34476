/*
 * Opens an enlarged preview of the prescription photo in the tapped grid cell.
 */
package com.zalrevan.ixnovio.userclient;

import java.util.Map;

import android.view.View;
import android.widget.AdapterView;

/** A chosen prescription photo (its path under GridViewAdapter's "imgurl"): shown enlarged. */
public class GridItemClickListener implements AdapterView.OnItemClickListener {

	private final UploadCFImgActivity activity;

	public GridItemClickListener(UploadCFImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each grid row is read as a map, so its "imgurl" entry is cast to a String path. A row
		// without that entry hands null to showPreview.
		Map<?, ?> item = (Map<?, ?>) parent.getItemAtPosition(position);
		activity.showPreview((String) item.get("imgurl"));
	}
}
