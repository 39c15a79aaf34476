/*
 * Runs the phone-and-password login screen, with links to registration, password recovery, another
 * login screen and a LoginOfWeiXin login. The launch extras "_finish" and "H5" decide how the
 * screen exits: "_finish" is passed on to other login screens, and "H5" sends the user to
 * MainTabActivity when leaving. A phone login passes validation in onClick and then runs
 * LoginAsyncTask. A WeiXin login goes through the LoginOfWeiXin callback and then runs
 * MyAsyncTaskOfWeiXin. On success, both tasks store the user in MyAppUserInfo and the "sessionid"
 * in share, then post to handler, which sets result 10 and finishes. Both tasks share the
 * inherited dialog field, and the last validated phone number is kept under "login_phone" and
 * refilled on screen.
 */
package com.zalrevan.ixnovio.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MainTabActivity;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.zalrevan.ixnovio.utils.Event;
import com.ixnovio.custem.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;
import com.umeng.thirdparty.LoginOfWeiXin;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity02 {
	private TextView tvSmkLogin,tvForgetPswd,tvWXLogin;
	private Button btnLogin;
	private ClearEditText edtPhone,edtPswd;
	private LinearLayout linear_othertext;
	/**
	 * Comes from the "_finish" extra and is forwarded to RegisterActivity and
	 * LoginActivityOfShiMinKa; after login it only picks which handler message is sent, and both
	 * messages end the screen the same way.
	 */
	private boolean _finish = false;
	/**
	 * Holds the "H5" extra; when it equals "H5", leaving by the return button or back key posts an
	 * Event of type 0 and opens MainTabActivity before finishing.
	 */
	public String jumpToThis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_of_shiminka);
		// Extras are null when the screen is launched without any, so _finish stays false and
		// jumpToThis stays null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("_finish")) {
				_finish = bundle.getBoolean("_finish",false);
			}
			if (bundle.containsKey("H5")){
				jumpToThis = bundle.getString("H5");
			}
		}
		initTitle();
		initView();
		judgingDisplay();
	}

	private void judgingDisplay() {
		// When cityid is 3, the alternate login entries and their container are hidden, leaving
		// only phone login.
		if (globalData.cityid == 3) {
			tvSmkLogin.setVisibility(View.GONE);
			tvWXLogin.setVisibility(View.GONE);
			linear_othertext.setVisibility(View.GONE);
		}
	}

	private void initTitle(){
		TextView tvReturn = (TextView)findViewById(R.id.top_left_return);
		TextView tvTitle = (TextView)findViewById(R.id.top_middle_title);
		findViewById(R.id.re_right).setVisibility(View.VISIBLE);
		TextView tvShowOff = (TextView)findViewById(R.id.top_right);
		tvTitle.setText(R.string.drawer_login);
		tvShowOff.setVisibility(View.VISIBLE);
		tvShowOff.setText("快速注册");
		tvShowOff.setTextSize(16);
		tvShowOff.setTextColor(getResources().getColor(R.color.forget_password_bg_seletor));
		tvShowOff.setOnClickListener(this);

		tvReturn.setVisibility(View.VISIBLE);
		tvReturn.setOnClickListener(this);

	}

	private void initView(){
		edtPhone = (ClearEditText)findViewById(R.id.edt_phone);
		edtPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		// The 11-character cap matches the exact-length check in onClick, so a valid number is
		// always exactly 11 characters.
		edtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		edtPswd = (ClearEditText)findViewById(R.id.edt_password);
		// With the minimum of 6 checked in onClick, an accepted password is 6 to 16 characters
		// after trimming.
		edtPswd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		tvForgetPswd = (TextView) findViewById(R.id.tv_forget_password);
		btnLogin = (Button)findViewById(R.id.btn_login);
		tvSmkLogin = (TextView) findViewById(R.id.tv_smk_login);
		tvWXLogin = (TextView) findViewById(R.id.tv_weixin_login);
		linear_othertext = (LinearLayout) findViewById(R.id.linear_othertext);

		if (share.contains("login_phone") && !TextUtils.isEmpty(share.getStringValueByKey("login_phone"))) {
			edtPhone.setText(share.getStringValueByKey("login_phone"));
		}

		tvForgetPswd.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		tvSmkLogin.setOnClickListener(this);
		tvWXLogin.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the refill from initView so the field is refreshed when returning from another
		// screen.
		if (share.contains("login_phone") && !TextUtils.isEmpty(share.getStringValueByKey("login_phone"))) {
			edtPhone.setText(share.getStringValueByKey("login_phone"));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.top_left_return:
				// Same exit logic as the back-key branch in onKeyDown; keep the two in step.
				if ("H5".equals(jumpToThis)){
					Event event = new Event();
					event.setType(0);
					EventBus.getDefault().post(event);

					startActivity(new Intent(LoginActivity.this,MainTabActivity.class));
					finish();
				}else{
					finish();
				}
				break;
			case R.id.top_right:
				Intent intentShowOff = new Intent();
				intentShowOff.setClass(this, RegisterActivity.class);
				intentShowOff.putExtra("_finish",_finish);
				startActivityForResult(intentShowOff, ACT_LOGIN_OF_PHONE);
				finish();
				break;
			case R.id.tv_forget_password:
				Intent intentForgetPswd = new Intent();
				intentForgetPswd.setClass(this, FindPswdActivity.class);
				startActivity(intentForgetPswd);
				break;
			case R.id.btn_login:
				MobclickAgent.onEvent(this, "Login_Phone");
				// Checks run in order: empty phone, empty password, phone length not 11, password
				// shorter than 6, then Function.checkLoginPwd. All checks use trimmed text, so "
				// 12345 " counts as 5 characters and is rejected as too short.
				if(TextUtils.isEmpty(edtPhone.getText().toString().trim())){
					edtPhone.requestFocus();
					edtPhone.setError(getResources().getString(R.string.err_none));
					return;
				}
				if(TextUtils.isEmpty(edtPswd.getText().toString().trim())){
					edtPswd.requestFocus();
					edtPswd.setError(getResources().getString(R.string.err_none));
					return;
				}
				if(edtPhone.getText().toString().trim().length()!=11){
					edtPhone.requestFocus();
					edtPhone.setError(getResources().getString(R.string.err_phone));
					return;
				}
				if(edtPswd.getText().toString().trim().length() < 6){
					edtPswd.requestFocus();
					edtPswd.setError(getResources().getString(R.string.err_psw_short));
					return;
				}
				if (!Function.checkLoginPwd(edtPswd.getText().toString().trim())) {
					edtPswd.requestFocus();
					edtPswd.setError(getResources().getString(R.string.err_psw_pattern));
					return;
				}
				hideAndClearFocus();
				String phone = edtPhone.getText().toString().trim();
				String pswd = edtPswd.getText().toString().trim();

				share.saveStringValueToSharePreference("login_phone", phone);
				// Without a network there is only a toast and no task starts; the phone number has
				// already been saved.
				if (Function.isNetAvailable(getApplicationContext()))
					new LoginAsyncTask(ACT_LOGIN_OF_PHONE).execute(phone, pswd);
				else
					showToastInfo(getResources().getString(R.string.client_err_net));
				break;
			case R.id.tv_smk_login:
				Intent intentSmkLogin = new Intent();
				intentSmkLogin.setClass(this, LoginActivityOfShiMinKa.class);
				intentSmkLogin.putExtra("_finish",_finish);
				startActivityForResult(intentSmkLogin, 20);
				finish();
				break;
			case R.id.tv_weixin_login:
				MobclickAgent.onEvent(this, "Login_WChat");
				if (!Function.isNetAvailable(this)) {
					showToastInfo(getString(R.string.client_err_net));
					return;
				}
				new LoginOfWeiXin(this).weixinLogin(new LoginOfWeiXin.WeiXinOfLoginCallBack() {

					@Override
					public void response(int loginType, String accessToken, String openId,
										 String nickname, String headimgurl) {
						hideAndClearFocus();
						// A login task starts only when both accessToken and openId are non-empty;
						// otherwise a toast is shown.
						if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
							// loginType is turned into a String to fit the String varargs and is
							// read back with Integer.parseInt in doInBackground; the argument
							// order must match the params indexes used there.
							new MyAsyncTaskOfWeiXin().execute(loginType+"",openId, nickname, headimgurl, accessToken);
						} else {
							showToastInfo("亲，微信出问题了，请稍后再试");
						}
					}
				});
				break;
			default:
				break;
		}
	}

	private void hideAndClearFocus() {
		edtPhone.clearFocus();
		edtPswd.clearFocus();
		hideKeyboard();
	}

	private void hideKeyboard() {
		// No focused view (focus is cleared first): the decor view supplies the window token
		View focus = getCurrentFocus();
		if (focus == null) {
			focus = getWindow().getDecorView();
		}
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(focus.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes reach here, so tapping empty space clears focus and
		// hides the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hideAndClearFocus();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onStop() {
		// Clears focus and hides the keyboard before the activity stops, while the window token is
		// still available.
		hideAndClearFocus();
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The delete key goes straight to the default handling so text editing is unaffected.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			return super.onKeyDown(keyCode, event);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if ("H5".equals(jumpToThis)){
				Event event1 = new Event();
				event1.setType(0);
				EventBus.getDefault().post(event1);

				startActivity(new Intent(LoginActivity.this,MainTabActivity.class));
				finish();
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Runs on the main thread; both message codes set result 10 and finish, so callers that
	 * started this screen for a result get 10 after a successful login.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case WHAT_TO_MAIN:
					setResult(10);
					finish();
					break;
				case WHAT_FINISH:
					setResult(10);
					finish();
					break;
			}
		}
	};
	/**
	 * Used as the request code for RegisterActivity and as the mode that makes LoginAsyncTask send
	 * a phone login.
	 */
	private final int ACT_LOGIN_OF_PHONE = 10;
	private final int WHAT_FINISH = 3,WHAT_TO_MAIN = 2;

	class MyAsyncTaskOfWeiXin extends AsyncTask<String, Void, ResultData>{
		public MyAsyncTaskOfWeiXin() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismisses any dialog still showing before the shared dialog field is replaced, so an
			// earlier dialog is not left on screen.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			dialog = LoadProgressDialog.createDialog(LoginActivity.this);
			dialog.setMessage("正在使用微信登录...");
			dialog.show();
			// Cancelling the dialog cancels the task; a cancelled AsyncTask calls onCancelled
			// instead of onPostExecute, so no login result is applied.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			// params are loginType, openId, nickname, headimgurl and accessToken; the password
			// argument is null for this login type.
			ResultData resultData = client.getLoginData(Integer.parseInt(params[0]), params[1], null, params[2], params[3], params[4], LoginActivity.this);
			return resultData;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// A null result ends quietly with no toast; only a non-zero status code shows
			// status.text.
			if (result == null)
				return;
			if (result.status.code == 0) {
				LhmUserData userData = (LhmUserData)result.obj;
				if (userData != null) {
					MyAppUserInfo.getMyAppUserInfo().setUserData(userData);
					share.saveStringValueToSharePreference("sessionid", userData.sessionid);
					// When isfirst is 1, the user picks a binding path: the "have" listener opens
					// BindAccountActivity with whice "1", and the "not have" listener opens
					// BindNewPhoneDialogActivity. Both finish this screen without going through
					// handler, so result 10 is not set.
					if (MyAppUserInfo.getMyAppUserInfo().getUserData().isfirst == 1) {
						new FirstBingIdDialog(LoginActivity.this, screenWidth).showDialog(new FirstBingIdDialog.HaveListener() {
							@Override
							public void response() {
								Intent intent = new Intent(LoginActivity.this,BindAccountActivity.class);
								intent.putExtra("whice", "1");
								startActivity(intent);
								finish();
							}
						}, new FirstBingIdDialog.NotHaveListener() {
							@Override
							public void response() {
								Intent intent = new Intent(LoginActivity.this, BindNewPhoneDialogActivity.class);
								startActivity(intent);
								finish();
							}
						});
					} else {
						if (_finish) {
							handler.sendEmptyMessage(WHAT_FINISH);
						} else {
							handler.sendEmptyMessage(WHAT_TO_MAIN);
						}
					}
				}
			} else
				showToastInfo(result.status.text);
		}
	}

	class LoginAsyncTask extends AsyncTask<String, Integer, ResultData> {
		/**
		 * Stays -1 unless the constructor sets it; doInBackground returns null for any value other
		 * than ACT_LOGIN_OF_PHONE, and onPostExecute treats that null as a silent stop.
		 */
		private int AsyncACT = -1;

		LoginAsyncTask(int act) {
			this.AsyncACT = act;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			dialog = LoadProgressDialog.createDialog(LoginActivity.this);
			if (AsyncACT == ACT_LOGIN_OF_PHONE)
				dialog.setMessage("正在登录中...");
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected ResultData doInBackground(String... params) {
			ResultData resultData = null;
			if (AsyncACT == ACT_LOGIN_OF_PHONE) {
				// Login type 0 sends the phone number and password, with null for all the
				// third-party fields used by the WeiXin task.
				resultData = client.getLoginData(0, params[0], params[1], null, null, null ,LoginActivity.this);
			}

			return resultData;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (result == null)
				return;
			if (result.status.code == 0) {
				if (AsyncACT == ACT_LOGIN_OF_PHONE) {
					LhmUserData userData = (LhmUserData)result.obj;
					MyAppUserInfo.getMyAppUserInfo().setUserData(userData);
					share.saveStringValueToSharePreference("sessionid", userData.sessionid);
					// Same exit as the WeiXin task's non-first-login path: the choice of handler
					// message depends only on _finish.
					if (_finish) {
						handler.sendEmptyMessage(WHAT_FINISH);
					} else {
						handler.sendEmptyMessage(WHAT_TO_MAIN);
					}
				}
			} else
				showToastInfo(result.status.text);
		}

	}

}
