/*
 * Runs the screen where a user attaches prescription photos to an order, taken with the camera or
 * picked from an album, and uploads them. The order id, drug names, payment method and amounts
 * arrive as intent extras and are passed on to the next screen. Upload is a chain of two
 * background tasks. The first sends the files in listfile with the user and order ids. Its
 * returned list is kept in listImgInfo, and the second sends those image URLs back against the
 * order. It then routes by payment method to a payment result screen or a later-upload screen.
 */
package com.zalrevan.ixnovio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.album.ImgFileListActivity;
import com.zalrevan.ixnovio.activity.second.UpLoadChuFangLater;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.GridViewHasAddBtnAdapter;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.zalrevan.ixnovio.userclient.widget.MyGridView;
import com.ixnovio.data.CommonData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.polites.android.GestureImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torvonor.iosdialog.widget.AlertDialog;

/**
 * Click handling for the title back button and both upload buttons goes through onClick,
 * registered with this activity as the listener.
 */
public class UploadCFImgActivity extends BaseActivity02{

	private MyGridView gridView;
	private Button btnCam, btnAlbums,btn_uploading,btn_later_uploading;
	private PopupWindow popWind;
	private GridViewHasAddBtnAdapter adapter;
	/**
	 * Filled from the adapter's list each time the upload button is pressed; the image upload task
	 * reads this field directly, not its execute parameters.
	 */
	ArrayList<String> listfile = new ArrayList<String>();
	/**
	 * Holds the map list returned by a successful image upload; each entry's "imgurl" is sent by
	 * the order-update task.
	 */
	List<Map<String, Object>> listImgInfo = new ArrayList<Map<String, Object>>();
	/**
	 * 第三方异步加载图片控件
	 * UNIVERSAL IMAGE LOADER
	 */
	ImageLoader imageLoader; 
	DisplayImageOptions options;
	ImageLoadingListener animateFirstListener;
	/** 请求UPLOADING */
	private final int ACT_UPLOADIMG = 1;
	/**
	 * Task mode that sends the uploaded image URLs back against the order; ACT_UPLOADIMG is the
	 * first step and chains into this one.
	 */
	private final int ACT_MODIF_IMGINFO = 2;
	
