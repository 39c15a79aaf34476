/*
 * Offers to bind the phone number passed in the intent as the current user's login number without
 * a verification code. Bind runs MyAsyncTaskOfBindID, which calls client.bindPhone in the
 * background; on header code 0000 it stores the number in the user data, sets the zcid flag and
 * closes. Change opens BindNewPhoneDialogActivity and closes this screen, and skip sets the flag
 * and closes. Back is swallowed.
 */
package com.zalrevan.ixnovio.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CommonData;

/**
 * @description: 绑定当前设备手机(SMK页面)
 */

public class BindThisShouJiDialogActivity extends BaseActivity02 {
	/**
	 * Set only from a non-empty intent extra; otherwise it stays null and is sent that way if bind
	 * is tapped.
	 */
	private String phone;
	private TextView tv_bind;
	private TextView tv_change;
	private TextView tvRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_smk_bing_this_phone);
		TextView tvTips = (TextView) findViewById(R.id.tv_tips_phone);
		tv_bind = (TextView) findViewById(R.id.tv_bind);
		tv_bind.setOnClickListener(this);
		tv_change = (TextView) findViewById(R.id.tv_change);
		tv_change.setOnClickListener(this);
		if (!TextUtils.isEmpty(getIntent().getStringExtra("phone"))) {
			phone = getIntent().getStringExtra("phone");
			tvTips.setText("您的手机号为:" + phone);
		}
		initTitle();
	}

	private void initTitle() {
		TextView tvTitle = (TextView) findViewById(R.id.top_middle_title);
		tvRight = (TextView) findViewById(R.id.top_right);
		RelativeLayout re_right = (RelativeLayout) findViewById(R.id.re_right);
		re_right.setVisibility(View.VISIBLE);
		tvRight.setText("跳过");
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(this);
		tvRight.setTextColor(Color.parseColor("#FF49C6D7"));
		tvTitle.setText("绑定手机");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bind:
			// doInBackground reads only the first two params: the number and an empty code.
			new MyAsyncTaskOfBindID().execute(phone, "", "");
			break;
		case R.id.tv_change:
			// Started without extras, so the new-number screen shows no bound tail digits and no
			// prefilled number.
			startActivity(new Intent(BindThisShouJiDialogActivity.this,
					BindNewPhoneDialogActivity.class));
			finish();
			break;
		case R.id.top_right:
			share.saveBooleanValueToSharePreference("zcid", true);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// return将事件截获，不作处理
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyAsyncTaskOfBindID extends AsyncTask<String, Void, ResultData> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog
					.createDialog(BindThisShouJiDialogActivity.this);
			dialog.setMessage("正在绑定手机号...");
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			// Sends valindex 0, an empty code and an empty invitation code, with 3333 in the
			// argument position where the new-number screen passes 0.
			return client.bindPhone(MyAppUserInfo.getMyAppUserInfo()
					.getUserData().userid, params[0], 0, params[1], 3333, "",
					BindThisShouJiDialogActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (null == result) {
				return;
			}
			// status.code is not checked here; success is judged only by the header code.
			CommonData comm = (CommonData) result.objHead;
			if ("0000".equals(comm.code)) {
				showToastInfo("绑定成功");
				// Records the bound number in the in-memory user data before the flag is saved and
				// the screen closes.
				MyAppUserInfo.getMyAppUserInfo().getUserData().mobile = phone;
				share.saveBooleanValueToSharePreference("zcid", true);
				finish();
				finish();
			} else {
				showToastInfo(comm.text);
			}
		}
	}
}
