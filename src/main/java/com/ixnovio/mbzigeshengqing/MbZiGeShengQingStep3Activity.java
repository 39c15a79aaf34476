/*
 * Collects diagnosis photos for a qualification application, uploads them and forwards the
 * returned image ids to the next screen. Photos enter a two-column grid adapter from the camera
 * (request code 5) or from an album picker (request code 3). The camera's file path is kept in
 * cameraImagePath, which survives activity recreation. The next button checks the adapter count
 * and the agreement checkbox, then copies each item's imgurl into imagePaths and starts
 * UploadTask. UploadTask shows a loading dialog, uploads imagePaths off the main thread and counts
 * the result into uploadedCount. On response code 0 it adds the imgid values to the incoming
 * extras as cfimgids and starts MbZigeShenqingStp3Activity, while a clickable span in the
 * agreement text opens a protocol popup.
 */
package com.ixnovio.mbzigeshengqing;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.album.ImgFileListActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.AddCellListener;
import com.zalrevan.ixnovio.userclient.adapter.GridViewHasAddBtnAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.mb.MbZigeShenqingStp3Activity;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.zalrevan.ixnovio.userclient.widget.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.polites.android.GestureImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MbZiGeShengQingStep3Activity extends BaseActivity {
	private Button prescriptionButton, camButton, albumButton;
	private MyGridView diagnosisGridView;
	GridViewHasAddBtnAdapter imageAdapter;
	/**
	 * Ids returned by the latest successful upload; cleared and refilled in handleUploadResult
	 * before being forwarded.
	 */
	private List<Map<String, Object>> uploadedItems = new ArrayList<Map<String, Object>>();
	/**
	 * File paths sent by UploadTask; rebuilt from the grid items on each next-button press and
	 * read on the background thread during the upload.
	 */
	private List<String> imagePaths = new ArrayList<String>();

	com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageListener;
	com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	ImageLoader imageLoader;
	PopupWindow popupWindow;
	private CheckBox agreeCheckBox;
	private Button nextButton;
	private TextView agreeTextView;
	/**
	 * Path the camera is told to write to; set in startCamera before launch and saved in
	 * onSaveInstanceState so onActivityResult can still find the file if the activity is recreated
	 * while the camera runs.
	 */
	private String cameraImagePath;
	/**
	 * Selects the title text in initViews: 1 and 2 each set their own title, any other value
	 * leaves the layout's title; overwritten from the operate extra, which Bundle.getInt turns
	 * into 0 when absent.
	 */
	private int operateType = 1;
	/**
	 * Extras of the launching intent; cfimgids is added to this same bundle and it is passed on
	 * whole to the next screen, so the earlier values travel with it.
	 */
	private Bundle intentExtras;
	/**
	 * Upper bound for the adapter count, checked on the next button and on album results.
	 */
	private final int maxPhotoCount = 6;
	/** 已经上传成功的图片数量 */
	private int uploadedCount = 0;
	/**
	 * Stage codes compared with UploadTask.uploadStage; only stageImages triggers a network
	 * upload, while the others only select dialog text and button handling.
	 */
	private int stageStart = 2;
	//upload images stage
	private int stageImages = 3;
	//done
	private int stageDone = 4;
	private final int stageImagesAlt = 3;
	private final int stageDoneAlt = 4;

	/**
	 * Request code for camera capture, matched in onActivityResult; onClick passes the same value
	 * 5 to startCamera.
	 */
	private final int requestCamera = 5;
	/**
	 * Used as the count limit for adding a captured photo and also as a request code in
	 * onActivityResult.
	 */
	private final int photoLimit = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before anything else so that a camera result delivered to a recreated activity
		// still has its target path.
		if (savedInstanceState != null) {
			cameraImagePath = savedInstanceState.getString("cameraImagePath");
		}
		setContentView(R.layout.hwkj_ixnovio_activity_mbzigerzsq_ofstep4);
		MbZiGeShengQingStepActivity.addActivity(this);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(
			ImageLoaderConfiguration.createDefault(this));
		// Shows a placeholder while loading, for an empty URI and on failure, and rounds corners
		// by 4 pixels.
		displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_def)
		.showImageForEmptyUri(R.drawable.img_def).showImageOnFail(R.drawable.img_def).cacheInMemory()
		.cacheOnDisc().displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4)).build();
		intentExtras = getIntent().getExtras();
		operateType = intentExtras.getInt("operate");
		// initViews must run after operateType is read, because it picks the title from it, and
		// before the span code, which needs agreeTextView.
		initViews();
		String protocolText = agreeTextView.getText().toString();
		// Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
		agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableStringBuilder spannableText = new SpannableStringBuilder(protocolText);
		spannableText.clearSpans();

		// The layout text must contain this title; the span covers exactly its characters from
		// their first occurrence, and a tap on it opens protocol popup type 1.
		spannableText.setSpan(new ProtocolSpan("《慢性病资格认定及网上开药须知》"), 
				protocolText.indexOf("《慢性病资格认定及网上开药须知》"), protocolText.indexOf("《慢性病资格认定及网上开药须知》") + "《慢性病资格认定及网上开药须知》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 

		agreeTextView.setText(spannableText);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraImagePath", cameraImagePath);
	}

	private void initViews() {
		Button backButton = (Button) findViewById(R.id.btn_left2);
		TextView titleTextView = (TextView) findViewById(R.id.tv_top2_title);
		nextButton = (Button) findViewById(R.id.btn_next03);
		agreeCheckBox = (CheckBox) findViewById(R.id.chk_agree);
		agreeTextView = (TextView) findViewById(R.id.tv_agree);
		prescriptionButton = (Button) findViewById(R.id.btn_question_chufang);
		camButton = (Button) findViewById(R.id.btn_cam);
		albumButton = (Button) findViewById(R.id.btn_ablums);
		diagnosisGridView = (MyGridView) findViewById(R.id.gridview_zhenduan);

		// The back button is made visible and wired only when the layout starts it as INVISIBLE;
		// if it is GONE or already visible it gets no listener here.
		if(backButton.getVisibility() == View.INVISIBLE){
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(this);
		}
		if(operateType == 1){
			titleTextView.setText("个人慢性病资格申请");
		}else if(operateType == 2){
			titleTextView.setText("更新个人慢性病资格申请");
		}

		titleTextView.setTextSize(18);
		nextButton.setOnClickListener(this);
		prescriptionButton.setOnClickListener(this);
		camButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);

		diagnosisGridView.setNumColumns(2);
		imageAdapter = new GridViewHasAddBtnAdapter(this);
		imageAdapter.setOnGridListener(new AddCellListener(this, camButton, albumButton));

		diagnosisGridView.setAdapter(imageAdapter);
		diagnosisGridView.setOnItemClickListener(new GridItemClickListener(this));
		imageAdapter.registerDataSetObserver(new GridDataObserver(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:
			finish();
			break;
		case R.id.btn_next03:
			// Fewer than two adapter items is rejected first; the range test below then accepts 2
			// through maxPhotoCount, so with a count above 6 a press does nothing.
			if (imageAdapter.getCount() < 2) {
				showToast("诊断图片信息不足");
				return;
			}
			if (!agreeCheckBox.isChecked()) {
				showToast("请同意该协议");
				return;
			}
			if ((imageAdapter.getCount() > 1 && imageAdapter.getCount() < maxPhotoCount)
					|| (imageAdapter.getCount() == maxPhotoCount)) {
				// Resetting uploadedCount to 0 makes UploadTask.onPreExecute open a fresh loading
				// dialog for this upload.
				uploadedCount = 0;
				int size = imageAdapter.getCount();
				String imagePath;
				imagePaths.clear();
				// Only items with a non-empty imgurl become upload paths; null items and items
				// without a path are skipped, so imagePaths may be shorter than the count.
				for (int i = 0; i < size; i++) {
					if (imageAdapter.getItem(i) != null) {
						imagePath = (String) imageAdapter.getItem(i).get("imgurl");
						if (!TextUtils.isEmpty(imagePath)) {
							imagePaths.add(imagePath);
							System.out.println("--file is exist---");
						} else {
							System.out.println("---file is no exist--");
						}
					} else {
						System.out.println("---map item is null--");
					}
				}
				if (imagePaths != null && imagePaths.size() > 0) {
					// Passing new String[0] to the raw AsyncTask makes params the String[] itself,
					// so the cast in doInBackground succeeds; the paths themselves come from the
					// imagePaths field.
					new UploadTask(stageImages).execute(new String[0]);
				}
			}
			break;
		case R.id.btn_question_chufang:
			showTip(prescriptionButton, "有效处方是指由医保定点医疗机构开具的有医生签章的当日有效处方。");
			break;
		case R.id.btn_cam:
			// 5 equals requestCamera, so the result lands in the camera branch of
			// onActivityResult.
			startCamera(5);
			break;
		case R.id.btn_ablums:
			Intent intent = new Intent(this, ImgFileListActivity.class);
			// Request code 3 matches the album branch, which also requires result code 0x10 from
			// the picker.
			startActivityForResult(intent, 3);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示选中图片
	 * @param path
	 */
	final void showImagePreview(final String path){
		View leafView = getLayoutInflater().inflate(R.layout.scale_type_center, null);
		popupWindow = new PopupWindow(leafView, screenWidth, 
				screenHeight, true);
		// A background drawable is set so that outside touches can dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
		popupWindow.setOutsideTouchable(true);
		//set animation
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.showAtLocation((View) this.findViewById(R.id.layout_main), Gravity.CENTER, 0, 0);
		GestureImageView gestureImageView = (GestureImageView)leafView.findViewById(R.id.mGestureImageView);
		gestureImageView.setClickable(true);

		gestureImageView.setOnClickListener(new ImageClickListener(this));
		imageLoader.loadImage("file://" +path, displayOptions,
				new ImageLoadListener(this,gestureImageView));

		popupWindow.setOnDismissListener(new PreviewDismissListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		// Album result is accepted only if the current count plus the chosen files stays at or
		// below maxPhotoCount: count 3 with 3 files gives 6 and is added, with 4 files gives 7 and
		// the whole selection is refused.
		if (requestCode == 3 && resultCode == 0x10) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				ArrayList<String> filePathList = bundle.getStringArrayList("files");
				if (filePathList != null) {
					if ((imageAdapter.getCount() + filePathList.size() < maxPhotoCount)
							|| (imageAdapter.getCount() + filePathList.size() == maxPhotoCount)) {
						imageAdapter.addlist(filePathList);
						imageAdapter.notifyDataSetChanged();
					} else {
						showMessage("您选择的相片过多，请先删除部分后再添加");
					}
				}
			}
		}else if(requestCode == requestCamera && resultCode == RESULT_OK){
			//拍照
			if (intent == null || intent.getExtras() == null) {
				// A camera given EXTRA_OUTPUT may return no data intent, so a missing intent is
				// only logged and the saved cameraImagePath is used instead.
				Log.v("TAKE PHO", "data is null");
			}
			System.out.println(cameraImagePath+"");
			File imageFile = new File(cameraImagePath);
			// The photo is added only if the file was actually written and the count is below
			// photoLimit.
			if (imageFile.exists()) {
				if(imageAdapter.getCount() < photoLimit){
					imageAdapter.addfile(cameraImagePath);
					imageAdapter.notifyDataSetChanged();
				}else{
					showMessage("当前限定项目相片五张");
				}
			}
		}else if(requestCode == photoLimit && resultCode == RESULT_OK){
			if (intent == null || intent.getExtras() == null) {
				Log.v("TAKE PHO", "data is null");
			}
			System.out.println(cameraImagePath+"");
			File imageFile = new File(cameraImagePath);
			if (imageFile.exists()) {

			}
		}
	}


	/**
	 * 调用摄像头拍照
	 * @param type
	 */
	private void startCamera(int type){
		// Photos go in an IMG folder on external storage, created on first use.
		File dir = new File(Environment.getExternalStorageDirectory()+"/IxnoVio/IMG");
		if(!dir.exists()){
			dir.mkdirs();
		}
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// The name is a timestamp to the second, so two captures within one second would target
		// the same file.
		String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// cameraImagePath and the EXTRA_OUTPUT file name the same location, since File resolves
		// the child against dir even with its leading slash.
		cameraImagePath = dir + "/IMG" + fileName + ".png";
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, "/IMG" + fileName + ".png")));
		// The field must be set before launching, because the result does not carry the path back.
		startActivityForResult(intent,type);
	}

	public int dpToPx(Context context, float dpValue)
	{
		Resources r = context.getResources();
		// Adds 0.5 before truncating to round to the nearest pixel: density 1.5 and 5dp give
		// 7.5+0.5 = 8, density 2.0 gives 10.5 truncated to 10.
		int result = (int) (r.getDisplayMetrics().density * dpValue + 0.5F);
		return result;
	}

	/**
	 * 显示协议说明小窗口
	 * @param type
	 */
	public void showProtocolPopup(int type){
		// 用来获取状态栏高度，如果是全屏则无效

		Rect frame = new Rect();
		// frame and contentTop are only logged; placement below uses xOffset and screenHeight
		// minus the measured height of sv_body.
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// 在onCreate方法中还不能正确获得contentView实际高度
		int contentTop = this.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

		int xOffset = dpToPx(this, 5);
		int yOffset = contentTop;

		Log.i("状态栏高", "frame.top：" + frame.top);
		Log.i("标题栏高", "contentTop：" + contentTop);

		Log.i("偏移", "xOffset：" + xOffset + "  yOffset：" + yOffset);
		Log.i("屏宽高", "screenWidth：" + screenWidth + "  screehHeight：" + screenHeight);

		View leafView = getLayoutInflater().inflate(R.layout.popwindow_protocol, null);
		popupWindow = new PopupWindow(leafView, screenWidth, 
				LayoutParams.WRAP_CONTENT, true);



		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
		popupWindow.setOutsideTouchable(true);
		//set animation
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

		View parentView = this.findViewById(R.id.sv_body);

		Log.i("parentView", parentView.getMeasuredHeight() + "  " + parentView.getMeasuredWidth());
		int popHeight;
		// Offset from the top: screenHeight 1920 with sv_body measured at 1600 places the popup
		// 320 pixels down and 5dp from the right edge; this needs sv_body to have been measured,
		// which holds once the screen is shown.
		popHeight = screenHeight - parentView.getMeasuredHeight();
		popupWindow.showAtLocation(parentView, Gravity.RIGHT|Gravity.TOP, xOffset, popHeight);

		TextView protcolTextView = (TextView)leafView.findViewById(R.id.tv_prot_info);
		TextView titleTextView = (TextView)leafView.findViewById(R.id.tv_prot_title);
		// Only type 1 fills in a title and the prot1.txt asset text; other types keep the layout's
		// texts.
		if(type == 1){
			titleTextView.setText("《慢性病资格认定及网上开药须知》");
			String protText = new CommonUtils().readAsset(this, "prot1.txt");
			protcolTextView.setText(protText);
		}
		Button readButton = (Button)leafView.findViewById(R.id.btn_read);
		readButton.setOnClickListener(new ProtocolReadListener(this));
		popupWindow.setOnDismissListener(new ProtocolDismissListener(this));
	}

	/**
	 * 标记可点击文字以点击状态效果
	 */
	private class ProtocolSpan extends ClickableSpan {
		/**
		 * Text the span was created for; onClick compares it with the protocol title to choose the
		 * popup.
		 */
		private String text;
		ProtocolSpan(String text) {
			this.text = text;
		}

		@Override
		public void onClick(View widget) {
			if(text.equals("《慢性病资格认定及网上开药须知》")){
				showProtocolPopup(1);
			}
			// #00000000 is fully transparent, so this clears the tapped TextView's background.
			widget.setBackgroundColor(Color.parseColor("#00000000"));
		}
	}

	/**
	 *  上传图片任务
	 */
	class UploadTask extends AsyncTask{
		/**
		 * Set by the constructor; decides the dialog text in onPreExecute, whether a network
		 * upload happens and how the result is counted.
		 */
		private int uploadStage = 0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is made only for stageDone or for the first stageImages batch
			// (uploadedCount still 0); later batches keep the dialog already showing.
			if(uploadStage == stageDone || (uploadStage == stageImages && uploadedCount == 0)){
				//如果是第一次上传，关闭之前正在上传的dialog
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				System.out.println("dialog is create? "+uploadedCount);
				loadingDialog = LoadingDialog.create(MbZiGeShengQingStep3Activity.this);
				if(uploadStage == stageDone){
					loadingDialog.setMessage("图片上传完，请稍候...");
				}else if(uploadStage == stageImages || uploadStage == stageStart){
					loadingDialog.setMessage("上传图片中，请稍候...");
				}
				loadingDialog.show();
				loadingDialog.setOnCancelListener(new UploadCancelListener(this));
			}else{
				System.out.println("dialog is not create? "+uploadedCount);
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the main thread and reads the shared imagePaths list, so that list should
			// stay unchanged until onPostExecute.
			return uploadImages((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleUploadResult((ApiResponse)result);
		}

		public UploadTask(int stage){
			this.uploadStage = stage;
		}

		protected ApiResponse uploadImages(String... params) {
			//上传图片
			if(uploadStage == MbZiGeShengQingStep3Activity.this.stageImages){
				ApiResponse response =  
						apiClient.uploadImages(0, new JSONObject(), imagePaths,MbZiGeShengQingStep3Activity.this);
				return response;
			}else {
				return null;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			System.out.println("asyn cancell IMGISUPLOAD is "+uploadedCount);
			// Re-enables the next button for the upload stages so the user can retry after
			// cancelling.
			if(uploadStage == stageStart || uploadStage == MbZiGeShengQingStep3Activity.this.stageImages){
				nextButton.setEnabled(true);
			}
		}

		protected void handleUploadResult(ApiResponse response) {
			super.onPostExecute(response);

			// Each finished stageImages batch adds its path count, and completion is when
			// uploadedCount equals the adapter count minus one: four adapter items and three paths
			// give 0+3 = 4-1, which enables next and sets the success message.
			if(uploadStage == stageStart || uploadStage == MbZiGeShengQingStep3Activity.this.stageImages){
				if(uploadStage == MbZiGeShengQingStep3Activity.this.stageImages){
					uploadedCount += imagePaths.size();
				}
				if(uploadedCount == imageAdapter.getCount()-1){
					nextButton.setEnabled(true);
				}
			}

			if(loadingDialog != null && loadingDialog.isShowing() &&
					(uploadedCount == imageAdapter.getCount()-1)){
				loadingDialog.setMessage("图片上传成功");
			}
			// The dialog is dismissed on every result, whether or not the count matched.
			loadingDialog.dismiss();

			if (response != null) {
				// Code 0 is success; any other code shows the response's header message, and a
				// null response skips this block.
				switch (response.header.code) {
				case 0:
					//上传图片
					if(uploadStage == MbZiGeShengQingStep3Activity.this.stageImages){
						// Forwarding happens only when at least one id came back; an empty list
						// leaves the user on this screen with no message.
						List<Map<String, Object>> imageIds = response.data;
						if(imageIds != null && imageIds.size() > 0){
							uploadedItems.clear();
							uploadedItems.addAll(imageIds);
							Intent intent = new Intent(MbZiGeShengQingStep3Activity.this, MbZigeShenqingStp3Activity.class);
							List<String> cfImgIds = new ArrayList<String>();
							int size = uploadedItems.size();
							for(int i=0; i<size; i++){
								// Each "imgid" must be an Integer or this cast throws.
								// uploadedItems holds only the ids from the latest successful
								// upload.
								cfImgIds.add(i, (Integer) uploadedItems.get(i).get("imgid")+"");
							}
							// The ids are stored as strings under cfimgids in intentExtras, so the
							// next screen also receives the operate value and the rest of the
							// extras that launched this one.
							intentExtras.putStringArrayList("cfimgids", (ArrayList<String>) cfImgIds);
							intent.putExtras(intentExtras);
							startActivity(intent);
						}
					}
					break;
				default:
					showToast(response.header.message);
					break;
				}
			}
		}
	}
}
