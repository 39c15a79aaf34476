/*
 * Collects a new payment password twice and hands it to SetMBWTActivity. Both password fields get
 * no system input type and use a WordKeyboardPopup instead; each field has its own focus listener
 * built with this activity, and showWordKeyboard builds the popup once and reuses it afterwards.
 * The next button runs a fixed chain of checks, and only the first failure is reported. When every
 * check passes, the trimmed password goes forward in the intent extras. The back button broadcasts
 * a tab switch to the main screen before closing.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.widget.WordKeyboardPopup;

public class SetPayPWActivity extends BaseActivity{

	private Button nextButton;
	private LinearLayout mainLayout;
	EditText firstPswField, confirmPswField;

	WordKeyboardPopup wordKeyboard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpaypw);
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		initTitleBar();
		initViews();

		//不使用系统输入法，改用安全键盘
		firstPswField.setInputType(InputType.TYPE_NULL);
		confirmPswField.setInputType(InputType.TYPE_NULL);
	}

	private void initTitleBar() {
		Button backBtn = (Button) findViewById(R.id.btn_left2);
		TextView titleTextView = (TextView) findViewById(R.id.tv_top2_title);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		titleTextView.setText("设定支付密码");
	}

	private void initViews() {
		mainLayout = (LinearLayout)findViewById(R.id.llMainView);
		firstPswField = (EditText) findViewById(R.id.edt_one);
		confirmPswField = (EditText) findViewById(R.id.edt_two);

		// Each field holds at most 20 characters, so together with the 8-character minimum below
		// an accepted password has 8 to 20 characters after trimming.
		firstPswField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});//最大输入长度
		confirmPswField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});//最大输入长度

		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		firstPswField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		confirmPswField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		firstPswField.setOnFocusChangeListener(new PswFirstFocusListener(this));
		confirmPswField.setOnFocusChangeListener(new PswSecondFocusListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:
			Intent iIndex = new Intent();
			// The broadcast on this action carries _tab_default = 2 for whatever receiver listens
			// for it, and it is sent before this screen finishes.
			iIndex.setAction("_broadcast_COMMAND_main_activity");
			Bundle b = new Bundle();
			b.putInt("_tab_default", 2);
			iIndex.putExtras(b);
			sendBroadcast(iIndex); 
			finish();
			break;
		case R.id.btn_next:
			// The checks run in order: first field empty, then confirmation empty, then length,
			// then format, then match. Focus and the error go to the field that failed.
			if (TextUtils.isEmpty(firstPswField.getText())) {
				firstPswField.requestFocus();
				firstPswField.setError(this.getString(R.string.err_none));
				break;
			} else if (TextUtils.isEmpty(confirmPswField.getText())) {
				confirmPswField.requestFocus();
				confirmPswField.setError(this.getString(R.string.err_none));
				break;
			} else if (firstPswField.getText().toString().trim().length()<8) {
				firstPswField.requestFocus();
				firstPswField.setError(this.getString(R.string.err_psw_short));
				break;
			} else if (!CommonUtils.isValidPassword(firstPswField.getText().toString().trim())) {
				firstPswField.requestFocus();
				firstPswField.setError(this.getString(R.string.err_psw_format));
				break;
			} else if (firstPswField.getText().toString().trim().equals(confirmPswField.getText().toString().trim())) {
				Intent i = new Intent(this, SetMBWTActivity.class);
				Bundle b1 = new Bundle();
				// Only the trimmed password is passed on, with operate = 1. Finishing afterwards
				// keeps this screen out of the back stack.
				b1.putString("psw", firstPswField.getText().toString().trim());
				b1.putInt("operate", 1);
				i.putExtras(b1);
				startActivity(i);
				finish();
				break;
			} else {
				confirmPswField.requestFocus();
				confirmPswField.setError(this.getString(R.string.err_pwd_diff));
				break;
			}
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	void showWordKeyboard(EditText editText) {
		// The first call builds and shows the popup. Later calls only hide the system keyboard and
		// show the same popup again, so the dismiss listener set below stays attached.
		if (wordKeyboard == null) {
			//隐藏软键盘，显示安全键盘
			hideSoftKeyboard(editText);

			wordKeyboard = new WordKeyboardPopup(this, editText);
			wordKeyboard.setWidth(LayoutParams.FILL_PARENT);
			wordKeyboard.setHeight(LayoutParams.FILL_PARENT);

			//键盘外部可以点击
			wordKeyboard.setOutsideTouchable(true);

			// A separate copy of the keyboard layout is inflated only to measure it, and its
			// height then replaces the full-height value set above.
			LayoutInflater inflater = LayoutInflater.from(SetPayPWActivity.this);
			View contentView = inflater.inflate(R.layout.wordkeyboard, null);
			View kbarView = contentView.findViewById(R.id.llWordKeyBoard);
			// measure(0, 0) uses UNSPECIFIED in both dimensions, so the measured height is the
			// layout's natural height.
			kbarView.measure(0, 0);
			//布局文件高度
			wordKeyboard.setHeight(kbarView.getMeasuredHeight());

			wordKeyboard.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			wordKeyboard.setOnDismissListener(new WordKeyboardDismissListener(this));
		} else {
			//隐藏软键盘，显示安全键盘
			hideSoftKeyboard(editText);

			wordKeyboard.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	/**
	 * 隐藏软键盘
	 */
	private void hideSoftKeyboard(EditText editText){
		//隐藏软键盘，显示安全键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the field's window token with no flags.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


}
