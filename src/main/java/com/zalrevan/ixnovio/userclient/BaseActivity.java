/*
 * Base screen whose onCreate sets up what every subclass shares: the application's GlobalData, a
 * preference wrapper, a network Client, screen size and density, and a location tracker that runs
 * until onDestroy. Many public fields are extra names bound to these same objects, so subclasses
 * may use any of them interchangeably. It also offers toast helpers and a login prompt. It acts as
 * the click listener, with an empty default that subclasses override.
 */
package com.zalrevan.ixnovio.userclient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.common.Constants;
import com.zalrevan.ixnovio.userclient.common.GlobalData;
import com.zalrevan.ixnovio.userclient.common.LSharePreference;
import com.zalrevan.ixnovio.userclient.net.Client;
import com.zalrevan.ixnovio.userclient.utils.LocationUtils;
import com.zalrevan.ixnovio.userclient.utils.SPUtils;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

public class BaseActivity extends FragmentActivity implements Constants,
		View.OnClickListener {

	public int screenHeight;
	public int screenWidth;
	public float mDensity = 1.0f;
	public double latitude = 0.0;
	public double longitude = 0.0;
	public long mLastTime = 0;
	public long mCurTime = 0;
	private Toast toast;
	public LoadProgressDialog dialog;
	public LSharePreference share;
	private String mPageName = "BaseActivity";
	private Context mContext;
	public GlobalData globalData;
	PopupWindow childpopWind;
	public Client client;
	// The names the older screens use for the members above and for the program's own.
	public LoadingDialog loadingDialog, progressDialog;
	/**
	 * Evaluated when the object is constructed, before onCreate runs; every name in this list
	 * holds the same instance returned by a single call to OldAppContext.get().
	 */
	public OldAppContext appContext = OldAppContext.get(), session = appContext, userSession = appContext,
			app = appContext, appSession = appContext, userManager = appContext, cache = appContext,
			dataManager = appContext, userStore = appContext;
	public LSharePreference spHelper, prefs, preferences, localStore, favoritePrefs;
	public OldApi apiClient, api, apiService, webClient, rc, dataService, requestTask;
	public float density;
	public int width, height, displayWidth, displayHeight;
	public long lastClickTime, clickTime, previousClickTime, prevClickTime;

	private LocationUtils locUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		globalData = (GlobalData) getApplication();
		share = new LSharePreference(this);
		client = new Client();
		// These aliases must be assigned after share and the OldApi instance exist; each group
		// points at one object, so state set through one name is seen through the others.
		spHelper = prefs = preferences = localStore = favoritePrefs = share;
		apiClient = api = apiService = webClient = rc = dataService = requestTask = new OldApi(this);

		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();

		// Pixel sizes come from the current display metrics, e.g. a 1080 by 1920 screen gives
		// screenWidth 1080 and screenHeight 1920, which subclasses use to size popups.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		mDensity = dm.density;
		density = mDensity;
		width = displayWidth = screenWidth;
		height = displayHeight = screenHeight;

		// ParamsInit runs only while globalData.screen is empty, so later activities skip it once
		// it has been set.
		if (TextUtils.isEmpty(globalData.screen)) {
			globalData.ParamsInit(this);
		}
		locUtils = new LocationUtils(getApplicationContext(),
				new LocationUtils.LocaCallBack() {

					@Override
					public void response(double latitude, double longitude,
							String city) {
						// The callback logs the coordinates stored by SPUtils under keys x and y,
						// not its own arguments.
						Log.i("baseActivity  info---:888", "longitude::"
								+ SPUtils.getLoca(
										getApplicationContext()).get("x"));
						Log.i("baseActivity   sinfo---:888", "latitude::"
								+ SPUtils.getLoca(
										getApplicationContext()).get("y"));

					}
				});
		// Started here and stopped in onDestroy, so tracking lasts for the activity's whole life.
		locUtils.start();
	}

	/**
	 * 使用吐司的方式显示信息
	 * */

	public void showToastInfo(String message) {
		// A fresh layout is inflated on every call while one Toast object per activity is reused,
		// so a new message replaces the previous one's view; the text passes through
		// Html.fromHtml, so simple markup in message is rendered.
		View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.toast, null, true);
		TextView tv = (TextView) layout.findViewById(R.id.toast_txt);
		tv.setText(Html.fromHtml(message));
		if (toast != null) {
			toast.setView(layout);
		} else {
			toast = new Toast(this);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
		}
		toast.show();

	}

	public void bottomToast(String msg) {
		// Unlike showToastInfo, this uses the platform's default toast look and position and
		// creates a new toast on each call.
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void PopwindowMsg(View view, String msg) {

	}

	// The older screens' names for showToastInfo, PopwindowMsg and logining.
	public void showMessage(String msg) { showToastInfo(msg); }
	public void showToast(String msg) { showToastInfo(msg); }
	public void showError(String msg) { showToastInfo(msg); }
	public void showTip(View view, String msg) { PopwindowMsg(view, msg); }
	public void showHintPopup(View view, String msg) { PopwindowMsg(view, msg); }
	public void showTipsPopup(View view, String msg) { PopwindowMsg(view, msg); }
	public void showTipPopup(View view, String msg) { PopwindowMsg(view, msg); }
	public void showHelpPopup(View view, String msg) { PopwindowMsg(view, msg); }
	public void showMessagePopup(View view, String msg) { PopwindowMsg(view, msg); }
	public void toLogin(Context context, Bundle bundle) { logining(context, bundle); }
	public void gotoLogin(Context context, Bundle bundle) { logining(context, bundle); }
	public void startLogin(Context context, Bundle bundle) { logining(context, bundle); }
	public void goToLogin(Context context, Bundle bundle) { logining(context, bundle); }

	/** Dims the window behind a popup (1f restores it). */
	public void setBackgroundAlpha(android.app.Activity activity, float alpha) {
		android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// The attributes must be set back on the window for the new alpha to take effect, e.g.
		// 0.5f halves the window's opacity.
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}

	public void logining(final Context context, final Bundle bundle) {
		// The stored session id is removed before the dialog appears, so it is gone whichever
		// button the user presses.
		share.removeSharePreferences("sessionid");
		// The builder uses the given context, which must be one that can show a dialog, such as an
		// activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("您还没有登录");
		builder.setMessage("请您登录后再继续操作");

		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setNeutralButton("取消", null);
		builder.create().show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// getClass() gives the running subclass, so the log names the actual screen.
		System.out.println(getClass().getSimpleName() + ":base is onStart()");
	}

	/**
	 * Does nothing by default; subclasses that register this activity as a listener override it
	 * and switch on the view id.
	 */
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// locUtils is created in onCreate, so this relies on onCreate having run.
		locUtils.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
