/*
 * Shows the signed-in user's application record: status, personal details, two image grids, a
 * table of prescription rows and an optional voice recording that can be played. onCreate reads
 * the screen size, then init binds the views, getDatas fetches the record on a worker thread, and
 * click wires the buttons. The worker posts the result to a Handler on the main thread, which
 * fills every view and sets soundStr. The play button, the back controls, onKeyDown and onDestroy
 * share mPlayer and the count1 flag, so playback state stays consistent across them. init must run
 * before getDatas and click, because both use the view fields it assigns.
 */
package com.zalrevan.ixnovio.manbing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.MBChuFangListViewAdapter;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.adapter.ImageShowAdapter;
import com.ixnovio.data.MBChuFangLieBiaoData;
import com.ixnovio.data.PayMBYaoQuanXianInfoData;
import com.ixnovio.utils.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MBShenQingZiLiaoActivity extends BaseActivity02 {
	private TextView top_middle_title, tv_mbsq_ziliao_zt, tv_mbsq_ziliao_time,
			tv_mbsq_ziliao_name, tv_mbsq_ziliao_sex, tv_mbsq_ziliao_age,
			tv_mbsq_ziliao_bz, tv_mbsq_ziliao_yaodian, tv_mbzs;// 申请状态
	private Button bt_goback, bt_mbzs;;
	private GridView gv_mbsq_yxcf, gv_mbsq_zdzm;// 影像检查
	private LinearLayout linear1_gride, linear2_gride;
	private Handler handler;
	private ImageShowAdapter adapter_cf, adapter_zd;
	List<String> img_urls_zd;
	private ListView lv_mbzl_zhenduanbingqing;// 诊断病情的list
	List<String> mxbzdbq, mxbypname_guige, mxbdcyl, mxbtjyf, mxbcount, mxbbxlx,
			mxbprice, mxbypqyname;
	List<Map<String, String>> totallist;// 放置所有数据的list
	private MBChuFangListViewAdapter adapter;
	private ScrollView sv_mbzl;// 最外层的ScrollView
	/**
	 * Created up front so the back buttons and onKeyDown can call isPlaying before any recording
	 * has been started; initShiTing replaces this instance on each start.
	 */
	private MediaPlayer mPlayer = new MediaPlayer();
	private String soundStr;// 从后台接受试听的路径
	/**
	 * Toggle for the play button. initShiTing sets it false on start. The stop branch, the
	 * completion listener and onKeyDown set it back to true.
	 */
	private boolean count1 = true;// true: 当前未在播放

	/**
	 * width and density feed setImgLayoutParams; height2, read separately in onCreate, sizes the
	 * image grids.
	 */
	int width, height, densityDpi;// 屏幕的大小
	float density;// 密度
	private LinearLayout linearLayout = null;
	private TextView top_left_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shenqing_data);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		density = dm.density;
		densityDpi = dm.densityDpi;
		// height2 is the display height in pixels, and the grid heights are built from thirds of
		// it.
		height2 = this.getWindowManager().getDefaultDisplay().getHeight();

		// The Handler built in getDatas writes to the views bound here, so init must come first.
		init();// 初始化所有控件
		getDatas();// 获取资料数据
		click();// 设置所有的控件的监听事件

	}

	/**
	 * Both back controls stop a playing recording before finish; onDestroy then releases the
	 * player.
	 */
	public void click() {
		top_left_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				finish();
			}
		});
		bt_goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				finish();
			}
		});

		bt_mbzs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// initShiTing catches its own exceptions, so this outer catch only sees what
				// escapes it.
				try {
					initShiTing();// 初始化试听控件
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});// 试听

	}

	/**
	 * Assigns every view field used by getDatas, click and the playback methods; until it runs
	 * they are null.
	 */
	public void init() {
		top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText("申请资料信息");
		tv_mbsq_ziliao_zt = (TextView) findViewById(R.id.tv_mbsq_ziliao_zt);

		tv_mbsq_ziliao_time = (TextView) findViewById(R.id.tv_mbsq_ziliao_time);
		tv_mbsq_ziliao_name = (TextView) findViewById(R.id.tv_mbsq_ziliao_name);
		tv_mbsq_ziliao_sex = (TextView) findViewById(R.id.tv_mbsq_ziliao_sex);
		tv_mbsq_ziliao_age = (TextView) findViewById(R.id.tv_mbsq_ziliao_age);
		tv_mbsq_ziliao_bz = (TextView) findViewById(R.id.tv_mbsq_ziliao_bz);
		tv_mbsq_ziliao_yaodian = (TextView) findViewById(R.id.tv_mbsq_ziliao_yaodian);
		bt_mbzs = (Button) findViewById(R.id.bt_mbzs);// 试听
		tv_mbzs = (TextView) findViewById(R.id.tv_mbzs);// 病症描述

		gv_mbsq_zdzm = (GridView) findViewById(R.id.gv_mbsq_zdzm);
		linearLayout = (LinearLayout) findViewById(R.id.gv_mbsq_linear);
		linear1_gride = (LinearLayout) findViewById(R.id.linear1_gride);
		linear2_gride = (LinearLayout) findViewById(R.id.linear2_gride);
		gv_mbsq_yxcf = (GridView) findViewById(R.id.gv_mbsq_yxcf);// 影像检查图片
		lv_mbzl_zhenduanbingqing = (ListView) findViewById(R.id.lv_mbzl_zhenduanbingqing);// 诊断病情的
		bt_goback = (Button) findViewById(R.id.bt_goback);
		sv_mbzl = (ScrollView) findViewById(R.id.sv_mbzl);// 最外层的ScrollView

	}

	private int height2;

	/**
	 * An existing dialog is dismissed before a new one is created, so a repeated call leaves only
	 * one loading dialog. dialog and client are inherited fields.
	 */
	public void getDatas() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = LoadProgressDialog.createDialog(this);
		dialog.setMessage("数据加载中");
		dialog.show();
		// Built on the main thread, so handleMessage runs there and may touch views; the worker
		// thread only sends the message.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The worker always sends what = 1. The dialog is dismissed at the end of this
				// branch even when the record is null.
				if (msg.what == 1) {
					ResultData rd = (ResultData) msg.obj;
					PayMBYaoQuanXianInfoData mbyqxinfdata;
					mbyqxinfdata = (PayMBYaoQuanXianInfoData) rd.obj;
					// With a null record no view is filled, but the loading dialog is still
					// dismissed below.
					if (mbyqxinfdata != null) {
						String mxbstatus = mbyqxinfdata.mxbstatus;
						// 得到影像图片信息
						List<String> imgslist = mbyqxinfdata.mxbcfimg;
						if (imgslist != null && imgslist.size() != 0) {
							adapter_cf = new ImageShowAdapter(imgslist,
									MBShenQingZiLiaoActivity.this);
							gv_mbsq_yxcf.setAdapter(adapter_cf);

							// Grid height grows by one third of height2 per pair of images. With
							// height2 = 1920: 1–2 images give 640, 3–4 give 1280, 5–6 give 1920.
							// Any other count leaves the layout params unchanged.
							switch (imgslist.size()) {
							case 1:
								linear2_gride
										.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												height2 / 3));
								break;
							case 2:
								linear2_gride
										.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												height2 / 3));
								break;
							case 3:
								linear2_gride
										.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												(height2 / 3) * 2));
								break;
							case 4:
								linear2_gride
										.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												(height2 / 3) * 2));
								break;
							case 5:
								linear2_gride
										.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												(height2 / 3) * 3));
								break;
							case 6:
								linear2_gride
										.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												(height2 / 3) * 3));
								break;
							}

						}

						// 诊断证明
						img_urls_zd = mbyqxinfdata.mxbzdimg;
						if (img_urls_zd != null && img_urls_zd.size() != 0) {

							adapter_zd = new ImageShowAdapter(img_urls_zd,
									MBShenQingZiLiaoActivity.this);
							gv_mbsq_zdzm.setAdapter(adapter_zd);
							switch (img_urls_zd.size()) {
							case 1:
								linear1_gride
										.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												height2 / 3));
								break;
							case 2:
								linear1_gride
										.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												height2 / 3));
								break;
							case 3:
								linear1_gride
										.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												(height2 / 3) * 2));
								break;
							case 4:
								linear1_gride
										.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												(height2 / 3) * 2));
								break;
							case 5:
								linear1_gride
										.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												(height2 / 3) * 3));
								break;
							case 6:
								linear1_gride
										.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												(height2 / 3) * 3));
								break;
							}

						}
						// 申请状态
						if (mxbstatus.equals("1")) {
							tv_mbsq_ziliao_zt.setText("通过");

						} else if (mxbstatus.equals("-1")) {
							tv_mbsq_ziliao_zt.setText("未申请");
						} else if (mxbstatus.equals("0")) {
							tv_mbsq_ziliao_zt.setText("正在审核中");
						} else if (mxbstatus.equals("2")) {
							tv_mbsq_ziliao_zt.setText("未通过");
						} else if (mxbstatus.equals("3")) {
							tv_mbsq_ziliao_zt.setText(mbyqxinfdata.massage);
						} else if (mxbstatus.equals("4")) {
							tv_mbsq_ziliao_zt.setText("用户冻结");
						}
						tv_mbsq_ziliao_time.setText(mbyqxinfdata.sqrq);
						tv_mbsq_ziliao_name.setText(mbyqxinfdata.username);
						tv_mbsq_ziliao_sex.setText(mbyqxinfdata.sex);
						tv_mbsq_ziliao_age.setText(mbyqxinfdata.age);
						tv_mbsq_ziliao_bz.setText(mbyqxinfdata.mxbzdbq);// 诊断病情
						Log.i("info:病种-->", "病种::" + mbyqxinfdata.mxbzdbq);
						// An empty or null pharmacy name shows a single space instead.
						if (!TextUtils.isEmpty(mbyqxinfdata.ydname)) {
							tv_mbsq_ziliao_yaodian
									.setText(mbyqxinfdata.ydname);
						} else {
							tv_mbsq_ziliao_yaodian.setText(" ");
						}

						String mxbhzmsurl = mbyqxinfdata.mxbhzzs;
						// Only a null text keeps the description hidden; an empty string still
						// makes the view visible.
						if (mxbhzmsurl != null) {
							tv_mbzs.setVisibility(View.VISIBLE);
							tv_mbzs.setText(mbyqxinfdata.mxbhzzs);
						}
						// Only the first voice URL is used. If it is empty, soundStr keeps its
						// earlier value while the button is still shown, and a tap with no URL
						// shows the "no recording" toast.
						if (mbyqxinfdata.mxbhzzsvoiceurl != null
								&& mbyqxinfdata.mxbhzzsvoiceurl.size() > 0) {
							bt_mbzs.setVisibility(View.VISIBLE);
							if (!TextUtils
									.isEmpty(mbyqxinfdata.mxbhzzsvoiceurl.get(0))) {
								soundStr = mbyqxinfdata.mxbhzzsvoiceurl.get(0);
							}
						}

						// The loop below calls list.size(), so the record must carry a non-null
						// list whenever it is non-null itself.
						final List<MBChuFangLieBiaoData> list = mbyqxinfdata.datas;
						// ---------绑定诊断病情-----------
						totallist = new ArrayList<Map<String, String>>();
						mxbzdbq = new ArrayList<String>();
						mxbypname_guige = new ArrayList<String>();
						mxbdcyl = new ArrayList<String>();
						mxbtjyf = new ArrayList<String>();
						mxbcount = new ArrayList<String>();
						mxbbxlx = new ArrayList<String>();
						mxbprice = new ArrayList<String>();
						mxbypqyname = new ArrayList<String>();

						// Each column list starts with its header, so row 0 of totallist is the
						// header row and data rows begin at index 1.
						mxbzdbq.add("诊断病情");
						mxbypname_guige.add("药品名称（规格）");
						mxbdcyl.add("单次用量");
						mxbtjyf.add("途径用法");
						mxbcount.add("数量");
						mxbbxlx.add("报销类型");
						mxbprice.add("金额");
						mxbypqyname.add("厂商");

						for (int i = 0; i < list.size(); i++) {
							mxbzdbq.add(list.get(i).mxbzdbq);
							// Replacing a null spec stops the concatenation below from printing
							// "null". Name and spec are joined with no separator, e.g. "A" +
							// "10mg" gives "A10mg".
							if (list.get(i).mxbypgg == null) {
								list.get(i).mxbypgg = "";
							}
							mxbypname_guige.add(list.get(i).mxbypname
									+ list.get(i).mxbypgg);
							mxbdcyl.add(list.get(i).mxbdcyl);
							mxbtjyf.add(list.get(i).mxbtjyf);
							mxbcount.add(list.get(i).mxbcount);
							mxbbxlx.add(list.get(i).mxbbxlx);
							// Price is divided by 100, multiplied by the quantity and given two
							// decimals. For example, price 1250 and quantity 3 give 37.5, shown as
							// "¥37.50". Amounts under 1 keep a leading zero: 0.5 shows as "0.50".
							// The quantity must be an integer string or parseInt throws.
							double price = Double.parseDouble(list.get(i).mxbprice
									+ "");
							// This local shadows the field list mxbcount only from here on, so the
							// add a few lines up still goes to the list.
							int mxbcount = Integer.parseInt(list.get(i).mxbcount);
							String price1 = new DecimalFormat("0.00")
									.format((price / 100) * mxbcount);
							mxbprice.add("¥" + price1);
							mxbypqyname.add(list.get(i).mxbypqyname);
						}

						// Each key carries its row index, e.g. row 2 stores "mxbprice2", so a
						// reader of row j must build keys with the same j.
						for (int j = 0; j < mxbzdbq.size(); j++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("mxbzdbq" + j, mxbzdbq.get(j));
							map.put("mxbypname_guige" + j,
									mxbypname_guige.get(j));
							map.put("mxbdcyl" + j, mxbdcyl.get(j));
							map.put("mxbtjyf" + j, mxbtjyf.get(j));
							map.put("mxbcount" + j, mxbcount.get(j));
							map.put("mxbbxlx" + j, mxbbxlx.get(j));
							map.put("mxbprice" + j, mxbprice.get(j));
							map.put("mxbypqyname" + j, mxbypqyname.get(j));
							totallist.add(map);
						}

						adapter = new MBChuFangListViewAdapter(totallist,
								MBShenQingZiLiaoActivity.this);
						lv_mbzl_zhenduanbingqing.setAdapter(adapter);
						Utility.setListViewHeightBasedOnChildren(lv_mbzl_zhenduanbingqing);
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		};
		// The network call runs off the main thread. The user id and session id come from the
		// app-wide user singleton, and the result travels in the Message.
		new Thread(new Runnable() {

			@Override
			public void run() {
				LhmUserData myaccount = MyAppUserInfo.getMyAppUserInfo()
						.getUserData();
				ResultData rd = client.ChaPayMBYaoQuanXian(myaccount.userid,
						myaccount.sessionid, MBShenQingZiLiaoActivity.this);
				Message msg = Message.obtain();
				msg.obj = rd;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Rebuilds the diagnosis images as rows of four: i % 4 == 0 starts a new horizontal row, so 6
	 * images give rows of 4 and 2. img_urls_zd must be set first. The loader is initialised before
	 * each image is shown.
	 */
	private void updateLayout() {

		linearLayout.removeAllViews();
		LinearLayout linearLayoutItem = null;
		for (int i = 0; i < img_urls_zd.size(); i++) {
			if (i % 4 == 0) {
				linearLayoutItem = new LinearLayout(this);
				linearLayoutItem.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.addView(linearLayoutItem);
			}
			ImageView image = new ImageView(this);
			try {

				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration
						.createDefault(MBShenQingZiLiaoActivity.this));
				imageLoader.displayImage(img_urls_zd.get(i), image);
			} catch (Exception ex) {
				ex.getMessage();
				System.out.println(ex.getMessage() + "!!!!!!!!!!!!!!!!!!!!!!!!");
			}
			setImgLayoutParams(image, linearLayoutItem);
		}
	}

	private void setImgLayoutParams(ImageView image, LinearLayout iLayout) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, 0);
		// 计算imageView宽度(总宽度 - 边框宽度 - 中间间隔)/4
		layoutParams.width = (int) ((width - 20 * density - 15 * density) / 4);
		layoutParams.height = layoutParams.width;
		layoutParams.rightMargin = (int) (5 * density);
		layoutParams.bottomMargin = (int) (5 * density);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iLayout.addView(image, layoutParams);
	}

	/**
	 * Opens the URL as a POST with a 5-second connect timeout. It decodes and sets the bitmap only
	 * on HTTP 200; every exception is printed and leaves the view unchanged. The network I/O runs
	 * on the calling thread.
	 */
	private void setImageBitmap(final ImageView imageView, final String img_url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(img_url)
					.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("POST");
			connection.connect();
			System.out.println("----------------------0000");

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

				Bitmap bitmap = BitmapFactory.decodeStream(connection
						.getInputStream());
				imageView.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each tap toggles on count1. A start with an empty soundStr only shows a toast and keeps
	 * count1 true. Otherwise it starts asynchronous preparation, and playback begins in
	 * onPrepared.
	 */
	private void initShiTing() {

		try {
			if (count1) {
				if (TextUtils.isEmpty(soundStr)) {
					showToastInfo("暂无录音...");
				} else {
					// Every start uses a fresh MediaPlayer. The earlier one is released, not
					// reused.
					mPlayer.release();
					mPlayer = new MediaPlayer();
					showToastInfo("开始播放录音了...");
					mPlayer.setDataSource(soundStr);
					mPlayer.prepareAsync();
					mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer player) {
							mPlayer.start();
						}
					});
					bt_mbzs.setText("停止播放");
					mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// 播放录音的操作完成的时候触发
							if (!mp.isPlaying()) {
								// 没有播放的状态下的操作
								bt_mbzs.setText("开始播放");
								count1 = true;
							}
						}
					});
					count1 = false;
				}
			} else {
				// After reset, the next tap creates a new player rather than restarting this one.
				mPlayer.reset();
				bt_mbzs.setText("开始播放");
				count1 = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same toggle as initShiTing, but a new player is created without releasing the previous one,
	 * stop is used instead of reset, and the completion listener resets unconditionally.
	 */
	private void init2ShiTing() {

		try {

			if (count1) {
				if (soundStr.isEmpty()) {
					showToastInfo("暂无录音...");
				} else {
					mPlayer = new MediaPlayer();
					showToastInfo("开始播放录音了...");
					mPlayer.setDataSource(soundStr);
					mPlayer.prepareAsync();
					mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer player) {
							player.start();
						}
					});
					bt_mbzs.setText("停止播放");
					mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// 播放录音的操作完成的时候触发
							bt_mbzs.setText("开始播放");
							count1 = true;
						}
					});
					count1 = false;
				}
			} else {
				mPlayer.stop();
				bt_mbzs.setText("开始播放");
				count1 = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any key press stops a playing recording and resets the play button before the key goes to
	 * the superclass, so back still behaves normally.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
				bt_mbzs.setText("开始播放");
				count1 = true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The null check guards against a second release. Setting mPlayer to null makes the checks
		// in onKeyDown skip the player.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}
}
