/*
 * Settings screen with two notification switches, an exit button, and about and feedback rows.
 * refreshSwitches rebuilds both switches from the "notif" and "notif_time" preference values (1
 * means on), and the notification-time switch is usable only while the main notification switch is
 * on. SaveSettingsTask sends the current switch states through apiService.updateNotifySettings off
 * the main thread. On success code 0 it stores the states in preferences; on a failure response it
 * restores the switches from the stored values. The exit button broadcasts a finish command, drops
 * the session and user, and opens the login screen.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.common.LSharePreference;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.zalrevan.ixnovio.userclient.widget.SwitchButton;

public class SettingsActivity extends BaseActivity {

	private RelativeLayout aboutLayout, feedbackLayout;
	
	SwitchButton notifSwitch, notifTimeSwitch;

	LSharePreference prefs;
	private final int defaultMode = 1;
	

	/**
	 * Stays true until the first save result arrives. Until then the loading dialog keeps its
	 * default text instead of "changing settings".
	 */
	private boolean firstLoad = true;

	Button exitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		prefs = new LSharePreference(this);
		initTitleBar();
		initViews();
		refreshSwitches();
	}

	void initTitleBar() {
		Button backBtn = (Button) findViewById(R.id.btn_left2);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		TextView titleTextView = (TextView) findViewById(R.id.tv_top2_title);
		titleTextView.setText("设置");
	}

	private void initViews() {
		exitButton = (Button)findViewById(R.id.exit);
		notifSwitch = (SwitchButton) findViewById(R.id.mySwitch);
		notifTimeSwitch = (SwitchButton) findViewById(R.id.mySwitch2);
		aboutLayout = (RelativeLayout) findViewById(R.id.rl_about);
		feedbackLayout = (RelativeLayout) findViewById(R.id.rl_yijian);
		
		exitButton.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		notifSwitch.setOnCheckedChangeListener(new NotifCheckListener(this));
		notifTimeSwitch.setOnCheckedChangeListener(new NotifTimeCheckListener(this));
	}

	/**
	 * Example: if "notif" is absent, both switches are off. If "notif" is 1 and "notif_time" is
	 * absent, the main switch is on and the time switch is off but enabled. If "notif" is 0, both
	 * switches are off and the time switch is disabled.
	 */
	final void refreshSwitches() {
		if (prefs.contains("notif")) {
			if (prefs.getInt("notif") == 1) {
				notifSwitch.setChecked(true);
				if (prefs.contains("notif_time")) {
					if (prefs.getInt("notif_time") == 1)
						notifTimeSwitch.setChecked(true);
					else
						notifTimeSwitch.setChecked(false);
				} else {
					notifTimeSwitch.setChecked(false);
				}

			} else {
				notifSwitch.setChecked(false);
				notifTimeSwitch.setChecked(false);
			}
		} else {
			notifSwitch.setChecked(false);
			notifTimeSwitch.setChecked(false);
		}
		// This runs after the preference mapping, so whenever notifications are off the time
		// switch is forced off and disabled regardless of its stored value.
		if (notifSwitch.isChecked())
			notifTimeSwitch.setEnabled(true);
		else {
			notifTimeSwitch.setChecked(false);
			notifTimeSwitch.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:
			finish();
			break;
		case R.id.exit:
			Intent iIndex = new Intent();
			iIndex.setAction("_broadcast_COMMAND_main_activity");
			Bundle b = new Bundle();
			// Same broadcast action as other screens use, but with an empty-valued _tab_finish
			// extra instead of a tab index.
			b.putString("_tab_finish", "");
			iIndex.putExtras(b);
			sendBroadcast(iIndex);
	        // Removing the stored session id and clearing the in-memory user happens before
	        // LoginActivity starts, so the next screen sees no logged-in user.
	        prefs.remove("sessionid");
			appContext.setUser((UserInfo) null);
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyKode, KeyEvent event) {
		boolean ret;
		switch (keyKode) {
		// Back is consumed here and simply finishes. All other keys fall through to the default
		// handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			ret = true;
			break;

		default:
			ret = super.onKeyDown(keyKode, event);
			break;
		}
		return ret;
	}

	/**
	 * Only mode 1 sends a request. Any other mode gets a null response, so the result step just
	 * dismisses the dialog and clears firstLoad.
	 */
	class SaveSettingsTask extends AsyncTask<Integer, Void, Object> {
		int mode;

		public SaveSettingsTask(int mode) {
			this.mode = mode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog still showing is dismissed before a new one replaces the shared field, so
			// it is not left on screen.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.createDialog(SettingsActivity.this);
			if (mode == 1 && !firstLoad)
				loadingDialog.setLoadingText("正在更改设置...");
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new SaveCancelListener(this));
		}

		@Override
		protected Object doInBackground(Integer... params) {
			return saveSettings(params);
		}

		protected ApiResponse saveSettings(Integer... params) {
			UserInfo user = appContext.getUser();
			ApiResponse response = null;
			if (mode == 1) {
				// Switch states are read here when the background work runs, as 1 or 0, not when
				// the task was created.
				response = apiService.updateNotifySettings(user.userId,
						notifSwitch.isChecked() ? 1 : 0, notifTimeSwitch
								.isChecked() ? 1 : 0, SettingsActivity.this);
			}
			return response;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Object response) {
			showSaveResult((ApiResponse) response);
		}

		protected void showSaveResult(ApiResponse response) {
			super.onPostExecute(response);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			firstLoad = false;
			// A null response changes nothing beyond closing the dialog.
			if (response != null) {
				if (response.status.code == 0) {
					if (this.mode == 1) {
						// Storing the sent states makes later refreshSwitches calls reproduce what
						// the server accepted.
						prefs.putInt("notif",
								notifSwitch.isChecked() ? 1 : 0);
						prefs.putInt(
								"notif_time",
								notifTimeSwitch.isChecked() ? 1 : 0);
					}
				} else {
					if (this.mode == 1) {

						// Rolls the switches back to the last stored values, since the server did
						// not accept the change.
						refreshSwitches();
						showMessage("您的网络有问题，未设置成功！");

					} else {
						showMessage(response.status.message);
					}
				}
			}
		}

	}

}
