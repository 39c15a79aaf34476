/*
 * Edits the user's email address. The field is prefilled from the stored "email" preference.
 * Pressing the save button checks the trimmed input, then runs SaveEmailTask, which sends it with
 * the current user's id and token through apiClient.updateUserInfo. When the server returns code
 * 0, the address is written to the "email" preference and focus moves away from the field.
 */
package com.zalrevan.ixnovio.userclient;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.common.StringUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

/**
 * 修改邮箱界面
 */
public class EmailActivity extends BaseActivity {

	// view
	private EditText emailInput; // 用户邮箱输入框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email);
		setupButtons();
		emailInput = (EditText) findViewById(R.id.edt_txt);
		emailInput.setSingleLine(true);
		// The field is prefilled only when the key exists and holds a non-empty value.
		if (prefs.contains("email") 
					&& !TextUtils.isEmpty(prefs.getString("email"))) {
			emailInput.setText(prefs.getString("email"));
		}
	}
	
	@SuppressLint("NewApi")
	private void setupButtons() {
		Button back = (Button) findViewById(R.id.btn_left2);
		Button newBtn = (Button) findViewById(R.id.btn_exit);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		newBtn.setVisibility(View.VISIBLE);
		newBtn.setText("保存");
		newBtn.setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.tv_top2_title);
		titleText.setText("邮箱");
		// View.setBackground exists only from API 16, so older versions use setBackgroundResource.
		// The NewApi suppression covers this branch.
		if (Build.VERSION.SDK_INT < 16) {
			newBtn.setBackgroundResource(R.drawable.btn_green_light_selector);
		} else {
			Resources res = this.getResources();
			newBtn.setBackground(res
							.getDrawable(R.drawable.btn_green_light_selector));
		}
		newBtn.setTextColor(this.getResources().getColor(R.color.textview_color));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:
			finish();
			break;
		case R.id.btn_exit:
			// The trimmed text is checked in order: empty, shorter than 5 characters, then
			// StringUtils.isEmail. For example, "a@b" fails the length check before the format
			// check.
			if (TextUtils.isEmpty(emailInput.getText().toString().trim())) {
				emailInput.requestFocus();
				emailInput.setError("邮箱不能为空");
			} else if (emailInput.getText().toString().trim().length() < 5) {
				emailInput.requestFocus();
				emailInput.setError("邮箱格式错误");
			} else if (!StringUtils.isEmail(emailInput.getText().toString().trim())) {
				emailInput.requestFocus();
				emailInput.setError("请输入正确的邮箱");
			} else {
				new SaveEmailTask().execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Started with no arguments. saveEmail reads the address from emailInput instead of from
	 * params.
	 */
	class SaveEmailTask extends AsyncTask<Integer, Void, ApiResponse> {
		@Override
		protected ApiResponse doInBackground(Integer... params) {
			return saveEmail(params);
		}
		@Override
		protected void onPostExecute(ApiResponse result) {
			showSaveResult(result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.create(EmailActivity.this);
			loadingDialog.setMessage("数据提交中...");
			loadingDialog.show();
		}
		protected void showSaveResult(ApiResponse result) {
			super.onPostExecute(result);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// A null response closes the dialog without any message.
			if (result != null) {
				if (result.status.code == 0) {
					prefs.putString("email", emailInput.getText().toString().trim());
					// The parent is made focusable and takes focus, so the input loses its focus
					// after a successful save.
					emailInput.clearFocus();
					((View) emailInput.getParent()).setFocusable(true);
					((View) emailInput.getParent()).setFocusableInTouchMode(true);
					((View) emailInput.getParent()).requestFocus();  
					((View) emailInput.getParent()).requestFocusFromTouch();
					showMessage("保存成功");
				} else {
					showMessage(result.status.message);
				}
			}
		}
		protected ApiResponse saveEmail(Integer... params) {
			UserInfo info = userManager.getUser();
			// Only the trimmed email is supplied along with the user's id and token. The two
			// arguments after it are passed as empty strings.
			return apiClient.updateUserInfo(
					info.userId,
					info.token,
					emailInput.getText().toString().trim(),
					"",
					"",
					EmailActivity.this);
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and consumes the key event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
