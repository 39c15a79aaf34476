/*
 * Runs the forgotten-payment-password check: on start it loads the user's security question from
 * the server, lets the user request an SMS code, and submits the code and answer together with the
 * token returned by the send step. All network work goes through PayPwTask, whose mode field picks
 * both the request in requestData and the reaction in handleResult, with a loading dialog shown
 * around each request. A repeating timer drives the countdown task, and a successful submit moves
 * on to ModifPayPw2Activity and finishes this screen.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.common.CountdownHelper;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.data.ValiCodeInfo;
import com.zalrevan.ixnovio.userclient.service.ValiCodeService;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ManagePayPwForgetActivity extends BaseActivity {

	private RelativeLayout spinnerLayout;
	private Spinner questionSpinner;
	private ArrayAdapter questionAdapter;
	private EditText validCodeInput;
	private EditText answerInput;
	private TextView validPhoneText;
	private TextView forgetText;
	
	
	private LinearLayout bodyLayout;
	Button validCodeButton;
	private Button submitButton;

	/**
	 * modeLoad and modeRefresh are both 1, so a refresh is handled exactly like the first load: it
	 * refetches the question, rebuilds the spinner and shows the loading text.
	 */
	private final int modeLoad = 1;
	private final int modeRefresh = 1;
	private final int modeSendCode = 2;
	private final int modeSubmit = 3;

	/**
	 * Holds the token from the last successful code send; submit passes it as is, so a submit
	 * before any code was sent carries an empty token.
	 */
	private String validToken = "";
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaohui_paypw);
		initTitle();
		initViews();
		// The timer runs countdownTask immediately and then every 1000 ms for the life of the
		// activity; onDestroy cancels it.
		timer = new Timer();
		timer.schedule(countdownTask, 0, 1000);
		PayPwTask queryTask = new PayPwTask(modeLoad);
		queryTask.execute();
	}
	
	private void initTitle() {
		Button buttonBack = (Button) findViewById(R.id.btn_left2);
		TextView title = (TextView) findViewById(R.id.tv_top2_title);
		buttonBack.setVisibility(android.view.View.VISIBLE);
		buttonBack.setOnClickListener(this);
		title.setText("忘记支付密码");
	}
	
	private void initViews() {
		bodyLayout = (LinearLayout)findViewById(R.id.ll_body);
		spinnerLayout = (RelativeLayout) findViewById(R.id.rl_spinner);
		questionSpinner = (Spinner) findViewById(R.id.spin_quest);
		validCodeInput = (EditText) findViewById(R.id.edt_valic);
		answerInput = (EditText) findViewById(R.id.edt_ans);
		validCodeButton = (Button) findViewById(R.id.btn_valic);
		submitButton = (Button) findViewById(R.id.btn_submit);
		validPhoneText = (TextView)findViewById(R.id.tv_valic_phone);
		forgetText = (TextView)findViewById(R.id.tv_forget);
		
		validCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		bodyLayout.setClickable(true);
		bodyLayout.setOnClickListener(this);
		forgetText.setOnClickListener(this);
		
		validCodeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });  
		spinnerLayout.setOnClickListener(new SpinnerClickListener(this));
	}
	
	/**
	 * Built only after a successful load; the spinner is disabled, so it only displays the
	 * question the server selected and the user cannot change it.
	 */
	private void initQuestionSpinner() {
		questionAdapter = ArrayAdapter.createFromResource(this,
				R.array.entries_list_mQuest, android.R.layout.simple_spinner_item);
		// 设置下拉列表风格
		questionAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		questionSpinner.setAdapter(questionAdapter);
		questionSpinner.setEnabled(false);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_left2:
				Intent intent = new Intent(this, ManagePayPwActivity.class);
				ManagePayPwForgetActivity.this.startActivity(intent);
				finish();
				break;
			case R.id.btn_valic:
				// Only the send-code path checks login here; the load and submit requests also
				// read the login user's fields in requestData.
				if (!app.isLogin()) {
					Toast.makeText(getApplicationContext(), "请您先登录", Toast.LENGTH_SHORT).show();
					break;
				}
				PayPwTask sendCodeTask = new PayPwTask(modeSendCode);
				sendCodeTask.execute();
				break;
			case R.id.btn_submit:
				// Both fields must be non-empty before submitting; the first empty one gets focus
				// and an error, and no request is sent.
				if(TextUtils.isEmpty(validCodeInput.getText())){
					validCodeInput.requestFocus();
					validCodeInput.setError(getString(R.string.err_none));
					break;
				}
				if(TextUtils.isEmpty(answerInput.getText())){
					answerInput.requestFocus();
					answerInput.setError(getString(R.string.err_none));
					break;
				}
				PayPwTask submitTask = new PayPwTask(modeSubmit);
				submitTask.execute();
				break;
				
			case R.id.ll_body:
				// 两次点击间隔小于一秒时重新加载
				prevClickTime = lastClickTime;
				lastClickTime = System.currentTimeMillis();
				if (lastClickTime - prevClickTime < 1000) {
					PayPwTask updateCodeTask = new PayPwTask(modeRefresh);
					updateCodeTask.execute();
				}
				break;
				
			case R.id.tv_forget:
				Intent i = new Intent(this, ManageMBWTForgetActivity.class);
				this.startActivity(i);
				break;
		}
		
	}
	
	/**
	 * Each instance serves one request: the mode given at construction selects the dialog text,
	 * the API call and the result handling.
	 */
	class PayPwTask extends AsyncTask {

		int mode;

		public PayPwTask(int mode) {
			this.mode = mode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog left from an earlier task is dismissed first so only one is on screen;
			// the new one is then kept in the inherited loadingDialog field.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			
			loadingDialog = LoadingDialog.createDialog(ManagePayPwForgetActivity.this);
			if (mode == modeLoad) {
				loadingDialog.setLoadingText("正在加载...");
			} else if (mode == modeSendCode) {
				loadingDialog.setLoadingText("正在发送手机验证码...");
			} else if (mode == modeSubmit) {
				loadingDialog.setLoadingText("提交中...");
			}
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
		}

		@Override
		protected Object doInBackground(Object... params) {
			return requestData(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((ApiResponse) result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Runs on the background thread; a mode other than 1, 2 or 3 leaves response null, which
		 * handleResult ignores.
		 */
		protected ApiResponse requestData(Object... params) {
			ApiResponse response = null;
			UserInfo user = app.getLoginUser();
			
			if (mode == modeRefresh || mode == modeLoad) {
				response = apiClient.getSecurityQuestion(user.userId, user.sessionId, ManagePayPwForgetActivity.this);
			} else if (mode == modeSendCode) {
				response = apiClient.sendValiCode("1", user.profile.mobile, 0, ManagePayPwForgetActivity.this);
			} else if (mode == modeSubmit) {
				response = apiClient.checkForgetPayPw(user.userId, user.sessionId, validToken, 
						validCodeInput.getText().toString().trim(), answerInput.getText().toString().trim()
						, ManagePayPwForgetActivity.this);
			}

			return response;
		}

		/**
		 * Called from onPostExecute on the UI thread; the dialog is dismissed if showing, a null
		 * response then does nothing, and a nonzero status code shows the server message.
		 */
		protected void handleResult(ApiResponse result) {
			super.onPostExecute(result);
			
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			
			if (result != null) {
				if (result.status.code == 0) {
					if (mode == modeLoad) {
						List list = result.data;
						if (list != null && list.size() > 0) {
							// Only the first record is used; its mbwtid value is cast to Integer
							// and used as the spinner position, so it must be an index within the
							// question array.
							Map<String, Object> temp = (Map<String, Object>) list.get(0);
							initQuestionSpinner();
							questionSpinner.setSelection((Integer)temp.get("mbwtid"));//对应索引的问题题目

						} else {
							System.out.println("error");
						}
					} else if (mode == modeSendCode) {
						// 开始倒计时
						CountdownHelper.setCountdown(30);
						//发送验证码成功
						Intent intent = new Intent(ManagePayPwForgetActivity.this, ValiCodeService.class);
						ManagePayPwForgetActivity.this.startService(intent);
						
						// The token and phone come from the first data item; the token is kept for
						// the submit request.
						ValiCodeInfo item = (ValiCodeInfo) result.data.get(0);
						validToken = item.token;
						validPhoneText.setText(TextUtils.isEmpty(item.phone) ? "" : item.phone);
					}else if (mode == modeSubmit) {
						System.out.println("to");
						Intent intent = new Intent(ManagePayPwForgetActivity.this, ModifPayPw2Activity.class);
						ManagePayPwForgetActivity.this.startActivity(intent);
						finish();
					} 
				} else {
					String errMsg = result.status.message;
					showMessage(errMsg);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further countdown ticks once the activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * Field initializers run before onCreate, so countdownTask already exists when the timer
	 * schedules it there.
	 */
	private TimerTask countdownTask = new CountdownTask(this);
	Handler uiHandler = new CountdownHandler(this);

}
