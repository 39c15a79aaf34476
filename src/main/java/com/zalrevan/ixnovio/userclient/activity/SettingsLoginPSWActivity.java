/*
 * Lets the user set a login password. The two entered passwords are checked locally first, then
 * PasswordSaveTask sends the password to the API. On success the task marks loginPwdSet as "1" in
 * the cached user info and swaps the input form for a result panel. That panel's button opens
 * MainFMActivity on the home page fragment and closes this screen.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.zalrevan.ixnovio.fragment.HomePageFragment;

/**
 * @Description 设置登录密码
 */
public class SettingsLoginPSWActivity extends BaseActivity {

	private LinearLayout inputLayout, resultLayout;
	private EditText passwordOne, passwordTwo;
	private Button toMainButton, commitButton;
	
	private Button backButton;
    private TextView titleView;

	/**
	 * Passed to PasswordSaveTask as its mode; only mode 1 makes a request and handles the result,
	 * so any other value sends nothing.
	 */
	private final int actionType = 1;// 1：设置登录密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pass);

		initTopBar();
		initViews();
		// The input form is shown first and the result panel hidden, whatever the layout file
		// sets.
		inputLayout.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.GONE);
	}

	/**
	 * @Description 设置顶部标题栏
	 * */
	private void initTopBar() {
		backButton = (Button)findViewById(R.id.btn_left2);
	    titleView = (TextView)findViewById(R.id.tv_top2_title);
	    backButton.setVisibility(View.VISIBLE);
	    backButton.setOnClickListener(this);
	    titleView.setText("设置登录密码");
	}
	
	private void initViews() {
		inputLayout = (LinearLayout) findViewById(R.id.layout_write);
		resultLayout = (LinearLayout) findViewById(R.id.layout_rst);
		passwordOne = (EditText) findViewById(R.id.edt_one);
		passwordTwo = (EditText) findViewById(R.id.edt_two);

		commitButton = (Button) findViewById(R.id.btn_commit);
		toMainButton = (Button) findViewById(R.id.btn_to_main);

		commitButton.setOnClickListener(this);
		toMainButton.setOnClickListener(this);
		// 限制密码输入框最大长度为：16位
		InputFilter[] fArray = new InputFilter[1];
		// One filter array is shared by both fields; with the six-character minimum below, an
		// accepted password is 6 to 16 characters after trimming.
		fArray[0] = new InputFilter.LengthFilter(16);
		passwordOne.setFilters(fArray);
		passwordTwo.setFilters(fArray);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void submitPassword() {
		// 验证信息
		final String psw = passwordOne.getText().toString().trim();
		String pswTwo = passwordTwo.getText().toString().trim();

		// Checks run in order and stop at the first failure, which sets an error and focus on that
		// field; for "abc" and "abcdef", only the first field gets the too-short error.
		if (TextUtils.isEmpty(psw)) {
			passwordOne.requestFocus();
			passwordOne.setError(getString(R.string.err_none));
		} else if (psw.length() < 6) {
			passwordOne.requestFocus();
			passwordOne.setError(getString(R.string.err_psw_short));
		} else if (TextUtils.isEmpty(pswTwo)) {
			passwordTwo.requestFocus();
			passwordTwo.setError(getString(R.string.err_none));
		} else if (pswTwo.length() < 6) {
			passwordTwo.requestFocus();
			passwordTwo.setError(getString(R.string.err_psw_short));
		} else if (!psw.equals(pswTwo)) {
			passwordTwo.requestFocus();
			passwordTwo.setError(getString(R.string.err_pwd_diff));
		} else {
			new PasswordSaveTask(actionType).execute(psw);
		}
	}

	/**
	 * @Description 登录密码设置请求
	 * **/
	class PasswordSaveTask extends AsyncTask<String, Integer, ApiResponse> {
		/**
		 * Starts at -1 and is always replaced by the constructor.
		 */
		private int mode = -1;

		PasswordSaveTask(int mode) {
			super();
			this.mode = mode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.create(SettingsLoginPSWActivity.this);
			if (mode == 1) {
				loadingDialog.setMessage("设置中...");
			}
			loadingDialog.show();
			// The listener is empty, so cancelling the dialog does not stop the task, and its
			// result is still handled.
			loadingDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}

		@Override
		protected ApiResponse doInBackground(String... params) {
			// Assumes the cached user info is present; its account identifies whose password is
			// set.
			final UserInfo userInfo = appContext.getUserInfo();
			if (mode == 1) {
				// The password is the trimmed value that submitPassword validated.
				return apiService.setPassword(userInfo.account, params[0],
						"", 1, "", "", SettingsLoginPSWActivity.this);
			}

			// Any mode other than 1 returns null, which onPostExecute ignores.
			return null;
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is checked, so it also closes on error or
			// null.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (null != result) {
				if (result.header.code == 0) {
					if (mode == 1) {
						// Updates the in-memory user info so that code reading loginPwdSet sees
						// the password as set without fetching it again.
						appContext.getUserInfo().loginPwdSet = "1";
						showToast("设置成功");
						inputLayout.setVisibility(View.GONE);
						resultLayout.setVisibility(View.VISIBLE);
					}
				} else {
					showToast(result.header.message);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_commit:
				submitPassword();
				break;
			case R.id.btn_to_main:
		      // The "fmshow" extra carries the class name of the fragment the main screen should
		      // show.
		      Intent intent = new Intent(this, MainFMActivity.class);
		      Bundle b = new Bundle();
		      b.putString("fmshow", HomePageFragment.class.getName());
		      intent.putExtras(b);
		      startActivity(intent);
		     
		      // Finishing here keeps Back on the main screen from returning to this form.
		      finish();
		      break;
			case R.id.btn_left2:
		      // Falls through into default, which only breaks.
		      finish();
			default:
			      break;
		}
	}
}
