/*
 * Shows a dialog for binding either an 18-character ID number with a service password or an
 * 11-digit phone number with a login password. It checks the input length, runs the bind request
 * on a background AsyncTask, stores the returned user data and session id, and then tells the
 * owning screen through the Handler to finish or to go to main. showBindIdOfDialog must run first,
 * because it inflates the views that onClick, setbgColor and the task read. The context is cast to
 * BaseActivity02 for toasts, the network client and shared preferences.
 */
package com.ixnovio.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.custem.view.ClearEditText;
import com.umeng.thirdparty.CommonData;

public class BindIDDialogUtils extends BaseActivity02 {
	private LinearLayout bindLayout;
	private TextView tvSmk, tvSjh, tvHelp,tvJump;
	private ClearEditText etName, etPasswd;
	private Button btnSure;
	private Context context;
	private int userid;
	private Handler handler; // 和父窗口交互数据
	/**
	 * Chooses which message is sent once binding succeeds or is skipped: WHAT_FINISH when true,
	 * WHAT_TO_MAIN otherwise.
	 */
	private boolean _finish = false;
	private int screenWidth;
	private Dialog bindDialog;
	/**
	 * The current mode lives in which tab is disabled. A disabled tvSmk means ID mode (ACT_SMK),
	 * and a disabled tvSjh means phone mode (ACT_SJH).
	 */
	private final int ACT_SMK = 1;
	private final int ACT_SJH = 2;
	/**
	 * WHAT_TO_MAIN shares the value 2 with ACT_SJH, but the two are used in different places: one
	 * is a Handler message, the other a task mode.
	 */
	private final int WHAT_FINISH = 3;
	private final int WHAT_TO_MAIN = 2;

	public BindIDDialogUtils(Context context, Handler handler, int userid,
			boolean finish, int screenWidth) {
		super();
		this.context = context;
		this.handler = handler;
		this.userid = userid;
		this._finish = finish;
		this.screenWidth = screenWidth;

	}

