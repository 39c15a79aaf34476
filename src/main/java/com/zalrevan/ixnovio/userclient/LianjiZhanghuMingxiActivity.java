/*
 * Shows a menu with two tappable rows, one leading to the balance screen and one to the
 * payment-detail page. Both rows check the session first and send a logged-out user to login
 * instead. The title-bar back button and the back key both finish the activity.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LianjiZhanghuMingxiActivity extends BaseActivity {
	
	private LinearLayout payDetailLayout,balanceLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lianjizhanghu_mingxi);
		initTitleBar();
		initViews();
	}
	
	private void initTitleBar(){
		Button backBtn = (Button) findViewById(R.id.btn_left2);
		TextView titleText = (TextView) findViewById(R.id.tv_top2_title);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		titleText.setText("查询明细");
	}
	
	private void initViews(){
		payDetailLayout = (LinearLayout) findViewById(R.id.ll_zhifu_mingxi);
		balanceLayout = (LinearLayout) findViewById(R.id.ll_yu_e);
		
		// Both rows share this activity's onClick and are told apart there by view id.
		payDetailLayout.setClickable(true);
		balanceLayout.setClickable(true);
		
		payDetailLayout.setOnClickListener(this);
		balanceLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_left2:
			finish();
			break;
			
		case R.id.ll_yu_e:
			// A logged-out user goes to login with "_finish" set to true; the balance screen opens
			// only with an active session.
			if (!session.isLogin()) {
				Bundle data = new Bundle();
				data.putBoolean("_finish", true);
				gotoLogin(LianjiZhanghuMingxiActivity.this, data);
			} else {
				startActivity(new Intent(LianjiZhanghuMingxiActivity.this, ShiminkaYuEMainActivity.class));
			}
			break;
			
		case R.id.ll_zhifu_mingxi:
			// Same login gate as the balance row; only the destination screen differs.
			if (!session.isLogin()) {
				Bundle data = new Bundle();
				data.putBoolean("_finish", true);
				gotoLogin(LianjiZhanghuMingxiActivity.this, data);
			} else {
				startActivity(new Intent(LianjiZhanghuMingxiActivity.this, LianjiZHMingxiPageActivity.class));
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key after finishing, the same as the title-bar button.
		if(keyCode==KeyEvent.KEYCODE_BACK){
	        finish();
	        return true;
	    } else
	    	return super.onKeyDown(keyCode, event);
	}
}
