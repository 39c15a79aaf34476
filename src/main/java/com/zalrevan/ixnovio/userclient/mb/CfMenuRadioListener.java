package com.zalrevan.ixnovio.userclient.mb;

import android.widget.RadioGroup;

import com.zalrevan.ixnovio.userclient.R;

/** Diabetes (1) or hypertension (2): the list is asked again from its first page for that type. */
public class CfMenuRadioListener implements RadioGroup.OnCheckedChangeListener {

	private final MbCfYaopingMenuActivity activity;

	public CfMenuRadioListener(MbCfYaopingMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.mxbType = checkedId == R.id.rdb_gxy ? 2 : 1;
		activity.adapter.clearDrugs();
		activity.page = 1;
		activity.loadPage(1);
	}
}
