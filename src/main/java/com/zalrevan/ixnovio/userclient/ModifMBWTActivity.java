/*
 * Lets the signed-in user prove they know the answer to their current security question before
 * going on to set a new one. onCreate wires the views and at once starts SecurityQuestionTask in
 * load mode, whose result selects the question in a disabled spinner. Pressing the check button
 * starts the same task in verify mode with the trimmed answer. A successful verify opens a dialog
 * whose confirm view opens SetMBWTActivity and closes this screen. The task reads the user id and
 * session token from userStore and reports through the shared loadingDialog and showMessage.
 */
package com.zalrevan.ixnovio.userclient;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.util.List;
import java.util.Map;

public class ModifMBWTActivity extends BaseActivity {
	private LinearLayout bodyLayout;
	//密保问题下拉
	private Spinner questionSpinner;
	private EditText answerInput;
	private Button checkButton;
	private TextView forgetText;
	private Dialog successDialog;
	/**
	 * These are the two request kinds SecurityQuestionTask can run; with any other value doRequest
	 * returns null, so handleResult does nothing.
	 */
	private final int loadMode = 1;
	private final int verifyMode = 2;
    private ArrayAdapter questionAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modif_mbwt);
		initTitleBar();
		initViews();
		new SecurityQuestionTask(loadMode).execute(new String[0]);
	}

	private void initTitleBar() {
		Button leftBtn = (Button) findViewById(R.id.btn_left2);
		TextView titleTV = (TextView) findViewById(R.id.tv_top2_title);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		titleTV.setText("修改密保问题");
	}

	private void initViews() {
		bodyLayout = (LinearLayout) findViewById(R.id.ll_body);
		questionSpinner = (Spinner) findViewById(R.id.spin_quest1);
		answerInput = (EditText) findViewById(R.id.edt_ans);
		checkButton = (Button) findViewById(R.id.btn_check);
		forgetText = (TextView) findViewById(R.id.tv_forget);
		// The body is made clickable so the double-tap reload in onClick can receive taps on its
		// blank area.
		bodyLayout.setClickable(true);
		bodyLayout.setOnClickListener(this);
		checkButton.setOnClickListener(this);
		forgetText.setClickable(true);
		forgetText.setOnClickListener(this);
	}

	private void setupQuestionSpinner() {
		 // Options come from a string array resource, and handleResult uses the server's question
		 // id directly as a position in this list.
		 questionAdapter = ArrayAdapter.createFromResource(this,R.array.entries_list_mQuest, android.R.layout.simple_spinner_item);  
		 questionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		 questionSpinner.setAdapter(questionAdapter); 
		 // Disabled so the user can only see the selected question, not pick another.
		 questionSpinner.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
        case R.id.btn_left2://back
            // The title back button opens ManagePayPwActivity, while the hardware back key in
            // onKeyDown only finishes.
            startActivity(new Intent(ModifMBWTActivity.this,
                    ManagePayPwActivity.class));
            finish();
            break;
        case R.id.ll_body://双击重新请求
            // previousClickTime and lastClickTime hold the last two tap times; taps at 5000 ms and
            // 5600 ms differ by 600 ms, which is under the 1000 ms limit, so the question is
            // fetched again.
            previousClickTime = lastClickTime;
            lastClickTime = System.currentTimeMillis();
            if (lastClickTime - previousClickTime < 1000L) {
                new SecurityQuestionTask(loadMode).execute(new String[0]);
            }
            break;
        case R.id.btn_check://请求验证密保答案
            // The answer is trimmed before the empty check, so an answer of only spaces is
            // refused; doRequest sends the same trimmed text.
            if (TextUtils.isEmpty(answerInput.getText().toString().trim())) {
                answerInput.requestFocus();
                answerInput.setError(getString(R.string.err_none));
                break;
            }
            new SecurityQuestionTask(verifyMode).execute(new String[0]);
            break;
        // This comes from the confirm view in showSuccessDialog's layout, which registers this
        // activity as its click listener.
        case R.id.tv_sure://进入设置密保问题
            Intent intent3 = new Intent(ModifMBWTActivity.this,
                    SetMBWTActivity.class);
            Bundle bundle3 = new Bundle();
            // operate 2 is passed to SetMBWTActivity as given; the success dialog is dismissed
            // before finish so it does not outlive this activity.
            bundle3.putInt("operate", 2);
            intent3.putExtras(bundle3);
            startActivity(intent3);
            if (null != successDialog && successDialog.isShowing()) {
                successDialog.dismiss();
            }
            finish();
            break;
        case R.id.tv_forget://忘记密保
            startActivity(new Intent(ModifMBWTActivity.this,
                    ManageMBWTForgetActivity.class));
            break;
        default:
            break;
	    }
	}

    /**
     * 提示验证成功信息
     */
    private void showSuccessDialog() {
        // A new dialog is built on each successful verify; its width is four fifths of
        // screenWidth, e.g. 1080 px gives 864 px, and its height wraps the content.
        successDialog = new Dialog(this, R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View relativeLayout = inflater.inflate(R.layout.dialog_success_tips,
                null);
        TextView msgTV = (TextView) relativeLayout.findViewById(R.id.msg);
        TextView sureTV = (TextView) relativeLayout.findViewById(R.id.tv_sure);
        msgTV.setText("恭喜您，密保问题验证成功！\n您现在可进入设置密保问题");
        sureTV.setOnClickListener(this);
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
                screenWidth * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        successDialog.setContentView(relativeLayout, vp);
        successDialog.show();
        successDialog.setOnDismissListener(new DialogDismissListener(
                ModifMBWTActivity.this));

    }
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes this screen without opening ManagePayPwActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 请求密保相关操作
	 */
	class SecurityQuestionTask extends AsyncTask {

		/**
		 * Set once by the constructor; loadMode or verifyMode picks the loading text, the API call
		 * and how the result is handled.
		 */
		int requestType = -1;

		public SecurityQuestionTask(int taskNum) {
			requestType = taskNum;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any loading dialog still showing from an earlier request is closed before a new one
			// replaces the shared field.
			if (null != ModifMBWTActivity.this.loadingDialog
					&& ModifMBWTActivity.this.loadingDialog.isShowing()) {
				ModifMBWTActivity.this.loadingDialog.dismiss();
			}
			ModifMBWTActivity.this.loadingDialog = LoadingDialog
					.createDialog(ModifMBWTActivity.this);
			if (requestType == loadMode) {
				ModifMBWTActivity.this.loadingDialog.setLoadingMessage("拉取密保问题...");
			} else if (requestType == verifyMode) {
				ModifMBWTActivity.this.loadingDialog.setLoadingMessage("正在验证中...");
			}
			ModifMBWTActivity.this.loadingDialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The task is raw-typed, so its parameters arrive as Object[]; execute is always given
			// a String[], so this cast holds, and the array is empty because doRequest reads its
			// inputs itself.
			return doRequest((String[]) params);
		}

		protected ApiResponse doRequest(String... params) {
			ApiResponse response = null;
			// Runs off the main thread; the user id and session token are read from userStore on
			// each request.
			UserInfo u = ModifMBWTActivity.this.userStore.getUserInfo();
			if (requestType == loadMode) {
				response = ModifMBWTActivity.this.apiClient.getSecurityQuestion(u.userId, u.sessionToken,
						ModifMBWTActivity.this);
			} else if (requestType == verifyMode) {
				response = ModifMBWTActivity.this.apiClient.checkSecurityAnswer(u.userId, u.sessionToken,
						ModifMBWTActivity.this.answerInput.getText().toString().trim(),
						ModifMBWTActivity.this);
			}
			return response;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((ApiResponse) result);
		}

		protected void handleResult(ApiResponse result) {
			super.onPostExecute(result);
			// The loading dialog is closed first on every outcome, including a null response,
			// which is otherwise dropped without a message.
			if (null != ModifMBWTActivity.this.loadingDialog
					&& ModifMBWTActivity.this.loadingDialog.isShowing()) {
				ModifMBWTActivity.this.loadingDialog.dismiss();
			}
			if (null != result) {
				// Status code 0 means success; any other code shows the server's message.
				if (result.status.code == 0) {
					if (requestType == loadMode) {
						List list = result.dataList;
						if(list != null && list.size() > 0){
						    // Only the first element of dataList is read; its mbwtid entry is cast
						    // to Integer and used as the spinner position, and the spinner adapter
						    // is set up here, not in onCreate.
						    Map map = (Map) list.get(0);
						    setupQuestionSpinner();
							questionSpinner.setSelection(((Integer) map.get("mbwtid")).intValue());
						}else {
                            System.out.println("error");
                        }
					} else if (requestType == verifyMode) {
					    System.out.println("to");
					    // A successful verify opens the dialog that leads on to setting a new
					    // question.
					    showSuccessDialog();
					}
				} else {
					ModifMBWTActivity.this.showMessage(result.status.message);
				}
			}

		}
	}
}
