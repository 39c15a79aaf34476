/*
 * Collects a user's real name, sex and identity number from a form, checks the entries and sends
 * them to the server through a background task. Clicking save runs the checks in saveSfxx, then
 * MyAsyncTask shows a progress dialog, calls client.saveUserSfInfo off the main thread, and
 * handles the result. On a status code of 0 it copies the same values into the cached user's
 * extinfo and closes the screen. Otherwise it shows the server's message. The sex chosen at save
 * time is kept in sbSex, so the post-execute step can reuse it.
 */
package com.zalrevan.ixnovio.activity.mime;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.custem.view.ClearEditText;

public class RealNameInfoActivity extends BaseActivity02 implements RadioGroup.OnCheckedChangeListener{

	private ClearEditText edt_name;
	private RadioButton rb_man,rb_woman;
	private ClearEditText edt_sfzh;
	private Button btn_save;
	/**
	 * Rebuilt on each save: "1" when rb_man is checked, "0" when rb_woman is, and empty when
	 * neither is checked. An empty value is still sent, but the cached sex is then left unchanged.
	 */
	StringBuilder sbSex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_name_info);
		initTitle();
		initView();
	}

	private void initTitle() {
		TextView tv_top_left_return = (TextView) this.findViewById(R.id.top_left_return);
		tv_top_left_return.setVisibility(View.VISIBLE);
		TextView tvTitle = (TextView) this.findViewById(R.id.top_middle_title);
		tvTitle.setText("实名信息");
		tv_top_left_return.setOnClickListener(this);
	}
	
	private void initView() {
		edt_name = (ClearEditText) this.findViewById(R.id.edt_name);
		// Caps the name at 10 characters as it is typed.
		edt_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		rb_man = (RadioButton) this.findViewById(R.id.rb_man);
		rb_woman = (RadioButton) this.findViewById(R.id.rb_woman);
		edt_sfzh = (ClearEditText) this.findViewById(R.id.edt_sfzh);
		// Caps the identity number at 18 characters. The format is checked separately by
		// Function.checkSfzno at save time.
		edt_sfzh.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
		btn_save = (Button) this.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
	}

	/**
	 * Sex is read straight from the radio buttons in saveSfxx, so nothing needs to happen when the
	 * checked button changes.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.top_left_return:
			RealNameInfoActivity.this.finish();
			break;
		case R.id.btn_save:
			saveSfxx();
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in order: empty name, empty number, then an invalid number. The first failure
	 * focuses that field, shows its error and returns before any request is sent.
	 */
	private void saveSfxx() {
		if (TextUtils.isEmpty(edt_name.getText().toString().trim())) {
			edt_name.requestFocus();
			edt_name.setError(getString(R.string.err_none));
			return;
		}
		if (TextUtils.isEmpty(edt_sfzh.getText().toString().trim())) {
			edt_sfzh.requestFocus();
			edt_sfzh.setError(getString(R.string.err_none));
			return;
		}
		if (!Function.checkSfzno(edt_sfzh.getText().toString().trim())) {
			edt_sfzh.requestFocus();
			edt_sfzh.setError(getString(R.string.err_kahao));
			return;
		}
		
		// For example, with rb_woman checked, sbSex becomes "0" and is passed as the second task
		// parameter.
		sbSex = new StringBuilder();
		if (rb_man.isChecked()) {
			sbSex.append("1");
		} else if (rb_woman.isChecked()) {
			sbSex.append("0");
		}
		
		// Without a network connection, only a toast is shown and no task is started.
		if (Function.isNetAvailable(RealNameInfoActivity.this)) {
			// The order of name, sex and number must match params[0], params[1] and params[2] in
			// doInBackground.
			new MyAsyncTask().execute(edt_name.getText().toString().trim(),sbSex.toString(),edt_sfzh.getText().toString().trim());
		} else {
			this.showToastInfo(this.getString(R.string.client_err_net));
		}
	}
	
	class MyAsyncTask extends AsyncTask<String, Void, ResultData> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog still showing from an earlier save is dismissed before a new one is
			// created.
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

			dialog = LoadProgressDialog.createDialog(RealNameInfoActivity.this);
			dialog.setMessage("正在保存，请稍后...");
			if (null != dialog) {
				dialog.show();
			}
		}

		@Override
		protected ResultData doInBackground(String... params) {
			final LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
			// The four middle arguments are passed as null. The last three are the name, sex and
			// number in the order they were passed to execute.
			ResultData resultData = client.saveUserSfInfo(userData.userid, userData.sessionid, null, null, null, null,params[0],params[1],params[2],RealNameInfoActivity.this);
			return resultData;
		}
		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// A null result only closes the dialog: no toast is shown and the screen stays open.
			if (null == result) {
				return;
			}
			if (result.status.code == 0) {
				RealNameInfoActivity.this.showToastInfo("保存成功...");
				LhmUserData myuserData = MyAppUserInfo.getMyAppUserInfo().getUserData();
				// The cache is updated only when extinfo exists. The values are read again from
				// the fields rather than from the request.
				if (null != myuserData.extinfo) {
					myuserData.extinfo.realname = edt_name.getText().toString().trim();
					if (sbSex.length() > 0) {
						// Parses "1" or "0" into the cached sex. It is skipped when no sex was
						// chosen, because parsing an empty string would throw.
						myuserData.extinfo.sex = Integer.parseInt(sbSex.toString());
					}
					myuserData.extinfo.sfzno = edt_sfzh.getText().toString().trim();
				}
				RealNameInfoActivity.this.finish();
			} else {
				RealNameInfoActivity.this.showToastInfo(result.status.text);
			}
		}
	}
}
