/*
 * Drives phone-number registration: checks the form, asks the server for an SMS code, then submits
 * the registration, or hands off to the card login screen or a WeChat login. Clicks land in
 * onClick, which validates input and starts RegisterAsyncTask or MyAsyncTaskOfWeiXin. Those tasks
 * use the inherited client off the UI thread and share one progress dialog field. A successful
 * code request stores valindex, which a later Regist call sends, and starts mTimer. mTimer feeds a
 * countdown through handler to the "get code" label until it cancels itself.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allthelucky.common.view.SlideSwitch;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.common.GlobalData02;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.custem.view.ClearEditText;
import com.ixnovio.data.YanZMCodeData;
import com.umeng.analytics.MobclickAgent;
import com.umeng.thirdparty.LoginOfWeiXin;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity02 implements SlideSwitch.SlideListener{
	/*************** 判断注册完成进入哪个页面的参数 ***************/
	private boolean _finish = true;
	/*************** 手机/密码/验证码/邀请码 ***************/
	private ClearEditText edtPhone, edtPassword, edtSecuCode, edtYQMCode;
	/*************** 界面控件 ***************/
	private TextView tvGetYZM, tvSmkLogin;
	private Button btnRegister;
	/********************** 消息 **************************/
	private final int WHAT_FINISH = 3;  // 结束当前页面
	private final int WHAT_TO_MAIN = 2; // 回到首页
	/******************** 验证码计时器  ********************/
	private Timer mTimer;
	/******************** Asynctask 任务标志  ********************/
	private final int ACT_REGIST    = 12;
	/**
	 * ACT_GIVE_YZM and ACT_REGIST (declared above) are the tags a RegisterAsyncTask receives; the
	 * tag picks the dialog text, the client call and the result handling.
	 */
	private final int ACT_GIVE_YZM  = 10;
	/******************** 短信验证码索引  ********************/
	private int valindex;
	/******************** 开关滑轨式控件  ********************/
	private SlideSwitch slideSwit;
	/******************** 其他登录方式的布局  ********************/
	private LinearLayout linear_othertext;
	/************ 第三方   *********/
	private TextView tvWeiXinLogin;     // 微信

	/**
	 * Created while the activity is constructed, so its messages run on that thread's looper. That
	 * lets the timer thread's messages change tvGetYZM safely.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// A what of 0 or more is the seconds left: the label shows the count and stays
			// disabled.
			if (msg != null && msg.what >= 0) {
				tvGetYZM.setEnabled(false);
				tvGetYZM.setText(msg.what + "秒后重新获取");
			} else if (msg != null && msg.what < 0) {
				// A negative what is the tick after zero: stop the timer and restore a clickable
				// "get code" label.
				mTimer.cancel();
				tvGetYZM.setText(R.string.get_security_code);
				tvGetYZM.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Without the extra, _finish is true. Its value is passed on unchanged to the card login
		// screen.
		if (this.getIntent() != null && this.getIntent().hasExtra("_finish")) {
			this._finish = this.getIntent().getBooleanExtra("_finish", false);
		} else {
			this._finish = true;
		}
		initTitle();
		setView();
		judgingDisplay();
	}
	private void judgingDisplay(){
		// When cityid equals 3, the card login, the WeChat login and their section are hidden.
		if(GlobalData02.cityid==3){
			tvSmkLogin.setVisibility(View.GONE);
			tvWeiXinLogin.setVisibility(View.GONE);
			linear_othertext.setVisibility(View.GONE);
		}
	}
	private void initTitle() {
		TextView tvLeft = (TextView) findViewById(R.id.top_left_return);
		TextView tvTitle = (TextView) findViewById(R.id.top_middle_title);
		tvTitle.setText(R.string.register);
		tvLeft.setVisibility(View.VISIBLE);
		tvLeft.setOnClickListener(this);
	}
	// 设置界面控件的属性
	private void setView() {
		edtPhone = (ClearEditText) findViewById(R.id.edt_phone);
		edtPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		// Input limits: the phone takes at most 11 characters, matching the exact-length check in
		// onClick. The password takes 16, the code 6 and the invitation field 15.
		edtPhone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		edtPassword = (ClearEditText) findViewById(R.id.edt_password);
		edtPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		edtSecuCode = (ClearEditText) findViewById(R.id.edt_security_code);
		edtSecuCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtSecuCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		linear_othertext= (LinearLayout) findViewById(R.id.linear_othertext);
		tvGetYZM = (TextView) findViewById(R.id.tv_get_yan_zheng_ma);
		slideSwit = (SlideSwitch) findViewById(R.id.switch_btn);
		// The switch starts off. Only open() shows the invitation field and close() hides it, so
		// the field is submitted only when the user turns the switch on.
		slideSwit.setState(false);
		edtYQMCode = (ClearEditText) findViewById(R.id.edt_yaoqing_code);
		edtYQMCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		btnRegister = (Button) findViewById(R.id.btn_register);
		tvSmkLogin = (TextView) findViewById(R.id.tv_smk_login);
		tvWeiXinLogin = (TextView) findViewById(R.id.tv_weixin_login);
		edtPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		tvGetYZM.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		tvSmkLogin.setOnClickListener(this);
		tvWeiXinLogin.setOnClickListener(this);
		slideSwit.setSlideListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each branch that sends a request first checks that a network is available; without one
		// it only shows a toast.
		switch (v.getId()) {
			case R.id.top_left_return:
				this.finish();
				break;
			case R.id.tv_get_yan_zheng_ma:
				// A code request needs a trimmed, non-empty phone number of exactly 11 characters,
				// or the error shows on the phone field.
				if (Function.isNetAvailable(getApplicationContext())) {
					if (TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
						edtPhone.requestFocus();
						edtPhone.setError(getResources().getString(R.string.err_none));
						return;
					} else {
						if (edtPhone.getText().toString().trim().length() != 11) {
							edtPhone.requestFocus();
							edtPhone.setError(getResources().getString(R.string.err_phone));
							return;
						}
					}
					hideAndClearFocus();
					// The trimmed phone number is the only parameter; doInBackground reads it as
					// params[0].
					new RegisterAsyncTask(ACT_GIVE_YZM).execute(edtPhone.getText().toString().trim());
				} else {
					showToastInfo(getResources().getString(R.string.client_err_net));
					return;
				}
				break;
			// The analytics event fires on every tap, before any validation.
			case R.id.btn_register:
				MobclickAgent.onEvent(RegisterActivity.this,"Regist");
				if (Function.isNetAvailable(getApplicationContext())) {
					if (TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
						edtPhone.requestFocus();
						edtPhone.setError(getResources().getString(R.string.err_none));
						return;
					} else {
						if (edtPhone.getText().toString().trim().length() != 11) {
							edtPhone.requestFocus();
							edtPhone.setError(getResources().getString(R.string.err_phone));
							return;
						}
					}
					if (TextUtils.isEmpty(edtPassword.getText().toString().trim())) {
						edtPassword.requestFocus();
						edtPassword.setError(getResources().getString(R.string.err_none));
						return;
					} else {
						// Password rules in order: non-empty, at least 6 characters after
						// trimming, then Function.checkLoginPwd. The code field only has to be
						// non-empty.
						if (edtPassword.getText().toString().trim().length() < 6) {
							edtPassword.requestFocus();
							edtPassword.setError(getResources().getString(R.string.err_psw_short));
							return;
						}
						if (!Function.checkLoginPwd(edtPassword.getText().toString().trim())) {
							edtPassword.requestFocus();
							edtPassword.setError(getResources().getString(R.string.err_psw_pattern));
							return;
						}
					}
					if (TextUtils.isEmpty(edtSecuCode.getText().toString().trim())) {
						edtSecuCode.requestFocus();
						edtSecuCode.setError(getResources().getString(R.string.err_none));
						return;
					}
					hideAndClearFocus();
					String yzCode = "";
					String password = edtPassword.getText().toString().trim();
					String phone = edtPhone.getText().toString().trim();
					// inviCode holds the text of the security-code field and yzCode the invitation
					// field. They stay empty unless the switch made that field visible.
					String inviCode = edtSecuCode.getText().toString().trim();
					// 邀请码只在开关打开、输入框显示时提交
					if (edtYQMCode.getVisibility() == View.VISIBLE) {
						yzCode = edtYQMCode.getText().toString().trim();
					}
					/******************************************** 加载对话框 **********************************************/
					new RegisterAsyncTask(ACT_REGIST).execute(password, phone, inviCode, yzCode);
				} else {
					showToastInfo(getResources().getString(R.string.client_err_net));
					return;
				}
				break;
			case R.id.tv_smk_login:
				// 启用市民卡登陆界面
				Intent it_smk = new Intent();
				// Passes _finish along and closes the registration page straight after starting
				// the card login screen.
				it_smk.setClass(RegisterActivity.this, LoginActivityOfShiMinKa.class);
				it_smk.putExtra("_finish", _finish);
				startActivityForResult(it_smk, 10);
				RegisterActivity.this.finish();
				break;
			case R.id.tv_weixin_login:
				// 微信登陆
				if (!Function.isNetAvailable(RegisterActivity.this)) {
					showToastInfo(getString(R.string.client_err_net));
				} else {
					hideAndClearFocus();
					// A running countdown is stopped and the label re-enabled before the WeChat
					// login starts.
					if (mTimer != null) {
						mTimer.cancel();
						tvGetYZM.setText(R.string.get_security_code);
						tvGetYZM.setEnabled(true);
					}
					LoginOfWeiXin loginOfWeiXin = new LoginOfWeiXin(RegisterActivity.this);
					loginOfWeiXin.weixinLogin(new LoginOfWeiXin.WeiXinOfLoginCallBack() {
						@Override
						public void response(int errCode, String code, String openId, String wxName, String wxIcon) {
							// Each value is joined with "", so errCode becomes text for later
							// parsing, and a null openId, name or icon arrives as the text "null".
							// The code is passed as is.
							new MyAsyncTaskOfWeiXin().execute(errCode + "", openId + "", wxName + "",
									wxIcon + "", code);
						}
					});
				}
				break;
			default:
				break;
		}
	}

	// 软键盘的隐藏，及EditText的焦点清除
	private void hideAndClearFocus() {
		// Hides the keyboard first, while a field still has focus; hideKeyboard needs a focused
		// view to find the window token.
		hideKeyboard();
		edtPhone.clearFocus();
		edtPassword.clearFocus();
		edtSecuCode.clearFocus();
		edtYQMCode.clearFocus();
	}

	private void hideKeyboard() {
		// With no focused view there is no token to hand to the input method manager, so nothing
		// happens.
		View focus = this.getCurrentFocus();
		if (focus == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An activity gets touches its views didn't consume, so a tap on empty space drops the
		// keyboard and every field's focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hideKeyboard();
			edtPhone.clearFocus();
			edtPassword.clearFocus();
			edtSecuCode.clearFocus();
			edtYQMCode.clearFocus();
			System.out.println(event.getAction() + "");
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onStop() {
		// Drops the keyboard and field focus before the page leaves the screen.
		hideKeyboard();
		edtPhone.clearFocus();
		edtPassword.clearFocus();
		edtSecuCode.clearFocus();
		edtYQMCode.clearFocus();
		super.onStop();
	}
	/****************** 滑动控件实现的接口 ********************/
	@Override
	public void open() {
		// Called by SlideSwitch when it turns on; this visibility is what onClick checks before
		// sending the invitation code.
		edtYQMCode.setVisibility(View.VISIBLE);
	}

	@Override
	public void close() {
		edtYQMCode.setVisibility(View.GONE);
	}
	@Override
	protected void onDestroy() {
		// Stops the countdown so the timer thread no longer posts to handler after the page is
		// gone.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}
	class RegisterAsyncTask extends AsyncTask<String, Integer, ResultData> {
		/**
		 * Fixed by the constructor; onPreExecute, doInBackground and onPostExecute all branch on
		 * it, and unknown tags get a null result.
		 */
		private int AsyncACT = -1;
		
		RegisterAsyncTask(int tag) {
			AsyncACT = tag;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes any dialog still showing from an earlier task, so the shared field holds only
			// the newest one.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(RegisterActivity.this);
			if (AsyncACT == ACT_REGIST) {
				dialog.setMessage("正在注册中...");
			} else if (AsyncACT == ACT_GIVE_YZM) {
				dialog.setMessage("正在下发验证码，请注意查收...");
			}
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task with interruption, so AsyncTask skips
					// onPostExecute and none of its state changes happen.
					RegisterAsyncTask.this.cancel(true);
				}
			});
		}

		@Override
		protected ResultData doInBackground(String... params) {
			if (AsyncACT == ACT_GIVE_YZM) {
				// Sends the phone from params[0]; the numbers 1 and 0 are passed as given.
				return client.Valicode(1, params[0], 0,RegisterActivity.this);
			} else if (AsyncACT == ACT_REGIST) {
				// params run password, phone, security code, invitation code. valindex is whatever
				// the last code request stored, and the int default 0 if none succeeded.
				return client.Regist(params[0], params[1], valindex, params[2], params[3],RegisterActivity.this);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result leaves the page as is, with no toast; any non-zero status code shows
			// the server's text instead.
			if (result == null)
				return;
			if (result.status.code == 0) {
				if (AsyncACT == ACT_GIVE_YZM) {
					YanZMCodeData codeData = (YanZMCodeData) result.obj;
					if (codeData != null) {
						RegisterActivity.this.showToastInfo("验证码已下发到您的手机,请注意查收");
						// valindex links this code to the later Regist call. A fresh Timer
						// replaces mTimer, and each task keeps its own countdown starting at 60.
						valindex = codeData.valindex;
						mTimer = new Timer();
						TimerTask tt = new TimerTask() {
							int countdown = 60;

							@Override
							public void run() {
								Message msg = Message.obtain();
								msg.what = countdown;
								// 使用handler在ui线程中修改组件
								handler.sendMessage(msg);
								countdown--;
							}
						};
						// The first run comes at once, then one per second. Messages carry 60, 59,
						// … 0 at about 0 to 60 s, and at about 61 s the -1 makes handler cancel
						// the timer.
						mTimer.schedule(tt, 0, 1000);
					}
				} else if (AsyncACT == ACT_REGIST) {
					LhmUserData userData = (LhmUserData) result.obj;
					// Stops the countdown and resets the label text after a successful
					// registration.
					if (mTimer != null) {
						mTimer.cancel();
						tvGetYZM.setText(R.string.get_security_code);
					}
					if (userData != null) {
						RegisterActivity.this.showToastInfo(result.status.text);
						MyAppUserInfo.getMyAppUserInfo().setUserData(userData);
						RegisterActivity.this.share.saveStringValueToSharePreference("sessionid", userData.sessionid);
						String phonenum = edtPhone.getText().toString().trim();
						if (!TextUtils.isEmpty(phonenum))
							RegisterActivity.this.share.saveStringValueToSharePreference("login_phone", phonenum);
					}
					// zcid is saved and the page closes on every successful status, even when
					// result.obj holds no user data.
					RegisterActivity.this.share.saveBooleanValueToSharePreference("zcid", true);
					RegisterActivity.this.finish();
				}
			} else {
				RegisterActivity.this.showToastInfo(result.status.text);
			}
		}
	}

	/******************** 微信登陆的异步任务  ********************/
	class MyAsyncTaskOfWeiXin extends AsyncTask<String, Void, ResultData> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(RegisterActivity.this);
			dialog.setMessage("正在使用微信登录...");
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					MyAsyncTaskOfWeiXin.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(String... params) {

			// params[0] is the errCode text built in onClick, parsed back to an int. The third
			// argument to getLoginData is always null.
			return client.getLoginData(Integer.parseInt(params[0]), params[1], null, params[2], params[3], params[4],RegisterActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null)
				return;
			if (result.status.code == 0) {
				LhmUserData userData = (LhmUserData) result.obj;
				if (userData != null) {
					MyAppUserInfo.getMyAppUserInfo().setUserData(userData);
					share.saveStringValueToSharePreference("sessionid", userData.sessionid);
					// isfirst equal to 1 shows the bind dialog. One choice opens
					// BindAccountActivity with whice "1", the other BindNewPhoneDialogActivity,
					// and either one closes this page.
					if (MyAppUserInfo.getMyAppUserInfo().getUserData().isfirst == 1) {
						FirstBingIdDialog dialogbing=new FirstBingIdDialog(RegisterActivity.this,screenWidth);
						dialogbing.showDialog(new FirstBingIdDialog.HaveListener() {
							@Override
							public void response() {
								Intent intent = new Intent(RegisterActivity.this, BindAccountActivity.class);
								intent.putExtra("whice", "1");
								startActivity(intent);
								finish();
							}
						}, new FirstBingIdDialog.NotHaveListener() {
									@Override
									public void response() {
										Intent intent=new Intent(RegisterActivity.this,BindNewPhoneDialogActivity.class);
										startActivity(intent);
										finish();
									}
								});
					} else {
						// Other users close this page here, by the same finish call whatever
						// _finish holds.
						if (_finish)
							finish();
						else {
							RegisterActivity.this.finish();
						}
					}
				}
			} else {
				// A non-zero status shows the server's text and leaves the page open to try again.
				RegisterActivity.this.showToastInfo(result.status.text);
			}
		}
	}

}
