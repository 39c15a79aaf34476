/*
 * Collects two document photos from the camera or the album, previews them, and submits both for
 * manual review of the security-question reset. Photos are held in GridViewAdapter as maps keyed
 * "imgurl". The camera flow writes to a timestamped file whose path is kept in photoPath, saved
 * across recreation, and adds it when the camera returns. The album flow adds the list it returns.
 * The check button starts SubmitInfoTask only when exactly two photos are held. The task encodes
 * both files and sends them with their extensions, and on success shows a dialog whose dismissal
 * closes the activity.
 */
package com.zalrevan.ixnovio.userclient;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.album.ImgFileListActivity;
import com.zalrevan.ixnovio.userclient.adapter.GridViewAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.zalrevan.ixnovio.userclient.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.polites.android.GestureImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * 在App中设置密保问题界面
 */
public class ManageMBWTInfoCheckActivity extends BaseActivity {
	private MyGridView photoGrid;
	GridViewAdapter photoAdapter;
	private Button cameraButton; // 相机按钮
	private Button albumButton; // 相册按钮
	private Button checkButton; // 审核按钮

	/**
	 * Shown after a successful submit; its dismiss listener finishes the activity.
	 */
	private Dialog resultDialog; // 提交结果对话框

	// 拍照图片保存路径
	private String photoPath;

	// 点击图片时，弹出的预览窗口
	PopupWindow previewWindow;

