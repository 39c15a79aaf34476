/*
 * Second step of changing the security question. The user picks a question from a spinner backed
 * by a string array and types an answer. On confirm, a background MyAsync task sends the selected
 * position and the trimmed answer to the server. When the server replies with code "0000", a
 * success dialog appears. Its button broadcasts "com.lhmsmk.finish", and this activity finishes on
 * that action, as does any other screen registered for it. The receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.zalrevan.ixnovio.shiminka;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CommonData;

public class AgainSetMiBaoQuestionActivity extends BaseActivity02 {
	private Spinner spinQuest;
	private EditText edt_answer;
	private Button btn_sure;
	private Dialog custDialog;
	private ArrayAdapter<?> adapter;
	/**
	 * Holds the spinner position as a string; it stays null until the spinner delivers its first
	 * selection callback.
	 */
	private String indexQuest;
	/**
	 * Finishes this screen whenever the "com.lhmsmk.finish" broadcast arrives.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			finish();
		}
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	/**
	 * Request code that MyAsync checks to choose its dialog message and server call.
	 */
	private final int ASK_ALTER_MBQUESTION_SECOND = 17;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.again_set_mbquestion);
		initTitle();
		initView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lhmsmk.finish");
		registerReceiver(receiver, filter);
	}

	private void initTitle() {
		TextView tv_top_return = (TextView) findViewById(R.id.top_left_return);
		TextView tv_top_title = (TextView) findViewById(R.id.top_middle_title);
		tv_top_title.setText("修改密保问题");
		tv_top_return.setVisibility(View.VISIBLE);
		tv_top_return.setOnClickListener(this);
	}

	private void initView() {
		spinQuest = (Spinner) findViewById(R.id.sp_mibao_question);
		edt_answer = (EditText) findViewById(R.id.edt_answer);
		btn_sure = (Button) findViewById(R.id.btn_sure);

		adapter = ArrayAdapter.createFromResource(this, R.array.entries_list_mQuest,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinQuest.setAdapter(adapter);

		spinQuest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				// The zero-based position is sent as the question type; for example, the third
				// entry becomes "2".
				indexQuest = "" + pos;
			}

			public void onNothingSelected(AdapterView<?> parent) {

				// Falls back to the first question when nothing is selected.
				indexQuest = "0";
			}
		});
		btn_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_return:
			finish();
			break;
		// 点击忘记密保
		case R.id.tv_forget:
			startActivity(new Intent(AgainSetMiBaoQuestionActivity.this, SMKWangJiMiBaoWenTiActivity.class));
			break;
		// 提交修改密保问题
		case R.id.btn_sure:
			checkAlter();
			break;
		// tv_sure is the success dialog's button. The broadcast also closes
		// AlterMiBaoQuestionActivity, which listens for the same action.
		case R.id.tv_sure:
			Intent intent = new Intent();
			intent.setAction("com.lhmsmk.finish");
			sendBroadcast(intent);
			// custDialog is assigned in showDialog, the only place tv_sure gets this listener.
			custDialog.dismiss();
			finish();
			break;
		default:
			break;
		}
	}

	private void checkAlter() {
		// An empty or whitespace-only answer is flagged on the field, and no request is sent.
		if (TextUtils.isEmpty(edt_answer.getText().toString().trim())) {
			edt_answer.setError(getString(R.string.err_none));
			return;
		}
		if (Function.isNetAvailable(getApplicationContext())) {
			// Parameter order is index, then answer, matching params[0] and params[1] in
			// doInBackground.
			new MyAsync(ASK_ALTER_MBQUESTION_SECOND).execute(indexQuest, edt_answer.getText().toString().trim());
		} else {
			showToastInfo(getString(R.string.client_err_net));
		}
	}

	/**
	 * Returns the array entry at the given position; a type outside the array's bounds throws an
	 * index exception.
	 */
	private String getMiBaoQuestion(int type) {
		String[] arrayQuest = getResources().getStringArray(R.array.entries_list_mQuest);
		StringBuilder sb = null;
		if (arrayQuest != null) {
			sb = new StringBuilder();
			sb.append(arrayQuest[type]);
		}
		return sb.toString();
	}

	/**
	 * 弹出dialog提示用户成功修改密保
	 */
	private void showDialog() {
		custDialog = new Dialog(AgainSetMiBaoQuestionActivity.this, R.style.MyDialog);
		View dialogContent = LayoutInflater.from(AgainSetMiBaoQuestionActivity.this).inflate(
						R.layout.dialog_success_tips_smk, null);
		TextView tv_msg = (TextView) dialogContent.findViewById(R.id.msg);
		TextView tv_sure = (TextView) dialogContent.findViewById(R.id.tv_sure);
		tv_msg.setText("恭喜您，密保问题重设成功！");
		tv_sure.setOnClickListener(this);

		// The dialog is four fifths of the screen width; for example, 1080 pixels gives 864.
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(screenWidth * 4 / 5,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		custDialog.setContentView(dialogContent, params);
		custDialog.show();
		custDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

			}
		});
	}

	/**
	 * act chooses the request. onPreExecute shows progress, doInBackground calls the client off
	 * the UI thread, and onPostExecute reads the result back on the UI thread.
	 */
	class MyAsync extends AsyncTask<String, Void, ResultData> {
		private int act = -1;

		public MyAsync(int act) {
			this.act = act;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Any progress dialog still showing from an earlier request is closed before the
			// shared dialog field is replaced.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog.createDialog(AgainSetMiBaoQuestionActivity.this);
			if (act == ASK_ALTER_MBQUESTION_SECOND) {
				dialog.setMessage("修改中...");
			}

			dialog.show();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			ResultData result = null;
			// The user id comes from the app-wide user data held by MyAppUserInfo.
			MyAppUserInfo app = MyAppUserInfo.getMyAppUserInfo();
			LhmUserData u = app.getUserData();
			if (act == ASK_ALTER_MBQUESTION_SECOND) {
				String index = params[0]; // 密保问题的类型
				String answer = params[1];// 密保问题的答案

				result = client.alterMbQuestionSecond(u.userid, index, answer, AgainSetMiBaoQuestionActivity.this);
			}

			return result;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result, for example when act matches no branch, only closes the progress
			// dialog.
			if (result == null) {
				return;
			}
			// status.code is checked first. Only when it is 0 is objHead cast to CommonData and
			// its code compared with "0000". Either failure shows the matching text as a toast.
			if (result.status.code == 0) {

				if (act == ASK_ALTER_MBQUESTION_SECOND) {
					CommonData objHead = (CommonData) result.objHead;
					if ("0000".equals(objHead.code)) {

						showDialog();
					} else {
						showToastInfo(objHead.text);
					}
				}
			} else {
				showToastInfo(result.status.text);
			}
		}
	}// end MyAsync
}
