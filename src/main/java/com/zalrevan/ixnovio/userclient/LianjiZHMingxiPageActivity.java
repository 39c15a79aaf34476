/*
 * Shows a static payment-detail page that has only a title bar; the title-bar button and the back
 * key both just finish the activity.
 */
package com.zalrevan.ixnovio.userclient;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class LianjiZHMingxiPageActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lianji_zh_mingxi_page);
		initTitleBar();
	}

	private void initTitleBar(){
		Button backBtn = (Button) findViewById(R.id.btn_left2);
		TextView titleText = (TextView) findViewById(R.id.tv_top2_title);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		titleText.setText("网上支付明细");
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_left2:
			finish();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true stops the back key from reaching the default handling after finish.
		if(keyCode==KeyEvent.KEYCODE_BACK){
	        finish();
	        return true;
	    } else
	    	return super.onKeyDown(keyCode, event);
	}
}
