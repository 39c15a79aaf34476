/*
 * Runs two password flows on one screen: a reset for a forgotten password and a change for a
 * logged-in user, picked by the "psw" extra being "forget" or "change". initTopBar and initViews
 * set forgetMode, step and which layout is visible. The commit button validates the fields for the
 * current step and starts a PasswordRequestTask whose request type equals step, and a successful
 * step 1 moves the screen on to step 2. The code button runs the same task with type 3, whose
 * reply supplies validToken and starts a 30-second countdown that a one-second Timer redraws
 * through handler.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.common.CountdownHelper;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.ValiCodeInfo;
import com.zalrevan.ixnovio.userclient.service.ValiCodeService;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*****
 * 用户信息管理。修改、找回密码
 * 
 */
public class PManageActivity extends BaseActivity {
	private Intent intent;// 本页面intent
	/**
	 * Compared case-insensitively with "forget" and "change". Any other value leaves step at 0, so
	 * submitForm runs no checks and sends a request type for which doRequest returns null.
	 */
	private String mode;// 当前使用本页面的模式：修改、找回 

	// 控件
	private LinearLayout forgetLayout, changeLayout;// 忘记密码布局，用户修改密码布局
	private LinearLayout setLayout, resultLayout;// 设置布局，结果布局
	private EditText phoneInput, validCodeInput, originalPwdInput, newPwdInput, confirmPwdInput;//手机号 验证码  原密码  新密码  新密码确认 
	Button validCodeButton;// 获取验证码按钮
	/**
	 * Kept so that handler can restore the layout's own button text when the countdown reaches 0.
	 */
	private CharSequence validCodeCaption;// 获取验证码按钮的原始文字
	private Button commitButton;
	private Button toMainButton;

	private Timer timer;// 倒计时：发送验证码

	/**
	 * These values double as PasswordRequestTask request types: submitForm passes step itself, and
	 * the code button passes 3.
	 */
	private final int stepOneFlag = 1, stepTwoFlag = 2, stepThreeFlag = 3;// 记录用户操作流程
	// 1：输入手机号，获取验证码，输入验证码，提交
	// 2：输入密码，提交
	// 3：获取验证码
	private int forgetMode = 0;// 0：修改密码流程，1：重置密码、找回密码流程
	/**
	 * Starts at 1 for forget and at 2 for change. A successful type-1 reply moves forget from 1 to
	 * 2, so the same commit button then submits the new password.
	 */
	private int step = 0;// 当前的流程，1：忘记密码第一步：输入手机号，获取验证码，提交，
							// 2：修改或重置密码
	private String validToken = "";// 获取验证码返回

	private final int loadPanelCount = 1;

	//入口函数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pmanage);

		// 获取传值：模式：忘记密码、修改密码
		intent = getIntent();
		Bundle extras = intent.getExtras();
		// getExtras() is used without a null check, so the screen must be started with at least
		// one extra. A missing "psw" key falls back to a mode that matches neither flow.
		mode = (extras.containsKey("psw")) ? extras.getString("psw") : "";

		// 加载页面布局并显示
		initTopBar();
		initViews();

