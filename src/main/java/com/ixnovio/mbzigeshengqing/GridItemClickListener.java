package com.ixnovio.mbzigeshengqing;

import java.util.Map;

import android.view.View;
import android.widget.AdapterView;

/** A chosen photo of the grid (its path under "imgurl"): shown enlarged; the add cell is left to the adapter. */
public class GridItemClickListener implements AdapterView.OnItemClickListener {

	private MbZiGeShengQingStep2Activity step2;
	private MbZiGeShengQingStep3Activity step3;

	public GridItemClickListener(MbZiGeShengQingStep2Activity activity) {
		this.step2 = activity;
	}

	public GridItemClickListener(MbZiGeShengQingStep3Activity activity) {
		this.step3 = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<?, ?> item = (Map<?, ?>) parent.getItemAtPosition(position);
		if (item == null) {
			return;
		}
		if (step2 != null) {
			step2.showPreview((String) item.get("imgurl"));
		} else {
			step3.showImagePreview((String) item.get("imgurl"));
		}
	}
}
