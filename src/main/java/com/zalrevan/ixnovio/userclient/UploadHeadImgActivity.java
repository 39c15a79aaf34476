/*
 * Lets the user set an avatar either by picking a gallery image (with crop extras) or by taking a
 * photo that is then cropped, and uploads the result. Each picker or camera click points imageUri
 * at a new timestamped file on external storage, and every later step works on that URI: the
 * camera and crop screens write to it, onActivityResult decodes it into headImage, and the upload
 * button decodes it again. The upload button encodes the bitmap with CommonUtils and hands it to
 * UploadAvatarTask, which calls webClient in the background. On success the task stores the
 * returned avatar URL in the session user, sets result code 5 and closes the screen.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UploadHeadImgActivity extends BaseActivity {
	private Button cameraButton;
	private Button albumsButton;
	private Button uploadButton;
	private ImageView headImage;
	/**
	 * Holds the display width in pixels once onCreate runs, and the image view is sized from it.
	 */
	private int screenWidth = 160;
	
	private final int requestPick = 1;
	private final int requestGallery = 1;
	private final int requestCamera = 2;
	private final int requestAlbum = 3;
	private final int requestCrop = 4;
	/**
	 * Shared by the album, camera, crop and upload paths. It is replaced on every album or camera
	 * click, so an upload always reads the most recently chosen target file.
	 */
	private Uri imageUri = null ;
	DisplayImageOptions displayOptions;
	ImageLoader imageLoader;
	com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageLoaderEngine;
	Intent intent ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_headimg);
		// 取得屏幕宽度
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		// This must run before initViews, which sizes the head image from screenWidth.
		screenWidth = dm.widthPixels;
		
		//初始化图像加载库
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton and is initialised here with its default
		// configuration for this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_headimg)
				.showImageForEmptyUri(R.drawable.icon_headimg).showImageOnFail(R.drawable.icon_headimg)
				.cacheInMemory().cacheOnDisc().displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4)).build();
		
		initTitleBar();
		initViews();
	}
	
	// 初始化标题栏
	private void initTitleBar() {
		Button leftButton = (Button) findViewById(R.id.btn_left2);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.tv_top2_title);
		titleText.setText("上传头像");
	}
	
	private void initViews() {
		headImage = (ImageView) findViewById(R.id.img_head);
		albumsButton = (Button) findViewById(R.id.btn_albums);
		cameraButton = (Button) findViewById(R.id.btn_cam);
		uploadButton = (Button) findViewById(R.id.btn_upload);

		albumsButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headImage
				.getLayoutParams();
		// Makes the avatar view a square half the screen wide; a 1080 px wide display gives 540 x
		// 540.
		layoutParams.height = screenWidth / 2;
		layoutParams.width = screenWidth / 2;
		headImage.setLayoutParams(layoutParams);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_albums: //从相册中选择
			// A fresh file path is built before the picker opens, so the crop output has a place
			// to be written.
			imageUri = Uri.parse("file://" + createImagePath());
			
			Intent albumIntent = new Intent();
			albumIntent.addCategory("android.intent.category.OPENABLE");
			albumIntent.setType("image/*");
			if (Build.VERSION.SDK_INT < 19) {
				albumIntent.setAction("android.intent.action.GET_CONTENT");
			} else {
                albumIntent.setAction(Intent.ACTION_GET_CONTENT);
			}

			// These non-standard crop extras request a 1:1 crop scaled to 300 x 300. The cropped
			// file is to be written to imageUri rather than returned inside the result intent.
			albumIntent.putExtra("crop","true");
			albumIntent.putExtra("aspectX", 1);// 裁剪框比例
			albumIntent.putExtra("aspectY", 1);
			albumIntent.putExtra("outputX", 300);// 输出图片大小
			albumIntent.putExtra("outputY", 300);
			
			albumIntent.putExtra("scale",true);
			//true:将选择的图片直接保存到返回的intent中，小图片的时候适用
			//false:将裁剪后的图片保存到uri中
			albumIntent.putExtra("return-data",false);
			albumIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			albumIntent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
			
			albumIntent.putExtra("noFaceDetection",false); 
			
			// The picked image is read back under requestAlbum in onActivityResult.
			startActivityForResult(albumIntent, requestAlbum);
			break;
		case R.id.btn_cam: //拍照
			imageUri = Uri.parse("file://" + createImagePath());
			startCamera();
			break;
		case R.id.btn_upload: //上传照片
			// imageUri is set before the picker or camera starts, so it stays non-null even if
			// that step was cancelled; a file that cannot be decoded then gets the same prompt.
			Bitmap bitmap = imageUri != null ? decodeBitmap(imageUri) : null;
			if(bitmap != null) {
				String bitmapSource = CommonUtils.encodeBitmap(bitmap, 2);

				// uploadType 1 is the only value that handleUploadResult acts on.
				UploadAvatarTask uploadTask = new UploadAvatarTask(1);
				// uploadAvatar reads these by position: index 0 is the format string and index 1
				// is the encoded image.
				uploadTask.execute("jpg", bitmapSource);
			} else {
				showToast("请选择上传的头像图片");
			}
			break;
		case R.id.btn_left2:
			finish();
			break;
		}
	}
	
	/**
	 * The camera writes its full photo to imageUri, and onActivityResult then starts a crop on
	 * that same file.
	 */
	private void startCamera() {
		Intent cameraIntent = new Intent();
		cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(cameraIntent, requestCamera);
	}
	
	/**
	 * 获取图片保存路径(外部存储/IxnoVio/IMG/IMG年月日时分秒.png).
	 */
	private String createImagePath() {
		// The directory is created when missing, but the result of mkdirs is not checked.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/IxnoVio/IMG");
		if (!file.exists()) {
			file.mkdirs();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String fileName = sdf.format(new Date());
		// The name has one-second resolution, for example IMG followed by 14 digits, so two clicks
		// within the same second reuse one path.
		return file + "/IMG" + fileName + ".png";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed picker, camera or crop is only logged; imageUri keeps the path
		// that was set before the launch.
		if (resultCode != RESULT_OK) {
			Log.e(getClass().getSimpleName(), "requestCode = " + requestCode);
			Log.e(getClass().getSimpleName(), "resultCode = " + resultCode);
			Log.e(getClass().getSimpleName(), "data = " + data);
		} else {
			if (requestCode == requestCamera) {
				// The crop reads and writes the same URI, so the cropped image replaces the photo
				// in place.
				startCrop(imageUri, 300, 300, requestCrop);
			} else if (requestCode == requestAlbum) {
				if(imageUri != null) {
					Bitmap bitmap = decodeBitmap(imageUri);
					headImage.setImageBitmap(bitmap);
				} else {
					 System.out.println("uri2 is null!");
				}
			} else if (requestCode == requestCrop) {
				if(imageUri != null) {
					Bitmap bitmap = decodeBitmap(imageUri);
					headImage.setImageBitmap(bitmap);
				}
				else
					System.out.println("uri3 is null!");
			}
		}
	}

	
	/**
	 * 裁剪图片
	 */  
	private void startCrop(Uri uri, int width, int height, int requestCode) {  
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri  
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例  
		intent.putExtra("aspectY", 1);  
		intent.putExtra("outputX", width);// 输出图片大小  
		intent.putExtra("outputY", height);  
		intent.putExtra("scale",true);
		// "output" is the same key as MediaStore.EXTRA_OUTPUT, so the crop writes back to uri.
		intent.putExtra("output", uri);
		intent.putExtra("return-data",false);
		intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());  
		intent.putExtra("noFaceDetection", true); 
		startActivityForResult(intent, requestCode);  
	}

	/**
	 * 解码源图
	 */
	private Bitmap decodeBitmap(Uri uri) {
		// Returns null when the file cannot be opened or its bytes are not a decodable image. Only
		// FileNotFoundException is caught, and the stream is closed either way.
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen directly and consumes the event instead of passing it
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/*** 
	 * 上传头像图片
	 */
	class UploadAvatarTask extends AsyncTask<Object, Void, ApiResponse> {
		private int uploadType ;
		public UploadAvatarTask(int uploadType) {
			this.uploadType = uploadType;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog left from an earlier run is dismissed before it is replaced, so only one
			// loading dialog is ever referenced.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			
			loadingDialog = LoadingDialog.create(UploadHeadImgActivity.this);
			loadingDialog.setMessage("正在上传头像图片...");
			loadingDialog.show();
			// The listener receives this task so that cancelling the dialog can act on the running
			// upload.
			loadingDialog.setOnCancelListener(new UploadCancelListener(this));
		}
		
		@Override
		protected ApiResponse doInBackground(Object... params) {
			return uploadAvatar(params);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(ApiResponse result) {
			// 异步方法执行完成后，在ui主线程做一些事情，比如可以更新ui等。(UI Thread)
			handleUploadResult(result);
		}
		
		
		/**
		 * 上传头像图片
		 */
		protected ApiResponse uploadAvatar(Object... params) {
			ApiResponse res = null;
			UserInfo userInfo = session.getUser();
			// Runs on the background thread and needs a logged-in session user, since
			// userInfo.userId is read without a null check.
			res = webClient.uploadHeadImg(userInfo.userId, (String) params[0], (String) params[1],
					2, 300,300 ,0, 0, UploadHeadImgActivity.this);

			return res;
		}
		
		
		/**
		 * 处理图片上传的结果
		 */
		protected void handleUploadResult(ApiResponse result) {
			// The dialog is closed before the result is inspected, so it closes on null and error
			// results too.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			
			if (result != null) {
				if (result.status.code == 0) {
					if(uploadType == 1){
						List list = result.data;
						if (list != null && list.size() > 0) {
							Map map = (Map) list.get(0);
						
							// A response without "avatarurl" stores an empty string rather than
							// null.
							session.getUser().profile.avatarUrl = (String) (map.containsKey("avatarurl") ? map.get("avatarurl") : "");
							
							// Result code 5 is set only when the data list is non-empty; with an
							// empty list the screen stays open and shows no message.
							setResult(5);
							finish();
						}
					}
				} else {
					showToast(result.status.message);
				}
			}
		}
	}
}
