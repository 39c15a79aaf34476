/*
 * Lets the user pick a service city, either from the device's position or by tapping a city
 * button, and can check for and install a newer app build. onCreate builds the views, starts
 * periodic location requests when a network is present and labels the screen; each location fix is
 * passed to setCity, which updates the buttons and the message. A city tap stores the chosen city
 * id in globalData, the bundle and shared preferences, starts the version check task, opens
 * MainTabActivity and finishes this screen. The update helpers read the handler, progress dialog
 * and file name that initVariable sets, so initVariable must run before downFile or down.
 */
package com.zalrevan.ixnovio.userclient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.common.GlobalData02;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.utils.Common;
import com.zalrevan.ixnovio.userclient.utils.LocationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class AddressSplashChangeActivity extends BaseActivity02 {

	/**
	 * One intent and one bundle are shared by all three button handlers; each handler overwrites
	 * the same keys and then starts the main tab screen with them.
	 */
	Intent intent = new Intent();
	Bundle bundle = new Bundle();
	/**
	 * Stays null when no network was found in onCreate, which is why onDestroy checks it before
	 * stopping.
	 */
	public LocationClient mLocationClient = null;
	private LocationUtils locUtils;
	private String action;
	private Button bt_jiaxing;
	private Button bt_bozhou;
	private Button bt_foshan;
	private TextView tv_gps;
	private TextView tv_choce_add;	
	/**
	 * Set from the response's head.code by postCheckNewestVersionCommand2Server.
	 */
	private String code;
	String addStr;
	ProgressDialog m_progressDlg;
	Handler m_mainHandler;
	String m_newVerName;// 新版本名称
	String m_newVerCode;// 新版本号
	/**
	 * Filled by checkNewestVersionAsyncTask when the server returns a non-empty update address.
	 */
	String updateurl;
	private SharedPreferences preferences;
	String m_appNameStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_add_splash_change);
		init();
		// Location is only requested when Function.isNetAvailable reports a network; otherwise a
		// toast and a prompt to pick a city are shown instead.
		if(Function.isNetAvailable(getApplicationContext())){
		Log.i("addressChange", "网络通过");
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类

		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {

				if (location != null) {
					double la = location.getLatitude();
					double lo = location.getLongitude();
					// Each fix stores the city name and refreshes the view through setCity, so the
					// text follows the newest fix at every scan interval.
					addStr = location.getCity();
					setCity(addStr);
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(10000);// 设置发起定位请求的间隔时间为10000ms
		option.setIsNeedAddress(true);
		option.setOpenGps(true);// 使用gps
		option.setLocationNotify(true);
		option.SetIgnoreCacheException(false);
		mLocationClient.setLocOption(option);
		mLocationClient.start();}
		else {
			Toast.makeText(getApplicationContext(), "无网络连接", Toast.LENGTH_SHORT).show();
			tv_gps.setText("当前未定位到城市，请选择以下城市或者重新定位");
		}
		// addStr is only assigned inside the location callback, so this block sees a city only if
		// that callback has already run; otherwise the final else shows the not-located prompt and
		// setCity updates the screen once a fix arrives.
		if(addStr!=null&&!addStr.equals("")){
			if (addStr.contains("嘉兴")) {
				bt_jiaxing.setEnabled(false);
				bt_bozhou.setEnabled(true);
				bt_foshan.setEnabled(true);
				tv_gps.setText("您所在的城市是:"+addStr+"，已开通乐惠民。");
			}
			else if(addStr.contains("亳州")){
				bt_jiaxing.setEnabled(true);
				bt_bozhou.setEnabled(false);
				bt_foshan.setEnabled(true);
				
			}
			else if (addStr.contains("佛山")) {
				bt_jiaxing.setEnabled(true);
				bt_bozhou.setEnabled(true);
				bt_foshan.setEnabled(false);
				tv_gps.setText("您所在的城市是:"+addStr+"，已开通乐惠民。");
			} else {
				System.out.println("定位城市地址：：："+addStr);
				// The literal "nu" is treated like a missing city and gets the not-located prompt.
				if (addStr.equals("nu")) {
					tv_gps.setText("当前未定位到城市，请选择以下城市或者重新定位。");
				}else if(addStr.contains("嘉兴")){
					bt_jiaxing.setEnabled(false);
					bt_bozhou.setEnabled(true);
					bt_foshan.setEnabled(true);
					tv_gps.setText("您所在的城市是:"+addStr+"，已开通乐惠民。");
				}
					else {
					tv_gps.setText("你当前所在城市是"
							+ addStr + "，未开通乐惠民，请选择以下城市。");
				}
			}
		}else{
			tv_gps.setText("当前未定位到城市，请选择以下城市或者重新定位。");
		}
		// Listeners are attached in both the network and no-network paths, so the user can always
		// choose a city by hand.
		click();
	}

	/**
	 * Only the first city button stays visible; the other two are set to GONE, although their
	 * listeners are still attached in click.
	 */
	public void init() {
		tv_gps = (TextView) findViewById(R.id.tv_gps);
		tv_choce_add = (TextView) findViewById(R.id.tv_choce_add);
		bt_jiaxing = (Button) findViewById(R.id.bt_jiaxing);
		bt_bozhou = (Button) findViewById(R.id.bt_bozhou);
		bt_bozhou.setVisibility(View.GONE);//隐藏城市选择
		bt_foshan = (Button) findViewById(R.id.bt_foshan);
		bt_foshan.setVisibility(View.GONE);//隐藏城市选择
		
	}
/**
 * Unlike the block in onCreate, the matching city's button is marked selected rather than
 * disabled, and the other buttons are enabled. A city that matches none of the three names gets
 * the not-open message; null or empty gets the not-located prompt.
 */
private void setCity(String add){
	if(add!=null&&!add.equals("")){
	if (add.contains("嘉兴")) {
		bt_jiaxing.setSelected(true);
		bt_bozhou.setEnabled(true);
		bt_foshan.setEnabled(true);
		tv_gps.setText("您所在的城市是:"+add+"，已开通乐惠民。");
	}
	else if(add.contains("亳州")){
		bt_jiaxing.setEnabled(true);
		bt_bozhou.setSelected(true);
		bt_foshan.setEnabled(true);
		
	}
	else if (add.contains("佛山")) {
		bt_jiaxing.setEnabled(true);
		bt_bozhou.setEnabled(true);
		bt_foshan.setSelected(true);
		tv_gps.setText("您所在的城市是:"+add+"，已开通乐惠民。");
	} else {
		System.out.println("定位城市地址：：："+addStr);
		if (add.equals("nu")) {
			tv_gps.setText("当前未定位到城市，请选择以下城市或者重新定位。");
		} else {
			tv_gps.setText("你当前所在城市是"
					+ addStr + "，未开通乐惠民，请选择以下城市。");
		}
	}
	}else{
		tv_gps.setText("当前未定位到城市，请选择以下城市或者重新定位。");
	}
}
	public void click() {

		// City ids are fixed per button: 1, 2 and 3, and each handler writes the same id to
		// globalData, the bundle and shared preferences.
		bt_jiaxing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				globalData.cityid = 1;
		  		// Sets up the handler, progress dialog and apk file name that the download helpers
		  		// read.
		  		initVariable();
		  		new checkNewestVersionAsyncTask().execute();
				bundle.putString("add", "嘉兴");
				bundle.putInt("cityid", 1);
				share.saveIntValueToSharePreferences("cityid", 1);
				share.saveStringValueToSharePreference("cityaddress", "嘉兴");
				intent.setClass(getApplicationContext(),
						MainTabActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				// This screen finishes right after the version task starts, so the task's result
				// only sets fields or shows a toast.
				finish();
			}
		});
		bt_bozhou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				globalData.cityid = 2;
		  		initVariable();
		  		new checkNewestVersionAsyncTask().execute();
				bundle.putString("add", "白城");
				bundle.putInt("cityid", 2);
				share.saveIntValueToSharePreferences("cityid", 2);
				share.saveStringValueToSharePreference("cityaddress", "白城");
				intent.setClass(getApplicationContext(),
						MainTabActivity.class);
			
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
		bt_foshan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				globalData.cityid = 3;
		  		initVariable();
		  		new checkNewestVersionAsyncTask().execute();
				bundle.putString("add", "佛山");
				bundle.putInt("cityid", 3);
				share.saveIntValueToSharePreferences("cityid", 3);
				share.saveStringValueToSharePreference("cityaddress", "佛山");
				intent.setClass(getApplicationContext(),
						MainTabActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Horizontal, determinate style is needed because downFile sets a maximum and reports byte
	 * counts as progress.
	 */
	private void initVariable() {
		m_mainHandler = new Handler();
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_progressDlg.setIndeterminate(false);
		m_appNameStr = "ixnovio2.0.apk";
	}

	/**
	 * Sends an action 404 request and parses head.code plus body fields. It returns false when the
	 * code is "0000" and true for any other code. Any failure, including a missing key or invalid
	 * JSON, clears m_newVerName and also returns false.
	 */
	private Boolean postCheckNewestVersionCommand2Server() {
		StringBuilder msg = new StringBuilder();
		try {
			String command = "{\"head\": {\"action\": \"404\"}}";
			msg = Common.post_to_server(command);
			Log.e("msg", msg.toString());
			JSONObject jsonMess = new JSONObject(msg.toString());
			JSONObject head = jsonMess.getJSONObject("head");
			code = head.getString("code");
			JSONObject body = jsonMess.getJSONObject("body");
			String url = body.getString("updateurl");
		    m_newVerCode = body.getString("tobb");
			String isbx=body.getString("isbx");
			Log.e("msg", url);
			if (code.equals("0000")) {// 请求数据成功
				return false;
			} else {
				return true;
			}
		} // try
		catch (Exception e) {
			m_newVerName = "";
			return false;
		}
	}

	// 对话框通知用户升级程序
	public void doNewVersionUpdate(final Context ctx,
			final String updateUrl, String text, final int isbx) {
		Common.getVerCode(ctx);
		Common.getVerName(ctx);
		// With isbx equal to 1 the update is mandatory: there is no negative button, and the
		// dialog cannot be cancelled by back or an outside touch.
		Dialog dialog = new AlertDialog.Builder(ctx).setTitle("软件更新")
				.setMessage(text)
				// 设置内容
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(updateUrl));
						ctx.startActivity(intent);
						// For a mandatory update the caller is closed after the browser opens, so
						// ctx must be a BaseActivity02 in that case.
						if (isbx == 1)
							((BaseActivity02) ctx).finish();
					}
				})
				.setNegativeButton(
						(isbx == 1) ? null : "暂不更新",
						(isbx == 1) ? null
								: new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
									}
								}).create();

		if (isbx == 1) {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}

		if (dialog != null) {
			dialog.show();
		}
	} // doNewVersionUpdate

	private void notNewVersionDlgShow() {

		int verCode = Common.getVerCode(AddressSplashChangeActivity.this);
		String verName = Common.getVerName(AddressSplashChangeActivity.this);

		// The message uses the version code last read from the server, and confirming closes this
		// screen.
		String str = m_newVerCode+",已是最新版,无需更新!";

		Dialog dialog = new AlertDialog.Builder(AddressSplashChangeActivity.this)
				.setTitle("软件更新")
				.setMessage(str)
				// 设置内容
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								AddressSplashChangeActivity.this.finish();
							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	/**
	 * Downloads on a new thread while the progress dialog shows, writing the bytes to m_appNameStr
	 * in external storage and then handing off to down.
	 */
	private void downFile(final String url) {
		m_progressDlg.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					// Content length is cast to int for the dialog maximum; when the server gives
					// no length (a negative value), the progress is never updated.
					m_progressDlg.setMax((int) length);
					is = entity.getContent();
					if (is != null) {
						File file = new File(Environment
								.getExternalStorageDirectory(), m_appNameStr);
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							if (length > 0) {
								m_progressDlg.setProgress(count);
							}
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Reached only after every byte is written, so installation starts only for a
					// complete download.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Runs on success and on failure alike, after both streams are closed.
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	/**
	 * Moves back to the main thread through m_mainHandler, because the dialog and the activity
	 * launch must not be touched from the download thread.
	 */
	private void down() {
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				update();
			}
		});
	}

	/**
	 * Opens the downloaded file with the package-archive MIME type so the system installer handles
	 * it.
	 */
	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), m_appNameStr)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Stops the repeating location requests so no fixes reach this screen after it is
		// destroyed.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * Asks the server for the latest version off the main thread and stores the result for the
	 * update prompt.
	 */
	class checkNewestVersionAsyncTask extends AsyncTask<Integer,Integer,ResultData>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected ResultData doInBackground(Integer... params) {
			// All network work happens in gengXinJson on the client field; a null result means the
			// request failed.
			return client.gengXinJson(AddressSplashChangeActivity.this);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (result == null) {
				return;
			}
			// Only status code 0 is read, taking the first list entry as a map with "updateurl"
			// and "text" keys.
			if (result.status.code == 0) {
				Map<String, Object> item = (Map<String, Object>) result.list
						.get(0);
				System.out.println("----------------版本更新参数："+item.get("updateurl").toString());
				// An empty update address means no newer build, so only a toast is shown and the
				// fields keep their earlier values.
				if(item.get("updateurl").toString().equals("")){
					Toast.makeText(AddressSplashChangeActivity.this, "已是最新版本！！！", Toast.LENGTH_SHORT).show();
				}else {
					m_newVerName = item.get("text").toString();
					updateurl = item.get("updateurl").toString();
				}
			}

		}
		
	}
	
}
