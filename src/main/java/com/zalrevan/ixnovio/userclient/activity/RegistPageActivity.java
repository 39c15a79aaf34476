/*
 * Registration screen: it checks the phone number, asks the server for a code by SMS (mode 0) or
 * by the typeIvrCode request (mode 1), then registers with phone, password, typed code and the
 * token returned by the last successful code request. One RegisterTask class does all three
 * requests, chosen by its type, and shares registToken and the inherited loadingDialog with the
 * rest of the activity. A successful registration or WeChat login stores the user in appContext,
 * saves or removes the session id, and posts a message to handler. A one-second Timer runs from
 * onCreate until onDestroy.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.common.CountdownHelper;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.data.ValiCodeInfo;
import com.zalrevan.ixnovio.userclient.service.ValiCodeService;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.ixnovio.utils.BindIDDialogUtils;
import com.umeng.thirdparty.LoginOfWeiXin;
import com.zalrevan.ixnovio.userclient.LoginActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegistPageActivity extends BaseActivity {
	private Button btnLeft;
	private TextView tvTitle;

	private EditText edtPhone, edtValic, edtPassword;
	Button btnValic, btnIvr;
	private Button btnRegist, btnLoginTwo, btnLoginWeixin;

	/**
	 * typeRegist, typeSmsCode and typeIvrCode pick which request a RegisterTask sends; typeLogin
	 * and stateLoginOk are also posted to handler as message codes after a successful login or
	 * registration.
	 */
	private final int typeRegist = 1, typeLogin = 3;
	private final int stateLoginOk = 2, stateRegistOk = 1;
	/** 验证码类型 */
	private final int typeSmsCode = 4, typeIvrCode = 5;

	/** 注册短信ID */
	private String registToken = "";

	/**
	 * Scheduled in onCreate to tick every 1000 ms starting at once; both timer and task are
	 * cancelled and dropped in onDestroy so the ticks stop once the activity is gone.
	 */
	private Timer timer = new Timer();
	private TimerTask timerTask = new RegistTimerTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_page);

		initTitleBar();

		initViews();

		timer.schedule(timerTask, 0, 1000);
	}

	private void initTitleBar() {
		btnLeft = (Button) findViewById(R.id.btn_left2);
		tvTitle = (TextView) findViewById(R.id.tv_top2_title);

		btnLeft.setVisibility(Button.VISIBLE);

		btnLeft.setOnClickListener(this);
		tvTitle.setText("注册");
	}

	private void initViews() {
		edtPhone = (EditText) findViewById(R.id.edt_one);
		edtValic = (EditText) findViewById(R.id.edt_valic);
		edtPassword = (EditText) findViewById(R.id.edt_two);
		btnValic = (Button) findViewById(R.id.btn_valic);
		btnIvr = (Button) findViewById(R.id.btn_ivr);
		btnRegist = (Button) findViewById(R.id.btn_regist);
		btnLoginTwo = (Button) findViewById(R.id.btn_login_two);
		btnLoginWeixin = (Button) findViewById(R.id.btn_login_weixin);

		btnLoginWeixin.setOnClickListener(this);

		edtPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		edtPhone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });

		edtValic.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtValic.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

		// Input is capped at 16 characters here, while checkAndRegist rejects fewer than 6 after
		// trimming, so an accepted password is 6 to 16 characters once end spaces are removed; "
		// abc  " trims to 3 and is rejected.
		edtPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });

		btnValic.setOnClickListener(this);
		btnIvr.setOnClickListener(this);
		btnRegist.setOnClickListener(this);
		btnLoginTwo.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The two code buttons check the phone in two steps, empty first and then format, marking
		// and focusing the field on failure; only a number passing both becomes the task's single
		// parameter.
		switch (view.getId()) {
			case R.id.btn_valic:
				if (TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
					edtPhone.requestFocus();
					edtPhone.setError(getResources().getString(R.string.err_none));
				} else {
					if (!CommonUtils.isPhoneNumber(edtPhone.getText().toString().trim())) {
						edtPhone.requestFocus();
						edtPhone.setError(getResources().getString(R.string.err_phone));
					} else {
						new RegisterTask(typeSmsCode).execute(edtPhone.getText().toString().trim());
					}
				}
				break;
			case R.id.btn_ivr:
				if (TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
					edtPhone.requestFocus();
					edtPhone.setError(getResources().getString(R.string.err_none));
				} else {
					if (!CommonUtils.isPhoneNumber(edtPhone.getText().toString().trim())) {
						edtPhone.requestFocus();
						edtPhone.setError(getResources().getString(R.string.err_phone));
					} else {
						// Same checks as the SMS button; only the task type differs, which makes
						// requestCode pass mode 1 instead of 0.
						new RegisterTask(typeIvrCode).execute(edtPhone.getText().toString().trim());
					}
				}
				break;
			case R.id.btn_regist:
				checkAndRegist();
				break;
			case R.id.btn_login_two:
				startActivity(new Intent(RegistPageActivity.this, LoginActivity.class));
				break;
			case R.id.btn_login_weixin:
				if (CommonUtils.isNetworkAvailable(this)) {
					// Setting fromWeixin here is what makes a later successful WeixinLoginTask
					// post typeLogin rather than stateLoginOk.
					fromWeixin = true;
					LoginOfWeiXin login = new LoginOfWeiXin(this);
					login.weixinLogin(new WeixinLoginListener(this));
				} else {
					showToast(getString(R.string.dialog_net_error));
				}
				break;
			case R.id.btn_left2:
				finish();
				break;
		}
	}

	/**
	 * Receives the stateLoginOk and typeLogin messages posted by the tasks and is also handed to
	 * the bind-ID dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new RegistHandler(this);

	/**
	 * Checks run in a fixed order and stop at the first failure: phone empty, phone format,
	 * password empty, password shorter than 6, code empty. The task starts with no parameters
	 * because registration reads the fields itself.
	 */
	private void checkAndRegist() {
		if (TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
			edtPhone.requestFocus();
			edtPhone.setError(getResources().getString(R.string.err_none));
		} else {
			if (!CommonUtils.isPhoneNumber(edtPhone.getText().toString().trim())) {
				edtPhone.requestFocus();
				edtPhone.setError(getResources().getString(R.string.err_phone));

			} else {
				if (TextUtils.isEmpty(edtPassword.getText().toString().trim())) {
					edtPassword.requestFocus();
					edtPassword.setError(getResources().getString(R.string.err_none));

				} else if (edtPassword.getText().toString().trim().length() < 6) {
					edtPassword.requestFocus();
					edtPassword.setError(getResources().getString(R.string.err_psw_short));

				} else {
					if (TextUtils.isEmpty(edtValic.getText().toString().trim())) {
						edtValic.requestFocus();
						edtValic.setError(getResources().getString(R.string.err_none));

					} else {
						new RegisterTask(typeRegist).execute();
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the task and then the Timer stops the one-second ticks; a cancelled Timer
		// cannot be scheduled again, so each new activity instance builds its own in field
		// initialisation.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * description :<br>
	 * 注册或获取验证码
	 */
	class RegisterTask extends AsyncTask<String, Integer, ApiResponse> {
		/**
		 * Set once by the constructor to typeRegist, typeSmsCode or typeIvrCode; any other value
		 * makes requestCode return null, which handleResult ignores apart from closing the dialog.
		 */
		private int type = -1;

		RegisterTask(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog left from an earlier task is dismissed before the shared loadingDialog
			// field is replaced. Only registration and SMS requests set a message, so a
			// typeIvrCode request shows the dialog's default text.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			loadingDialog = LoadingDialog.create(RegistPageActivity.this);
			if (type == typeRegist) {
				loadingDialog.setMessage("正在注册中...");
			} else if (type == typeSmsCode) {
				loadingDialog.setMessage("正在下发验证码，请注意查收...");
			}
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					// Cancelling the dialog cancels the task with interruption and clears the
					// shared reference; a cancelled AsyncTask skips onPostExecute, so handleResult
					// never runs for this request.
					RegisterTask.this.cancel(true);
					loadingDialog = null;
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ApiResponse doInBackground(String... params) {
			return requestCode(params);
		}

		/**
		 * Runs on the background thread and reads the EditText contents there. Registration sends
		 * the phone as both first and third argument, registToken, the typed code, the constant 2
		 * and an empty JSON object; the two code requests differ only in passing 0 or 1 as the
		 * third argument.
		 */
		protected ApiResponse requestCode(String... params) {
			ApiResponse response = null;
			if (type == typeRegist) {
				response = apiService.register(edtPhone.getText().toString().trim(), edtPassword.getText()
						.toString().trim(), edtPhone.getText().toString().trim(), registToken, edtValic
						.getText().toString().trim(), 2, new JSONObject(), RegistPageActivity.this);
			} else if (type == typeSmsCode) {
				response = apiService.getValiCode("1", params[0], 0, RegistPageActivity.this);
			} else if (type == typeIvrCode) {
				response = apiService.getValiCode("1", params[0], 1, RegistPageActivity.this);
			}

			return response;
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			handleResult(result);
		}

		protected void handleResult(ApiResponse result) {
			// Runs on the UI thread. A null response only closes the dialog; any non-zero status,
			// 100001 included, shows the server's message.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			if (result != null) {
				if (result.status.code == 0) {
					if (type == typeRegist) {
						// The first item becomes the app's current user, and the "iskeep"
						// preference decides whether its session id is saved or any stored one
						// removed before stateLoginOk is posted.
						UserInfo useInfo = (UserInfo) result.items.get(0);
						appContext.setUser(useInfo);
						if (prefs.getBoolean("iskeep")) {
							prefs.putString("sessionid", useInfo.sessionId);
						} else {
							prefs.remove("sessionid");
						}

						handler.sendEmptyMessage(stateLoginOk);
					} else if (type == typeSmsCode) {
						ValiCodeInfo valiCodeInfo = (ValiCodeInfo) result.items.get(0);
						// The token is kept for the later registration call; CountdownHelper is
						// set to 60 and ValiCodeService is started after the server's message is
						// shown.
						registToken = valiCodeInfo.token;
						Toast.makeText(getApplicationContext(), "" + valiCodeInfo.message, Toast.LENGTH_SHORT).show();
						CountdownHelper.setCountdown(60);
						Intent intent = new Intent(RegistPageActivity.this, ValiCodeService.class);
						startService(intent);
					} else if (type == typeIvrCode) {
						ValiCodeInfo valiCodeInfo = (ValiCodeInfo) result.items.get(0);
						// Same as the SMS branch except that no toast is shown.
						registToken = valiCodeInfo.token;
						
						CountdownHelper.setCountdown(60);
						Intent intent = new Intent(RegistPageActivity.this, ValiCodeService.class);
						startService(intent);
					}
				} else if (result.status.code == 100001) {
					showToast(result.status.message);
				} else {
					showToast(result.status.message);
				}
			}
		}

	}

	/**
	 * Expects three string parameters: the first is parsed with Integer.parseInt, so a non-numeric
	 * value throws, and the next two are passed straight to apiService.weixinLogin.
	 */
	class WeixinLoginTask extends AsyncTask<String, Integer, ApiResponse> {
		public WeixinLoginTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			loadingDialog = LoadingDialog.create(RegistPageActivity.this);
			loadingDialog.setMessage("正在使用微信登录...");
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					WeixinLoginTask.this.cancel(true);
					loadingDialog = null;
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ApiResponse doInBackground(String... params) {
			return requestWeixinLogin(params);
		}

		protected ApiResponse requestWeixinLogin(String... params) {
			ApiResponse response = apiService.weixinLogin(Integer.parseInt(params[0]), params[1],
					params[2], RegistPageActivity.this);
			return response;
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			handleResult(result);
		}

		protected void handleResult(ApiResponse result) {
			super.onPostExecute(result);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			if (result != null) {
				if (result.status.code == 0) {
					List<UserInfo> list = result.items;
					System.out.println("list:" + list.size());
					UserInfo userInfo = list.get(0);
					if (userInfo != null) {
						appContext.setUser(userInfo);
						if (prefs.getBoolean("iskeep")) {
							prefs.putString("sessionid", userInfo.sessionId);
						} else {
							prefs.remove("sessionid");
						}
						// When bindType is 1 the bind-ID dialog is shown with the handler, user id
						// and fromWeixin, and nothing is posted here; otherwise fromWeixin picks
						// the message, typeLogin (3) after the WeChat button was pressed and
						// stateLoginOk (2) if not.
						if (appContext.getUser().bindType == 1) {// 判断需要绑定ID
							new BindIDDialogUtils(RegistPageActivity.this, handler, appContext.getUser().userId,
									fromWeixin, screenWidth).showBindIdOfDialog();
						} else {
							if (!fromWeixin) {
								handler.sendEmptyMessage(stateLoginOk);
							} else {
								handler.sendEmptyMessage(typeLogin);
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Starts false and is set true only by the WeChat button, so it stays true for the rest of the
	 * activity's life after the first press.
	 */
	private boolean fromWeixin = false;
}
