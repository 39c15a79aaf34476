/*
 * Shows a password-management screen whose back control and five buttons all route to this
 * activity's onClick, which switches on the clicked view's id. Each click reads the current user
 * data from MyAppUserInfo. The login-password button always opens its screen. The four payment and
 * security buttons first check ud.extinfo.isktzf and show a toast instead of navigating when it is
 * not 1.
 */
package com.zalrevan.ixnovio.activity.FSMine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.AlterLoginPswdActivity;
import com.zalrevan.ixnovio.shiminka.AlterMiBaoQuestionActivity;
import com.zalrevan.ixnovio.shiminka.SMKWangJiMiBaoWenTiActivity;
import com.zalrevan.ixnovio.shiminka.SMKWangJiZhiFuMiMaActivity;
import com.zalrevan.ixnovio.shiminka.ShiMinKaZhiFuXiuGai1Activity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;

public class PasswordManagementActivity extends BaseActivity02 {

	private Button btn_pay_modify_pass,btn_pay_forget_pass,
			btn_modify_security,btn_forget_security,btn_login_modify_pass;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyAppUserInfo.getMyAppUserInfo().addActivity(this);
		setContentView(R.layout.activity_password_management);
		initTitle();
		initView();
	}

	private void initTitle(){
		TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		TextView top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText("密码管理");
		// The back arrow shares the click handler, where its id simply finishes the activity.
		top_left_return.setOnClickListener(this);
	}
	
	private void initView(){
		btn_pay_modify_pass = (Button) findViewById(R.id.btn_pay_modify_pass);
		btn_pay_forget_pass = (Button) findViewById(R.id.btn_pay_forget_pass);
		btn_modify_security = (Button) findViewById(R.id.btn_modify_security);
		btn_forget_security = (Button) findViewById(R.id.btn_forget_security);
		btn_login_modify_pass = (Button) findViewById(R.id.btn_login_modify_pass);
		
		// All five buttons use this activity as listener, so every button action lives in the
		// single onClick switch below.
		btn_pay_modify_pass.setOnClickListener(this);
		btn_pay_forget_pass.setOnClickListener(this);
		btn_modify_security.setOnClickListener(this);
		btn_forget_security.setOnClickListener(this);
		btn_login_modify_pass.setOnClickListener(this);
		
	}
	
	
	@Override
	public void onClick(View v) {
		// BaseActivity02's own click handling runs before the id switch here.
		super.onClick(v);
		Intent intent = new Intent();
		// User data is fetched fresh on every click rather than cached, and may be null.
		LhmUserData ud =MyAppUserInfo.getMyAppUserInfo().getUserData();
		switch (v.getId()) {
		case R.id.top_left_return:
			finish();
			break;
		case R.id.btn_pay_modify_pass:
			// Navigation is blocked only when ud and extinfo are both non-null and isktzf differs
			// from 1. A null ud or extinfo skips the check and opens the screen anyway.
			if(ud!=null){
				if(ud.extinfo!=null){
					if(ud.extinfo.isktzf!=1){
						showToastInfo("您还没有开通网上支付功能");
						return;
					}
				}
			}
			intent.setClass(this, ShiMinKaZhiFuXiuGai1Activity.class);
			startActivity(intent);
			break;
		// Changing the login password is the one action with no isktzf check.
		case R.id.btn_login_modify_pass:
			intent.setClass(this, AlterLoginPswdActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_pay_forget_pass:
			// Same isktzf gate as the payment-password change above.
			if(ud!=null){
				if(ud.extinfo!=null){
					if(ud.extinfo.isktzf!=1){
						showToastInfo("您还没有开通网上支付功能");
						return;
					}
				}
			}
			intent.setClass(this, SMKWangJiZhiFuMiMaActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_modify_security:
			// Same gate: security-question changes also require isktzf to be 1 when the data is
			// present.
			if(ud!=null){
				if(ud.extinfo!=null){
					if(ud.extinfo.isktzf!=1){
						showToastInfo("您还没有开通网上支付功能");
						return;
					}
				}
			}
			intent.setClass(this, AlterMiBaoQuestionActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_forget_security:
			// Same gate again before opening the forgotten-security-question screen.
			if(ud!=null){
				if(ud.extinfo!=null){
					if(ud.extinfo.isktzf!=1){
						showToastInfo("您还没有开通网上支付功能");
						return;
					}
				}
			}
			intent.setClass(this, SMKWangJiMiBaoWenTiActivity.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}
}
