/*
 * Collects the current password, a new one and a confirmation, checks each on the device, then
 * submits the change on a background task. onCreate builds the title and inputs and registers a
 * receiver that closes the screen on the "com.lhmsmk.finish" action, and onDestroy unregisters it.
 * Clicks go to onClick, which runs the checks in a fixed order and stops at the first failure.
 * modifyData then starts MyAsync, which shows the shared progress dialog, calls client.setPswdData
 * off the main thread and routes the result on the main thread.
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
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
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

import torvonor.iosdialog.widget.AlertDialog;

/** 修改支付密码界面
 */
public class  ShiMinKaZhiFuXiuGai2Activity extends BaseActivity02{
	private ClearEditText edtnewPsd;
	private ClearEditText edtSecondPsd;
	private TextView whatzhifumima;
	private TextView wangjimima;
	private ClearEditText edtpsd;
	private Button queren;
	// 用来接收是否要关闭此Activity
	BroadcastReceiver receiver = new BroadcastReceiver() {
		// Any broadcast that matches the filter closes the screen, whatever extras it carries.
		@Override
		public void onReceive(Context context, Intent intent) {
			ShiMinKaZhiFuXiuGai2Activity.this.finish();
		}
	};
	// 在activity 销毁的时候，把注册的广播事件取消
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered in onCreate and removed only here, so it stays active while
		// this screen is paused or in the back stack. A finish broadcast can still close it from
		// there.
		unregisterReceiver(receiver);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because initTitle and initView look up their views in it.
		setContentView(R.layout.activity_shiminka_zhifu_xiugai2);
		initTitle();
		initView();
		//关闭广播的过滤器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lhmsmk.finish");
		registerReceiver(receiver, intentFilter);
	}
	private void initTitle() {
		TextView return_info = (TextView) findViewById(R.id.top_left_return);
		//返回键可见
		return_info.setVisibility(View.VISIBLE);
		TextView textView = (TextView) findViewById(R.id.top_middle_title);
		textView.setText(getResources().getString(R.string.go_shopping));
		textView.setText("修改支付密码");
		// The activity is the click listener, so the back control is handled by the
		// top_left_return case in onClick.
		return_info.setOnClickListener(this);
	}
	public void initView() {
		whatzhifumima = (TextView) findViewById(R.id.tv_shiminka_zhifuxiugai_whatzhifumima);
		wangjimima = (TextView) findViewById(R.id.tv_shiminka_zhifuxiugai_wangjimima);
		edtpsd = (ClearEditText) findViewById(R.id.et_shiminka_zhifu_yuanmima);
		// 限制输入的长度
		edtpsd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		// 将密码输入转换成圆点
		edtpsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// The 16-character cap set below and the 6-character minimum checked in onClick together
		// accept trimmed lengths from 6 to 16 for each field.
		edtnewPsd = (ClearEditText) findViewById(R.id.et_shiminka_zhifu_xinmima);
		edtSecondPsd = (ClearEditText) findViewById(R.id.et_shiminka_zhifu_xinmima_again);
		// 限制输入的长度
		edtnewPsd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		// 限制输入的长度
		edtSecondPsd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		queren = (Button) findViewById(R.id.bt_zhifuxiugai2_queren);
		
		whatzhifumima.setOnClickListener(this);
		wangjimima.setOnClickListener(this);
		queren.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.top_left_return:
			finish();
			break;
		case R.id.bt_zhifuxiugai2_queren:
			// Each field gets three checks in turn: empty, shorter than 6, then
			// Function.checkLoginPwd. For example, "  12345 " trims to 5 characters and fails the
			// length check. Each failure focuses the field and returns before any request is made.
			if (TextUtils.isEmpty(edtpsd.getText().toString().trim())) {
				edtpsd.requestFocus();
				edtpsd.setError(getString(R.string.err_none));
				return;
			}
			if (edtpsd.getText().toString().trim().length() < 6) {
				edtpsd.requestFocus();
				edtpsd.setError(getString(R.string.err_psw_short));
				return;
			}
			if (!Function.checkLoginPwd(edtpsd.getText().toString().trim())) {
				edtpsd.requestFocus();
				// Unlike the other fields, a pattern failure on the current password is shown as a
				// toast rather than as a field error.
				showToastInfo(getString(R.string.err_net_psw_pattern));
				return;
			}
			
			if (TextUtils.isEmpty(edtnewPsd.getText().toString().trim())) {
				edtnewPsd.requestFocus();
				edtnewPsd.setError(getString(R.string.err_none));
				return;
			}
			
			if (edtnewPsd.getText().toString().trim().length() < 6) {
				edtnewPsd.requestFocus();
				edtnewPsd.setError(getString(R.string.err_psw_error));
				return;
			}
			
			if (!Function.checkLoginPwd(edtnewPsd.getText().toString().trim())) {
				edtnewPsd.requestFocus();
				edtnewPsd.setError(getString(R.string.err_net_psw_pattern));
				return;
			}
			
			if (TextUtils.isEmpty(edtSecondPsd.getText().toString().trim())) {
				edtSecondPsd.requestFocus();
				edtSecondPsd.setError(getString(R.string.err_none));
				return;
			}
			
			if (edtSecondPsd.getText().toString().trim().length() < 6) {
				edtSecondPsd.requestFocus();
				edtSecondPsd.setError(getString(R.string.err_psw_error));
				return;
			}
			
			if (!Function.checkLoginPwd(edtSecondPsd.getText().toString().trim())) {
				edtSecondPsd.requestFocus();
				edtSecondPsd.setError(getString(R.string.err_net_psw_pattern));
				return;
			}
			
			// The comparison uses trimmed text, so "abc123 " matches "abc123". It runs last, so a
			// mismatch is reported only after both fields pass the format checks.
			if (!edtnewPsd.getText().toString().trim().equals(edtSecondPsd.getText().toString().trim())) {
				edtSecondPsd.requestFocus();
				edtSecondPsd.setError(getString(R.string.err_pwd_diff));
				return;
			}
			modifyData();
			break;
		case R.id.tv_shiminka_zhifuxiugai_wangjimima:
			intent = new Intent();
			intent.setClass(ShiMinKaZhiFuXiuGai2Activity.this, SMKWangJiZhiFuMiMaActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_shiminka_zhifuxiugai_whatzhifumima:
			showDialogOfHelp();
			break;
		default:
			break;
		}
	}
	// 密码修改
	private void modifyData() {
		// Without a network no task is started and only a toast is shown.
		if (Function.isNetAvailable(getApplicationContext())) {
			new MyAsync().execute();
		} else {
			showToastInfo(getString(R.string.client_err_net));
		}
	}
	// 帮助弹出框
	private void showDialogOfHelp() {
		// The positive button's handler does nothing of its own.
		new AlertDialog(this).builder().setTitle("提示")
		.setMsg(getResources().getString(R.string.tip_psw_setting))
		.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
	}
	// 修改支付密码异步交易
	class MyAsync extends AsyncTask<String, Void, ResultData> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog still showing is dismissed before the field is pointed at a new one, so
			// the earlier one is not left on screen.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(ShiMinKaZhiFuXiuGai2Activity.this);
			dialog.setMessage("");
			if (null != ShiMinKaZhiFuXiuGai2Activity.this)
				dialog.show();
		}
		@Override
		protected ResultData doInBackground(String... params) {
			LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
			// The numeric user id is turned into a String by appending "". The old and new
			// passwords are read from the fields when the task runs.
			ResultData result = client.setPswdData(userData.userid + "", 
					edtpsd.getText().toString().trim(), edtnewPsd.getText().toString().trim(), ShiMinKaZhiFuXiuGai2Activity.this);
			return result;
		}
		@Override
		protected void onPostExecute(ResultData resultData) {
			super.onPostExecute(resultData);
			// The dialog is dismissed before any branch, so it also closes when the result is
			// null.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result ends the task silently, with no message.
			if (resultData == null) {
				return;
			} else if (resultData.status.code == 0) {
				CommonData objHead = (CommonData) resultData.objHead;
				if("0000".equals(objHead.code)){
					Intent intent = new Intent(ShiMinKaZhiFuXiuGai2Activity.this, SheDingAfterActivity.class);
					startActivity(intent);
				}else{
					showToastInfo(objHead.text);
				}
			} else {
				showToastInfo(resultData.status.text);
			}
		}
	}
}
