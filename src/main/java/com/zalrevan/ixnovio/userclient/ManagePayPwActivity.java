/*
 * Shows a menu of four rows for managing the payment password and the security question: changing
 * the payment password, recovering it, changing the security question and recovering it. A click
 * on a row starts the matching screen and then finishes this one, while the title back button and
 * the hardware back key simply finish it. The activity itself is the click listener for every row
 * and for the back button, so onClick dispatches on the view id.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ManagePayPwActivity extends BaseActivity{

	private LinearLayout modifPwLayout;
	private LinearLayout forgetPwLayout;
	private LinearLayout mbwtModifLayout;
	private LinearLayout mbwtForgetLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_paypw);
		initTitle();
		initViews();
	}
	
	private void initTitle(){
		Button buttonBack = (Button)findViewById(R.id.btn_left2);
		TextView title = (TextView)findViewById(R.id.tv_top2_title);
		buttonBack.setVisibility(android.view.View.VISIBLE);
		buttonBack.setOnClickListener(this);
		title.setText("密码管理");
	}
	
	private void initViews(){
		modifPwLayout = (LinearLayout)findViewById(R.id.ll_modif_pw);
		forgetPwLayout = (LinearLayout)findViewById(R.id.ll_zhaohui_pw);
		modifPwLayout.setClickable(true);
		forgetPwLayout.setClickable(true);
		modifPwLayout.setOnClickListener(this);
		forgetPwLayout.setOnClickListener(this);
		
		mbwtModifLayout = (LinearLayout)findViewById(R.id.ll_modif_mbwt);
		mbwtForgetLayout = (LinearLayout)findViewById(R.id.ll_zhaohui_mbwt);
		mbwtModifLayout.setClickable(true);
		mbwtForgetLayout.setClickable(true);
		mbwtModifLayout.setOnClickListener(this);
		mbwtForgetLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Each row case starts its target before calling finish, so this menu leaves the back
		// stack and pressing back on the target does not return here; unknown ids fall to default
		// and do nothing.
		switch (v.getId()) {
		case R.id.ll_modif_pw:
			Intent i = new Intent(this, ModifPayPwActivity.class);
			this.startActivity(i);
			finish();
			break;
		case R.id.ll_zhaohui_pw:
			Intent h = new Intent(this, ManagePayPwForgetActivity.class);
			this.startActivity(h);
			finish();
			break;
		case R.id.ll_modif_mbwt:
			Intent g = new Intent(this, ModifMBWTActivity.class);
			this.startActivity(g);
			finish();
			break;
		case R.id.ll_zhaohui_mbwt:
			Intent k = new Intent(this, ManageMBWTForgetActivity.class);
			this.startActivity(k);
			finish();
			break;
		case R.id.btn_left2:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		// The back key is consumed by finishing and returning true; every other key goes to the
		// superclass.
		switch(keyCode) {  
		case KeyEvent.KEYCODE_BACK:
		{
		    finish();
			result = true;
		}
		break; 
		default:
			result = super.onKeyDown(keyCode, event);
		break;
		}
		return result;
	}

}
