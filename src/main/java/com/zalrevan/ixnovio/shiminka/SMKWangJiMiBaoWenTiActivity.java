/*
 * Collects an 11-digit phone number, asks the server to text a verification code to it, and then
 * submits that number with the typed code and the server-issued valindex; a success opens
 * ManageMBWTInfoCheckActivity. Both network calls go through MyAsync, which shows a progress
 * dialog, calls client on a background thread and handles the reply on the main thread. Once a
 * code is issued, a Timer posts a falling second count to handler, which keeps the code button
 * disabled until the count drops below zero.
 */
package com.zalrevan.ixnovio.shiminka;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ixnovio.data.YanZMCodeData;

import java.util.Timer;
import java.util.TimerTask;

public class SMKWangJiMiBaoWenTiActivity extends BaseActivity02 {

	private EditText edt_phone;
	private Button tv_getyzm, bt_next;
	private LhmUserData userData;
	private Timer mTimer;
	private EditText edt_yzm;
	/**
	 * Index returned with a sent code. It stays 0 until a code request succeeds and is sent back
	 * as a string with the submission.
	 */
	private int valindex;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown thread so it posts no more ticks. mTimer is null if no code was ever
		// sent.
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Drops ticks already queued, so handleMessage does not touch the button of a destroyed
		// screen.
		handler.removeCallbacksAndMessages(null);
		// Pairs with the registration in onCreate. A "com.lhmsmk.finish" broadcast closes this
		// screen.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smk_wjmb_wenti);
		MyAppUserInfo.getMyAppUserInfo().addActivity(this);
		initTitle();
		initView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lhmsmk.finish");
		registerReceiver(receiver, filter);
	}

	private void initTitle() {
		TextView topLeftBtn = (TextView) findViewById(R.id.top_left_return);
		topLeftBtn.setVisibility(View.VISIBLE);
		TextView topMiddleTitle = (TextView) findViewById(R.id.top_middle_title);
		topMiddleTitle.setText(getResources().getString(R.string.go_shopping));
		topMiddleTitle.setText("忘记密码保护问题");
		topLeftBtn.setOnClickListener(this);

	}

	/**
	 * 初始化页面
	 */
	public void initView() {
		edt_phone = (EditText) findViewById(R.id.et_shiminka_wjmb_shoujihaoma);
		userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
		tv_getyzm = (Button) findViewById(R.id.bt_smk_wjmb_getyzm);
		bt_next = (Button) findViewById(R.id.bt_smk_wjmb_next);
		edt_yzm = (EditText) findViewById(R.id.edt_yzm);
		tv_getyzm.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_smk_wjmb_getyzm:
			yzmJudge();
			break;
		case R.id.bt_smk_wjmb_next:

			nextJudge();

			break;
		case R.id.top_left_return:
			finish();
			break;
		}
	}

	/********** 获取验证码 *******************/
	private void yzmJudge() {
		// Both checks use the trimmed text, and only the length is tested: a 7-digit "1380000"
		// fails with err_phone, while any 11-character entry passes.
		if (TextUtils.isEmpty(edt_phone.getText().toString().trim())) {
			edt_phone.requestFocus();
			edt_phone.setError(getResources().getString(R.string.err_none));
			return;
		} else if (!(edt_phone.getText().toString().trim().length() == 11)) {
			edt_phone.requestFocus();
			edt_phone.setError(getResources().getString(R.string.err_phone));
			return;

		}
		if (Function.isNetAvailable(getApplicationContext())) {
			new MyAsync(ASK_GET_YAM).execute(edt_phone.getText().toString()
					.trim());
		} else {
			showToastInfo(getString(R.string.client_err_net));
		}
	}

	/************* 判断数据是否填写完整 **********/
	private void nextJudge() {
		// The phone checks are repeated here because the submission also sends the phone field.
		// The code field only has to be non-empty.
		if (TextUtils.isEmpty(edt_phone.getText().toString().trim())) {
			edt_phone.requestFocus();
			edt_phone.setError(getResources().getString(R.string.err_none));
			return;
		} else if (!(edt_phone.getText().toString().trim().length() == 11)) {
			edt_phone.requestFocus();
			edt_phone.setError(getResources().getString(R.string.err_phone));
			return;

		} else if (TextUtils.isEmpty(edt_yzm.getText().toString().trim())) {
			edt_yzm.requestFocus();
			edt_yzm.setError(getResources().getString(R.string.err_none));
			return;

		}
		if (Function.isNetAvailable(getApplicationContext())) {
			// Only the code is passed. doInBackground reads the phone field and valindex itself
			// when it runs.
			new MyAsync(ASK_FORGET).execute(edt_yzm.getText().toString().trim());
		} else {
			showToastInfo(getString(R.string.client_err_net));
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ticks arrive once a second with what counting 60, 59, … 0, and each one disables the
			// button so no second code can be requested mid-count. The first tick below zero, -1
			// at about 61 seconds, stops the timer and re-enables the button.
			if (msg.what >= 0) {
				tv_getyzm.setEnabled(false);
				tv_getyzm.setText(msg.what + "秒后重新获取");
			} else if (msg.what < 0) {
				// 取消Timer
				mTimer.cancel();
				tv_getyzm.setText(R.string.get_security_code);
				tv_getyzm.setEnabled(true);
			}

		}

	};

	/**
	 * Action codes that pick what MyAsync shows, sends and handles. They only need to differ from
	 * each other.
	 */
	private final int ASK_GET_YAM = 15, ASK_FORGET = 16;

	class MyAsync extends AsyncTask<String, Void, ResultData> {
		private int act = -1;

		MyAsync(int act) {
			this.act = act;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(SMKWangJiMiBaoWenTiActivity.this);
			if (act == ASK_GET_YAM) {
				dialog.setMessage("正在获取验证码...");
			} else if (act == ASK_FORGET) {
				dialog.setMessage("提交中...");
			}

			dialog.show();
		}

		@Override
		protected ResultData doInBackground(String... param) {
			if (act == ASK_GET_YAM) {
				return client.Valicode(1, param[0], 0, SMKWangJiMiBaoWenTiActivity.this);
			} else if (act == ASK_FORGET) {
				return client.getForgetPswdFirstData(edt_phone.getText().toString().trim(), valindex + "", param[0], SMKWangJiMiBaoWenTiActivity.this);
			}
			// An unknown action returns null, which onPostExecute reports as an empty reply.
			return null;

		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				showToastInfo("返回数据为空,请您重新获取验证码");
				return;
			}
			// Code 0 means the call itself succeeded. For a submission the outcome is in objHead,
			// and only "0000" moves on.
			if (result.status.code == 0) {
				if (act == ASK_GET_YAM) {
					YanZMCodeData yanZMCodeData = (YanZMCodeData) result.obj;
					if (yanZMCodeData != null) {
						showToastInfo("验证码已下发到您的手机，请注意查收");
						// Kept for the submission, which must send back the index of the code
						// being answered.
						valindex = yanZMCodeData.valindex;
						mTimer = new Timer();
						TimerTask mTask = new TimerTask() {
							int i = 60;

							public void run() {
								Message message = Message.obtain();
								message.what = i;
								handler.sendMessage(message);
								i--;
							}
						};
						// Delay 0 and a period of 1000 ms, so the first tick (60) shows at once.
						// The task runs on the Timer's thread, so it hands each value to handler
						// instead of touching the view.
						mTimer.schedule(mTask, 0, 1000);
					}

				} else if (act == ASK_FORGET) {
					CommonData cd = (CommonData) result.objHead;
					if ("0000".equals(cd.code)) {
						showToastInfo(cd.text);
						Intent intent = new Intent();
						intent.setClass(SMKWangJiMiBaoWenTiActivity.this, ManageMBWTInfoCheckActivity.class);
						startActivity(intent);

					} else {
						showToastInfo(cd.text);
					}
				}
			} else {
				showToastInfo(result.status.text);
			}
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

}
