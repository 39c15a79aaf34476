/*
 * Lets a user reset the payment password by answering a security question and entering an SMS
 * code. On creation it asks the server for the user's question id, looks the text up in the
 * entries_list_mQuest array and shows it. Codes are sent to the phone number stored in the user
 * data, not to a typed number; on success the number is shown masked, a 60-second countdown starts
 * and the keyboard opens on the code field. Submitting sends the user id, answer, valindex and
 * code, and success opens ShiMinKaZhiFuPwdXiuGaiActivity.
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
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.ixnovio.custem.view.ClearEditText;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.MiBaoData;
import com.ixnovio.data.YanZMCodeData;

import java.util.Timer;
import java.util.TimerTask;

public class SMKWangJiZhiFuMiMaActivity extends BaseActivity02 {

	private ClearEditText et_phone_yzcode, edt_mibao;
	private Timer mTimer;
	private Button tv_getyzm, bt_tijiao;
	private TextView tv_sms_info, mibaowenti, wjmbwenti;
	private LhmUserData userData;
	/**
	 * Registered phone, read once in initView from the user data's extinfo. Every code request
	 * goes to this number, and both actions stop with a toast when it is empty.
	 */
	private String regPhoneStr;
	/**
	 * Index returned with the last sent code. It is 0 until a request succeeds and is sent back as
	 * a string on submission.
	 */
	private int valindex;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreate and stops the countdown. mTimer is nulled
		// so nothing refers to the cancelled timer.
		unregisterReceiver(receiver);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Broadcasts "com.order.wjmm" every time this screen comes to the front, including the
		// first time after onCreate.
		sendBroadcast(new Intent().setAction("com.order.wjmm"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smk_zhifu_wangjimima);
		MyAppUserInfo.getMyAppUserInfo().addActivity(this);
		initTitle();
		initView();
		// The question is fetched as soon as the screen is built, before the user can act.
		getMiBaoQuestion();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lhmsmk.finish");
		registerReceiver(receiver, filter);
	}

	/***
	 * 显示软件盘
	 * 
	 * @param v
	 */
	private void hideSoftInputMode(EditText v) {
		// This asks the input method to show the keyboard for v, with no flags.
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}

	private void initTitle() {
		TextView topLeftBtn = (TextView) findViewById(R.id.top_left_return);
		TextView topMiddleTitle = (TextView) findViewById(R.id.top_middle_title);
		topMiddleTitle.setText("忘记支付密码");
		topLeftBtn.setVisibility(View.VISIBLE);
		topLeftBtn.setOnClickListener(this);
	}

	private void initView() {
		tv_sms_info = (TextView) findViewById(R.id.tv_sms_info);
		tv_getyzm = (Button) findViewById(R.id.bt_zf_wjmm_getyzm);
		et_phone_yzcode = (ClearEditText) findViewById(R.id.et_phone_yzcode);
		// Numeric input capped at 6 characters, the exact length submitJudge demands.
		et_phone_yzcode.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_phone_yzcode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) }); // 最大长度
		mibaowenti = (TextView) findViewById(R.id.tv_smkzf_wjmm_mibaowenti);
		edt_mibao = (ClearEditText) findViewById(R.id.et_smkzf_wjmm_mibaodaan);
		wjmbwenti = (TextView) findViewById(R.id.tv_smkzf_wjmbwenti);
		bt_tijiao = (Button) findViewById(R.id.bt_smkzf_wjzf_tijiao);
		regPhoneStr = MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.regphone;
		tv_getyzm.setOnClickListener(this);
		wjmbwenti.setOnClickListener(this);
		bt_tijiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_return:
			finish();
			break;
		case R.id.bt_zf_wjmm_getyzm:
			yzmJudge();
			break;
		case R.id.bt_smkzf_wjzf_tijiao:
			submitJudge();
			break;
		case R.id.tv_smkzf_wjmbwenti:
			// Opens SMKWangJiMiBaoWenTiActivity for users who cannot answer the question.
			Intent intent = new Intent(SMKWangJiZhiFuMiMaActivity.this, SMKWangJiMiBaoWenTiActivity.class);
			startActivity(intent);
			break;
		}
	}

	/*** 判断是否获取验证码 */
	private void yzmJudge() {
		// There is no field to check here, because the number comes from regPhoneStr.
		if (TextUtils.isEmpty(regPhoneStr)) {
			showToastInfo("用户的市民卡登记的手机号为空了。");
			return;
		}
		if (Function.isNetAvailable(getApplicationContext())) {
			new MyAsync(ACT_GET_YZM).execute(regPhoneStr);
		} else {
			showToastInfo(getString(R.string.client_err_net));
		}
	}


	/*** 判断填写的信息是否正确 */
	private void submitJudge() {
		if (TextUtils.isEmpty(regPhoneStr)) {
			showToastInfo("用户的市民卡登记的手机号为空了。");
			return;
		}
		if (TextUtils.isEmpty(et_phone_yzcode.getText().toString().trim())) {
			et_phone_yzcode.requestFocus();
			et_phone_yzcode.setError(getResources().getString(R.string.err_none));
			return;
		} else if (!(et_phone_yzcode.getText().toString().trim().length() == 6)) {
			et_phone_yzcode.requestFocus();
			et_phone_yzcode.setError(getResources().getString(R.string.err_phone));
			return;

		} else if (TextUtils.isEmpty(edt_mibao.getText().toString().trim())) {
			edt_mibao.requestFocus();
			edt_mibao.setError(getResources().getString(R.string.err_none));
			return;
		}
		if (Function.isNetAvailable(getApplicationContext())) {
			// Runs with no arguments. doInBackground reads the answer and code from the fields,
			// and the user id from the user data.
			new MyAsync(ASK_MIBAO_SECOND).execute();
		} else {
			showToastInfo(getString(R.string.client_err_net));
		}
	}

	/** 设置密保问题 */
	private void setDataToView(String questionID) {
		// An empty id leaves the question view as it was.
		if (!TextUtils.isEmpty(questionID)) {
			mibaowenti.setText(questionID);
		}
	}

	/** 根据编号取出密保问题的文字 */
	private String getMiBaoQuestion(int index) {
		String[] questions = getResources().getStringArray(R.array.entries_list_mQuest);
		StringBuilder sb = null;
		if (questions != null) {
			sb = new StringBuilder();
			// index is used directly as a zero-based position, so an mbwtid of 0 shows the first
			// entry of entries_list_mQuest.
			sb.append(questions[index]);
		}
		return sb.toString();
	}

	/** 获取密保问题 */
	private void getMiBaoQuestion() {
		if (Function.isNetAvailable(getApplicationContext())) {
			new MyAsync(ASK_GET_MIBAO_QUESTION).execute();
		} else {
			showToastInfo(getString(R.string.client_err_net));
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same countdown as in SMKWangJiMiBaoWenTiActivity. what runs from 60 down to 0 with
			// the button disabled, and the -1 tick stops the timer and restores the button.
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
	 * Action codes for MyAsync. The values only need to differ from each other within this class.
	 */
	private final int ASK_GET_MIBAO_QUESTION = 15, ACT_GET_YZM = 16, ASK_MIBAO_SECOND = 17;

	class MyAsync extends AsyncTask<String, Void, ResultData> {
		private int act = -1;

		public MyAsync(int act) {
			this.act = act;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(SMKWangJiZhiFuMiMaActivity.this);
			if (act == ASK_GET_MIBAO_QUESTION) {
				dialog.setMessage("正在获取密保问题...");
			} else if (act == ACT_GET_YZM) {
				// The code request shows the dialog with an empty message.
				dialog.setMessage("");
			} else if (act == ASK_MIBAO_SECOND) {
				dialog.setMessage("提交中...");
			}

			dialog.show();
		}

		@Override
		protected ResultData doInBackground(String... por) {
			// The user id for the question fetch and the submission comes from the current user
			// data at the time the task runs.
			LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
			if (act == ASK_GET_MIBAO_QUESTION) {
				return client.getMiBaoData(userData.userid + "", SMKWangJiZhiFuMiMaActivity.this);
			} else if (act == ACT_GET_YZM) {
				return client.Valicode(1, por[0], 0, SMKWangJiZhiFuMiMaActivity.this);

			} else if (act == ASK_MIBAO_SECOND) {
				return client.miBaoSecondData(userData.userid + "", edt_mibao.getText().toString().trim(), valindex + "", et_phone_yzcode.getText().toString().trim(), SMKWangJiZhiFuMiMaActivity.this);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null reply is dropped without a message. The dialog is already closed above.
			if (result == null) {
				return;
			}
			if (result.status.code == 0) {
				if (act == ASK_GET_MIBAO_QUESTION) {
					CommonData cd = (CommonData) result.objHead;
					// For both the question fetch and the submission, only objHead code "0000"
					// counts as success. Otherwise its text is shown.
					if ("0000".equals(cd.code)) {
						MiBaoData miBaoData = (MiBaoData) result.obj;
						if (miBaoData != null) {
							setDataToView(getMiBaoQuestion(miBaoData.mbwtid));
						}
					} else {
						showToastInfo(cd.text);
					}
				} else if (act == ACT_GET_YZM) {
					YanZMCodeData yanZMCodeData = (YanZMCodeData) result.obj;
					if (yanZMCodeData != null) {
						// 隐藏手机号中间四位
						String SMKRegPhone = regPhoneStr.substring(0, 3) + "****" + regPhoneStr.substring(7);
						tv_sms_info.setText("验证码已发送到:" + SMKRegPhone + "的手机上，请查收。");
						showToastInfo("验证码已成功发送到您的手机");
						valindex = yanZMCodeData.valindex;
						// Focus moves to the code field and the keyboard opens, so the SMS code
						// can be typed straight away.
						et_phone_yzcode.requestFocus();
						hideSoftInputMode(et_phone_yzcode);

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
						// The first tick comes at once, then one per second on the Timer thread.
						// Values reach the view only through handler.
						mTimer.schedule(mTask, 0, 1000);
					}

				} else if (act == ASK_MIBAO_SECOND) {
					CommonData cd = (CommonData) result.objHead;
					if ("0000".equals(cd.code)) {
						Intent intent = new Intent();
						intent.setClass(SMKWangJiZhiFuMiMaActivity.this, ShiMinKaZhiFuPwdXiuGaiActivity.class);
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

	/**
	 * Registered in onCreate for "com.lhmsmk.finish". Any matching broadcast finishes this screen.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

}
