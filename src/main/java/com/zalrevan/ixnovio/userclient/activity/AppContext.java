package com.zalrevan.ixnovio.userclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.zalrevan.ixnovio.userclient.SplashActivity;
import com.zalrevan.ixnovio.userclient.common.LSharePreference;

/**
 * Touch on the guide's last page: the guide is not shown again, and the start goes on to the
 * splash screen.
 */
public class AppContext implements View.OnTouchListener {

	/** The guide's page listener, which hands this out for its last page. */
	public AppContext(ViewPager.OnPageChangeListener pageListener) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		Activity guide = (Activity) v.getContext();
		new LSharePreference(guide).saveBooleanValueToSharePreference("firstLaunch", false);
		guide.startActivity(new Intent(guide, SplashActivity.class));
		guide.finish();
		return true;
	}
}
