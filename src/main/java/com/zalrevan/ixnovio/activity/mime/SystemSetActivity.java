/*
 * A settings screen with three push-notification switches, entries for the about and
 * common-question pages, and a login/logout button. When a user is logged in, each switch shows a
 * flag from the cached user's extinfo. Sliding a switch starts MyPushSetTask to tell the server
 * and sets the local flag at once. If the server refuses the change or returns nothing, revertPush
 * restores the previous value and redraws the switches. onResume relabels the button and reloads
 * the switches each time the screen returns. Logging out clears stored family values, the session
 * and the cached user, then finishes.
 */
package com.zalrevan.ixnovio.activity.mime;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allthelucky.common.view.SlideSwitch;
import com.zalrevan.ixnovio.activity.FSMine.CommonProblemActivity;
import com.zalrevan.ixnovio.activity.LoginActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.LianXiKefuActivity;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.GlobalData02;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;

/**
 * 设置
 */
public class SystemSetActivity extends BaseActivity02 {

	private RelativeLayout rl_time_notify, rl_order_notify, rl_message_notify,
			rl_about_lhm, rl_question;
	private Button btn_login;
	private SlideSwitch swi_time_notify, swi_order_notify, swi_message_notify;
	private Intent mIntent;

	/**
	 * These identify which switch changed. Each is sent as the flag to client.pushSet and used by
	 * revertPush to pick the matching extinfo field.
	 */
	private final int DAY_OTIFY = 1;
	private final int ORDER_NOTIFY = 2;
	private final int ZIXUN_NOTIFY = 3;

