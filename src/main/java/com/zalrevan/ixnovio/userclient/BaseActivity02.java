/*
 * Base screen that, on creation, builds in order the preference store, a network client, the
 * shared request parameters, the screen size and a loading dialog; these fields stay null until
 * onCreate has run. It also offers a centred HTML toast, a plain bottom toast and a login prompt
 * that clears the stored session id. On destroy it dismisses the loading dialog if it is showing.
 */
package com.zalrevan.ixnovio.userclient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.common.GlobalData02;
import com.zalrevan.ixnovio.userclient.common.LSharePreference;
import com.zalrevan.ixnovio.userclient.net.Client;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;

/**
 * Base of the current version's screens: settings, the network client, the request parameters,
 * screen size, the loading dialog, toasts and the login prompt.
 */
public class BaseActivity02 extends FragmentActivity implements View.OnClickListener {

	public int screenHeight;
	public int screenWidth;
	public LoadProgressDialog dialog;
	public LSharePreference share;
	public GlobalData02 globalData;
	public Client client;
	/** The chronic-disease application in progress. */
	public int mxid;
	private Toast toast;
	private static final String LOGIN_SCREEN = "com.zalrevan.ixnovio.activity.LoginActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		share = new LSharePreference(this);
		client = new Client();
		globalData = GlobalData02.getInstance();
		// The shared parameters are rebuilt when the singleton is missing or its screen value is
		// empty, and this screen's field holds the fresh instance.
		if (globalData == null || TextUtils.isEmpty(globalData.screen)) {
			globalData = new GlobalData02();
			globalData.ParamsInit(this);
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		dialog = LoadProgressDialog.createDialog(this);
	}

	/**
	 * A new toast layout is inflated on each call, but each screen reuses one Toast object; the
	 * message is read as HTML, and a null message shows empty text.
	 */
	public void showToastInfo(String message) {
		View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.toast, null, true);
		TextView tv = (TextView) layout.findViewById(R.id.toast_txt);
		tv.setText(Html.fromHtml(message == null ? "" : message));
		if (toast == null) {
			toast = new Toast(this);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setView(layout);
		toast.show();
	}

	public void bottomToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The view argument is ignored, and the message goes to the centred toast.
	 */
	public void PopwindowMsg(View view, String msg) {
		showToastInfo(msg);
	}

	/** Asks the user to log in; confirming opens the login screen with the given extras. */
	public void logining(final Context context, final Bundle bundle) {
		// The stored session id is removed before the dialog appears, so it is gone even if the
		// user cancels.
		share.removeSharePreferences("sessionid");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("您还没有登录");
		builder.setMessage("请您登录后再继续操作");
		// The confirming button is the negative one; 取消 only closes the dialog.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				Intent intent = new Intent().setClassName(context, LOGIN_SCREEN);
				if (bundle != null) {
					intent.putExtras(bundle);
				}
				context.startActivity(intent);
			}
		});
		builder.setNeutralButton("取消", null);
		builder.create().show();
	}

	/** Empty default; screens register themselves as the click listener and override this. */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps a showing loading dialog from outliving its
		// window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
