/*
 * Runs the real-name verification screen: the user enters name, sex, ID card number and phone,
 * requests an SMS code, then submits everything to the register API. onCreate reads the user id,
 * session, mobile and password from the launching intent, falls back to the logged-in user's
 * mobile, and starts a one-second poll timer. onClick validates input and launches RegisterTask,
 * and a successful send-code result stores the verifyToken that the later register call sends.
 * Results update the cached user info and open a dialog that starts a countdown task. onDestroy
 * cancels both timers and nulls countdownTimer, so results that arrive late show no dialog.
 */
package com.zalrevan.ixnovio.userclient;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.common.BitmapLoader;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.common.CountdownHelper;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.data.ValiCodeInfo;
import com.zalrevan.ixnovio.userclient.service.ValiCodeService;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public class RegistTwoActivity extends BaseActivity {
	private Button backButton;
	private TextView titleView;
	private TextView backgroundView;

	private RadioGroup sexGroup;
	RadioButton maleButton;
	RadioButton femaleButton;
	private EditText nameEdit;
	private EditText idCardEdit;
	private EditText phoneEdit;
	private EditText codeEdit;
	private TextView validPhoneView;
	Button sendCodeButton;
	private Button submitButton;
	
	private Button skipButton;

	/**
	 * Token from the last successful send-code response; it stays at its initial value until one
	 * arrives and is passed to the register request.
	 */
	private String verifyToken = "";
	private int userId;
	private String sessionId;
	String mobile;
	private String password;
	
	private Intent intent;

	/**
	 * Action codes for RegisterTask; both doInBackground and handleResult branch on them.
	 */
	private final int taskInfo = 1;
	private final int taskSendCode = 2;
	private final int taskRegister = 3;

	/**
	 * Replaced by the real pixel width in onCreate; both dialogs use four fifths of it.
	 */
	private int screenWidth = 240;
	private final int stepOne = 1;
	private final int stepTwo = 2;
	private final int stepThree = 3;
	private final int stepFour = 4;
	private final int stepFive = 5;

	Dialog dialog;

	float density;
	int sex;

	// 提示框跳转倒计时
	int countdown = 3;
	/**
	 * countdownTimer is nulled in onDestroy, and showSuccessDialog checks for that before building
	 * a dialog; pollTimer runs pollTask every second from onCreate until onDestroy.
	 */
	private Timer countdownTimer = new Timer();
	private Timer pollTimer = new Timer();
	TimerTask countdownTask = null;
	private TimerTask pollTask = new PollTask(this);
	/**
	 * Set to true on successful verification and also when verification fails with status code
	 * 101101; any other failure resets it to false.
	 */
	boolean registered = false;
	Handler handler = new CountdownHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_regist_two);

		// Example: on a 1080-pixel-wide screen, screenWidth becomes 1080 and each dialog is 864
		// pixels wide (1080 * 4 / 5).
		DisplayMetrics metrics = new DisplayMetrics();
		metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		density = metrics.density;

		initTitleBar();
		initViews();

		intent = getIntent();
		userId = intent.getIntExtra("userid", 0);
		sessionId = intent.getStringExtra("sessionid");
		mobile = intent.getStringExtra("mobile");
		password = intent.getStringExtra("psw");
		// The stored user's mobile is used only when the intent brought none; the register call
		// passes this value as both its first and third argument.
		if (TextUtils.isEmpty(mobile) && appContext.isLogin()) {
			UserInfo userInfo = appContext.getUserInfo();
			mobile = userInfo.mobile;
		}

		// With delay 0 and period 1000 ms, the poll task runs at once and then every second on the
		// timer thread until onDestroy cancels it.
		pollTimer.schedule(pollTask, 0, 1000);
	}

	// must call after setContentView
	void initTitleBar() {
		backButton = (Button) findViewById(R.id.btn_left2);
		backButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.tv_top2_title);

		backButton.setOnClickListener(this);
		titleView.setText("实名认证");
	}

	private void initViews() {
		nameEdit = (EditText) findViewById(R.id.edt_name);
		idCardEdit = (EditText) findViewById(R.id.edt_sfz);
		phoneEdit = (EditText) findViewById(R.id.edt_phone);
		codeEdit = (EditText) findViewById(R.id.edt_valic);
		sexGroup = (RadioGroup) findViewById(R.id.sex);
		maleButton = (RadioButton) findViewById(R.id.male);
		femaleButton = (RadioButton) findViewById(R.id.female);
		skipButton=(Button)findViewById(R.id.btn_skip);
		skipButton.setText("我的市民卡没有登记手机号\n先跳过实名验证");
		skipButton.setTextColor(Color.RED);
		skipButton.setOnClickListener(this);
		sendCodeButton = (Button) findViewById(R.id.btn_valic);
		submitButton= (Button) findViewById(R.id.btn_checkin);
		validPhoneView = (TextView) findViewById(R.id.tv_valic_phone);// 给你手机发送验证码
		
		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		sex = 1;// 默认是男性
		maleButton.setChecked(true);// 默认选中男性
		sexGroup.setOnCheckedChangeListener(new SexCheckListener(this));
		maleButton.setOnClickListener(new MaleClickListener(this));
		femaleButton.setOnClickListener(new FemaleClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:
			finish();
			break;
		case R.id.btn_valic:// 点击验证码
			// Only the phone number is checked before sending; an invalid one marks the field with
			// an error and no request is made.
			boolean validPhone = CommonUtils.isValidPhone(phoneEdit
					.getText().toString().trim());

			if (!validPhone) {
				phoneEdit.requestFocus();
				phoneEdit.setError(getString(R.string.err_phone));
				return;
			}

			// Send-code requests use SMS type "1"; other tasks keep the default "0", which
			// doInBackground reads only for send-code.
			new RegisterTask(taskSendCode, "1").execute();
			break;
		case R.id.btn_checkin:
			// The register task runs only when all four checks in validateInput pass.
			if (validateInput()) {
				new RegisterTask(taskRegister).execute();
			}
			break;
		case R.id.btn_skip: {
			// The skip dialog takes over the shared dialog field, which onDestroy dismisses if it
			// is still showing.
			dialog = new Dialog(RegistTwoActivity.this,
					R.style.MyDialog);
			LayoutInflater inflater = LayoutInflater.from(RegistTwoActivity.this);
			View tipsView = inflater.inflate(R.layout.dialog_skip_tips, null);
			TextView to_check = (TextView) tipsView.findViewById(R.id.to_check);
			TextView skip_sure = (TextView) tipsView.findViewById(R.id.skip_sure);
			to_check.setOnClickListener(new GoCheckClickListener(RegistTwoActivity.this));
			skip_sure.setOnClickListener(new SkipSureClickListener(RegistTwoActivity.this));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					screenWidth * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
			dialog.setContentView(tipsView, layoutParams);
			dialog.show();
			dialog.setOnDismissListener(new SkipDismissListener(RegistTwoActivity.this));
			break;
		}
		default:
			break;
		}
	}
	 
	 /**
	  * Builds the result dialog and always starts the countdown. isSuccess 0 shows the jump-time
	  * text, 1 hides it, and any other value leaves the layout's default visibility.
	  */
	 private void showSuccessDialog(String dialog_title, String dialog_msg, int isSuccess) {
		 // The countdown timer is null once the page is destroyed; no dialog can be shown then.
		 if (countdownTimer == null) {
			 return;
		 }
		 
		 dialog = new Dialog(RegistTwoActivity.this,R.style.MyDialog);
		 LayoutInflater inflater = LayoutInflater.from(RegistTwoActivity.this);
			View v = inflater.inflate(R.layout.dialog_item_success, null);
			TextView textView_title = (TextView) v.findViewById(R.id.dialog_title);
			TextView textView_jumpTime = (TextView) v.findViewById(R.id.tv_jumptime);
			TextView textView_msg = (TextView) v.findViewById(R.id.dialog_msg);
			
			if (isSuccess == 0) {
				// 倒计时
				textView_jumpTime.setVisibility(View.VISIBLE);
			} else if (isSuccess == 1) {
				textView_jumpTime.setVisibility(View.INVISIBLE);
			}
			
			textView_title.setText(dialog_title);
			textView_msg.setText(dialog_msg);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					screenWidth * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
			dialog.setContentView(v, layoutParams);
			dialog.show();
			dialog.setOnDismissListener(new SuccessDismissListener(RegistTwoActivity.this));
			startCountdown();
	}

	/**
	 * Checks name, ID card, phone and code in that order and returns false at the first failure,
	 * after focusing that field and setting its error, so at most one error shows. Name, ID card
	 * and code only need to be non-empty; the trimmed phone must pass CommonUtils.isValidPhone.
	 */
	private boolean validateInput() {
		boolean allValid = true;
		if (TextUtils.isEmpty(nameEdit.getText())) {
			nameEdit.requestFocus();
			nameEdit.setError("请输入姓名");
			allValid = false;
			return allValid;
		}

		boolean validCard = !(TextUtils.isEmpty(idCardEdit.getText()));
		if (!validCard) {
			idCardEdit.requestFocus();
			idCardEdit.setError("请输入正确的身份证");
			allValid = false;
			return allValid;
		}

		boolean validPhone = CommonUtils
				.isValidPhone(phoneEdit.getText().toString()
						.trim());
		if (!validPhone) {
			phoneEdit.requestFocus();
			phoneEdit.setError(getString(R.string.err_phone));
			allValid = false;
			return allValid;
		}

		boolean validCode = !(TextUtils.isEmpty(codeEdit.getText()));
		if (!validCode) {
			codeEdit.requestFocus();
			codeEdit.setError(getString(R.string.err_valic));
			allValid = false;
			return allValid;
		}

		return allValid;
	}

	@SuppressLint("NewApi")
	private void setBackgroundImage(String imageUrl) {
		BitmapLoader loader = new BitmapLoader();

		Bitmap bm = loader.loadBitmap(this, imageUrl);
		BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			backgroundView.setBackgroundDrawable(bd);
		else
			backgroundView.setBackground(bd);
	}

	/**
	 * Makes one API call off the UI thread, chosen by action, then applies the result on the UI
	 * thread through handleResult.
	 */
	class RegisterTask extends AsyncTask<String, Integer, ApiResponse> {
		private int action = -1;// 1=获取用户信息; 2=获取验证码; 3=实名验证

		private String smsType = "0";// 发送短信类型

		RegisterTask(int action) {
			this.action = action;
		}

		RegisterTask(int action, String smsType) {
			this.action = action;
			this.smsType = smsType;
		}

		@Override
		protected void onPreExecute() {
			// Each task dismisses any previous loading dialog and creates a new one, but shows it
			// only for verification; send-code and user-info tasks create it without showing it.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.create(RegistTwoActivity.this);

			if (action == taskRegister) {
				loadingDialog.setMessage("正在验证中...");
				loadingDialog.show();
			}

			loadingDialog.setOnCancelListener(new TaskCancelListener(this));
		}

		@Override
		protected ApiResponse doInBackground(String... arg0) {
			ApiResponse response = null;
			// An unknown action code matches no branch and returns null, so handleResult only
			// dismisses the loading dialog.
			if (action == taskInfo) {
				response = apiService.getUserInfo(sessionId, null,
						null, "",
						null, 1, RegistTwoActivity.this);
			} else if (action == taskRegister) {// 实名验证
				// A JSONException while filling the object is only printed, and the request still
				// goes out with the fields added before it.
				JSONObject object = new JSONObject();
				try {
					object.put("realname", nameEdit.getText()
							.toString().trim());
					object.put("sex", sex);
					object.put("sfzno", idCardEdit.getText().toString()
							.trim());
					object.put("regphone", phoneEdit.getText()
							.toString().trim());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				response = apiService.register(mobile, password, mobile, verifyToken,
						codeEdit.getText().toString().trim(), 3, object,
						RegistTwoActivity.this);
			} else if (action == taskSendCode) {
				response = apiService.sendValiCode(smsType,
						phoneEdit.getText().toString().trim(), 0,
						RegistTwoActivity.this);
			}
			
			return response;
		}

		@Override
		protected void onPostExecute(ApiResponse response) {
			handleResult(response);
		}

		protected void handleResult(ApiResponse response) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			// A null response only dismisses the loading dialog. Success is status code 0, and
			// each success branch reads items.get(0), so it expects at least one item.
			if (response != null) {
				if (response.status.code == 0) {
					if (action == taskInfo) {
						// 获取用户信息
						UserInfo userInfo = (UserInfo) response.items.get(0);
						appContext.setUserInfo(userInfo);
					} else if (action == taskRegister) {
						// 实名验证成功，更新用户信息
						UserInfo userInfo = (UserInfo) response.items.get(0);
						appContext.clearUserInfo();
						appContext.setUserInfo(userInfo);
						showSuccessDialog("验证成功", "您将可以享受乐惠民的完整服务", 0);
						registered = true;
					} else if (action == taskSendCode) {
						// 发送验证码成功
						ValiCodeInfo valiCode = (ValiCodeInfo) response.items
								.get(0);
						// The next register call sends this token; the masked phone is shown, or
						// blanked when the response has none.
						verifyToken = valiCode.token;
						validPhoneView
								.setText(TextUtils.isEmpty(valiCode.maskedPhone) ? ""
										: valiCode.maskedPhone);

						CountdownHelper.start(15);
						// 启动验证码服务
						Intent intent = new Intent(RegistTwoActivity.this,
								ValiCodeService.class);
						startService(intent);
					}
				} else {
					// A failed verification still opens the dialog, with the server's message and
					// the jump-time text hidden.
					if (action == taskRegister) {
						showSuccessDialog("验证失败", response.status.message, 1);
						if (response.status.code == 101101) {
							registered = true;
						}else{
							registered = false;
						}
					} else if (action == taskSendCode) {
						// A failed send-code only clears the masked phone text without an error
						// message; a failed user-info request shows the server message.
						validPhoneView.setText("");
					} else {
						showError(response.status.message);
					}
				}
			}
		}
	}

	/**
	 * Returns result code 12 with an empty intent.
	 */
	final void finishWithResult() {
		Intent intent = new Intent();
		setResult(12, intent);
		finish();
	}

	/**
	 * Hands the given mobile back to the caller under the key "mobile", with the chosen result
	 * code.
	 */
	private void finishWithMobile(String mobile, int resultCode) {
		Intent intent = new Intent();// 带回手机号
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobile);
		intent.putExtras(bundle);
		setResult(resultCode, intent);
		finish();
	}

	// 开启提示框跳转倒计时
	private void startCountdown() {
		// Each call resets countdown to 3 and schedules a new task that first runs after one
		// second and then every second. A cancelled Timer rejects new tasks, which is why
		// showSuccessDialog returns early once onDestroy has nulled the timer.
		countdown = 3;
		countdownTask = new CountdownTask2(this);
		countdownTimer.schedule(countdownTask, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer threads and their tasks, and nulling countdownTimer is what
		// showSuccessDialog tests; the open dialog is dismissed along with the page.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}

		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}

		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}

		if (pollTask != null) {
			pollTask.cancel();
			pollTask = null;
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	// 点返回键时直接关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
