/*
 * Binds the session user's account to an existing citizen-card or phone account. Two tabs switch
 * the account hint and the input length limit. The selected tab is disabled, so the enabled state
 * of the other tab records which mode is active. The login button validates the input, hides the
 * keyboard, checks the network and runs BindAccountTask, which calls the matching webClient bind
 * method. On success the task replaces the session user, keeps or drops the stored session id
 * according to the "iskeep" preference, and closes the screen.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.util.List;

/**
 * 绑定已有账号
 */
public class BindAccountActivity extends BaseActivity {
	
	private LinearLayout tabContainer;
	private TextView shiminkaTab;
	private TextView phoneTab;
	private TextView helpText;
	
	private EditText accountInput;
	private EditText passwordInput;
	private Button loginButton;
	/**
	 * Read from the session in onCreate and passed to both bind calls.
	 */
	private int userId;
	/**
	 * These are the bindType values: typeIdCard leads to bindCitizenCard and typePhone leads to
	 * bindPhone.
	 */
	private final int typeIdCard = 1;
	private final int typePhone = 2;
	private InputMethodManager inputMethodManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_id);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		
		initTitleBar();
		initViews();
		
		userId = session.getUser().userId;
	}
	
	// 初始化标题栏
	private void initTitleBar() {
		Button leftButton = (Button) findViewById(R.id.btn_left2);
		TextView titleText = (TextView) findViewById(R.id.tv_top2_title);
		// The click listener is attached only when the layout leaves the back button invisible.
		if(leftButton.getVisibility() == View.INVISIBLE){
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setOnClickListener(this);
		}
		titleText.setText("绑定已有账号");
		titleText.setTextSize(18);
	}
	
	private void initViews() {
		tabContainer = (LinearLayout) findViewById(R.id.bind_id_parent);
		shiminkaTab = (TextView) findViewById(R.id.bind_shiminka_tv);
		phoneTab = (TextView) findViewById(R.id.bind_phone_tv);
		helpText = (TextView) findViewById(R.id.weixin_tv_serp_help);
		
		accountInput = (EditText) findViewById(R.id.bind_phone_etId);
		passwordInput = (EditText) findViewById(R.id.bind_etPasswd);
		loginButton = (Button) findViewById(R.id.btn_login);
		
		// 默认选中市民卡号登陆
		selectTab(0);
		// A disabled tab marks the current mode, and every tab switch sets both enabled flags
		// together.
		shiminkaTab.setEnabled(false);
		phoneTab.setEnabled(true);
		accountInput.setHint("请输入市民卡号");
		passwordInput.setHint("请输入服务密码");
		accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
		
		helpText.setOnClickListener(this);
		shiminkaTab.setOnClickListener(this);
		phoneTab.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			String name = accountInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();
			
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
				showToast("账号或密码不能为空！");
			} else {
				// When shiminkaTab is enabled, the phone tab is selected, so exactly 11 characters
				// are required after trimming. A 10-character entry shows the toast, refocuses the
				// field and breaks out of the switch without binding.
				if(shiminkaTab.isEnabled()){
					if(accountInput.getText().toString().trim().length() !=11){
						showToast("您输入的手机号有误，请重新输入");
						accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
						accountInput.requestFocus();
						break;
					}
				}else if(phoneTab.isEnabled()){
					// When phoneTab is enabled, citizen-card mode is active and exactly 18
					// characters are required.
					if(accountInput.getText().toString().trim().length() !=18){
						showToast("您输入的市民卡号有误，请重新输入");
						accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
						accountInput.requestFocus();
						break;
					}
				}
				hideKeyboard(this); //登录之前，隐藏键盘
				// The network check runs only after both fields are non-empty and the length check
				// has passed.
				boolean isNetOk = CommonUtils.isNetworkAvailable(getApplicationContext());
				if (isNetOk) {
					// 绑定已存在账号
					if(shiminkaTab.isEnabled()){
						// Phone mode maps to typePhone and citizen-card mode maps to typeIdCard,
						// following the enabled-flag rule used above.
						BindAccountTask bindTask = new BindAccountTask(typePhone);
						bindTask.execute();
					}else if(phoneTab.isEnabled()){
						BindAccountTask bindTask = new BindAccountTask(typeIdCard);
						bindTask.execute();
					}
				} else {
					showToast(getResources().getString(R.string.dialog_net_error));
				}
			}
			break;
		case R.id.bind_shiminka_tv:
			selectTab(0);
			shiminkaTab.setEnabled(false);
			phoneTab.setEnabled(true);
			accountInput.setHint("请输入市民卡号");
			passwordInput.setHint("请输入服务密码");
			accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
			break;
		case R.id.bind_phone_tv:
			selectTab(1);
			shiminkaTab.setEnabled(true);
			phoneTab.setEnabled(false);
			accountInput.setHint("请输入手机号码");
			passwordInput.setHint("请输入您的登陆密码6-16个字符");
			accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			break;
		case R.id.weixin_tv_serp_help:
			showHelpDialog();
			break;
		case R.id.btn_left2:
			hideKeyboard(this);//隐藏键盘  
			finish();
			break;
		}
	}
	//关闭软键盘  
    private void hideKeyboard(Context mContext){
        InputMethodManager imm=(InputMethodManager)mContext.getSystemService(INPUT_METHOD_SERVICE);  
        if (imm.isActive()) {  
            // The keyboard is hidden through the window token of the currently focused view, and
            // only when the input method is active.
            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
        }  
    }
	
	/**
	 * 显示忘记服务密码的提示
	 */
	private void showHelpDialog(){
		final Dialog dialog = new Dialog(this,R.style.MyDialog);
		View view = View.inflate(this, R.layout.dialog_bind_id,null);
		TextView textView = (TextView) view.findViewById(R.id.tv_tishi);
		TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
		textView.setText(this.getResources().getString(R.string.what_serv_psw));
		tvSure.setOnClickListener(new DismissDialogListener(this,dialog));
		dialog.show();
		// The content view is set after show, at 70% of displayWidth; 1080 px gives a dialog 756
		// px wide.
		dialog.setContentView(view, new LinearLayout.LayoutParams(displayWidth*7/10,LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	private void selectTab(int position) {
		int count = tabContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			// Every child of tabContainer is cast to TextView, so the container must hold only
			// TextViews.
			TextView tab = (TextView) tabContainer.getChildAt(i);
			if (i == position) {
				tab.setBackgroundColor(getResources().getColor(R.color.weixinlogin_bind_zhanghao_button_select));
			} else {
				tab.setBackgroundColor(getResources().getColor(R.color.weixinlogin_bind_zhanghao_button_unselected));
			}
		}
	}
	
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
		// A press on an area that no view consumes hides the soft keyboard for the focused field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {  
			if (getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null) {    
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);    
			}  
		}  
        return super.onTouchEvent(event);  
    } 

	/*** 绑定用户账户信息 */
	class BindAccountTask extends AsyncTask<String, Void, ApiResponse> {
		/**
		 * Stays -1 only until the constructor runs. Values other than 1 or 2 send no request and
		 * produce a null result.
		 */
		private int bindType = -1;
		
		 
		BindAccountTask(int bindType) {
			this.bindType = bindType;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// 显示提示信息
			loadingDialog = LoadingDialog.create(BindAccountActivity.this);
			if (bindType == 1) {
				loadingDialog.setMessage("正在绑定市民卡号");
			} else if (bindType == 2) {
				loadingDialog.setMessage("正在绑定手机号");
			}
			// The cancel listener receives this task so that cancelling the dialog can reach the
			// bind.
			loadingDialog.setOnCancelListener(new BindCancelListener(this));
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		 
		@Override
		protected ApiResponse doInBackground(String... params) { 
			return bindAccount(params);
		}
		
		@Override
		protected void onPostExecute(ApiResponse result) {
			// 异步方法执行完成后，在ui主线程做一些事情，比如可以更新ui等。(UI Thread)
			handleBindResult(result);
		}
		
		
		/** 绑定微信用户和已有的账户信息  */
		protected ApiResponse bindAccount(String... params) {
			ApiResponse res = null;
			// The account and password are read from the fields when the task runs, trimmed the
			// same way as in onClick.
			if (bindType == 1) {
				res = webClient.bindCitizenCard(false, userId, 0, accountInput.getText()
						.toString().trim(), passwordInput.getText().toString()
						.trim(), BindAccountActivity.this);
			} else if (bindType == 2) {
				res = webClient.bindPhone(true, userId, 1, accountInput.getText()
						.toString().trim(), passwordInput.getText().toString()
						.trim(), BindAccountActivity.this);
			}
			
			return res;

		}

		/**
		 * 处理绑定账号的结果
		 */
		protected void handleBindResult(ApiResponse result) {
			super.onPostExecute(result);
			// The dialog is closed before the result is checked, so it closes on every outcome.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			
			if (result != null) {
				System.out.println("syscode:"+result.status.code);
				if (result.status.code == 0) { //绑定成功
					if (bindType == 1) {
						List list = result.data;
						System.out.println("list:"+list.size());
						// Expects a non-empty list whose first element is a UserInfo, and
						// result.extra to hold a CommonData.
						UserInfo user = (UserInfo) list.get(0);
				    	com.umeng.thirdparty.CommonData third = (com.umeng.thirdparty.CommonData) result.extra;
				    	// third.text is shown whether or not the code is "0000". Only the log call
				    	// differs.
				    	if("0000".equals(third.code)){
							// 返回消息提示码
							com.umeng.socialize.utils.Log.i("info", "手机号绑定成功。。。");
				    		showToast(third.text);
				    	}else{
							showToast(third.text);
				    	}

						// When the user is null, the toast has already been shown but the screen
						// stays open.
						if (user != null) {
							session.setUser(user);

							// With "iskeep" set, the new session id is stored for later use;
							// otherwise any stored id is removed.
							if (preferences.getBoolean("iskeep")) {
								preferences.putString("sessionid", user.sessionId);
							} else {
								preferences.remove("sessionid");
							}
							
							finish();
						}
					} else if (bindType == 2) {
				    	com.umeng.thirdparty.CommonData third = (com.umeng.thirdparty.CommonData) result.extra;
				    	if("0000".equals(third.code)){
							// 返回消息提示码
							com.umeng.socialize.utils.Log.i("info", "手机号绑定成功。。。");
				    		showToast(third.text);
				    	}else{
				    		showToast(third.text);
				    	}
						// Applies the same session and preference steps as the citizen-card
						// branch, taking the user from the first data element.
						UserInfo userInfo = (UserInfo) result.data.get(0);
						session.setUser(userInfo);
						if (preferences.getBoolean("iskeep")) {
							preferences.putString("sessionid", userInfo.sessionId);
						} else {
							preferences.remove("sessionid");
						}
						
						finish();
					}
				} else {
					// A non-zero status shows the server's message. A null result only closes the
					// dialog.
					showToast(result.status.message);
				}
			}
		}
	}
}