	/**
	 * Sent as the model to pushSet. They match the 1/0 values stored in the extinfo flags.
	 */
	private final int PUSH_OPEN = 1;
	private final int PUSH_CLOSE = 0;
	/**
	 * Captured once when the activity is created. goCommonQuestion opens a page only when this is
	 * 3 or 1.
	 */
	private int city = GlobalData02.cityid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_system_set);

		// One Intent is shared by goLhm, goCommonQuestion and goKeFu. Each call resets its target
		// class before starting it.
		this.mIntent = new Intent();

		this.initTitle();
		this.initView();
		this.initViewClick();
	}

	private void initTitle() {
		final TextView tv_top_left_return = (TextView) this
				.findViewById(R.id.top_left_return);
		tv_top_left_return.setVisibility(View.VISIBLE);
		final TextView tvTitle = (TextView) this
				.findViewById(R.id.top_middle_title);
		tvTitle.setText("设置");
		tv_top_left_return.setOnClickListener(this);
	}

	private void initView() {
		rl_time_notify = (RelativeLayout) this
				.findViewById(R.id.rl_time_notify);
		rl_order_notify = (RelativeLayout) this
				.findViewById(R.id.rl_order_notify);
		rl_message_notify = (RelativeLayout) this
				.findViewById(R.id.rl_message_notify);
		rl_about_lhm = (RelativeLayout) this.findViewById(R.id.rl_about_lhm);
		rl_question = (RelativeLayout) this.findViewById(R.id.rl_question);
		btn_login = (Button) this.findViewById(R.id.btn_login);
		swi_time_notify = (SlideSwitch) this
				.findViewById(R.id.swi_time_notify);
		swi_order_notify = (SlideSwitch) this
				.findViewById(R.id.swi_order_notify);
		swi_message_notify = (SlideSwitch) this
				.findViewById(R.id.swi_message_notify);
	}

	private void initViewClick() {
		rl_about_lhm.setOnClickListener(this);
		rl_question.setOnClickListener(this);
		// 默认设置为打开消息推送
		swi_time_notify.setState(true);
		swi_order_notify.setState(true);
		swi_message_notify.setState(true);
		initPush();
	}

	// 初始化消息设置，默认打开消息推送
	private void initPush() {
		// Slide listeners are attached only on the logged-in path. When logged out, the switches
		// are set on but this code sends no request for them.
		if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
			initPushSet();
			initSlideSwitchClick();
		} else {
			swi_time_notify.setState(true);
			swi_order_notify.setState(true);
			swi_message_notify.setState(true);
		}
	}

	/**
	 * A switch shows on only when its flag equals exactly 1; any other value shows it off. This
	 * needs a logged-in user with a non-null extinfo.
	 */
	private void initPushSet() {
		final LhmUserData userData = MyAppUserInfo.getMyAppUserInfo()
				.getUserData();
		if (userData.extinfo.pushinday == 1) {
			swi_time_notify.setState(true);
		} else {
			swi_time_notify.setState(false);
		}
		if (userData.extinfo.needpush == 1) {
			swi_order_notify.setState(true);
		} else {
			swi_order_notify.setState(false);
		}
		if (userData.extinfo.needpushzx == 1) {
			swi_message_notify.setState(true);
		} else {
			swi_message_notify.setState(false);
		}
	}

	private void initSlideSwitchClick() {
		swi_time_notify.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void open() {
				// The request starts first, then the local flag is set. The flag and switch are
				// set back if the server does not accept the change.
				setPush(DAY_OTIFY, PUSH_OPEN);
				final LhmUserData userData = MyAppUserInfo.getMyAppUserInfo()
						.getUserData();
				userData.extinfo.pushinday = 1;
			}

			@Override
			public void close() {
				setPush(DAY_OTIFY, PUSH_CLOSE);
				final LhmUserData userData = MyAppUserInfo.getMyAppUserInfo()
						.getUserData();
				userData.extinfo.pushinday = 0;
			}
		});

		// Same pattern as the daily switch, but for the needpush flag.
		swi_order_notify.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void open() {
				setPush(ORDER_NOTIFY, PUSH_OPEN);
				final LhmUserData userData = MyAppUserInfo.getMyAppUserInfo()
						.getUserData();
				userData.extinfo.needpush = 1;
			}

			@Override
			public void close() {
				setPush(ORDER_NOTIFY, PUSH_CLOSE);
				final LhmUserData userData = MyAppUserInfo.getMyAppUserInfo()
						.getUserData();
				userData.extinfo.needpush = 0;
			}
		});

		// Same pattern again, for the needpushzx flag.
		swi_message_notify.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void open() {
				setPush(ZIXUN_NOTIFY, PUSH_OPEN);
				final LhmUserData userData = MyAppUserInfo.getMyAppUserInfo()
						.getUserData();
				userData.extinfo.needpushzx = 1;
			}

			@Override
			public void close() {
				setPush(ZIXUN_NOTIFY, PUSH_CLOSE);
				final LhmUserData userData = MyAppUserInfo.getMyAppUserInfo()
						.getUserData();
				userData.extinfo.needpushzx = 0;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_left_return:
			this.finish();
			break;
		case R.id.rl_about_lhm:
			this.goLhm();
			break;
		case R.id.rl_question:
			this.goCommonQuestion();
			break;
		// btn_login gets its click listener in judgeLoginOrExit, not in initView.
		case R.id.btn_login:
			this.LoginOrExit();
			break;
		}
	}

	private void checkIsLogin() {
		final Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("_finish", true);
		startActivity(intent);
	}

	// 设置推送
	private void setPush(int flag, int model) {
		// The ints become Strings because the task takes String parameters; doInBackground parses
		// them back. For example, setPush(2, 0) sends "2" and "0".
		new MyPushSetTask().execute("" + flag, "" + model);
	}

	// 进入关于页面
	private void goLhm() {
		this.mIntent.setClass(this, AboutLhmActivity.class);
		startActivity(this.mIntent);
	}

	// 进入常见问题
	private void goCommonQuestion() {
		// City 3 opens CommonProblemActivity and city 1 opens CommonQuestionActivity. Any other
		// city does nothing.
		if (city == 3) {
			this.mIntent.setClass(this, CommonProblemActivity.class);
			startActivity(this.mIntent);
		} else if (city == 1) {

			this.mIntent.setClass(this, CommonQuestionActivity.class);
			startActivity(this.mIntent);
		}
	}

	// 进入联系客服
	private void goKeFu() {
		this.mIntent.setClass(this, LianXiKefuActivity.class);
		startActivity(this.mIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so after returning from LoginActivity the button label and switch
		// states match the current login state.
		judgeLoginOrExit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.mIntent != null) {
			this.mIntent = null;
		}
	}

	private void judgeLoginOrExit() {
		if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
			btn_login.setText("退出");
			btn_login.setOnClickListener(this);
			// Reloads the switch states from extinfo and attaches the listeners again.
			initPush();
		} else {
			btn_login.setText("登录");
			btn_login.setOnClickListener(this);
		}
	}

	private void LoginOrExit() {
		if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
			// Each of the three family keys is removed only if it holds a non-empty value.
			if (!TextUtils
					.isEmpty(share.getStringValueByKey("family_address"))) {
				share.removeSharePreferencesValueByKey("family_address");
			}
			if (!TextUtils.isEmpty(share.getStringValueByKey("family_phone"))) {
				share.removeSharePreferencesValueByKey("family_phone");
			}
			if (!TextUtils.isEmpty(share.getStringValueByKey("family_sfzh"))) {
				share.removeSharePreferencesValueByKey("family_sfzh");
			}
			// The cached user and the stored session id are cleared before the screen finishes, so
			// the next isLogin check sees a logged-out state.
			MyAppUserInfo.getMyAppUserInfo().setUserData(null);
			share.removeSharePreferences("sessionid");
			btn_login.setText("登录");
			showToastInfo("您退出登录了...");
			this.finish();
		} else {
			final Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);

			final Bundle bundle = new Bundle();
			// The same "_finish" flag as in checkIsLogin, but passed inside a Bundle rather than
			// as a direct extra.
			bundle.putBoolean("_finish", true);
			intent.putExtras(bundle);

			this.startActivity(intent);
		}
	}

	class MyPushSetTask extends AsyncTask<String, Integer, ResultData> {
		/**
		 * Set in doInBackground, which runs before onPostExecute. This lets revertPush know which
		 * switch to undo and what value was requested.
		 */
		private int flag, model;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// An open dialog is dismissed, and its reference is then replaced by the new one.
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(SystemSetActivity.this);
			dialog.setMessage("正在设置中...");
			dialog.show();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			final LhmUserData userData = MyAppUserInfo.getMyAppUserInfo()
					.getUserData();
			flag = Integer.parseInt(params[0]);
			model = Integer.parseInt(params[1]);
			ResultData resultData = client.pushSet(userData.userid,
					Integer.parseInt(params[0]), Integer.parseInt(params[1]),
					SystemSetActivity.this);
			return resultData;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}

			// A null result counts as a failure, so the local flag and switch are restored.
			if (null == result) {
				revertPush();
				return;
			}

			// Both branches show the server's text, but only a nonzero code reverts the change.
			if (result.status.code == 0) {
				SystemSetActivity.this.showToastInfo(result.status.text);
			} else {
				SystemSetActivity.this.showToastInfo(result.status.text);
				revertPush();
			}
		}

		private void revertPush() {
			final LhmUserData userData = MyAppUserInfo.getMyAppUserInfo()
					.getUserData();
			// For example, if model was PUSH_OPEN (1), old is 0. With flag ORDER_NOTIFY, needpush
			// goes back to 0 and initPushSet turns that switch off.
			final int old = model == PUSH_OPEN ? PUSH_CLOSE : PUSH_OPEN;
			if (flag == DAY_OTIFY) {
				userData.extinfo.pushinday = old;
			} else if (flag == ORDER_NOTIFY) {
				userData.extinfo.needpush = old;
			} else if (flag == ZIXUN_NOTIFY) {
				userData.extinfo.needpushzx = old;
			}
			// Redraws all three switches from the cached flags, not just the one that changed.
			initPushSet();
		}
	}
}
