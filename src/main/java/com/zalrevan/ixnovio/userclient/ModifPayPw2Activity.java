/*
 * Lets the signed-in user set a new payment password, with a WordKeyboardPopup in place of the
 * system keyboard for the two password fields. onCreate toggles the soft keyboard, builds the
 * views and sets both fields to TYPE_NULL. showKeyboard then hides the system keyboard and shows
 * the popup bound to a field. The submit button checks both fields in a fixed order, then runs
 * ChangePayPwTask, which sends the trimmed password with the user's id and session token. Success
 * clears both fields and opens a dialog. Its confirm view, like the title back button, broadcasts
 * to the main screen and closes this one.
 */
package com.zalrevan.ixnovio.userclient;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.zalrevan.ixnovio.userclient.widget.WordKeyboardPopup;

public class ModifPayPw2Activity extends BaseActivity {
	private LinearLayout mainLayout;
	/**
	 * Package-private, like confirmInput and keyboardPopup, unlike the other view fields, so other
	 * classes in this package can reach it.
	 */
	EditText passwordInput;
	private Button submitButton;
	private Dialog successDialog;
	EditText confirmInput;
	WordKeyboardPopup keyboardPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modif_paypw2);

		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		initTitleBar();
		initViews();
		// Set after initViews applies the password masking; TYPE_NULL stops the system keyboard
		// from editing these fields, while the masking stays in place.
		passwordInput.setInputType(InputType.TYPE_NULL);
		confirmInput.setInputType(InputType.TYPE_NULL);
	}

	private void initTitleBar() {
		Button leftBtn = (Button) findViewById(R.id.btn_left2);
		TextView tv = (TextView) findViewById(R.id.tv_top2_title);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		tv.setText("修改支付密码");
	}

	private void initViews() {
		mainLayout = (LinearLayout) findViewById(R.id.llMainView);
		passwordInput = (EditText) findViewById(R.id.edt_one);
		confirmInput = (EditText) findViewById(R.id.edt_two);

		// Both fields are capped at 20 characters; the lower limit of 8 is checked only on submit.
		passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		confirmInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		submitButton = (Button) findViewById(R.id.btn_sure);
		submitButton.setOnClickListener(this);

		passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

		passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));

		confirmInput.setOnFocusChangeListener(new ConfirmFocusListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:
		// The title back button and the success dialog's confirm view share this path. It sends a
		// broadcast carrying _tab_default 2, closes any success dialog and then finishes.
		case R.id.tv_sure:// 通知主界面并关闭
			Intent i = new Intent();
			i.setAction("_broadcast_COMMAND_main_activity");
			Bundle b = new Bundle();
			b.putInt("_tab_default", 2);
			i.putExtras(b);
			sendBroadcast(i);
			if (null != successDialog && successDialog.isShowing()) {
				successDialog.dismiss();
			}
			finish();
			break;
		case R.id.btn_sure://修改支付密码
		    // 密码
            if (TextUtils.isEmpty(passwordInput.getText())) {
                passwordInput.requestFocus();
                passwordInput.setError(getString(R.string.err_none));
                break;
            }
            // 密码确认
            if (TextUtils.isEmpty(confirmInput.getText())) {
                confirmInput.requestFocus();
                confirmInput.setError(getString(R.string.err_none));
                break;
            }
            // 密码一致性
            if (!passwordInput.getText().toString().trim().equals(confirmInput.getText().toString().trim())) {
                confirmInput.requestFocus();
                confirmInput.setError(getString(R.string.err_pwd_diff));
                break;
            }
            // 密码是否小于8位
            if (passwordInput.getText().toString().trim().length() < 8) {
                passwordInput.requestFocus();
                passwordInput.setError(getString(R.string.err_psw_short));
                break;
            }
            if (!CommonUtils.isValidPassword(passwordInput.getText().toString().trim())) {
                passwordInput.requestFocus();
                passwordInput.setError(getString(R.string.err_psw_format));
                break;
            }
            // The Integer[] type matters only because doInBackground casts its parameters to that
            // type.
            new ChangePayPwTask().execute(new Integer[0]);
		    break;
		default:
			break;
		}
	}

	/**
	 * 提示修改成功信息
	 */
	private void showSuccessDialog() {
		// The width is four fifths of screenWidth, e.g. 720 px gives 576 px.
		successDialog = new Dialog(this, R.style.MyDialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View relativeLayout = inflater.inflate(R.layout.dialog_success_tips,
				null);
		TextView msgTV = (TextView) relativeLayout.findViewById(R.id.msg);
		TextView sureTV = (TextView) relativeLayout.findViewById(R.id.tv_sure);
		msgTV.setText("请牢记您的新支付密码");
		sureTV.setOnClickListener(this);
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
				screenWidth * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		successDialog.setContentView(relativeLayout, vp);
		successDialog.show();
		successDialog
				.setOnDismissListener(new SuccessDialogDismissListener(this));
	}
	/**
	 * The popup is built only on the first call and is constructed with the field passed then.
	 * Later calls use ed1 only to hide the system keyboard and reshow the same popup.
	 */
	void showKeyboard(EditText ed1) {
		if (null == keyboardPopup) {
			hideKeyboard(ed1);
			keyboardPopup = new WordKeyboardPopup(ModifPayPw2Activity.this, ed1);
			// This MATCH_PARENT height is replaced below by the keyboard layout's measured height.
			keyboardPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			keyboardPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			keyboardPopup.setOutsideTouchable(true);
			View v = LayoutInflater.from(ModifPayPw2Activity.this).inflate(R.layout.wordkeyboard, null)
					.findViewById(R.id.llWordKeyBoard);
			// measure(0, 0) passes UNSPECIFIED specs, so the newly inflated layout reports its
			// natural height, which sizes the popup to fit the keys.
			v.measure(0, 0);
			keyboardPopup.setHeight(v.getMeasuredHeight());
			keyboardPopup.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			keyboardPopup.setOnDismissListener(new KeyboardDismissListener(this));

		} else {
			hideKeyboard(ed1);
			// Reshown with horizontal gravity only, without the BOTTOM flag used on the first
			// show.
			keyboardPopup.showAtLocation(mainLayout, Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	private void hideKeyboard(EditText ed) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 收起软键盘
	}
	class ChangePayPwTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes any loading dialog left from an earlier submit before a new one replaces the
			// shared field.
			if (null != ModifPayPw2Activity.this.loadingDialog
					&& ModifPayPw2Activity.this.loadingDialog.isShowing()) {
				ModifPayPw2Activity.this.loadingDialog.dismiss();
			}
			ModifPayPw2Activity.this.loadingDialog = LoadingDialog
					.createDialog(ModifPayPw2Activity.this);
			ModifPayPw2Activity.this.loadingDialog.setLoadingMessage("修改中...");
			ModifPayPw2Activity.this.loadingDialog.show();
			ModifPayPw2Activity.this.loadingDialog
					.setOnCancelListener(new ProgressCancelListener(this));
		}

		@Override
		protected Object doInBackground(Object... params) {
			return doRequest((Integer[]) params);
		}

		protected ApiResponse doRequest(Integer... params) {
			ApiResponse response = null;
			UserInfo u = ModifPayPw2Activity.this.userStore.getUserInfo();
			// Sends the trimmed password, the same text the submit checks validated; the
			// confirmation field is not sent.
			response = ModifPayPw2Activity.this.apiClient.modifyPayPassword(u.userId, u.sessionToken,
					ModifPayPw2Activity.this.passwordInput.getText().toString()
							.trim(), ModifPayPw2Activity.this);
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
			// The loading dialog is closed on every outcome; a null response leaves the fields as
			// they are and shows nothing.
			if (null != ModifPayPw2Activity.this.loadingDialog
					&& ModifPayPw2Activity.this.loadingDialog.isShowing()) {
				ModifPayPw2Activity.this.loadingDialog.dismiss();
			}

			if (null != result) {
				if (result.status.code == 0) {
					// Both fields are cleared before the success dialog so the new password no
					// longer sits in the inputs.
					passwordInput.getText().clear();
					confirmInput.getText().clear();
					showSuccessDialog();
				} else {
					// A non-zero status shows the server's message and keeps the typed passwords
					// for another try.
					ModifPayPw2Activity.this.showMessage(result.status.message);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
