/*
 * Lets the signed-in user choose a security question from a fixed list, type an answer and send it
 * to the server, either setting it for the first time or changing it. The intent's operate extra
 * picks the mode: 1 sets, 2 resets, and set is the default. The psw extra supplies the password,
 * which only the set request sends. The confirm button starts SecurityQuestionTask, which shows a
 * loading dialog, calls the API in the background and, on success, opens a result dialog. That
 * dialog's buttons lead back to the main activity or on to orders.
 */
package com.zalrevan.ixnovio.userclient;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

/**
 * 设置密保问题的界面
 *
 */

public class SetMBWTActivity extends BaseActivity {
	private Spinner spinnerQuest;
	private EditText answerEdit;
	private Button sureButton;
	private TextView tipView;
	private ArrayAdapter questionAdapter;
	String question;
	private Dialog resultDialog;
	//密码
	private String password;
	Intent intent;
	
	private final int modeSet=1;
	private final int modeReset=2;
	/**
	 * Any value other than 1 or 2 leaves the title and tip texts unchanged and makes the task send
	 * no request.
	 */
	private int operate=modeSet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mibaowenti);
		
		intent=getIntent();
		Bundle data=intent.getExtras();
		// data is null when the intent has no extras, so both reads are guarded and the defaults
		// stay.
		if(data!=null && data.containsKey("psw"))
		{
			password=data.getString("psw");	
		}
		if(data!=null && data.containsKey("operate"))
		{
			operate=data.getInt("operate");	
		}
		initTitle();
		initViews();
		updateTexts();
	}
	
	private void initTitle(){
		Button back=(Button) findViewById(R.id.btn_left2);
		TextView title=(TextView) findViewById(R.id.tv_top2_title);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		if(operate==modeSet){
			title.setText("设置密码保护问题");
		}else if(operate==modeReset){
			title.setText("修改密码保护问题");
		}
	}
	
	private void initViews(){
		spinnerQuest=(Spinner) findViewById(R.id.spin_quest);
		answerEdit=(EditText) findViewById(R.id.edt_ans);
		sureButton=(Button) findViewById(R.id.btn_sure);
		tipView=(TextView) findViewById(R.id.tv_tip);
		
		sureButton.setOnClickListener(this);
		
		questionAdapter=ArrayAdapter.createFromResource(this, R.array.entries_list_mQuest, android.R.layout.simple_spinner_item);
		questionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerQuest.setAdapter(questionAdapter);
		spinnerQuest.setOnItemSelectedListener(new QuestionSelectListener(this));
	}
	
	private void updateTexts(){
		if(operate==modeSet){
			tipView.setText("请您选择密码保护问题，并填写答案。");
			sureButton.setText("确定");
		}else if(operate==modeReset){
			tipView.setText("2、请从以下列表当中选择一项，进行重设密码保护问题，并填写答案");
			sureButton.setText("确认修改");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// The answer is checked trimmed, as it is sent trimmed.
			if(TextUtils.isEmpty(answerEdit.getText().toString().trim())){
				answerEdit.requestFocus();
				answerEdit.setError(getString(R.string.err_none));
			}else{
				// The task copies the current mode when it is created.
				new SecurityQuestionTask(operate).execute();
			}
			break;
		// tv_sure comes from the reset dialog and tv_one from the set dialog. Both ask the main
		// activity, by broadcast, to open tab 2, then close this screen.
		case R.id.tv_sure:
		case R.id.tv_one:
			Intent broadcastIntent=new Intent();
			broadcastIntent.setAction("_broadcast_COMMAND_main_activity");
			Bundle bundle=new Bundle();
			bundle.putInt("_tab_default",2);
			broadcastIntent.putExtras(bundle);
			SetMBWTActivity.this.sendBroadcast(broadcastIntent);
			if (null != resultDialog && resultDialog.isShowing()) {
				resultDialog.dismiss();
			}
			SetMBWTActivity.this.finish();
			break;
		case R.id.tv_two:
			// The second set-mode choice opens the order list with act and otype both 2, instead
			// of returning to the main activity.
			Intent orderIntent=new Intent(SetMBWTActivity.this,OrderActivity.class);
			bundle=new Bundle();
			bundle.putInt("act", 2);
			bundle.putInt("otype", 2);
			orderIntent.putExtras(bundle);
			startActivity(orderIntent);
			if (null != resultDialog && resultDialog.isShowing()) {
				resultDialog.dismiss();
			}
			SetMBWTActivity.this.finish();
			break;
		case R.id.btn_left2:
			SetMBWTActivity.this.finish();
			break;
		default:
			break;
		}
	}

	class SecurityQuestionTask extends AsyncTask<String, Object, Object>{
		int mode=-1;
		@Override
		protected ApiResponse doInBackground(String... params) {
			return sendRequest(params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			handleResult((ApiResponse) result);
		}
		
		public SecurityQuestionTask(int type){
			mode=type;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any loading dialog still open is closed first, so only one is on screen.
			if(loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			loadingDialog=LoadingDialog.create(SetMBWTActivity.this);
			if(mode==modeSet)
				loadingDialog.setMessage("数据请求中...");
			else if(mode==modeReset)
				loadingDialog.setMessage("数据请求中...");
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new LoadingCancelListener2(this));
		}
		
		protected ApiResponse sendRequest(String...params){
			ApiResponse response=null;
			// The response stays null when mode is neither 1 nor 2; handleResult then only closes
			// the loading dialog.
			UserInfo info=app.getUser();
			if(mode==modeSet)
				response=api.setSecurityQuestion(info.userId, info.token, password, question, answerEdit.getText().toString().trim(), SetMBWTActivity.this);
			else if(mode==modeReset)
				response=api.resetSecurityQuestion(info.userId, info.token, question, answerEdit.getText().toString().trim(), SetMBWTActivity.this);
			return response;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		protected void handleResult(ApiResponse response){
			super.onPostExecute(response);
			if(loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			// A null response shows nothing. Code 0 means success, and any other code shows the
			// server's message as a toast.
			if (response!=null) {
				if (response.status.code == 0) {
					if(mode==modeSet){
					    showResultDialog();
					    // Records on the cached user profile that a question is now set.
					    app.getUser().profile.securityQuestionSet=1;
					}
					else if(mode==modeReset)
						showResultDialog();
				} else {
					showToast(response.status.message);
				}
			}
		}
	}
	
	private void showResultDialog(){
		if(operate==modeSet){
			resultDialog=new Dialog(this,R.style.MyDialog);
			View v=LayoutInflater.from(this).inflate(R.layout.dialog_success_tips2, null);
			TextView tv1=(TextView) v.findViewById(R.id.tv_one);
			TextView tv2=(TextView) v.findViewById(R.id.tv_two);
			
			// The dialog is four fifths of the screen width, e.g. 864 pixels on a 1080-pixel
			// screen.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(screenWidth*4/5, LinearLayout.LayoutParams.WRAP_CONTENT);
			resultDialog.setContentView(v, params);
			resultDialog.show();
			tv1.setOnClickListener(this);
			tv2.setOnClickListener(this);
		}else if(operate==modeReset){
			resultDialog=new Dialog(this,R.style.MyDialog);
			View v=LayoutInflater.from(this).inflate(R.layout.dialog_success_tips, null);
			TextView tv=(TextView) v.findViewById(R.id.msg);
			TextView confirm=(TextView) v.findViewById(R.id.tv_sure);
			tv.setText("恭喜您，密保问题重设成功！");
			confirm.setOnClickListener(this);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(screenWidth*4/5, LinearLayout.LayoutParams.WRAP_CONTENT);
			resultDialog.setContentView(v, params);
			resultDialog.show();
			// Closing the reset dialog in any way, including back, also closes the activity.
			resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					SetMBWTActivity.this.finish();
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed=false;
		switch (keyCode) {
		// Back closes the screen and consumes the key; other keys get the default handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			processed=true;
			break;
		default:
			processed=super.onKeyDown(keyCode, event);
			break;
		}
		return processed;
	}
}
