/*
 * Sets a new citizen card payment password after checking both fields. Each must be filled, at
 * least 6 characters after trimming, accepted by Function.checkLoginPwd, and equal to the other.
 * getData reads an optional "oldpwd" extra in onCreate. If that extra is present, the background
 * task changes the password with client.setPswdData; otherwise it resets it with
 * client.forgetPswdDataThird. MyAsync shows a progress dialog and sends the request off the main
 * thread. When the server header code is "0000" it opens SheDingAfterActivity; any other outcome
 * appears as a toast.
 */
package com.zalrevan.ixnovio.shiminka;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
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

/**
 * 重新设置支付密码
 *
 */
public class ShiMinKaZhiFuPwdXiuGaiActivity extends BaseActivity02 {
	
	// 标头控件
	private TextView title_name;
	private TextView goback;
	private EditText edtnewPsd;
	private EditText edtSecondPsd; 
	
	private Button queren;
	/**
	 * Null when the extra is absent. An empty string is handled the same way by the
	 * TextUtils.isEmpty check in doInBackground, so both lead to the forget-password request.
	 */
	private String oldPswd;
	
	// 关闭此Activity的广播
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		};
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shiminka_zhifu_pwd_xiugai);
		
		getData();
		initTitle();
		initView();
		IntentFilter inFilter = new IntentFilter();
		inFilter.addAction("com.lhmsmk.finish");
		// Unregistered in onDestroy; the two calls must stay paired, since a second unregister
		// throws.
		registerReceiver(receiver, inFilter);
	}

	private void getData(){
		if(getIntent()!= null){
			oldPswd = getIntent().getStringExtra("oldpwd");
		}
	}
	
	/** 初始化上部标头 */
	private void initTitle(){
		TextView mGotoLeft = (TextView)findViewById(R.id.top_left_return);
		mGotoLeft.setVisibility(View.VISIBLE);
		
		TextView title = (TextView)findViewById(R.id.top_middle_title);
		title.setText(getResources().getString(R.string.go_shopping));
		// The literal title replaces the resource string set on the line above.
		title.setText("忘记支付密码");
		
		mGotoLeft.setOnClickListener(this);
	}
	
	public void initView() {
		edtnewPsd = (EditText) findViewById(R.id.et_shiminka_zhifu_xinmima);
		edtSecondPsd = (EditText)findViewById(R.id.et_shiminka_zhifu_xinmima_again);
		
		// The filter caps raw input at 16 characters, spaces included. Together with the trimmed
		// length check in onClick, the accepted range is 6 to 16. Example: "  abc123" is 8
		// characters, trims to 6, and passes.
		edtnewPsd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		edtSecondPsd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		
		
		queren = (Button) findViewById(R.id.bt_zhifuxiugai2_queren);
		queren.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回键
		case R.id.top_left_return:
			finish();
			break;
		// 确认
		case R.id.bt_zhifuxiugai2_queren:{
			//6-16位
			if(TextUtils.isEmpty(edtnewPsd.getText().toString().trim())){
				edtnewPsd.requestFocus(); // 让EditText获取焦点
				edtnewPsd.setError(getString(R.string.err_none));				
				return;
			}else if(edtnewPsd.getText().toString().trim().length()<6){
				edtnewPsd.requestFocus(); // 让EditText获取焦点
				edtnewPsd.setError(getString(R.string.err_psw_error));				
				return;
			}else if(Function.checkLoginPwd(edtnewPsd.getText().toString().trim()) == false){// 判断密码
					edtnewPsd.requestFocus(); // 让EditText获取焦点
					edtnewPsd.setError(getString(R.string.err_net_psw_pattern));
					return;		
			}
			
			if(TextUtils.isEmpty(edtSecondPsd.getText().toString().trim())){
				edtSecondPsd.requestFocus(); // 让EditText获取焦点
				edtSecondPsd.setError(getString(R.string.err_none));				
				return;
			}else if(edtSecondPsd.getText().toString().trim().length()<6){
				edtSecondPsd.requestFocus(); // 让EditText获取焦点
				edtSecondPsd.setError(getString(R.string.err_psw_error));				
				return;
			}else if(Function.checkLoginPwd(edtSecondPsd.getText().toString().trim()) == false){// 判断密码
				edtSecondPsd.requestFocus(); // 让EditText获取焦点
				edtSecondPsd.setError(getString(R.string.err_net_psw_pattern));
				return;		
			}
			// Compares trimmed values, so "abc123 " and "abc123" count as equal; a mismatch is
			// flagged on the second field.
			if(!edtnewPsd.getText().toString().trim().equals(edtSecondPsd.getText().toString().trim())){
				edtSecondPsd.requestFocus(); // 让EditText获取焦点
				edtSecondPsd.setError(getString(R.string.err_pwd_diff));
				return;
			}
			// Reached only when every check passed, since each failure returns before this.
			modifyData();//修改
			
		}
			
		default:
			break;
		}
	}
	
	/** 修改 */
	private void modifyData() {
		// Without a network no task starts, and the fields keep their values for another try.
		if (Function.isNetAvailable(getApplicationContext())) {
			MyAsync myasy = new MyAsync();
			myasy.execute();
		} else {
			showToastInfo(getString(R.string.client_err_net));
		}
	}
	//修改网上支付密码
	class MyAsync extends AsyncTask<String, Void, ResultData> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismisses a dialog still showing from an earlier request before the inherited dialog
			// field is replaced, so the old dialog does not stay on screen.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(ShiMinKaZhiFuPwdXiuGaiActivity.this);
			dialog.setMessage("");

			if (ShiMinKaZhiFuPwdXiuGaiActivity.this != null) {
				dialog.show();
			}
		}
		@Override
		protected ResultData doInBackground(String... params) {
			LhmUserData ld = MyAppUserInfo.getMyAppUserInfo().getUserData();
			ResultData rd = null;
			// The trimmed text is sent, matching what was validated. The user id becomes a string
			// by being joined with an empty string.
			if(!TextUtils.isEmpty(oldPswd)){//用旧密码修改
				rd = client.setPswdData(ld.userid + "", oldPswd, edtnewPsd.getText()
						.toString().trim(), ShiMinKaZhiFuPwdXiuGaiActivity.this);
			}else{
				rd = client.forgetPswdDataThird(ld.userid + "", edtnewPsd.getText()
						.toString().trim(), ShiMinKaZhiFuPwdXiuGaiActivity.this);
			}
			return rd;
		}
		@Override
		protected void onPostExecute(ResultData rd) {
			super.onPostExecute(rd);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result only closes the dialog; no message is shown.
			if (rd == null) {
				return;
			}
			// There are two levels of outcome. status.code 0 means the call itself succeeded, and
			// then the CommonData header decides; only "0000" counts as success. Example: status 0
			// with header code "0001" shows the header's text as a toast.
			if (rd.status.code == 0) {
				CommonData data = (CommonData) rd.objHead;
				if("0000".equals(data.code)){
					Intent intent = new Intent(ShiMinKaZhiFuPwdXiuGaiActivity.this,SheDingAfterActivity.class);
					// Nothing here finishes this screen after success, so it stays beneath
					// SheDingAfterActivity.
					startActivity(intent);
				}else{
					showToastInfo(data.text);
				}
			}else{
				showToastInfo(rd.status.text);
			}
		}	
	}	
}