	com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageLoaderSettings;
	DisplayImageOptions displayOptions;
	ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mbwt_info_check);

		// The loader is used only by the image preview; it is initialised with the default
		// configuration in each onCreate.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Stub, empty-URI and failure images are all img_def; images are cached in memory and on
		// disc and drawn with corners of radius 4.
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_def).showImageForEmptyUri(R.drawable.img_def)
				.showImageOnFail(R.drawable.img_def).cacheInMemory().cacheOnDisc()
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4)).build();
		initTitleBar();
		initViews();
		// Restores the camera target path, so a recreated activity still knows which file to look
		// for when the camera result arrives.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate; without it photoPath would be null after recreation.
		outState.putString("photoPath", photoPath);
	}

	/**
	 * 初始化头部栏
	 */
	private void initTitleBar() {
		Button back = (Button) findViewById(R.id.btn_left2);
		TextView title = (TextView) findViewById(R.id.tv_top2_title);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title.setText("忘记密码保护问题");
	}

	/**
	 * 初始化内容区各组件
	 */
	private void initViews() {
		TextView tv_tips1 = (TextView) findViewById(R.id.tv_tips1);
		tv_tips1.getPaint().setFakeBoldText(true);
		photoGrid = (MyGridView) findViewById(R.id.gridview);
		cameraButton = (Button) findViewById(R.id.btn_cam);
		albumButton = (Button) findViewById(R.id.btn_album);
		checkButton = (Button) findViewById(R.id.btn_check);
		cameraButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		checkButton.setOnClickListener(this);
		
		// The adapter is the single store of chosen images; count checks and the submit task all
		// read it.
		photoAdapter = new GridViewAdapter(this);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, Object> item = (Map<String, Object>) photoAdapter.getItem(position);
				if (item != null) {
					String imgUrl = (String) item.get("imgurl");
					showImagePreview(imgUrl);
				}
			}
		});

		photoGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press only switches the adapter into showing delete buttons; it consumes
				// the event so no click follows.
				photoAdapter.showDeleteButtons();
				return true;
			}
		});
	}

	/**
	 * 预览某已选择的图片
	 */
	final void showImagePreview(String item) {
		View popup = getLayoutInflater().inflate(
				R.layout.scale_type_center, null);
		// Full-screen and focusable; the empty bitmap background together with outside touch lets
		// the popup close on a touch outside it.
		previewWindow = new PopupWindow(popup, screenWidth, screenHeight, true);
		previewWindow.setBackgroundDrawable(new BitmapDrawable(
				getResources(), (Bitmap) null));
		previewWindow.setOutsideTouchable(true);
		previewWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		previewWindow.showAtLocation(
				(View) findViewById(R.id.layout_main), Gravity.CENTER, 0, 0);
		final GestureImageView view = (GestureImageView) popup
				.findViewById(R.id.mGestureImageView);
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewWindow.dismiss();
			}
		});

		// The bitmap arrives asynchronously and is set only on completion, so the image view stays
		// empty until then.
		imageLoader.loadImage("file://" + item, displayOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View loadedView,
							Bitmap loadedImage) {
						Drawable d = new BitmapDrawable(getResources(),
								loadedImage);
						view.setImageDrawable(d);
					}
				});
		previewWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.btn_left2: // 返回
		// The title back and the success dialog's confirm share one path: close the dialog if it
		// is showing, then finish.
		case R.id.tv_sure:
			if (null != resultDialog && resultDialog.isShowing()) {
				resultDialog.dismiss();
			}
			finish();
			break;
		case R.id.btn_cam: // 拍照
			launchCamera();
			break;
		case R.id.btn_album: // 相册
			i = new Intent(ManageMBWTInfoCheckActivity.this, ImgFileListActivity.class);
			// Request code 15; onActivityResult accepts the album's answer only with result code
			// 16.
			startActivityForResult(i, 15);
			break;
		case R.id.btn_check: // 审核
			// Exactly two photos are required, so zero, one or more than two are refused with a
			// message.
			if(photoAdapter.getCount() != 2) { // 只用提交两张
				showMessage("审核需求的照片信息不足2张");
			} else {
				new SubmitInfoTask().execute();
			}
			break;
		default:
			break;
		}
	}

	class SubmitInfoTask extends AsyncTask<String, Void, ApiResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.createDialog(ManageMBWTInfoCheckActivity.this);
			loadingDialog.setMessage("信息提交中，请稍候...");
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (SubmitInfoTask.this.getStatus() == Status.RUNNING) {
						SubmitInfoTask.this.cancel(true); // 如果Task还在运行，则先取消它
					}
				}
			});
		}

		@Override
		protected ApiResponse doInBackground(String... params) {
			return requestInBackground(params);
		}

		protected ApiResponse requestInBackground(String... params) {
			// Indices 0 and 1 exist because the task is started only when the adapter count is 2.
			UserInfo userInfo = appContext.getUser();
			@SuppressWarnings("unchecked")
			Map<String, Object> image1 = photoAdapter
					.getItems().get(0);
			@SuppressWarnings("unchecked")
			Map<String, Object> image2 = photoAdapter
					.getItems().get(1);
			String filePath1 = (String) image1.get("imgurl");
			// The value sent is what CommonUtils.encodeFile returns for the path, not the path
			// itself.
			String fileName1 = CommonUtils.encodeFile(filePath1);
			// The extension is the text after the last dot, e.g. "/sdcard/IxnoVio/IMG/IMGx.png"
			// gives "png". With no dot, lastIndexOf returns -1 and the whole path is used.
			String fileExt1 = filePath1.substring(
					filePath1.lastIndexOf(".") + 1, filePath1.length());
			String filePath2 = (String) image2.get("imgurl");
			String fileName2 = CommonUtils.encodeFile(filePath2);
			String fileExt2 = filePath2.substring(
					filePath2.lastIndexOf(".") + 1, filePath2.length());
			return apiClient.submitCheckPhotos(userInfo.userId, userInfo.sessionId, fileExt1,
					fileName1, fileExt2, fileName2, ManageMBWTInfoCheckActivity.this);
		}

		@Override
		protected void onPostExecute(ApiResponse response) {
			handleResult(response);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Same flow as in the verify screen: close the loader, then code 0 shows the success
		 * dialog and any other code shows the server message.
		 */
		protected void handleResult(ApiResponse response) {
			super.onPostExecute(response);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (response != null) {
				if (response.status.code == 0) {
					showSuccessDialog();
				} else {
					showMessage(response.status.message);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 显示请求提交成功
	 */
	private void showSuccessDialog() {
		resultDialog = new Dialog(this, R.style.MyDialog);
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_success_tips, null);
		TextView msgView = (TextView) dialogView.findViewById(R.id.msg);
		TextView btnSure = (TextView) dialogView.findViewById(R.id.tv_sure);
		SpannableStringBuilder s = new SpannableStringBuilder("正在审核中，请耐心等待\n\n一旦审核通过，系统会以下发手机短信的方式提示您审核通过与否。");
		// The span runs from the index of "手机" to the index of "的方式", and the end is exclusive, so
		// the red part is "手机短信".
		s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), "正在审核中，请耐心等待\n\n一旦审核通过，系统会以下发手机短信的方式提示您审核通过与否。".indexOf("手机"),
				"正在审核中，请耐心等待\n\n一旦审核通过，系统会以下发手机短信的方式提示您审核通过与否。".indexOf("的方式"),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		msgView.setText(s);
		btnSure.setOnClickListener(this);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(screenWidth * 4 / 5,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		resultDialog.setContentView(dialogView, mParams);
		resultDialog.show();
		// Any way the dialog closes, including the confirm tap, ends with the activity finishing.
		resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish(); // 关闭当前界面
			}
		});
	}

	/**
	 * 启动相机拍摄图片
	 */
	private void launchCamera() {
		// 判断是否存在照片存放目录，如果不存在，则创建
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/IxnoVio/IMG");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Intent intent = new Intent();
		// 指定开启系统相机
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is "IMG" plus a 14-digit timestamp to the second, with a ".png" suffix.
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new java.util.Date();
		String time = sf.format(date);
		// Stored before the camera starts, because onActivityResult finds the photo only through
		// this path.
		photoPath = dir + "/IMG" + time + ".png";
		// 根据文件地址创建文件
		File file = new File(dir, "/IMG" + time + ".png");
		// 把文件地址转换成Uri格式
		Uri uri = Uri.fromFile(file);
		// 设置系统相机拍摄照片完成后图片文件的存放地址
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Request code 16, matched with RESULT_OK in onActivityResult.
		startActivityForResult(intent, 16);
	}

	/**
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The album path sends its picks under "files". They are added only if the total stays
		// below 3: e.g. 1 held plus 1 picked gives 2 and is added, while 1 plus 2 gives 3 and is
		// refused.
		if (requestCode == 15 && resultCode == 16) { // 照片选择后的处理
			Bundle b = data.getExtras();
			if (b != null) {
				ArrayList<String> images = b
						.getStringArrayList("files");
				if (images != null) {
					if (images.size() + photoAdapter.getCount() < 3) {
						photoAdapter.addImages(images);
					} else {
						showMessage("您选择的相片过多，请先删除部分后再添加");
					}
				}
			}
		} else if (requestCode == 16 && resultCode == RESULT_OK) { // 拍照后的处理
			// Only logged: with EXTRA_OUTPUT the camera writes to the given file and may return no
			// data, so the code relies on the file at photoPath.
			if (data == null || data.getExtras() == null) {
				Log.v("TAKE PHO", "data is null");
			}
			System.out.println(photoPath);
			// A photo is added only if the file was written and fewer than two photos are held.
			if (new File(photoPath).exists()) {
				if (photoAdapter.getCount() < 2) {
					photoAdapter.addImage(this.photoPath);
				} else {
					showMessage("当前限定为只需要上传两张证件照片");
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
