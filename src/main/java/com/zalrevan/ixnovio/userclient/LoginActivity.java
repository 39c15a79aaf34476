/*
 * Logs the user in by name and password, and after repeated failures also asks for a picture code.
 * Its onCreate first forwards the launch extras to the login screen in the other package and
 * finishes, but still builds its own views. One LoginTask class does three jobs, chosen by its
 * mode: a password login, fetching a new picture code whose token goes into validCodeToken for the
 * next login, and a login from the stored session id. Results update appContext and spHelper and
 * are passed on as message 1 or 2 to LoginMessageHandler. Failed logins count up in failCount,
 * which decides when the code row is shown.
 */
package com.zalrevan.ixnovio.userclient;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.activity.MainFMActivity;
import com.zalrevan.ixnovio.userclient.common.BitmapLoader;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.data.ValiCodeInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity {
	/**
	 * LoginTask modes: modeLogin sends the typed details, modeValiCode fetches a picture code, and
	 * modeExtra logs in from the saved session id.
	 */
	private final int modeLogin = 1;
	private final int modeValiCode = 2;
	private final int modeValiCodeRefresh = 1;
	private final int modeSession = 2;
	private final int modeExtra = 3;
	Intent launchIntent;
	private Button loginBtn, registBtn;
	float density;
	private TextView titleView, exitView, valiCodeView, forgetView;

	/**
	 * Set from the "_finish" extra; after a password login it sends message 2 instead of 1.
	 */
	private boolean finishFlag = false;

	CheckBox keepCheck;
	EditText codeEdit, pswEdit, nameEdit;
	/**
	 * Token from the last picture-code reply, sent with the next password login; it is empty until
	 * a code has been fetched.
	 */
	private String validCodeToken = "";

	/**
	 * Counts failed password logins since the last success; at 3 or more the code row is shown,
	 * and a success resets it to 0.
	 */
	private int failCount = 0;
	/**
	 * Comes from the "mobile" extra and is put into the name field, with the password cleared.
	 */
	private String mobile;
	private Handler handler = new LoginMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		DisplayMetrics dm = new DisplayMetrics();
		density = this.getResources().getDisplayMetrics().density;

		// Forwards all extras to the program's login (com.zalrevan.ixnovio.activity.LoginActivity)
		// and finishes this instance. finish() does not return early, so the rest of onCreate
		// still runs here.
		launchIntent = getIntent();
		Bundle bundle = launchIntent.getExtras();
		Intent it = new Intent(this, com.zalrevan.ixnovio.activity.LoginActivity.class);
		if(bundle!=null)
		   it.putExtras(bundle);
		startActivity(it);
		this.finish();
		if (bundle != null) {
			if (bundle.containsKey("_finish"))
				finishFlag = bundle.getBoolean("_finish", false);
			if (bundle.containsKey("mobile"))
				mobile = bundle.getString("mobile");
		}

		hideExitView();
		initViews();

		// 密码错误次数<3次时不直接显示验证码
		if (failCount < 3) {
			// failCount is still 0 in a new instance, so the row starts hidden; INVISIBLE keeps
			// its space in the layout.
			findViewById(R.id.layout_valic).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.layout_valic).setVisibility(View.VISIBLE);
			LoginTask mLoginTask = new LoginTask(modeValiCode);
			mLoginTask.execute();
		}

		// With "keep online" stored and a saved session id, it logs in again from that session
		// without asking for a password, unless this instance has forwarded and is finishing.
		if (!isFinishing() && spHelper.getBoolean("iskeep") && spHelper.contains("sessionid")) {
			LoginTask mLoginTask = new LoginTask(modeExtra);
			mLoginTask.execute();
		}

		if (!TextUtils.isEmpty(mobile)) {
			nameEdit.setText(mobile);
			pswEdit.getText().clear();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The checkbox is set from the stored "iskeep" flag on every resume.
		if (spHelper.getBoolean("iskeep"))
			keepCheck.setChecked(true);
		else
			keepCheck.setChecked(false);
	}

	void hideExitView() {
		exitView = (TextView) findViewById(R.id.txt_exit);
		exitView.setVisibility(View.GONE);
	}

	void initViews() {
		valiCodeView = (TextView) findViewById(R.id.tv_vali_code);
		forgetView = (TextView) findViewById(R.id.tv_forget);
		loginBtn = (Button) findViewById(R.id.btn_login);
		registBtn = (Button) findViewById(R.id.btn_regist);

		forgetView.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		registBtn.setOnClickListener(this);

		nameEdit = (EditText) findViewById(R.id.edt_log_name);
		pswEdit = (EditText) findViewById(R.id.edt_log_psw);
		codeEdit = (EditText) findViewById(R.id.edt_vali_code);
		keepCheck = (CheckBox) findViewById(R.id.chk_keep_online);
		keepCheck.setOnCheckedChangeListener(new KeepCheckListener(this));
	}

	/**
	 * Loads the bitmap through BitmapLoader and sets it as the background of the code view, using
	 * setBackgroundDrawable below API 16, where setBackground is not available.
	 */
	@SuppressLint("NewApi")
	private void showValiCodeImage(String url) {
		Bitmap mBitmap = new BitmapLoader().getBitmap(this, url);
		BitmapDrawable drawableBitmap = new BitmapDrawable(getResources(), mBitmap);
		if (Build.VERSION.SDK_INT < 16){
			valiCodeView.setBackgroundDrawable(drawableBitmap);
		}else
			valiCodeView.setBackground(drawableBitmap);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_login:
			doLogin();
			break;
		case R.id.tv_forget:
			// Both the forgot-password screen and the register screen use request code 10;
			// onActivityResult only looks at the result code.
			intent = new Intent(LoginActivity.this, PManageActivity.class);
			Bundle b = new Bundle();
			b.putString("psw", "forget");
			intent.putExtras(b);
			startActivityForResult(intent, 10);
			break;
		case R.id.btn_regist:
			intent = new Intent(LoginActivity.this, RegistActivity.class);
			startActivityForResult(intent, 10);
			break;
		// Tapping the code image fetches a new code and a new token.
		case R.id.tv_vali_code:

			LoginTask mValiCodeTask = new LoginTask(modeValiCode);
			mValiCodeTask.execute();

			break;
		}
	}

	void doLogin() {
		String namestr = nameEdit.getText().toString().trim();// 用户名
		String pswstr = pswEdit.getText().toString().trim();// 登录密码
		String codestr = codeEdit.getText().toString().trim();// 验证码

		// Checks run in order: password format, then the code (only while its row is visible),
		// then the network. The first one that fails shows its error and stops the login.
		if (!CommonUtils.isValidPassword(pswstr)) {
			pswEdit.requestFocus();
			pswEdit.setError(getString(R.string.pwd_err));
		} else if (findViewById(R.id.layout_valic).getVisibility() == View.VISIBLE
				&& TextUtils.isEmpty(codestr)) {
			codeEdit.requestFocus();
			codeEdit.setError(getString(R.string.vali_err));
		} else {
			if (!CommonUtils.isNetworkAvailable(this)) {
				showMessage(getString(R.string.dialog_net_error));
				return;
			}

			LoginTask mLoginTask = new LoginTask(modeLogin);
			mLoginTask.execute();

		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		// Result 11 puts the returned mobile, if any, into the name field, clears the password and
		// fetches a new code. Results 12 and 13 both open MainFMActivity and close this screen.
		switch (resCode) {
		case 11:
			String phone = "";
			if (data.hasExtra("mobile"))
				phone = data.getStringExtra("mobile");
			if (!TextUtils.isEmpty(phone)) {
				nameEdit.setText(phone);
			} else
				nameEdit.getText().clear();
			pswEdit.getText().clear();
			new LoginTask(modeValiCode).execute();
			break;
		case 12:
			startActivity(new Intent(this, MainFMActivity.class));
			finish();
			break;
		case 13:
			startActivity(new Intent(this, MainFMActivity.class));
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * One task per request, with its mode fixed at construction; a new task is created for each
	 * run because an AsyncTask instance can run only once.
	 */
	class LoginTask extends
			AsyncTask<String, Void, com.zalrevan.ixnovio.userclient.data.ApiResponse> {

		String username;
		String password;
		private int mode = -1;

		LoginTask(int mode) {
			this.mode = mode;
		}

		/**
		 * Replaces any dialog still showing. Only the login and code modes set a loading text, and
		 * the cancel listener is given this task.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.createDialog(LoginActivity.this);
			if (mode == modeLogin) {
				loadingDialog.setLoadingText("正在登录...");
			} else if (mode == modeValiCode) {
				loadingDialog.setLoadingText("正在更新验证码...");
			}
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new LoginCancelListener(this));
		}

		@Override
		protected ApiResponse doInBackground(String... params) {
			return requestLogin(params);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			handleResponse(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Runs on the background thread. The code is sent as typed, or as an empty string. The
		 * keep flag is 1 when the box is ticked. modeExtra sends the stored sessionid with null
		 * name and password and a keep flag of 1. Any other mode returns null.
		 */
		protected ApiResponse requestLogin(String... args) {
			ApiResponse response = null;
			if (mode == modeLogin) {
				username = nameEdit.getText().toString().trim();
				password = pswEdit.getText().toString().trim();
				String code = "";
				if (!TextUtils.isEmpty(codeEdit.getText().toString())) {
					code = codeEdit.getText().toString();
				}
				int check = keepCheck.isChecked() ? 1 : 0;
				response = apiClient.login(null, username, password,
						validCodeToken, code, check, LoginActivity.this);
			} else if (mode == modeValiCode) {
				response = apiClient.getValiCode("0", nameEdit.getText().toString()
						.trim(), 0, LoginActivity.this);
			} else if (mode == modeExtra) {
				response = apiClient.login(spHelper.getString("sessionid"), null, null, "",
						null, 1, LoginActivity.this);
			}
			return response;
		}

		protected void handleResponse(ApiResponse response) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// A null response only closes the dialog.
			if (response != null) {
				// 响应成功
				if (response.status.code == 0) {
					// 登录成功
					if (mode == modeLogin) {
						UserInfo user = (UserInfo) response.dataList.get(0);
						appContext.setUserInfo(user);
						// The session id is stored only while "iskeep" is set and is removed
						// otherwise, so the session login in onCreate only finds one after a kept
						// login.
						if (spHelper.getBoolean("iskeep")) {
							spHelper.putString("sessionid", user.sessionId);
						} else
							spHelper.remove("sessionid");
						failCount = 0;
						if (finishFlag)
							handler.sendEmptyMessage(2);
						else
							handler.sendEmptyMessage(1);
					} else if (mode == modeValiCode) {
						ValiCodeInfo validateCode = (ValiCodeInfo) response.dataList
								.get(0);
						// The token is saved for the next modeLogin, and the input is cleared so
						// an old code is not sent again.
						validCodeToken = validateCode.token;
						showValiCodeImage(validateCode.imageUrl);
						codeEdit.getText().clear();
					} else if (mode == modeExtra) {
						UserInfo user = (UserInfo) response.dataList.get(0);
						appContext.setUserInfo(user);	
						handler.sendEmptyMessage(1);
					}
				} else if (response.status.code == 100001) {
					// Status 100001 shows the message without counting a failed attempt or
					// changing the code row.
					showMessage(response.status.message);
				} else {
					// 响应失败
					if (mode == modeLogin) {
						// For example, the first two failures give counts 1 and 2 and keep the row
						// hidden; the third makes it 3, shows the row and starts a code fetch.
						failCount++;
						if (failCount < 3) {
							findViewById(R.id.layout_valic).setVisibility(
									View.INVISIBLE);
						} else {
							findViewById(R.id.layout_valic).setVisibility(
									View.VISIBLE);
							LoginTask mValiCodeTask = new LoginTask(
									modeValiCode);
							mValiCodeTask.execute();
						}
					} else if (mode == modeValiCode) {
						// A failed code fetch loads the image from an empty url and clears the
						// typed code.
						showValiCodeImage("");
						codeEdit.getText().clear();
					}

					showMessage(response.status.message);
				}
			}
		}
	}

}