	Intent intent;
	private int orderid;
	private String drugNameList;
	private Bundle mBundle;
	/**
	 * Absolute path the camera is told to write to, set just before the camera starts and read
	 * again when its result returns.
	 */
	private String saveName;
	private TextView tv_yaopinname;
	private int payWays;
	private String mCash, mTotalPrice;
	private int item_index;
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Pairs with the registerReceiver call in onCreate.
		 unregisterReceiver(receiver);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target path across recreation so onCreate can restore it before
		// onActivityResult looks for the file.
		outState.putString("saveName", saveName);
	}
	
	/**
	 * Closes this screen whenever a "com.tijiao.order" broadcast is received while it is alive.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	finish();
        }  
    };  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			saveName = savedInstanceState.getString("saveName");
		}
		setContentView(R.layout.activity_upload_cf_img);
		
		// The image loader is initialised here, before any preview popup can call loadImage.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.upload_chufang_img_def)
			.showImageForEmptyUri(R.drawable.upload_chufang_img_def)
			.showImageOnFail(R.drawable.upload_chufang_img_def)
			.cacheInMemory()
			.cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(4))
			.build();
		// Both lists start empty on every create, so nothing from an earlier instance is carried
		// into an upload.
		listfile.clear();
		listImgInfo.clear();
		// Must run before initViews, which puts drugNameList into the drug name label.
		getTransferData();
		initTitle();
		initViews();
		IntentFilter filter = new IntentFilter();  
		filter.addAction("com.tijiao.order");  
		registerReceiver(receiver, filter);
	}

	/** 获取传递过来的数据，订单号、药品名称、支付方式和金额 */
	private void getTransferData() {
		// With no extras, the order id and payment method stay 0 and the strings stay null.
		mBundle = getIntent().getExtras();
		if (null != mBundle) {
			orderid = mBundle.getInt("orderid");			
			drugNameList = mBundle.getString("drugnameList");
			payWays = mBundle.getInt("payWays");
			mCash = mBundle.getString("cash");
			mTotalPrice = mBundle.getString("totalprice");
		}
	}

	/** 初始化标题 */
	private void initTitle() {
		TextView btn_back = (TextView) findViewById(R.id.top_left_return);
		TextView title = (TextView) findViewById(R.id.top_middle_title);
		title.setText("上传处方");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
	}

	/** 初始化控件 */
	private void initViews() {
		gridView = (MyGridView) findViewById(R.id.gridview);
		tv_yaopinname = (TextView) findViewById(R.id.tv_shangchuanchufang_yaopinname);
		btnCam = (Button) findViewById(R.id.btn_cam);
		btnAlbums = (Button) findViewById(R.id.btn_ablums);		
		btn_uploading = (Button) findViewById(R.id.btn_uploading);
		btn_later_uploading = (Button) findViewById(R.id.btn_later_uploading);
		tv_yaopinname.setText(drugNameList);
		btn_uploading.setOnClickListener(this);
		btn_later_uploading.setOnClickListener(this);
		
		adapter = new GridViewHasAddBtnAdapter(this);
		gridView.setAdapter(adapter);
		// The adapter's two add actions open the album picker with request code 15 or start the
		// camera with request code 16; onActivityResult matches those codes.
		adapter.setOnGridListener(new GridViewHasAddBtnAdapter.GridListener() {
			@Override
			public void xiangCe() {
				Intent intent = new Intent(UploadCFImgActivity.this,ImgFileListActivity.class);
				startActivityForResult(intent, 15);
			}
			@Override
			public void paiZhao() {
				TakePho();
			}
		});
		
		// 设置点击显示，PopuWindow
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
				// Each grid item is a map whose "imgurl" is a local file path, shown full screen
				// by PopuWindowShow.
				String imgurl = (String) adapter.getList().get(index).get("imgurl");
				PopuWindowShow(imgurl);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.top_left_return:            //返回键          
			// Same confirmation as the hardware back key: the negative button finishes the screen,
			// the positive one only closes the dialog, and outside touches are turned off.
			new AlertDialog(this).builder().setTitle("是否放弃购买?").setMsg("您正在上传处方,还未完成处方药品的购买是否立即放弃?\n放弃后可在我的订单里继续购买.")
					.setNegativeButton("狠心放弃", new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							finish();
						}
					}).setPositiveButton("继续购买", new View.OnClickListener() {						
						@Override
						public void onClick(View v) {

						}
					}).setOutSideCancelable(false).show();
			break;
			
		case R.id.btn_uploading:            //上传处方                    
			//umeng事件
        	MobclickAgent.onEvent(UploadCFImgActivity.this, "Upload_The_Prescription");//上传处方
        	// Builds the upload list from the grid, skipping null items and items with an empty
        	// "imgurl". For example, three items with one empty path give two files.
        	List<Map<String, Object>>list = adapter.getList();
        	listfile.clear();
        	for (int i=0, len=list.size(); i<len; i++) {
        		if(null != list.get(i)){
        			String imgPath = (String) list.get(i).get("imgurl");
        			if(!TextUtils.isEmpty(imgPath)){
        				listfile.add(imgPath);	
        				System.out.println("upimg is "+imgPath);
        			}
        		}
        	}
			// Nothing is sent unless at least one path was found and the network check passes;
			// each failure shows its own toast.
			if (null != listfile && listfile.size()>0) {
				if (Function.isNetAvailable(getApplicationContext())) {
					new UploadIMGAsync(ACT_UPLOADIMG).execute();
				} else {
					showToastInfo(getResources().getString(R.string.client_err_net));
				}
			} else {
				showToastInfo(getResources().getString(R.string.err_img_none));					
			}			
			break;
		
		case R.id.btn_later_uploading:      //跳转到稍后上传
			// Direct "upload later" route, marked with flag 2; the success route in onPostExecute
			// uses flag 1.
			intent =new Intent(this,UpLoadChuFangLater.class);
			intent.putExtra("flag", 2);// 直接点击的稍后上传
			intent.putExtra("orderid", orderid);
			intent.putExtra("payWays", payWays);
			intent.putExtra("drugNameList", drugNameList);
			intent.putExtra("totalprice", mTotalPrice);
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}
	/** 
	 * 进行展示PopuWindow的函数， 以及一些设定。
	*/
	private void PopuWindowShow(String imageUrl) {
		View view = getLayoutInflater().inflate(R.layout.scale_type_center, null);
		if (view != null) {		//设置确定显示图片，的PopuWin
			// The popup fills the screen and takes focus, so it receives the tap that closes it.
			popWind = new PopupWindow(view, screenWidth, screenHeight, true);
		}
		if (popWind != null) {
			// A background drawable is set together with outside-touchable so touches outside the
			// popup reach it.
			popWind.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			popWind.setOutsideTouchable(true);
			popWind.setAnimationStyle(android.R.style.Animation_Dialog);
			// Anchored to the root layout, centred with no offset.
			popWind.showAtLocation((View) findViewById(R.id.layout_main), Gravity.CENTER, 0, 0);
		}
		// Tapping the image dismisses the popup and drops the reference, so the next preview
		// builds a new one.
		final GestureImageView gestureImageView = (GestureImageView) view.findViewById(R.id.mGestureImageView);
		gestureImageView.setClickable(true);
		gestureImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (popWind != null && popWind.isShowing()) {
					popWind.dismiss();
					popWind = null;
				}
			}
		});
		
		imageLoader.loadImage("file://" +imageUrl, options, new SimpleImageLoadingListener() {
	        @Override
	        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	        	gestureImageView.setImageBitmap(loadedImage);//加载完成后显示图片
	        }
		});

		// Clears popWind when the popup closes by any route, including outside touches.
		popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				if (popWind != null && popWind.isShowing()) {
					popWind.dismiss();
					popWind = null;
				}
			}
		});
	}

	// ---------------------------------------------------------------
	// 获取拍照与相册的返回数据
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The album screen answers request 15 with result code 16 and a "files" string list.
		if (requestCode == 15 && resultCode == 16) {//相册添加图片
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				ArrayList<String> list = bundle.getStringArrayList("files");
				//向Grid中添加数据，联试GridAdapter
				if (null != list){
					// The batch is rejected only when the grid total would pass 6. For example, 4
					// existing plus 2 picked gives 6 and is added, while 4 plus 3 gives 7 and
					// shows the toast.
					if ((adapter.getCount()+list.size())>=6 && (adapter.getCount()+list.size())!=6 ) {
						bottomToast("您选择的相片过多，请先删除部分后再添加");
					} else {
						adapter.addlist(list);
						adapter.showdelbtn();	
					}
				}						
			}
		} else if (requestCode == 16 && resultCode == RESULT_OK) {//相机添加图片
			// The camera's returned intent is only logged; the photo is found through saveName,
			// which TakePho set before launching.
			if (data == null || data.getExtras() == null)
				Log.v("TAKE PHO", "data is null");
			System.out.println(""+saveName);
			// If the camera wrote no file at that path, the result is ignored.
			File file = new File(saveName);
			if(!file.exists()){
				return;
			}
			// A camera photo is added only while the grid holds fewer than 6 items.
			if (adapter.getCount()<6) {
				adapter.addfile(saveName);
				adapter.showdelbtn();
			}else {
				bottomToast("当前限定项目相片五张");
			}
		}
	}

	private void TakePho() {
		// Photos go to a hidden folder on external storage, created on first use.
		File outputImagepath = new File(Environment.getExternalStorageDirectory() + "/.IxnoVio/IMG");
		if (!outputImagepath.exists()) {// 如果目录不存在
			outputImagepath.mkdirs(); // 创建目录
		}
		Intent intent = new Intent();
		intent.setAction("android.media.action.IMAGE_CAPTURE");
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String saveImgName = mSimpleDateFormat.format(new java.util.Date());
		// The name is the capture time formatted as yyyyMMddHHmmss with an "IMG" prefix and ".png"
		// suffix. The same path is given to the camera through EXTRA_OUTPUT, so the file appears
		// where saveName points.
		saveName =outputImagepath+"/IMG"+saveImgName+".png";  
		Uri uri = Uri.fromFile(new File(outputImagepath, "/IMG"+ saveImgName + ".png"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Request code 16 is the camera branch in onActivityResult.
		startActivityForResult(intent, 16);
	}
	
	/**
	 * 后台更新处方信息的异步
	 */
	private void UpImgInfo() {
		// Second step of the upload chain, started from onPostExecute after a successful image
		// upload.
		new UploadIMGAsync(ACT_MODIF_IMGINFO).execute();
	}

	// 提交相片的线程
	/**
	 * 后台提交图片并上传信息异步后台
	 * 
	 * @param path
	 *            图片路径
	 */
	private void UpLoading(String path) {
		try {
			path.substring(path.lastIndexOf(".") + 1,path.length());
			Function.bitmaptoString(path);
			System.out.println("UpLoading is doing ...");
			// The task ignores the path argument and uploads the current contents of listfile.
			new UploadIMGAsync(ACT_UPLOADIMG).execute(path);
			System.out.println("UpLoading is doing2 ...");
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 重写back键。弹出提示对话框。如中部的返回键--返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and a confirmation is shown instead, so the screen closes only when the
		// user picks the give-up button.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			new AlertDialog(this).builder().setTitle("是否放弃购买?").setMsg("您正在上传处方,还未完成处方药品的购买是否立即放弃?\n放弃后可在我的订单里继续购买.")
					.setNegativeButton("狠心放弃", new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							finish();
						}
					}).setPositiveButton("继续购买", new View.OnClickListener() {						
						@Override
						public void onClick(View v) {

						}
					}).setOutSideCancelable(false).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * @功能 后台提交图片并上传信息异步后台
	 */
	class UploadIMGAsync extends AsyncTask<String, Object, ResultData> {
		/**
		 * Either ACT_UPLOADIMG or ACT_MODIF_IMGINFO; it selects the progress text, the request
		 * made, and how the result is handled.
		 */
		private int AsyncACT;

		public UploadIMGAsync(int actType) {
			AsyncACT = actType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes any progress dialog still showing before a new one replaces the shared dialog
			// field.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(UploadCFImgActivity.this);
			if (AsyncACT == ACT_UPLOADIMG) {
				dialog.setMessage("正在上传图片信息...");
			} else if (AsyncACT == ACT_MODIF_IMGINFO) {
				dialog.setMessage("正在更新处方信息...");
			}

			dialog.show();
			// Cancelling the dialog cancels the task. AsyncTask then calls onCancelled instead of
			// onPostExecute, so the chain stops.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected ResultData doInBackground(String... params) {
			// The user id comes from the app-wide user data.
			LhmUserData data = MyAppUserInfo.getMyAppUserInfo().getUserData();
			if (AsyncACT == ACT_UPLOADIMG) {
				try {
					JSONObject object = new JSONObject();
					object.put("userid", data.userid);
					object.put("orderid", orderid);
					// Sends the request body with "userid" and "orderid" together with all paths
					// in listfile.
					return client.ImgUpload(0, object, listfile,
							UploadCFImgActivity.this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (AsyncACT == ACT_MODIF_IMGINFO) {
				// Collects only the "imgurl" values from the first step's result, in the same
				// order.
				JSONArray array =new JSONArray();
				for (int i = 0; i < listImgInfo.size(); i++) {
					array.put(listImgInfo.get(i).get("imgurl"));
				}
				return client.ComminOrder(orderid, array, UploadCFImgActivity.this);
			}
			// Reached after a JSONException or an unknown mode; onPostExecute then just closes the
			// dialog.
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ResultData result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result ends handling silently once the dialog is closed.
			if (null == result)
				return;
			// A status code of 0 means success for both steps; any other code shows the server's
			// status text.
			if (result.status.code == 0) {
				if (AsyncACT == ACT_UPLOADIMG) {
					List<Map<String, Object>> list = result.list;
					// An empty or missing list leaves listImgInfo unchanged, and the second step
					// still runs.
					if (null != list && list.size() > 0) {
						listImgInfo.clear();
						listImgInfo.addAll(list);
					}
					UpImgInfo();
				} else if (AsyncACT == ACT_MODIF_IMGINFO) {
					// The order update also needs a "0000" code in the response head; otherwise
					// nothing happens and the user stays on this screen.
					if ("0000".equals(((CommonData)result.objHead).code)) {
						Intent intent = new Intent();
						// Payment method 2 goes straight to the payment result screen marked
						// successful, and this screen finishes.
						if (payWays == 2) {
							// 现金支付
							Intent i = new Intent(UploadCFImgActivity.this, PayResultActivity.class);
							i.putExtra("isSuccess", true);
							i.putExtra("type", payWays);
							i.putExtra("orderid", orderid);
							i.putExtra("cash", mCash);
							i.putExtra("totalprice", mTotalPrice);
							startActivity(i);
							finish();
							return;
						}
						// Every other payment method goes to the later-upload screen with flag 1,
						// carrying the order and amount extras, and this screen stays open.
						intent.setClass(UploadCFImgActivity.this, UpLoadChuFangLater.class);
						intent.putExtra("flag", 1);// 上传成功的稍后上传
						intent.putExtra("totalprice", mTotalPrice);
						intent.putExtra("orderid", orderid);
						intent.putExtra("payWays", payWays);
						intent.putExtra("cash", mCash);
						intent.putExtra("drugNameList", drugNameList);
						startActivity(intent);
					}
				}
			}else {
				// The server's status text is shown to the user for a failed step.
				showToastInfo(result.status.text);
			}
		}
	}
}
