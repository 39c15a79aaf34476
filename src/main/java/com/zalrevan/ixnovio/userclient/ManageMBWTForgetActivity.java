/*
 * Verifies the logged-in user with an SMS code before the security-question reset can continue.
 * Tapping send resets the shared countdown in CountdownHelper to 30, starts ValiCodeService and
 * runs ValidateCodeTask in send mode. That run stores the returned token in bindToken and shows
 * the phone hint. Tapping next runs the same task in verify mode, passing that token with the
 * typed code. A Timer reads the countdown every second and posts it to uiHandler, which updates
 * the send button on the main thread. A successful check opens a dialog whose confirm button leads
 * to ManageMBWTInfoCheckActivity.
 */
package com.zalrevan.ixnovio.userclient;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.common.CountdownHelper;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.data.ValiCodeInfo;
import com.zalrevan.ixnovio.userclient.service.ValiCodeService;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 在App中设置密保问题界面
 */
public class ManageMBWTForgetActivity extends BaseActivity {

	private EditText codeInput; // 验证码输入框
	private TextView phoneHintView; // 手机绑定号提示
	Button sendCodeButton; // 发送验证码按钮
	private Button nextButton; // 下一步按钮

	private Timer countdownTimer; // 验证码倒计时
	private final int sendCodeType = 1; // 发送验证码
	/**
	 * Has the same value as sendCodeType, so the send button's task takes the send branches in
	 * ValidateCodeTask; verifyType selects the code check.
	 */
	private final int resendCodeType = 1; // 重发验证码
	private final int verifyType = 2; // 验证手机绑定验证码

	/**
	 * Set by a successful send and passed with the typed code in the verify request, so a verify
	 * before any send carries this initial value.
	 */
	private String bindToken = "";

	/**
	 * Created in showSuccessDialog; the tv_sure case in onClick dismisses it, which relies on the
	 * dialog having been shown first.
	 */
	private Dialog dialog; // 操作成功对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaohui_mbwt);
		initTitleBar();
		initViews();

