package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Start screen after the first run: shows the splash picture for a moment, then opens the main
 * screen with the saved city, or the city choice when none is saved yet.
 */
public class SplashActivity extends BaseActivity02 {

	private static final long SPLASH_MILLIS = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				openNext();
			}
		}, SPLASH_MILLIS);
	}

	private void openNext() {
		Intent intent = new Intent();
		if (share.contains("cityid") && share.getIntValueByKey("cityid") != 0) {
			Bundle bundle = new Bundle();
			bundle.putString("add", share.getStringValueByKey("cityaddress"));
			bundle.putInt("cityid", share.getIntValueByKey("cityid"));
			intent.setClass(this, MainTabActivity.class);
			intent.putExtras(bundle);
		} else {
			intent.setClass(this, AddressSplashChangeActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
