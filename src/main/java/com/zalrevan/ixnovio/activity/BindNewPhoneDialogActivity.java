/*
 * Binds a new login phone number for the current user in two steps: request a verification code by
 * text or voice, then submit the number with that code. Clicks go through onClick to checkYzm or
 * checkBind, which validate the input and start MyAsyncTaskOfBindID with a request kind. The task
 * calls the client in the background and handles the reply on the UI thread. A successful code
 * request stores valindex, which the later bind call sends back, and starts a Timer whose ticks
 * pass through handler to run a 60-second countdown that locks both code buttons. Back is
 * swallowed, so the screen closes only through skip or a successful bind.
 */
package com.zalrevan.ixnovio.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allthelucky.common.view.SlideSwitch;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.custem.view.ClearEditText;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.YanZMCodeData;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description:手机号码更新页面
 */
public class BindNewPhoneDialogActivity extends BaseActivity02 {
	ClearEditText edt_phone, edt_code;
	TextView tv_getYzm;
	EditText edt_yaoqing_code;
	Button btn_ivr;
	SlideSwitch switch_btn;
	/**
	 * phone is the already-bound number shown masked in the tip, and _phone prefills the input;
	 * both come from the intent and may be null.
	 */
	private String phone;
	private String _phone;
	/**
	 * Invitation code sent with the bind request; stays null unless the switch listener or
	 * checkBind copies a non-empty value into it.
	 */
	private String yqmStr;
	private TextView tv_tips;
	/**
	 * Index returned by the last successful code request and sent with the bind call; stays 0 if
	 * no code was fetched in this instance.
	 */
	private int valindex;
	/**
	 * Passed as the code-delivery mode: 1 asks for a voice code, 0 for a text code.
	 */
	private final int YUYIN = 1;
	private final int NO_YUYIN = 0;
	/**
	 * Request kinds for MyAsyncTaskOfBindID, fixed in its constructor and checked in onPreExecute,
	 * doInBackground and onPostExecute.
	 */
	private final int GET_YZM = 15;
	private final int BIND_PHONE = 16;
	private Timer mTimer;
	private int userid;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Each timer tick carries the remaining seconds in what. Values 60 down to 0 keep both
			// buttons disabled and show the count, and the first negative value, -1, one second
			// after 0, cancels the timer and restores the button text and state.
			if (msg.what >= 0) {
				btn_ivr.setEnabled(false);
				tv_getYzm.setEnabled(false);
				tv_getYzm.setText(msg.what + "秒后重新获取");
			} else if (msg.what < 0) {
				mTimer.cancel();
				tv_getYzm.setText(R.string.get_security_code);
				tv_getYzm.setEnabled(true);
				btn_ivr.setEnabled(true);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_smk_bing_new_phone);
		userid = MyAppUserInfo.getMyAppUserInfo().getUserData().userid;
		if (getIntent() != null) {
			phone = getIntent().getStringExtra("phone");
			_phone = getIntent().getStringExtra("_phone");
		}
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		if (!TextUtils.isEmpty(phone)) {
			// Shows characters 7 to 10, the last four digits of an 11-digit number, e.g.
			// 12345678901 gives 8901; a shorter non-empty extra makes substring throw.
			tv_tips.setText("手机尾号为" + phone.substring(7, 11)
					+ "已被绑定，请更换新号码作为登录手机号");
		}
		edt_phone = (ClearEditText) findViewById(R.id.edt_phone);
		// Caps typing at 11 characters; checkYzm and checkBind then require exactly 11.
		edt_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				11) });
		edt_phone.setText(_phone);
		edt_code = (ClearEditText) findViewById(R.id.edt_security_code);
		tv_getYzm = (TextView) findViewById(R.id.tv_get_yan_zheng_ma);
		btn_ivr = (Button) findViewById(R.id.btn_ivr);
		switch_btn = (SlideSwitch) findViewById(R.id.switch_btn);
		edt_yaoqing_code = (EditText) findViewById(R.id.edt_yaoqing_code);
		TextView tv_bind = (TextView) findViewById(R.id.tv_bind);
		setYqm();
		tv_getYzm.setOnClickListener(this);
		btn_ivr.setOnClickListener(this);
		tv_bind.setOnClickListener(this);
		initTitle();
	}

	private void initTitle() {
		TextView tvTitle = (TextView) findViewById(R.id.top_middle_title);
		TextView tvRight = (TextView) findViewById(R.id.top_right);
		RelativeLayout re_right = (RelativeLayout) findViewById(R.id.re_right);
		re_right.setVisibility(View.VISIBLE);
		tvRight.setText("跳过");
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(this);
		tvRight.setTextColor(Color.parseColor("#FF49C6D7"));
		tvTitle.setText("绑定手机");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right:
			// Skip stores the same zcid flag that a successful bind stores before closing.
			share.saveBooleanValueToSharePreference("zcid", true);
			finish();
			break;
		case R.id.tv_bind:
			checkBind();
			break;
		case R.id.tv_get_yan_zheng_ma:
			// 获取验证码按钮
			checkYzm(NO_YUYIN);
			break;
		case R.id.btn_ivr:
			// 语音验证码
			checkYzm(YUYIN);
			break;
		default:
			break;
		}
	}

	private void setYqm() {
		switch_btn.setState(false);
		switch_btn.setSlideListener(new SlideSwitch.SlideListener() {

			@Override
			public void open() {
				edt_yaoqing_code.setVisibility(View.VISIBLE);
				if (!TextUtils
						.isEmpty(edt_yaoqing_code.getText().toString().trim())) {
					// The invitation code is read when the switch opens and again when binding
					// while the field is shown.
					yqmStr = edt_yaoqing_code.getText().toString().trim();
				}
			}

			@Override
			public void close() {
				edt_yaoqing_code.setVisibility(View.GONE);
			}
		});
	}

	private void checkYzm(int i) {
		if (TextUtils.isEmpty(edt_phone.getText().toString().trim())) {
			showToastInfo(getResources().getString(R.string.err_none));
			return;
		} else if (edt_phone.getText().toString().trim().length() != 11) {
			showToastInfo("手机号码错误");
			return;
		}
		if (Function.isNetAvailable(BindNewPhoneDialogActivity.this)) {
			// The delivery mode travels as a string and is parsed back to an int in
			// doInBackground.
			new MyAsyncTaskOfBindID(GET_YZM).execute(edt_phone.getText()
					.toString().trim(), i + "");
		} else {
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}

	private void checkBind() {
		if (TextUtils.isEmpty(edt_phone.getText().toString().trim())) {
			showToastInfo("手机号码不能为空");
			return;
		} else if (edt_phone.getText().toString().trim().length() != 11) {
			showToastInfo("手机号码错误");
			return;
		} else if (TextUtils.isEmpty(edt_code.getText().toString().trim())) {
			showToastInfo("手机验证码不能为空");
			return;
		}
		// Only a visible, non-empty field overwrites yqmStr; otherwise any value copied earlier by
		// the switch listener, or null, is sent.
		if (edt_yaoqing_code.getVisibility() == View.VISIBLE
				&& !TextUtils.isEmpty(edt_yaoqing_code.getText().toString().trim())) {
			yqmStr = edt_yaoqing_code.getText().toString().trim();
		}
		if (Function.isNetAvailable(BindNewPhoneDialogActivity.this)) {
			new MyAsyncTaskOfBindID(BIND_PHONE).execute(edt_phone.getText()
					.toString().trim(), edt_code.getText().toString().trim());
		} else {
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys keep their default handling; only back is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// return将事件截获，不作处理
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// mTimer is null if no code was ever fetched. Cancelling it and removing queued messages
		// stops ticks from updating views after the activity is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	class MyAsyncTaskOfBindID extends AsyncTask<String, Void, ResultData> {
		private int ask = -1;

		/**
		 * @param ask
		 *            15=获取验证码，16=绑定手机
		 */
		MyAsyncTaskOfBindID(int ask) {
			this.ask = ask;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// dialog is a shared field, so any loading dialog left from an earlier request is
			// dismissed before a new one replaces it.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog
					.createDialog(BindNewPhoneDialogActivity.this);
			if (ask == GET_YZM) {
				dialog.setMessage("正在获取验证码...");
			} else if (ask == BIND_PHONE) {
				dialog.setMessage("正在绑定手机号...");
			}
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task, so onPostExecute does not run and
					// the reply is discarded.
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
			if (ask == GET_YZM) {
				return client.Valicode02(1, params[0], 0,
						Integer.parseInt(params[1]),
						BindNewPhoneDialogActivity.this);
			} else if (ask == BIND_PHONE) {
				return client.bindPhone(userid, params[0], valindex,
						params[1], 0, yqmStr, BindNewPhoneDialogActivity.this);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result closes the dialog without any message.
			if (null == result) {
				return;
			}
			// status.code 0 means the call itself succeeded; a bind additionally needs the header
			// code 0000 to count as bound.
			if (result.status.code == 0) {
				if (ask == GET_YZM) {
					YanZMCodeData yzmCodeData = (YanZMCodeData) result.obj;
					if (yzmCodeData != null) {
						valindex = yzmCodeData.valindex;
						// A new Timer is made for each successful code request. The task starts at
						// once and repeats every 1000 ms, so the first tick shows 60.
						mTimer = new Timer();
						TimerTask task = new TimerTask() {
							int seconds = 60;

							@Override
							public void run() {
								Message message = Message.obtain();
								message.what = seconds;
								handler.sendMessage(message);
								seconds--;
							}
						};
						mTimer.schedule(task, 0, 1000);
					}
				} else if (ask == BIND_PHONE) {
					CommonData comm = (CommonData) result.objHead;
					if ("0000".equals(comm.code)) {
						showToastInfo("绑定成功");
						// Stores the newly bound number in the in-memory user data before the flag
						// is saved and the screen closes.
						MyAppUserInfo.getMyAppUserInfo().getUserData().mobile = edt_phone
								.getText().toString().trim();
						share.saveBooleanValueToSharePreference("zcid", true);
						finish();
					} else {
						showToastInfo(comm.text);
					}
				}
			} else {
				showToastInfo(result.status.text);
			}
		}
	}
}
