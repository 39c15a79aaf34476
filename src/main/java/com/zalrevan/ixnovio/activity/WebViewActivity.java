/*
 * Shows an ad page from the "adinfo" extra in a WebView with JavaScript, DOM storage, database and
 * app cache turned on, and offers a share button for it. The page can call back into the app
 * through a JavaScript object named "obj". Its funFromApp method parses a JSON command and then
 * does one of three things: opens the main tab, opens a drug detail screen, or adds a drug to the
 * cart. Adding to the cart runs MyDrugInfoTask with the user data refreshed in onResume. On
 * success it posts an EventBus event, opens the main tab and closes this screen. A loading dialog
 * is shown at each page start and dismissed when the page finishes.
 */
package com.zalrevan.ixnovio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MainTabActivity;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Constants;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.AdInfo;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.zalrevan.ixnovio.utils.Event;
import com.ixnovio.data.CommonData;
import com.torteBex.drugInfo.DrugMainActivity;
import com.torteBex.umengParty.ShareUtils;

import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity02 {

	private WebView mWebView;
	private Bundle mBundle;
	private AdInfo adInfo;
	private ImageView tvShared;
	/**
	 * Created lazily on the first share tap and reused after that.
	 */
	private ShareUtils shareCom;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		intent = getIntent();
		mBundle = intent.getExtras();
		// 获取传递过来的参数
		if (mBundle != null) {
			// 判断是否有跳转到URL
			if (mBundle.containsKey("adinfo")) {
				// If this extra is missing, adInfo stays null: the title is blank and no page
				// loads.
				adInfo = (AdInfo) intent.getSerializableExtra("adinfo");
			}
		}

		// Must run before the URL check below, because it assigns tvShared, which that branch
		// gives a click listener.
		initTitle();
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings set = mWebView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setPluginState(WebSettings.PluginState.ON);
		set.setDomStorageEnabled(true);
		set.setGeolocationEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			set.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);// HTTPS页面不加载HTTP脚本等主动混合内容。
		}

		set.setDatabaseEnabled(true);
		// The database path and the app cache path both point to the application's cache
		// directory.
		String dbPath = this.getApplicationContext().getCacheDir()
				.getAbsolutePath();
		set.setDatabasePath(dbPath);
		set.setAppCacheEnabled(true);
		String appCachePath = this.getApplicationContext().getCacheDir()
				.getAbsolutePath();
		// 设置Application Caches缓存目录
		set.setAppCachePath(appCachePath);
		// Integer.MAX_VALUE sets no practical app-side limit on the cache size.
		set.setAppCacheMaxSize(Integer.MAX_VALUE);
		mWebView.requestFocus();
		mWebView.setWebChromeClient(new WebChromeClient());

		// 加载网络URL
		if (adInfo != null) {
			if (!TextUtils.isEmpty(adInfo.adurl)) {
				// Only URLs beginning with "http" (which includes https) load. Otherwise the page
				// stays empty and the share button gets no listener.
				if (adInfo.adurl.startsWith("http")) {
					System.out.println("WebViewActivity");
					System.out.println(adInfo.adurl);
					tvShared.setOnClickListener(this);
					setDataToView(adInfo.adurl);
				}
			}
		}
	}

	private void initTitle() {
		TextView tvBack = (TextView) findViewById(R.id.top_left_return);
		TextView wbTitle = (TextView) findViewById(R.id.top_middle_title);
		// Runs after the extras are read, so the title reflects adInfo when it is present.
		wbTitle.setText(adInfo != null ? adInfo.title : "");
		findViewById(R.id.re_right).setVisibility(View.VISIBLE);
		tvShared = (ImageView) findViewById(R.id.iv_top_right02);
		tvShared.setBackgroundResource(R.drawable.fx);
		tvShared.setVisibility(View.VISIBLE);
		tvBack.setVisibility(View.VISIBLE);
		tvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_top_right02:
			if (shareCom == null) {
				shareCom = new ShareUtils(this);
			}
			if (adInfo != null) {
				String imgUrl = "";
				if (!TextUtils.isEmpty(adInfo.shareimg)) {
					imgUrl = adInfo.shareimg;
				}
				// A share image is used only if its text contains "http". An empty or relative
				// value falls back to a fixed image on Constants.FIXED_HOST, port 10012.
				if (imgUrl.contains("http")) {
					shareCom.share(adInfo.adurl, adInfo.title, adInfo.addesc,
							imgUrl);
				} else {
					shareCom.share(
							adInfo.adurl,
							adInfo.title,
							adInfo.addesc,
							"http://" + Constants.FIXED_HOST + ":10012/uploadimgs/image/home.png");
				}
			}

			break;
		case R.id.top_left_return:// 返回
			finish();
			break;

		default:
			break;
		}

	}

	@SuppressLint("JavascriptInterface")
	private void setDataToView(String url) {
		// 添加JavaScript对象
		mWebView.addJavascriptInterface(new JavaScriptObject(), "obj");
		mWebView.loadUrl(url);
		// Calling super for URL overrides lets links keep loading inside this WebView rather than
		// in an external browser.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page start, including redirects, replaces the shared dialog, so only one is
				// open at a time.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = LoadProgressDialog.createDialog(WebViewActivity.this);
				dialog.setMessage("加载中...");
				dialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		mWebView.destroyDrawingCache();
		mWebView.destroy();
		// Cleared so that callbacks arriving after the activity is gone find no dialog to dismiss.
		dialog = null;
		super.onDestroy();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public class JavaScriptObject {
		@JavascriptInterface
		public void funFromApp(String jsondata) {
			// A null argument becomes the text "null" here. It passes the empty check, then fails
			// JSON parsing and is caught below.
			String json = "" + jsondata;
			if (TextUtils.isEmpty(json)) {
				return;
			}
			StringBuilder builder = new StringBuilder();
			builder.append(json);

			JSONObject obj;
			try {
				obj = new JSONObject(builder.toString());
				// The expected shape is {"android":{"activity":...,"ydid":...,"ypid":...}}. A
				// missing id defaults to 0, and an unknown activity does nothing.
				if (obj.isNull("android")) {
					return;
				}
				JSONObject jobj = obj.getJSONObject("android");
				String action = "";
				if (!jobj.isNull("activity")) {
					action = jobj.getString("activity");
				}

				int ydid = 0;
				if (!jobj.isNull("ydid")) {
					ydid = jobj.getInt("ydid");
				}

				int ypid = 0;
				if (!jobj.isNull("ypid")) {
					ypid = jobj.getInt("ypid");
				}

				if ("BannerActImmeBuyDrug".equals(action)) {
					// 立即购药
					Event event = new Event();
					// Posts an event of type 1 before opening the main tab.
					event.setType(1);
					EventBus.getDefault().post(event);
					Intent intent = new Intent(WebViewActivity.this,
							MainTabActivity.class);
					startActivity(intent);
				} else if ("DrugMainActivity".equals(action)) {
					Intent intent = new Intent(WebViewActivity.this,
							DrugMainActivity.class);
					Bundle extras = new Bundle();
					extras.putInt("ypid", ypid);
					extras.putInt("ydid", ydid);
					intent.putExtras(extras);
					startActivity(intent);
				} else if ("CarFragment".equals(action)) {

					if (Function.isNetAvailable(WebViewActivity.this)) {
						if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
							// The order is store id, drug id, quantity, which matches the indices
							// doInBackground reads; the quantity is always "1".
							final String[] cart = {ydid + "", ypid + "", "1"};
							// The bridge runs on its own thread; the task's dialog needs the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// 12 equals ACT_ORDER (0x0c), so the task takes its
									// add-to-cart branch.
									new MyDrugInfoTask(12).execute(cart);
								}
							});
						} else {
							Bundle extras = new Bundle();
							extras.putBoolean("_finish", true);
							Intent intent = new Intent(WebViewActivity.this,
									LoginActivity.class);
							intent.putExtras(extras);
							// A user who is not logged in is sent to login with a "_finish" flag
							// and request code 50; the cart is not changed.
							startActivityForResult(intent, 50);
						}
					} else {
						// The toast is posted to the UI thread because bridge calls arrive on
						// another thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToastInfo(getResources().getString(
										R.string.client_err_net));
							}
						});
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Action code that selects the add-to-cart branch in MyDrugInfoTask.
	 */
	private final int ACT_ORDER = 0x0c;
	/**
	 * Refreshed in every onResume, so the task sends the current user's id and session.
	 */
	private LhmUserData userData;
	/**
	 * 添加购物车
	 */
	class MyDrugInfoTask extends AsyncTask<String, Void, ResultData> {
		private int act_ask = -1;

		public MyDrugInfoTask(int act_ask) {
			this.act_ask = act_ask;
		}

		@Override
		protected void onPreExecute() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog
					.createDialog(WebViewActivity.this);
			if (act_ask == ACT_ORDER) {
				dialog.setMessage("正在加入购物车...");
			}
			if (WebViewActivity.this != null) {
				dialog.show();
			}
		}

		@Override
		protected ResultData doInBackground(String... arg0) {
			// arg0: 药店ID, 药品ID, 数量
			ResultData rd = new ResultData();
			// 购物车
			if (act_ask == ACT_ORDER) {
				// Builds a one-element array. For example, cart {"5","42","1"} gives
				// [{"ypid":42,"count":1}] with store id 5 passed separately.
				JSONArray yparr = new JSONArray();
				JSONObject obj = new JSONObject();
				try {
					obj.put("ypid", Integer.parseInt(arg0[1]));
					obj.put("count", Integer.parseInt(arg0[2]));
					yparr.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return client.getSubmitOrderData(1,
						userData.userid, userData.sessionid,
						Integer.parseInt(arg0[0]), yparr, WebViewActivity.this);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultData rd) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (rd == null) {
				return;
			}
			// Success requires both status code 0 and a CommonData code of "0000". Otherwise the
			// matching text is shown as a toast.
			if (rd.status.code == 0) {
				CommonData cd = (CommonData) rd.obj;
				if ((act_ask == ACT_ORDER)
						) {
					if ("0000".equals(cd.code)) {
						showToastInfo("添加购物车成功");
						Event event = new Event();
						event.setType(3);
						// Posts an event of type 3, opens the main tab and closes this screen. It
						// then stores the returned cart count as a string on the user data.
						EventBus.getDefault().post(event);
						Intent intent = new Intent(WebViewActivity.this,
								MainTabActivity.class);
						startActivity(intent);
						finish();
						MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount = rd.commonNumber
								+ "";
					} else {
						showToastInfo(cd.text);
					}
				}
			} else {
				showToastInfo(rd.status.text);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Calls the WebView's onPause by reflection; if the method is missing or fails, the
			// stack trace is printed and the pause goes on.
			mWebView.getClass()
					.getMethod("onPause")
					.invoke(mWebView, (Object[]) null);
		} catch (NoSuchMethodException nsme) {
			nsme.printStackTrace();
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
		} catch (InvocationTargetException ite) {
			ite.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded before the WebView resumes, so a login finished in LoginActivity is picked up
		// before the next cart request.
		userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
		try {
			mWebView.getClass()
					.getMethod("onResume")
					.invoke(mWebView, (Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

	}

}
