/*
 * Shows and saves the user's contact address. onCreate fills a single-line field from the value
 * stored in spHelper under "lianxi_addr" and sets up the title bar's back and "保存" buttons.
 * Pressing save checks the trimmed text and, if it is not empty, runs SaveAddrTask, which sends
 * the address to the server off the UI thread. Only after the server answers with status 0 is the
 * same text written back to spHelper, so the stored value follows what the server accepted.
 */
package com.zalrevan.ixnovio.userclient;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

/**
 * 联系地址
 */

public class LianxiAddrActivity extends BaseActivity {

    private EditText addrEdit;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lianxi_addr);

		// 设置标题
		Button btnLeft = (Button) this.findViewById(R.id.btn_left2);
		Button btnRight = (Button) this.findViewById(R.id.btn_exit);
		
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("保存");
		btnRight.setOnClickListener(this);
		
        TextView titleTxt = (TextView) this.findViewById(R.id.tv_top2_title);

		titleTxt.setText("联系地址");

		// 改变标题按钮样式
		if (Build.VERSION.SDK_INT < 16) {
			// setBackground exists only from API 16, so older devices get the same selector
			// through setBackgroundResource.
			btnRight
					.setBackgroundResource(R.drawable.btn_green_light_selector);
		} else {
			btnRight.setBackground(getResources().getDrawable(
					R.drawable.btn_green_light_selector));
		}
		btnRight.setTextColor(getResources().getColor(R.color.textview_color));


		//显示联系地址
        addrEdit = (EditText)findViewById(R.id.edt_txt);
        addrEdit.setSingleLine(true);
		// The field stays empty when the key is missing or holds an empty string.
		if (spHelper.contains("lianxi_addr")) {
			if(!TextUtils.isEmpty(spHelper.getString("lianxi_addr"))){
				addrEdit.setText(spHelper.getString("lianxi_addr"));
			}
		}
		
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
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_left2:
			finish();
			break;

		case R.id.btn_exit:
			//保存联系地址
			if (TextUtils.isEmpty(addrEdit.getText().toString().trim())) {
				// Empty or whitespace-only input shows an error on the field and sends nothing.
				addrEdit.requestFocus();
				addrEdit.setError("联系地址不能为空");
			}else {
				SaveAddrTask mSaveTask = new SaveAddrTask();
				mSaveTask.execute();
			}
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without saving; every other key goes to the default handling.
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}
	
	class SaveAddrTask extends AsyncTask<Integer, Void, ApiResponse> {

		/**
		 * Any dialog still showing is dismissed before a new one is created, so loadingDialog only
		 * refers to the latest.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.createDialog(LianxiAddrActivity.this);
			loadingDialog.setLoadingText("数据提交中...");
			loadingDialog.show();
		}

		@Override
		protected ApiResponse doInBackground(Integer... params) {
			return requestSave(params);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			handleResult(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Runs on the background thread. The session from appContext and the trimmed address go to
		 * updateUserInfo as the middle of three string fields, with empty strings for the other
		 * two.
		 */
		protected ApiResponse requestSave(Integer... params) {
			ApiResponse response = null;
			UserInfo userInfo = appContext.getUserInfo();
			response = apiClient.updateUserInfo(userInfo.userId, userInfo.sessionId, "", 
					addrEdit.getText().toString().trim(), "", LianxiAddrActivity.this);
			return response;
		}

		protected void handleResult(ApiResponse result) {
			super.onPostExecute(result);
			// A null result only closes the dialog and shows no message.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (result != null) {
				if (result.status.code == 0) {
					// This is the value onCreate reads back the next time the screen opens.
					spHelper.putString("lianxi_addr", addrEdit.getText().toString().trim());
					// Focus moves to the parent view so the field no longer looks under edit after
					// a save.
					addrEdit.clearFocus();
					((View) addrEdit.getParent()).setFocusable(true);
					((View) addrEdit.getParent()).setFocusableInTouchMode(true);
					((View) addrEdit.getParent()).requestFocus();
					((View) addrEdit.getParent()).requestFocusFromTouch();
					showMessage("保存成功");
				} else {
					// Any non-zero status shows the server's message, and nothing is stored.
					showMessage(result.status.message);
				}
			}
		}
	}
}
