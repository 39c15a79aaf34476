/*
 * Signs a user in with an 18-character ID number and a 6-character password, with the
 * LoginOfWeiXin helper, or hands off to LoginActivity. onClick validates the fields and starts
 * LoginAsyncTask, which calls client.getLoginData off the main thread. Its onPostExecute stores
 * the user in MyAppUserInfo and the session id in share, then routes on the response head code.
 * The route is either a handler message that finishes with result 10, or one of the binding
 * activities. Both tasks reuse the inherited dialog field, so each dismisses any showing dialog
 * before creating its own.
 */
package com.zalrevan.ixnovio.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.umeng.analytics.MobclickAgent;
import com.umeng.thirdparty.LoginOfWeiXin;

/**
 * 
 *使用市民卡登录
 */
public class LoginActivityOfShiMinKa extends BaseActivity02 {
	private ClearEditText edtSfzNo,edtPasd;
	private Button btnLogin;
	private TextView tvForgetPasd,tvWXLogin,tvSjhLogin;
	/**
	 * Stays true unless the starting intent carries "_finish". Both handler branches end the same
	 * way: result 10, then finish.
	 */
	private boolean _finish=true;
	private boolean zcintent=false;
	private final int WHAT_FINISH=3;
	private final int WHAT_TO_MAIN=2;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_FINISH:
				setResult(10);
				finish();
				break;
			case WHAT_TO_MAIN:
				 setResult(10);
			     finish();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Task type passed to LoginAsyncTask. Its background and post-execute work only run when the
	 * type equals this value.
	 */
	private final int ACT_LOGIN_OF_SMK=10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shiminka_login);
		// hasExtra guards the read, so the false default of getBooleanExtra never replaces the
		// true default when the extra is absent.
		if(this.getIntent().hasExtra("_finish")){
			_finish=getIntent().getBooleanExtra("_finish", false);
		}
		initTitle();
		initView();
	}
	private void initTitle() {
		TextView top_left_return=(TextView)this.findViewById(R.id.top_left_return);
		TextView tvTitle=(TextView)this.findViewById(R.id.top_middle_title);
		tvTitle.setText(R.string.drawer_login);
		top_left_return.setVisibility(View.VISIBLE);
		top_left_return.setOnClickListener(this);
	}
	private void initView() {
		edtSfzNo=(ClearEditText)findViewById(R.id.edt_phone);
		// Caps typing at 18 characters. The click check still requires exactly 18 after trimming,
		// so shorter input is rejected there.
		InputFilter[] filters={new InputFilter.LengthFilter(18)};
		edtSfzNo.setFilters(filters);
		edtPasd=(ClearEditText)findViewById(R.id.edt_password);
		InputFilter[] filters01={new InputFilter.LengthFilter(6)};
		edtPasd.setFilters(filters01);
		tvForgetPasd=(TextView)findViewById(R.id.tv_forget_password);
		btnLogin=(Button)findViewById(R.id.btn_login);
		tvSjhLogin=(TextView)findViewById(R.id.tv_shoujihao_login);
		tvWXLogin=(TextView)findViewById(R.id.tv_weixin_login);
		// Prefills the last ID number saved under "login_smk". onResume repeats this, replacing
		// the field's text whenever the activity comes back to the front.
		if(share.contains("login_smk") && (!TextUtils.isEmpty(share.getStringValueByKey("login_smk")))){
			edtSfzNo.setText(share.getStringValueByKey("login_smk"));
		}
		
		tvForgetPasd.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		tvSjhLogin.setOnClickListener(this);
		tvWXLogin.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(share.contains("login_smk") && (!TextUtils.isEmpty(share.getStringValueByKey("login_smk")))){
			edtSfzNo.setText(share.getStringValueByKey("login_smk"));
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_left_return:
			finish();
			break;
		case R.id.btn_login:
			MobclickAgent.onEvent(this, "Login_Cards");
			// Checks run in order and stop at the first failure, which focuses the field, shows
			// its error and returns. For example "12345" passes the empty check and then fails the
			// length check (5 ≠ 18).
			if(TextUtils.isEmpty(edtSfzNo.getText().toString().trim())){
				edtSfzNo.requestFocus();
				edtSfzNo.setError(getResources().getString(R.string.err_none));
				return;
			}else if(edtSfzNo.getText().toString().trim().length()!=18){
				edtSfzNo.requestFocus();
				edtSfzNo.setError("身份证号不正确");
				return;
			}else if(TextUtils.isEmpty(edtPasd.getText().toString().trim())){
				edtPasd.requestFocus();
				edtPasd.setError(getResources().getString(R.string.err_none));
				return;
			}else if(edtPasd.getText().toString().trim().length()!=6){
				edtPasd.requestFocus();
				edtPasd.setError(getResources().getString(R.string.err_psw_short));
				return;
			}else if(!Function.checkLoginPwd(edtPasd.getText().toString().trim())){
				edtPasd.requestFocus();
				edtPasd.setError(getResources().getString(R.string.err_psw_pattern));
				return;
			}else{
				hideAndClearFocus();
				String sfzNo=edtSfzNo.getText().toString().trim();
				String pwd =edtPasd.getText().toString().trim();
				
				// Saved before the network check, so the ID is kept for prefilling even when
				// offline or when the login fails.
				share.saveStringValueToSharePreference("login_smk", sfzNo);
				if (Function.isNetAvailable(getApplicationContext())) {
					// sfzNo and pwd arrive in doInBackground as params[0] and params[1].
					new LoginAsyncTask(ACT_LOGIN_OF_SMK).execute(sfzNo,pwd);
				} else {
					showToastInfo(getResources().getString(R.string.client_err_net));
				}
			}
			break;
		case R.id.tv_forget_password://找回密码
			showDialogOfHelp();
			break;
		case R.id.tv_weixin_login://微信登录
			MobclickAgent.onEvent(this, "Login_WChat");
			if (!Function.isNetAvailable(this)) {
				showToastInfo(getString(R.string.client_err_net));
				return;
			}
			LoginOfWeiXin loginOfWeiXin=new LoginOfWeiXin(this);
			loginOfWeiXin.weixinLogin(new LoginOfWeiXin.WeiXinOfLoginCallBack() {
				
				@Override
				public void response(int loginType, String loginWay, String openId,
						String wxnickname, String photo) {
					hideAndClearFocus();
					// loginType is turned into a string so all params share one String varargs.
					// doInBackground parses it back with Integer.parseInt.
					new MyAsyncTaskOfWeiXin().execute(loginType+"",openId,wxnickname,photo,loginWay);	
				}
			});
			break;
		case R.id.tv_shoujihao_login://手机号登录
			Intent intent=new Intent();
			intent.setClass(this, LoginActivity.class);
			// Passes this screen's _finish on, so the phone login screen gets the same setting.
			intent.putExtra("_finish", _finish);
			startActivityForResult(intent, 15);
			finish();
			break;
		default:
			break;
		}
	}
	// 清空焦点
	private void hideAndClearFocus() {
		edtSfzNo.clearFocus();
		edtPasd.clearFocus();
		hideKeyboard();
	}
	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		View focus = LoginActivityOfShiMinKa.this.getCurrentFocus();
		// hideAndClearFocus clears focus before calling this. When no view holds focus, the
		// window's decor view supplies the token instead.
		if (focus == null) {
			focus = getWindow().getDecorView();
		}
		InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity receives touches only when no child view consumed them. A press on empty
		// space drops focus from both fields and hides the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			edtSfzNo.clearFocus();
			edtPasd.clearFocus();
			hideKeyboard();
		}
		return super.onTouchEvent(event);
	}
	@Override
	protected void onStop() {
		// 清空焦点
		edtSfzNo.clearFocus();
		edtPasd.clearFocus();
		hideKeyboard();//清空焦点
		super.onStop();
	}
	/**
	 * 帮助对话框
	 */
	private void showDialogOfHelp() {
		final Dialog dialogHelp = new Dialog(this, R.style.MyDialog);
		View view = View.inflate(this, R.layout.dialog_bind_id, null);

		TextView tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);

		tv_tishi.setText(this.getResources().getString(R.string.what_serv_psw));
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogHelp != null && dialogHelp.isShowing()) {
					dialogHelp.dismiss();
				}
			}
		});
		dialogHelp.show();
		// Content is set after show, at 70% of screenWidth. For example 1080 × 7 / 10 = 756 pixels
		// wide, with height wrapping the content.
		dialogHelp.setContentView(view, new LinearLayout.LayoutParams(
				screenWidth * 7 / 10, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	
	class LoginAsyncTask extends AsyncTask<String, Integer, ResultData> {
		private int AsyncACT = -1;
		LoginAsyncTask(int actType) {
			this.AsyncACT = actType;
		}
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismisses a dialog left by an earlier task before the shared field is overwritten,
			// so no dialog is orphaned on screen.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog =LoadProgressDialog.createDialog(LoginActivityOfShiMinKa.this);
			if (AsyncACT == ACT_LOGIN_OF_SMK)
			    dialog.setMessage("正在登录中...");
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// cancel(true) interrupts the background call. AsyncTask then skips
					// onPostExecute, so no routing happens after a cancel.
					LoginAsyncTask.this.cancel(true);
				}
			});
		}

		@Override
		protected ResultData doInBackground(String... params) {
			// Login type 4 sends the ID number and password, with the three remaining data
			// arguments null.
			if (AsyncACT == ACT_LOGIN_OF_SMK)
				return client.getLoginData(4,params[0],params[1],null,null,null,LoginActivityOfShiMinKa.this);
			return null;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result only closes the dialog; the user gets no message.
			if (result == null) {
				return;
			}
			if (AsyncACT == ACT_LOGIN_OF_SMK) {
				LhmUserData resultObj = (LhmUserData) result.obj;
				// User data and session id are stored before the head code is examined. Every code
				// below, including an unrecognised one, leaves them saved.
				if (resultObj != null) {
					//保存用户信息
					MyAppUserInfo.getMyAppUserInfo().setUserData(resultObj);
					//保存sessionid
					share.saveStringValueToSharePreference("sessionid",resultObj.sessionid);
					
					CommonData commonData=(CommonData)result.objHead;
					// "0000" finishes through the handler. "1111" opens BindNewPhoneDialogActivity
					// with no phone. "2222" opens the same screen with extinfo.regphone. "3333"
					// opens BindThisShouJiDialogActivity with that phone. Any other code shows the
					// head's text.
					if("0000".equals(commonData.code)){
						if(_finish){
							// The message is handled on the main thread after this callback
							// returns, so setResult and finish run there.
							handler.sendEmptyMessage(WHAT_FINISH);
						}else{
							handler.sendEmptyMessage(WHAT_TO_MAIN);	
						}
					}else if("1111".equals(commonData.code)){//账号没绑定
						Intent intent=new Intent(LoginActivityOfShiMinKa.this,BindNewPhoneDialogActivity.class);
						startActivity(intent);
						finish();
					}else if("2222".equals(commonData.code)){//绑定的是其他手机号
						Intent intent=new Intent(LoginActivityOfShiMinKa.this,BindNewPhoneDialogActivity.class);
						intent.putExtra("phone",resultObj.extinfo.regphone);
						startActivity(intent);
						finish();
					}else if("3333".equals(commonData.code)){//绑定的是这个手机号
						Intent intent=new Intent(LoginActivityOfShiMinKa.this,BindThisShouJiDialogActivity.class);
						intent.putExtra("phone",resultObj.extinfo.regphone);
						startActivity(intent);
						finish();
					}else{
						showToastInfo(commonData.text);
					}
				}
			}
			
		}
	}
	/**
	 * 使用微信
	 */
	class MyAsyncTaskOfWeiXin extends AsyncTask<String, Void, ResultData> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(LoginActivityOfShiMinKa.this);
			dialog.setMessage("正在使用微信登录...");
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					MyAsyncTaskOfWeiXin.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			// Arguments map as type, openId, null password, nickname, photo, then loginWay,
			// matching the order the click callback packed them.
			return client.getLoginData(Integer.parseInt(params[0]), params[1], null, params[2], params[3], params[4], LoginActivityOfShiMinKa.this);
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
			// Success here is judged by result.status.code == 0, not by the head code used for the
			// ID login.
			if (result.status.code == 0) {
				LhmUserData m = (LhmUserData) result.obj;
				if (null != m) {
					//保存用户信息
					MyAppUserInfo.getMyAppUserInfo().setUserData(m);
					//保存sessionid
					share.saveStringValueToSharePreference("sessionid",m.sessionid);
					
					// isfirst == 1 holds the user on a dialog with two choices. The first opens
					// BindAccountActivity with "whice" set to "1". The second opens
					// BindNewPhoneDialogActivity. Any other value finishes through the handler.
					if(MyAppUserInfo.getMyAppUserInfo().getUserData().isfirst == 1){//是1需要客户绑定后才能继续
		                   FirstBingIdDialog dialog=new FirstBingIdDialog(LoginActivityOfShiMinKa.this,screenWidth);
		                   dialog.showDialog(new FirstBingIdDialog.HaveListener() {
			                 @Override
			                 public void response() {
				              Intent intent =new Intent(LoginActivityOfShiMinKa.this,BindAccountActivity.class);
				              intent.putExtra("whice", "1");
				              startActivity(intent);
				              finish();
			                 }
		                   }, new FirstBingIdDialog.NotHaveListener(){                       //登录进去ye需要绑定
		    					@Override
								public void response() {
		    						Intent intent =new Intent(LoginActivityOfShiMinKa.this,BindNewPhoneDialogActivity.class);
					                startActivity(intent);
					                finish();		       					
		    					}	    					
						});	}
		                   else if(_finish){
		                   handler.sendEmptyMessage(WHAT_FINISH);
		                   }else{
		                   handler.sendEmptyMessage(WHAT_TO_MAIN);
		                }}                               
			} else {
				showToastInfo(result.status.text);
			}
		}
	}
}
