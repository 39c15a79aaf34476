package com.zalrevan.ixnovio.userclient.activity;

import com.zalrevan.ixnovio.fragment.CarFragment;
import com.zalrevan.ixnovio.fragment.CategoryFragment;
import com.zalrevan.ixnovio.userclient.MainTabActivity;

/**
 * The older version's main screen: the program's MainTabActivity, opened on the tab whose
 * fragment class name the callers put in "fmshow" (the home tab otherwise).
 */
public class MainFMActivity extends MainTabActivity {

	@Override
	protected void onResume() {
		super.onResume();
		String fm = getIntent().getStringExtra("fmshow");
		if (fm != null) {
			getIntent().removeExtra("fmshow");
			setTabFragment(fm.equals(CarFragment.class.getName()) ? 3
					: fm.equals(CategoryFragment.class.getName()) ? 1 : 0);
		}
	}
}