		// 初始化倒计时：用于获取验证码功能
		timer = new Timer();
		// With delay 0 and period 1000 ms the task fires at once and then every second.
		// countdownTask and handler are field initializers, so both exist before onCreate runs
		// even though they are declared further down.
		timer.schedule(countdownTask, 0, 1000);
	}

	/**
	 * 功能：设置顶栏 title
	 */
	private void initTopBar() {
		// 初始化顶部栏控件
		Button left = (Button) findViewById(R.id.btn_left2);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_top2_title);
		if (mode.equalsIgnoreCase("forget")) {
			// 设置标题内容
			title.setText("忘记密码");
			// 设置操作状态
			forgetMode = 1;// 重置流程
			step = stepOneFlag;
		} else if (mode.equalsIgnoreCase("change")) {
			// 设置标题内容
			title.setText("修改密码");
			// 设置操作状态
			forgetMode = 0;// 修改流程
			step = stepTwoFlag;
		}
	}

	/**
	 * 功能：初始化页面布局
	 */
	private void initViews() {
		// 获取控件
		forgetLayout = (LinearLayout) findViewById(R.id.layout_forget);
		changeLayout = (LinearLayout) findViewById(R.id.layout_change);

		setLayout = (LinearLayout) findViewById(R.id.layout_set);
		resultLayout = (LinearLayout) findViewById(R.id.layout_rst);

		phoneInput = (EditText) findViewById(R.id.edt_pho);
		validCodeInput = (EditText) findViewById(R.id.edt_valic);
		validCodeButton = (Button) findViewById(R.id.btn_valic);
		validCodeCaption = validCodeButton.getText();
		commitButton = (Button) findViewById(R.id.btn_commit);

		originalPwdInput = (EditText) findViewById(R.id.edt_origpwd);
		newPwdInput = (EditText) findViewById(R.id.edt_newpwd);
		confirmPwdInput = (EditText) findViewById(R.id.edt_newpwd2);

		setLayout.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.GONE);

		toMainButton = (Button) findViewById(R.id.btn_to_main);
		// 添加事件
		toMainButton.setOnClickListener(this);

		validCodeButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);

		// 设置一开始显示的控件
		if (mode.equalsIgnoreCase("forget")) {
			forgetLayout.setVisibility(View.VISIBLE);
			changeLayout.setVisibility(View.GONE);
		} else if (mode.equalsIgnoreCase("change")) {
			forgetLayout.setVisibility(View.GONE);
			changeLayout.setVisibility(View.VISIBLE);
		}
		//设置输入框文字长度
		phoneInput
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		// Caps typed length at 11 characters for the phone, 6 for the code and 18 for each
		// new-password field. The original-password field gets no filter.
		validCodeInput
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		newPwdInput
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
		confirmPwdInput
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
	}

	/**
	 * 功能：开始验证码获取服务
	 */
	private void startValiCodeService() {
		// 开始计时
		CountdownHelper.setCountDown(30);

		// 开始执行服务
		Intent service = new Intent(this, ValiCodeService.class);
		// The countdown is set to 30 just above, before the service starts. This class only reads
		// that value once per tick in handler, and the code button stays disabled while it is
		// non-zero.
		startService(service);
	}

	/**
	 * 功能：单击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:// 返回
			finish();
			break;
		case R.id.btn_valic:
			// 校验手机号........
			if (CommonUtils.isPhoneNumber(phoneInput.getText().toString()
					.trim()) == false) {
				phoneInput.requestFocus();
				phoneInput.setError(getString(R.string.err_phone));
				return;
			}
			// 向服务器发送请求获取验证码，将返回内容存储在变量中
			PasswordRequestTask task1 = new PasswordRequestTask(3);
			// Type 3 asks the server to send a code. The countdown starts only when the reply
			// succeeds, so a failed request leaves the button usable.
			task1.execute();
			break;
		case R.id.btn_commit:
			submitForm();
			break;
		case R.id.btn_to_main:// 返回
			finish();
			break;
		}
	}

	/**
	 * 功能：提交数据
	 */
	private void submitForm() {
		// 根据不同的状态进行校验
		if (step == this.stepOneFlag) {
			// 校验手机号........
			if (CommonUtils.isPhoneNumber(phoneInput.getText().toString()
					.trim()) == false) {
				phoneInput.requestFocus();
				phoneInput.setError(getString(R.string.err_phone));
				return;
			}
			// 校验验证码........
			if (TextUtils.isEmpty(validCodeInput.getText().toString().trim())) {
				validCodeInput.requestFocus();
				validCodeInput.setError(getString(R.string.err_valic));
				return;
			}
		} else if (step == this.stepTwoFlag) {
			// 校验原密码不为空（仅仅在修改密码时候需要）。........
			if ((forgetMode == 0)
					&& (TextUtils.isEmpty(originalPwdInput.getText().toString()
							.trim()))) {
				// Only the change flow has an original password. In the reset flow forgetMode is
				// 1, so this check is skipped and the field is hidden after step 1.
				originalPwdInput.requestFocus();
				originalPwdInput.setError(getString(R.string.err_none));
				return;
			}
			// 校验新密码不为空........
			if (TextUtils
					.isEmpty(newPwdInput.getText().toString().trim())) {
				newPwdInput.requestFocus();
				newPwdInput.setError(getString(R.string.err_none));
				return;
			}
			// 校验确认新密码不为空........
			if (TextUtils.isEmpty(confirmPwdInput.getText().toString()
					.trim())) {
				confirmPwdInput.requestFocus();
				confirmPwdInput.setError(getString(R.string.err_none));
				return;
			}
			//校验密码输入是否类型正确。。。。
			if(CommonUtils.isValidPassword(newPwdInput.getText().toString().trim())==false){
				// The format rule runs before the match test, so a mismatch is reported only once
				// the new password passes CommonUtils.isValidPassword. Both checks use trimmed
				// text.
				newPwdInput.requestFocus();
				newPwdInput.setError(getString(R.string.err_pwd));
				return ;
			}
			// 校验密码与确认密码是否相同........
			if (newPwdInput.getText().toString().trim()
					.equals(confirmPwdInput.getText().toString().trim()) == false) {
				confirmPwdInput.requestFocus();
				confirmPwdInput.setError(getString(R.string.err_pwd_diff));
				return;
			}
		}
		// 向服务器发送请求，发送修改（找回）密码请求
		PasswordRequestTask task1 = new PasswordRequestTask(step);
		// The current step becomes the request type: 1 verifies the phone and code, and 2 sends
		// the new password.
		task1.execute();
	}

	// 销毁函数
	@Override
	protected void onDestroy() {
		// 清除定时器
		if (timer != null) {
			// Stops countdownTask. Without this, the Timer thread keeps posting ticks to handler
			// after the activity is gone.
			timer.cancel();
			timer = null;
		}

		// 调用基类函数
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/***********
	 * 发送验证码计时功能
	 */
	private TimerTask countdownTask = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			// The message carries no data because handler reads the count itself.
			handler.sendMessage(message);
		}
	};

	// 定义timer的Handler结构，更新验证码按钮状态
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// handler is built on the thread that constructs the activity, so this runs there and
			// may touch the button. A count of 0 restores the saved caption; for example, a count
			// of 12 disables the button and shows "请等待(12S)".
			int countDown = CountdownHelper.getCountDown();
			if (countDown == 0) {
				validCodeButton.setEnabled(true);// 恢复按钮状态
				validCodeButton.setText(validCodeCaption);
			} else {
				validCodeButton.setEnabled(false);
				validCodeButton.setText("请等待("
						+ countDown + "S)");
			}
		}
	};

	/**
	 * 密码修改线程
	 * 
	 * 
	 */
	class PasswordRequestTask extends AsyncTask<Integer, Integer, ApiResponse> {
		/**
		 * 1 verifies the phone and code, 2 changes or resets the password, and 3 requests a code.
		 * Any other value makes doRequest return null, which onPostExecute ignores.
		 */
		private int requestType = -1;

		/*
		 * 1：提交手机号和验证码, 2：提交新密码, 3：获取验证码
		 */

		public PasswordRequestTask(int type) {
			// 设置请求的类型
			this.requestType = type;
		}

		@Override
		// 进行网络连接操作
		protected ApiResponse doInBackground(Integer... params) {
			ApiResponse dataset = doRequest(params);
			return dataset;
		}

		/**
		 * 功能：和服务器交互
		 */
		protected ApiResponse doRequest(Integer... params) {
			// 设置返回内容
			ApiResponse responseT = null;

			if (requestType == 1) {// 忘记密码：提交手机号和验证码
				// Sends the untrimmed phone and empty password fields, together with the token
				// from the type-3 reply and the trimmed code.
				responseT = rc.modifyPassword(
						phoneInput.getText().toString(), "", "",
						1, validToken, validCodeInput.getText().toString()
								.trim(),PManageActivity.this);
			} else if (requestType == 2) {// 提交新密码（修改，重置）
				// The reset flow takes the phone from the input, while the change flow uses the
				// cached user's phone. forgetMode goes out as the operation type (1 reset, 0
				// change), and the token and code are sent empty.
				responseT = rc
						.modifyPassword((forgetMode == 1) ? phoneInput.getText()
								.toString().trim() : cache.getUserInfo().phone, newPwdInput
								.getText().toString().trim(), originalPwdInput
								.getText().toString().trim(),
								forgetMode, "", "",PManageActivity.this);
			} else if (requestType == 3) {// 获取验证码
				responseT = rc.getValiCode("1", phoneInput.getText()
						.toString(), "101", 0,PManageActivity.this);
			}
			return responseT;
		}

		// 网络请求之前进行界面操作
		protected void onPreExecute() {
			super.onPreExecute();

			// 显示进度条
			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Any dialog still open from an earlier task is closed before progressDialog is
			// replaced, so only one dialog shows at a time.
			progressDialog = LoadingDialog.create(PManageActivity.this);
			progressDialog.setMessage("网络请求中...");
			progressDialog.show();
			progressDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel(true) may interrupt doInBackground. AsyncTask then runs onCancelled
					// instead of onPostExecute, so none of the screen changes below happen.
					cancel(true);
				}
			});
		}

		// 网络请求成功结束之后执行
		protected void onPostExecute(ApiResponse result) {
			// 取消进度条
			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// A null result is dropped silently once the dialog is closed.
			if (result == null) {
				return;
			}

			// 进行条件判断返回内容
			if (result.status.code == 0) {
				// 进行界面操作
				if (requestType == 1) {
					// Moves the reset flow to step 2. The password form appears without the
					// original-password field, whose check submitForm already skips because
					// forgetMode is 1.
					forgetLayout.setVisibility(View.GONE);
					changeLayout.setVisibility(View.VISIBLE);
					originalPwdInput.setVisibility(View.GONE);
					step = stepTwoFlag;
				} else if (requestType == 2) {

					// Replaces the whole form with the result panel, whose button closes the
					// screen.
					setLayout.setVisibility(View.GONE);
					resultLayout.setVisibility(View.VISIBLE);
				} else if (requestType == 3) {
					// Only the first entry is read, so a successful reply must hold at least one
					// ValiCodeInfo.
					List<ValiCodeInfo> datas = (List<ValiCodeInfo>) result.dataList;
					ValiCodeInfo info=datas.get(0);
					validToken = info.token;

					// 开始计时
					startValiCodeService();
				}
			} else {
				// A non-zero code shows the server's message and leaves step and the layouts
				// unchanged.
				showMessage(result.status.message);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

}