	public void showBindIdOfDialog() {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		bindDialog = dialog;
		// Kept in bindDialog so dismissBindDialog can close it later, from a skip click or after a
		// successful bind.
		View view = View.inflate(context, R.layout.common_bind_shiminka_or_phone, null);
		// 微信绑定UI控件
		bindLayout = (LinearLayout) view.findViewById(R.id.bind_id_parent);
		tvSmk = (TextView) view.findViewById(R.id.bind_shiminka_tv);
		tvSjh = (TextView) view.findViewById(R.id.bind_phone_tv);
		tvHelp = (TextView) view.findViewById(R.id.weixin_tv_serp_help);
		tvJump = (TextView) view.findViewById(R.id.skip_bind);
		tvJump.setVisibility(View.VISIBLE);
		etName = (ClearEditText) view.findViewById(R.id.bind_phone_etId);
		etPasswd = (ClearEditText) view.findViewById(R.id.bind_etPasswd);
		btnSure = (Button) view.findViewById(R.id.btn_login);
		// Starts in ID mode: tab index 1 is highlighted, tvSmk is disabled and the input is
		// limited to 18 characters.
		setbgColor(1);
		tvSmk.setEnabled(false);
		tvSjh.setEnabled(true);
		etName.setHint("请输入身份证号");
		etPasswd.setHint("请输入服务密码");
		etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });

		// 按钮添加事件监听
		tvHelp.setOnClickListener(this);
		tvSmk.setOnClickListener(this);
		tvSjh.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		tvJump.setOnClickListener(this);
		// The dialog is 9/10 of the screen width, so a 1080 px screen gives 972 px.
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				screenWidth * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The superclass handles the click first, and then the view id picks the action.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.weixin_tv_serp_help:
			showDialogOfHelp();
			break;

		case R.id.bind_phone_tv:
			// Switches to phone mode and hides the service-password help. The new length filter
			// replaces the old one, so at most 11 characters can be typed.
			tvHelp.setVisibility(View.INVISIBLE);
			setbgColor(0);
			tvSmk.setEnabled(true);
			tvSjh.setEnabled(false);
			etName.setHint("请输入手机号码");
			etPasswd.setHint("请输入您的登陆密码6-16个字符");
			etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					11) });
			break;

		case R.id.bind_shiminka_tv:
			tvHelp.setVisibility(View.VISIBLE);
			setbgColor(1);
			tvSmk.setEnabled(false);
			tvSjh.setEnabled(true);
			etName.setHint("请输入身份证号");
			etPasswd.setHint("请输入服务密码");
			etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					18) });
			break;

		case R.id.btn_login: {
			String account = etName.getText().toString().trim();
			String password = etPasswd.getText().toString().trim();

			// Both fields are trimmed first, so input made only of spaces counts as empty.
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
				((BaseActivity02)context).showToastInfo("账号或密码不能为空！");
				return;
			}

			// An enabled tvSmk means phone mode, so the number must be exactly 11 characters. ID
			// mode needs exactly 18.
			if (tvSmk.isEnabled()) {
				if (etName.getText().toString().trim().length() != 11) {
					((BaseActivity02)context).showToastInfo("您输入的手机号有误，请重新输入");
					etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							11) });
					etName.requestFocus();
					return;
				}
			} else if (tvSjh.isEnabled()) {
				if (etName.getText().toString().trim().length() != 18) {
					((BaseActivity02)context).showToastInfo("您输入的市民卡号有误，请重新输入");
					etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							18) });
					etName.requestFocus();
					return;
				}
			}
			closeBoard(context);
			// 执行联网操作
			if (Function.isNetAvailable(context)) {
				// The same enabled-tab test maps the mode to the task: ID mode runs ACT_SMK and
				// phone mode runs ACT_SJH.
				if (tvSjh.isEnabled()) {
					new MyAsyncTaskOfBindID(ACT_SMK).execute();
				} else if (tvSmk.isEnabled()) {
					new MyAsyncTaskOfBindID(ACT_SJH).execute();
				}
			} else {
				((BaseActivity02)context).showToastInfo(context.getResources().getString(
						R.string.dialog_net_error));
			}
		}
			break;
		case R.id.skip_bind:
			// Skipping sends the same Handler message as a successful bind, but no user data is
			// stored.
			closeBoard(context);
			dismissBindDialog();

			if (_finish) {
				handler.sendEmptyMessage(WHAT_FINISH);
			} else {
				handler.sendEmptyMessage(WHAT_TO_MAIN);
			}

			break;
		}
	}

	private void closeBoard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// The flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS.
			imm.hideSoftInputFromWindow(etName.getWindowToken(), 2);
		}
	}

	private void dismissBindDialog() {
		if (null != bindDialog && bindDialog.isShowing()) {
			bindDialog.dismiss();
		}
	}

	private void setbgColor(int index) {
		// Every child of bindLayout is cast to TextView, so any other view type in that layout
		// throws. The child at index gets the selector background and blue text, and each other
		// child gets a blue background with bgcolor text.
		int count = bindLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tv = (TextView) bindLayout.getChildAt(i);
			if (i == index) {
				tv.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.skip_bind_smk_or_sjh_bgseletor));
				tv.setTextColor(context.getResources().getColor(
						R.color.btn_blue));
			} else {
				tv.setBackgroundColor(context.getResources().getColor(
						R.color.btn_blue));
				tv.setTextColor(context.getResources().getColor(R.color.bgcolor));
			}
		}
	}

	private void showDialogOfHelp() {
		final Dialog dialogHelp = new Dialog(context, R.style.MyDialog);
		View view = View.inflate(context, R.layout.dialog_bind_id, null);
		TextView tvTishi = (TextView) view.findViewById(R.id.tv_tishi);
		TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);

		tvTishi.setText(context.getResources().getString(R.string.what_serv_psw));
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != dialogHelp && dialogHelp.isShowing()) {
					dialogHelp.dismiss();
				}
			}
		});
		// show() runs before setContentView here. The help dialog is 7/10 of the screen width, so
		// 1080 px gives 756 px.
		dialogHelp.show();
		dialogHelp.setContentView(view, new LinearLayout.LayoutParams(
				screenWidth * 7 / 10, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 绑定市民卡号或手机号的异步任务
	 */
	class MyAsyncTaskOfBindID extends AsyncTask<String, Void, ResultData> {
		/**
		 * -1 matches neither mode until the constructor sets ACT_SMK or ACT_SJH.
		 */
		private int AsyncACT = -1;
		MyAsyncTaskOfBindID(int act) {
			AsyncACT = act;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any progress dialog still showing is dismissed before a new one is created, so only
			// one is visible at a time.
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(context);
			if (AsyncACT == ACT_SMK) {
				dialog.setMessage("正在绑定市民卡号");
			} else if (AsyncACT == ACT_SJH) {
				dialog.setMessage("正在绑定手机号");
			}

			dialog.show();
			// Cancelling the progress dialog cancels the task, so onPostExecute is not run for
			// that request.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(String... arg0) {
			ResultData rd = null;
			// The second argument selects the bind type: 0 for ID number and 1 for phone number.
			// The account and password are read again from the fields rather than taken from
			// onClick.
			if (AsyncACT == ACT_SMK) {
				rd = ((BaseActivity02)context).client.getWeiXinAfterBindPhoneData(userid + "",
						0, etName.getText().toString().trim(), etPasswd
								.getText().toString().trim(), context);
			} else if (AsyncACT == ACT_SJH) {
				rd = ((BaseActivity02)context).client
						.getWeiXinAfterBindPhoneData(userid + "", 1, etName
								.getText().toString().trim(), etPasswd
								.getText().toString().trim(), context);
			}
			return rd;
		}

		// 此方法不在子线程中
		@Override
		protected void onPostExecute(ResultData resultData) {
			super.onPostExecute(resultData);
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result only removes the progress dialog, and no message is shown.
			if (null == resultData) {
				return;
			}
			System.out.println("syscode:" + resultData.status.code);
			if (resultData.status.code == 0) {
				CommonData objHead = (CommonData) resultData.objHead;
				// Both branches show objHead.text, so the server's own message is displayed
				// whatever its code is.
				if ("0000".equals(objHead.code)) {
					((BaseActivity02)context).showToastInfo(objHead.text);
				} else {
					((BaseActivity02)context).showToastInfo(objHead.text);
				}
				if (AsyncACT == ACT_SMK) {
					LhmUserData userData = (LhmUserData) resultData.obj;
					// Only when user data comes back are the global user info and session id
					// saved, the bind dialog closed and the Handler notified. Otherwise the bind
					// dialog stays open for another try.
					if (userData != null) {
						MyAppUserInfo.getMyAppUserInfo()
								.setUserData(userData);
						((BaseActivity02)context).share
								.saveStringValueToSharePreference(
										"sessionid", userData.sessionid);
						dismissBindDialog();
						if (_finish) {
							handler.sendEmptyMessage(WHAT_FINISH);
						} else {
							handler.sendEmptyMessage(WHAT_TO_MAIN);
						}
					}
				} else if (AsyncACT == ACT_SJH) {
					// This branch repeats the ACT_SMK branch for phone binding.
					LhmUserData userData = (LhmUserData) resultData.obj;
					if (userData != null) {
						MyAppUserInfo.getMyAppUserInfo().setUserData(userData);
						((BaseActivity02)context).share
								.saveStringValueToSharePreference("sessionid",
										userData.sessionid);
						dismissBindDialog();
						if (_finish) {
							handler.sendEmptyMessage(WHAT_FINISH);
						} else {
							handler.sendEmptyMessage(WHAT_TO_MAIN);
						}
					}
				}

			}else {
				((BaseActivity02)context).showToastInfo(resultData.status.text);
			}
		}
	}

}
