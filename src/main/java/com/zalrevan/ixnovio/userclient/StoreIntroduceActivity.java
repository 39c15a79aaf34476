/*
 * Shows a store's introduction, with the title set to the store's name and the body to its
 * introduction text, both read from the "store" extra. Fixed texts appear when the store or its
 * introduction is missing, and the back button and back key both close the screen.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.data.StoreInfo;

/**
 * 药店介绍
 */
public class StoreIntroduceActivity extends BaseActivity {
	private TextView descText;
	Intent intent;
	Bundle extras;
	private StoreInfo store;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_introduce);

		// Get extras
		intent = getIntent();
		extras = intent.getExtras();
		if (extras != null && extras.containsKey("store")) {
			// "store" is the StoreInfo (a Serializable) its opener puts. Without it the screen
			// shows fallback texts.
			store = (StoreInfo) extras.getSerializable("store");
		}

		// initTitleBar and initViews both read store, so they must follow the extras check above.
		initTitleBar();
		initViews();
	}

	private void initTitleBar() {
		Button btnLeft = (Button) findViewById(R.id.btn_left2);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);

		TextView tvTitle = (TextView) findViewById(R.id.tv_top2_title);
		if (store != null) {
			tvTitle.setText(store.name);
		} else {
			tvTitle.setText("药店介绍");
		}

	}

	private void initViews() {
		descText = (TextView) findViewById(R.id.tv_desc);
		// A null store, or a null or empty introduction, shows the fallback text instead.
		if (store == null || TextUtils.isEmpty(store.introduction)) {
			descText.setText("暂时没有本药店的相关介绍");
		} else {
			descText.setText(store.introduction);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_left2:
			finish();
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean ret = false;

		// Back finishes the screen and consumes the key; other keys go to the base class.
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCoder, event);
		}

		return ret;
	}

}
