/*
 * Chooses the first screen at startup. It reads the "firstLaunch" preference, which defaults to
 * true when unset, and opens the guide if it is true or the splash screen otherwise. It then
 * finishes itself at once, so going back from the next screen does not return here.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.SplashActivity;
import com.zalrevan.ixnovio.userclient.common.LSharePreference;

public class LaunchingAppActivity extends BaseActivity{
	
	LSharePreference prefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = new LSharePreference(LaunchingAppActivity.this);
		if (prefs.getBoolean("firstLaunch", true)) {
			startActivity(new Intent(LaunchingAppActivity.this, FirstGuideActivity.class));
		} else {

			startActivity(new Intent(LaunchingAppActivity.this,
					SplashActivity.class));
		}
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
