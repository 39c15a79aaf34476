/*
 * Activity that inflates clear_layout and looks up its ClearEditText by id when created.
 */
package com.ixnovio.custem.view;

import android.app.Activity;
import android.os.Bundle;

import com.zalrevan.ixnovio.userclient.R;

public class asActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clear_layout);
		ClearEditText clearEditText = (ClearEditText) findViewById(R.id.ClearEdt);
	}
}
