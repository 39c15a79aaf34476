/*
 * First step of password recovery: the user enters an 11-digit phone number, asks for a
 * verification code, then submits phone and code to get a user id that is passed on to
 * SetPswdActvity. Both requests run through MyAsync, which shows a progress dialog, calls client
 * on a background thread and handles the reply on the UI thread. A successful code request stores
 * valindex, which the submit request sends along, and starts a Timer whose ticks go through
 * handler to count the code button down. onDestroy cancels the timer and drops queued messages so
 * no tick reaches the views afterwards.
 */
package com.zalrevan.ixnovio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.custem.view.ClearEditText;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.ForgetPswdFirstData;
import com.ixnovio.data.YanZMCodeData;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码
 * 
 */
public class FindPswdActivity extends BaseActivity02 {
	ClearEditText edt_phone, edt_security_code;
	TextView tv_yzm;
	Button btn_sure;

	/**
	 * Request kinds given to MyAsync; each picks the dialog text, the client call and the reply
	 * handling.
	 */
	private final int GET_YZM = 15;
	private final int SUBMIT_FIRST = 16;
	/**
	 * Index returned with the last verification code; it stays 0 until a code request succeeds,
	 * and submit sends it as a string.
	 */
	private int valindex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pswd);
		initTitle();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Removing all callbacks and messages stops ticks already queued from updating tv_yzm
		// after destruction.
		handler.removeCallbacksAndMessages(null);
	}

	private void initTitle() {
		TextView headLeft = (TextView) findViewById(R.id.top_left_return);
		TextView headText = (TextView) findViewById(R.id.top_middle_title);
		headText.setText("找回密码");
		headLeft.setVisibility(View.VISIBLE);
		headLeft.setOnClickListener(this);

	}

	private void initView() {
		edt_phone = (ClearEditText) findViewById(R.id.edt_phone);
		// Limited to 11 characters to match the exact-length check in getYZM and submit.
		InputFilter[] filters = { new InputFilter.LengthFilter(11) }; // 防止过长
		edt_phone.setFilters(filters);
		edt_security_code = (ClearEditText) findViewById(R.id.edt_security_code);
		tv_yzm = (TextView) findViewById(R.id.tv_get_yan_zheng_ma);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		tv_yzm.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_return:
			finish();
			break;
		case R.id.tv_get_yan_zheng_ma:
			getYZM();
			break;
		case R.id.btn_sure:
			submit();
			break;
		default:
			break;
		}
	}

	private void getYZM() {
		if (TextUtils.isEmpty(edt_phone.getText().toString().trim())) {
			edt_phone.setError(getString(R.string.err_none));
			edt_phone.requestFocus();
			return;
		}
		// Only the length is checked here, not which characters were typed.
		if (edt_phone.getText().toString().trim().length() != 11) {
			edt_phone.setError(getString(R.string.err_phone));
			edt_phone.requestFocus();
			return;
		}

		if (Function.isNetAvailable(getApplicationContext())) {
			new MyAsync(GET_YZM).execute(edt_phone.getText().toString().trim());
		} else {
			showToastInfo(getString(R.string.client_err_net));
		}
	}

	private void submit() {
		if (TextUtils.isEmpty(edt_phone.getText().toString().trim())) {
			edt_phone.setError(getString(R.string.err_none));
			edt_phone.requestFocus();
			return;
		}
		if (edt_phone.getText().toString().trim().length() != 11) {
			edt_phone.setError(getString(R.string.err_phone));
			edt_phone.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(edt_security_code.getText().toString().trim())) {
			edt_security_code.setError(getString(R.string.err_none));
			edt_security_code.requestFocus();
			return;
		}

		if (Function.isNetAvailable(getApplicationContext())) {
			new MyAsync(SUBMIT_FIRST).execute(
					edt_phone.getText().toString().trim(), edt_security_code
							.getText().toString().trim());
		} else {
			showToastInfo(getString(R.string.client_err_net));
		}
	}

	/**
	 * One task per request; ask selects GET_YZM or SUBMIT_FIRST and decides which arguments are
	 * read: arg[0] is the phone, and arg[1] is the code for a submit.
	 */
	class MyAsync extends AsyncTask<String, Void, ResultData> {
		private int ask;

		public MyAsync(int ask) {
			this.ask = ask;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismisses any dialog left from an earlier request before creating a new one for this
			// request.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(FindPswdActivity.this);
			if (ask == GET_YZM) {
				dialog.setMessage("正在获取验证码...");
			} else if (ask == SUBMIT_FIRST) {
				dialog.setMessage("提交中...");
			}
			dialog.show();
		}

		@Override
		protected ResultData doInBackground(String... arg) {
			if (ask == GET_YZM) {
				return client.Valicode(1, arg[0], 0, FindPswdActivity.this);
			} else if (ask == SUBMIT_FIRST) {
				return client.getForgetPswdFirstData(arg[0], valindex + "",
						arg[1], FindPswdActivity.this);
			}
			// An unknown ask yields null, which onPostExecute reports as a failed request.
			return null;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result == null) {
				showToastInfo("请求失败,请重新尝试");
				return;
			}

			// status.code 0 means the call succeeded; a submit also needs objHead's code to equal
			// 0000 before moving on.
			if (result.status.code == 0) {
				if (ask == GET_YZM) {
					YanZMCodeData yanZMCodeData = (YanZMCodeData) result.obj;
					if (yanZMCodeData != null) {
						valindex = yanZMCodeData.valindex;
						// Each tick sends the current count and then decrements it, so with a 1000
						// ms period the button shows 60 down to 0 seconds, and the 62nd tick,
						// about 61 seconds in, sends -1, which ends the countdown.
						mTimer = new Timer();
						TimerTask task = new TimerTask() {
							int countdown = 60;

							@Override
							public void run() {
								Message msg = Message.obtain();
								msg.what = countdown;
								handler.sendMessage(msg);
								countdown--;
							}
						};
						mTimer.schedule(task, 0, 1 * 1000);
					}
				} else if (ask == SUBMIT_FIRST) {
					CommonData common = (CommonData) result.objHead;
					if ("0000".equals(common.code)) {
						ForgetPswdFirstData data = (ForgetPswdFirstData) result.obj;
						Intent it = new Intent();
						it.setClass(FindPswdActivity.this,
								SetPswdActvity.class);
						// Only the user id from this step is forwarded; this activity is not
						// finished here and stays beneath the next one.
						it.putExtra("userid", data.userid);
						startActivity(it);
					} else {
						showToastInfo(common.text);
					}
				}
			} else {
				showToastInfo(result.status.text);
			}
		}
	}

	/**
	 * Countdown timer; created only by a successful code request, so it can still be null in
	 * onDestroy.
	 */
	private Timer mTimer;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A non-negative count disables the button and shows the seconds left; a negative
			// count stops the timer and restores the label and the button.
			if (msg.what >= 0) {
				tv_yzm.setEnabled(false);
				tv_yzm.setText(msg.what + "秒后重新获取");
			} else if (msg.what < 0) {
				mTimer.cancel();
				tv_yzm.setText(R.string.get_security_code);
				tv_yzm.setEnabled(true);
			}
		}
	};
}
