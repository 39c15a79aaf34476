/*
 * First step of changing the security question. On creation, it fetches the user's current
 * question id from the server and shows the matching text from a string array. The user then types
 * the answer, which is sent to the server for checking. A "0000" reply opens a dialog whose button
 * starts AgainSetMiBaoQuestionActivity. Both requests go through MyAsync, which chooses its dialog
 * message, server call and result handling by its act code. The receiver for "com.lhmsmk.finish"
 * closes this screen once the second step broadcasts success.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.MiBaoData;

public class AlterMiBaoQuestionActivity extends BaseActivity02 {

	private TextView tv_mibao_question;
	private EditText edt_answer;
	private Button btn_sure;

	/**
	 * Lets the broadcast from the second step finish this screen as well.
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
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	/**
	 * The two codes tell MyAsync which request to make.
	 */
	private final int ASK_GET_MIBAO_QUESTION = 15;
	private final int ASK_ALTER_MBQUESTION_FIRST = 17;
	private Dialog custDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_mibao_question);
		initTitle();
		initView();
		// Runs after initView because it reads edt_answer, which initView looks up.
		initMbQuestion();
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
		tv_mibao_question = (TextView) findViewById(R.id.tv_mibao_question);
		TextView tv_forget = (TextView) findViewById(R.id.tv_forget);
		edt_answer = (EditText) findViewById(R.id.edt_answer);
		btn_sure = (Button) findViewById(R.id.btn_sure);

		tv_forget.setOnClickListener(this);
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
			startActivity(new Intent(AlterMiBaoQuestionActivity.this, SMKWangJiMiBaoWenTiActivity.class));
			break;
		// 进入修改密保问题第二界面
		case R.id.btn_sure:
			checkSure();
			break;
		// tv_sure is the success dialog's button. It opens the second step, and this screen stays
		// open until the finish broadcast arrives.
		case R.id.tv_sure:
			Intent i = new Intent();
			i.setClass(AlterMiBaoQuestionActivity.this, AgainSetMiBaoQuestionActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	private void checkSure() {

		// An empty or whitespace-only answer is flagged on the field, and no verification request
		// is sent.
		if (TextUtils.isEmpty(edt_answer.getText().toString().trim())) {
			edt_answer.setError(getString(R.string.err_none));
			return;
		}
		if (Function.isNetAvailable(getApplicationContext())) {
			// The trimmed answer is the only parameter and is read as params[0].
			new MyAsync(ASK_ALTER_MBQUESTION_FIRST).execute(edt_answer.getText().toString().trim());
		} else {
			showToastInfo(getString(R.string.client_err_net));
		}
	}

	/**
	 * 在服务器获取密保问题之后为获取到的密保问题赋值显示
	 */
	private void setDataToView(String question) {

		// An empty question leaves the text view as the layout set it.
		if (!TextUtils.isEmpty(question)) {
			tv_mibao_question.setText(question);
		}
	}

	private void initMbQuestion() {
		if (Function.isNetAvailable(getApplicationContext())) {
			// The answer text is passed along, but the ASK_GET_MIBAO_QUESTION branch in
			// doInBackground reads no parameters.
			new MyAsync(ASK_GET_MIBAO_QUESTION).execute(edt_answer.getText().toString().trim());
		} else {
			showToastInfo(getString(R.string.client_err_net));
		}
	}

	/**
	 * Maps the server's question id to a position in the same string array the second step's
	 * spinner uses. For example, id 0 gives the first entry. An id outside the array throws an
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
	 * 弹出dialog提示用户成功验证密保
	 */
	private void showDialog() {
		custDialog = new Dialog(AlterMiBaoQuestionActivity.this, R.style.MyDialog);
		View dialogContent = LayoutInflater.from(AlterMiBaoQuestionActivity.this).inflate(
						R.layout.dialog_success_tips_smk, null);
		TextView tv_msg = (TextView) dialogContent.findViewById(R.id.msg);
		TextView tv_sure = (TextView) dialogContent.findViewById(R.id.tv_sure);
		tv_msg.setText("恭喜您，密保问题验证成功！" + "\n" + "您现在可进入设置密保问题");
		tv_sure.setOnClickListener(this);

		// The dialog is four fifths of the screen width, with its height wrapping the content.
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

	class MyAsync extends AsyncTask<String, Void, ResultData> {
		private int act = -1;

		public MyAsync(int act) {
			this.act = act;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Any progress dialog still showing is closed before the shared dialog field is
			// replaced.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog.createDialog(AlterMiBaoQuestionActivity.this);
			if (act == ASK_GET_MIBAO_QUESTION) {
				dialog.setMessage("正在获取密保问题...");
			} else if (act == ASK_ALTER_MBQUESTION_FIRST) {
				dialog.setMessage("验证中...");
			}

			dialog.show();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			ResultData result = null;
			MyAppUserInfo app = MyAppUserInfo.getMyAppUserInfo();
			LhmUserData u = app.getUserData();
			if (act == ASK_GET_MIBAO_QUESTION) {
				// The numeric user id is turned into a string by concatenating it with "".
				result = client.getMiBaoData("" + u.userid, AlterMiBaoQuestionActivity.this);
			} else if (act == ASK_ALTER_MBQUESTION_FIRST) {
				String answer = params[0];
				// Sends the user id and answer for checking, with the last two text arguments
				// passed as null.
				result = client.miBaoSecondData(u.userid + "", answer, null, null, AlterMiBaoQuestionActivity.this);
			}

			return result;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				return;
			}
			// status.code 0 is required before objHead is read. Otherwise status.text is shown as
			// a toast.
			if (result.status.code == 0) {
				if (act == ASK_GET_MIBAO_QUESTION) {
					CommonData objHead = (CommonData) result.objHead;
					if ("0000".equals(objHead.code)) {
						// obj is cast to MiBaoData only after the "0000" check. A null obj leaves
						// the question view unchanged.
						MiBaoData mb = (MiBaoData) result.obj;
						if (mb != null) {
							setDataToView(getMiBaoQuestion(mb.mbwtid));
						}
					} else {
						showToastInfo(objHead.text);
					}

				} else if (act == ASK_ALTER_MBQUESTION_FIRST) {
					CommonData objHead = (CommonData) result.objHead;
					// A "0000" reply means the answer matched, and the dialog offering the second
					// step is shown.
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
