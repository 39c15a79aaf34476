/*
 * Sets or changes the user's login password with one form. The "setLoginPswd" extra picks only the
 * title: 2 shows the set title and any other value, including a missing extra, shows the change
 * title. check validates both fields and then sends the trimmed password through MyAsync. A "0000"
 * reply flags the user as having a login password, sends the "com.change.loginpswd" broadcast and
 * closes the screen.
 */
package com.zalrevan.ixnovio.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CommonData;

public class SetLoginPswdActivity extends BaseActivity02 {
	/**
	 * 用户登录密码
	 */
	private EditText edt_password;
	/**
	 * 确认密码
	 */
	private EditText edt_again_password;
	/**
	 * Extra value that marks first-time setup; any other value is treated as a change.
	 */
	private final int SET_LOGIN_PSWD = 2;
	/**
	 * Holds the extra, or 0 when it is absent.
	 */
	private int getInt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_login_pswd);
		// getData runs before initTitle because the title depends on getInt.
		getData();
		initTitle();
		initView();
	}

	private void getData() {
		if (getIntent() != null) {
			getInt = getIntent().getIntExtra("setLoginPswd", 0);
		}
	}

	private void initTitle() {
		TextView top_right_txt_forget = (TextView) findViewById(R.id.top_left_return);
		top_right_txt_forget.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.top_middle_title);
		if(getInt == SET_LOGIN_PSWD){
			title.setText("设置登录密码");
		}else{
			title.setText("修改登录密码");
		}
		top_right_txt_forget.setOnClickListener(this);
	}
	
	private void initView() {
		edt_password = (EditText) findViewById(R.id.edt_password);
		edt_again_password = (EditText) findViewById(R.id.edt_again_password);
		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		
		// Typing stops at 16 characters; check still enforces the 6 to 16 limit on the trimmed
		// text.
		edt_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		edt_again_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_return:
			this.finish();
			break;
		case R.id.btn_submit:
			check();
			break;
		default:
			break;
		}
	}

	/**
	 * Stops at the first failing rule and marks that field. Both values are trimmed, so "abc123 "
	 * matches "abc123", while a 5-character password fails the length rule.
	 */
	private void check() {
		if (TextUtils.isEmpty(edt_password.getText().toString().trim())) {
			edt_password.requestFocus();
			edt_password.setError(getString(R.string.err_none));
			return;
		}
		if (edt_password.getText().toString().trim().length() < 6
				|| edt_password.getText().toString().trim().length() > 16) {
			edt_password.requestFocus();
			edt_password.setError(getString(R.string.err_psw_error));
			return;
		}
		if (TextUtils.isEmpty(edt_again_password.getText().toString().trim())) {
			edt_again_password.requestFocus();
			edt_again_password.setError(getString(R.string.err_none));
			return;
		}
		if (!edt_again_password.getText().toString().trim().equals(edt_password.getText().toString().trim())) {
			edt_again_password.requestFocus();
			edt_again_password.setError(getString(R.string.err_pwd_diff));
			return;
		}
		if(Function.isNetAvailable(getApplicationContext())){
			// The trimmed password becomes params[0] for the background request.
			new MyAsync().execute(edt_password.getText().toString().trim());
		}else{
			showToastInfo(getString(R.string.client_err_net));
		}
	}

	/**
	 * Sends a bare broadcast with this action and no extras.
	 */
	private void sendBroadCastFinish() {
		Intent intent = new Intent();
		intent.setAction("com.change.loginpswd");
		sendBroadcast(intent);
	}
	class MyAsync extends AsyncTask<String, Void, ResultData> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(SetLoginPswdActivity.this);
			dialog.setMessage("提交中...");
			dialog.show();
		}
		@Override
		protected ResultData doInBackground(String... params) {
			LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
			ResultData resultData = client.pswdAlter(userData.userid,params[0], null, SetLoginPswdActivity.this);
			return resultData;
		}
		@Override
		protected void onPostExecute(ResultData d) {
			super.onPostExecute(d);
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			if(d == null){ return;}
			// The outcome depends only on the code in d.obj; the status code is not checked here.
			CommonData comm = (CommonData)d.obj;
			if("0000".equals(comm.code)){
				showToastInfo(comm.text);
				// Records in the shared user data that a login password now exists.
				MyAppUserInfo.getMyAppUserInfo().getUserData().hasloginpwd = 1;
				sendBroadCastFinish();
				finish();
			}else{
				// On failure the server text is shown and the screen stays open so the user can
				// try again.
				showToastInfo(comm.text);
			}
		}
	}
}