		// No initial delay and a 1000 ms period, so the button label is set at once and then every
		// second until onDestroy cancels the timer.
		countdownTimer = new Timer();
		countdownTimer.schedule(countdownTask, 0, 1000);
	}

	/**
	 * 初始化头部栏
	 */
	private void initTitleBar() {
		Button back = (Button) findViewById(R.id.btn_left2);
		TextView title = (TextView) findViewById(R.id.tv_top2_title);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title.setText("忘记密码保护问题");
	}

	/**
	 * 初始化内容区各组件
	 */
	private void initViews() {
		codeInput = (EditText) findViewById(R.id.edt_valic);
		sendCodeButton = (Button) findViewById(R.id.btn_valic1);
		nextButton = (Button) findViewById(R.id.btn_next);
		phoneHintView = (TextView) findViewById(R.id.tv_valic_phone);
		sendCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2: // 返回
			// The title-bar back opens ManagePayPwActivity before finishing, unlike the hardware
			// back key, which only finishes.
			Intent i = new Intent(this, ManagePayPwActivity.class);
			this.startActivity(i);
			this.finish();
			break;
		case R.id.btn_valic1: // 发送验证码
			// Checked before the countdown or service is touched, so a logged-out tap leaves the
			// button state unchanged.
			if (!appContext.isLogin()) {
				Toast.makeText(getApplicationContext(), "请您先登录",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The handler picks this up within a second and shows "30s后重发" with the button
			// disabled while the value stays above 0.
			CountdownHelper.setCountdown(30);
			Intent intent = new Intent(this, ValiCodeService.class);
			this.startService(intent);// 启动验证码服务
			new ValidateCodeTask(resendCodeType).execute();
			break;
		case R.id.btn_next: // 下一步
			// The input is trimmed first, so a code of only spaces counts as empty and sends no
			// request.
			if (TextUtils.isEmpty(codeInput.getText().toString().trim())) { // 验证码不能为空
				codeInput.requestFocus();
				codeInput.setError(getString(R.string.err_none));
				return;
			}
			new ValidateCodeTask(verifyType).execute();
			break;
		// This case is reached because showSuccessDialog registers this activity as the click
		// listener of the dialog's confirm view.
		case R.id.tv_sure: // 对话框确定
			dialog.dismiss();
			Intent intent2 = new Intent(this, ManageMBWTInfoCheckActivity.class);
			this.startActivity(intent2);
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示验证成功的提示
	 */
	private void showSuccessDialog() {
		// A new dialog is built on each success, 4/5 of the screen width wide, e.g. 1080 px gives
		// 864 px.
		dialog = new Dialog(this, R.style.MyDialog);
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_success_tips, null);
		TextView msgView = (TextView) dialogView.findViewById(R.id.msg);
		TextView btnSure = (TextView) dialogView.findViewById(R.id.tv_sure);
		msgView.setText("恭喜您，验证成功！\n您现在将进入重设密保问题的审核阶段");
		btnSure.setOnClickListener(this);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(screenWidth * 4 / 5,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(dialogView, mParams);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}

	/**
	 * 后台验证验证码
	 */
	class ValidateCodeTask extends AsyncTask<String, Void, ApiResponse> {
		int requestType = -1;

		public ValidateCodeTask(int requestType) {
			this.requestType = requestType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Any earlier loading dialog is closed before the shared loadingDialog field is
			// replaced, so only one stays on screen.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.createDialog(ManageMBWTForgetActivity.this);
			if (requestType == sendCodeType) { // 发送验证码
				loadingDialog.setMessage("正在发送手机验证码...");
			} else if (requestType == verifyType) { // 确定验证码，下一步
				loadingDialog.setMessage("验证中...");
			}
			loadingDialog.show();
			// Cancelling the loading dialog cancels the task with interruption, and AsyncTask then
			// calls onCancelled instead of onPostExecute, so handleResult does not run.
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (ValidateCodeTask.this.getStatus() == Status.RUNNING) {
						ValidateCodeTask.this.cancel(true); // 如果Task还在运行，则先取消它
					}
				}
			});
		}

		@Override
		protected ApiResponse doInBackground(String... params) {
			return requestInBackground(params);
		}

		protected ApiResponse requestInBackground(String... params) {
			ApiResponse response = null;
			// Uses the current user's mobile for sending, and the user id and session for
			// verifying.
			UserInfo userInfo = appContext.getUser();
			if (requestType == sendCodeType) { // 发送验证码
				response = apiClient.sendValiCode("1", userInfo.profile.mobile, 0,
						ManageMBWTForgetActivity.this);
			} else if (requestType == verifyType) { // 验证手机绑定验证码
				response = apiClient.checkValiCode(userInfo.userId, userInfo.sessionId, bindToken,
						codeInput.getText().toString().trim(),
						ManageMBWTForgetActivity.this);
			}
			return response;
		}

		@Override
		protected void onPostExecute(ApiResponse response) {
			handleResult(response);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Closes the loader, then treats status code 0 as success; a null response, such as when
		 * no branch sent a request, only closes the loader.
		 */
		protected void handleResult(ApiResponse response) {
			super.onPostExecute(response);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (response != null) {
				if (response.status.code == 0) {
					if (requestType == sendCodeType) { // 发送验证码
						// The first data element is cast to ValiCodeInfo; its token is kept for
						// the later verify call.
						ValiCodeInfo unbindPhoneInfo = (ValiCodeInfo) response.data
								.get(0);
						bindToken = unbindPhoneInfo.token;
						// A null or empty phone is shown as an empty hint.
						phoneHintView
								.setText(TextUtils.isEmpty(unbindPhoneInfo.phone) ? ""
										: unbindPhoneInfo.phone);
					} else if (requestType == verifyType) { // 点击“下一步”，验证码验证成功
						showSuccessDialog();
					}
				} else {
					// Any non-zero code shows the server's message and changes no state.
					showMessage(response.status.message);
				}
			}
		}
	}

	/**
	 * 倒计时任务
	 */
	private TimerTask countdownTask = new TimerTask() {
		@Override
		public void run() {
			// Runs on the Timer thread, so it only posts the value; the button is changed in
			// uiHandler on the main thread.
			Message msg = uiHandler.obtainMessage();
			msg.what = 1;
			msg.obj = CountdownHelper.getCountdown(); // 获取倒计时
			uiHandler.sendMessage(msg);
		}
	};

	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			super.handleMessage(m);

			if (m.what == 1) {
				// what == 1 marks countdown messages; obj is the boxed Integer from
				// CountdownHelper. A value of 0 or below re-enables sending.
				int countdown = (Integer) m.obj;
				if (countdown > 0) {
					sendCodeButton.setText(countdown + "s后重发");
					sendCodeButton.setEnabled(false);
				} else {
					sendCodeButton.setText("发送验证码");
					sendCodeButton.setEnabled(true);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling stops further posts to a destroyed activity; nulling the field keeps a second
		// call from cancelling again.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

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
