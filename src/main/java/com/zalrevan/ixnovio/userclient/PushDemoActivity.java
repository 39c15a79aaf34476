/*
 * Shows the activity_push layout only, with no state or handlers.
 */
package com.zalrevan.ixnovio.userclient;

import android.os.Bundle;

public class PushDemoActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push);
	}
}
