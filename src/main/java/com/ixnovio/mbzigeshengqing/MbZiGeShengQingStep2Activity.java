/*
 * Second step of a chronic-illness qualification application. The user gathers diagnosis photos
 * from the camera or an album picker into a two-column grid, then presses next to upload them and
 * move on. Photo paths live in the grid adapter. On next, each non-empty "imgurl" is copied into
 * pendingUploadPaths, and UploadImagesTask sends that list in the background behind a cancellable
 * loading dialog. The image ids in a successful reply are handed, with the operate mode and the
 * tnbOrgxy extra, to MbZiGeShengQingStep3Activity.
 */
package com.ixnovio.mbzigeshengqing;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.album.ImgFileListActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.PreviewLoadListener;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.AddCellListener;
import com.zalrevan.ixnovio.userclient.adapter.GridViewHasAddBtnAdapter;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.zalrevan.ixnovio.userclient.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.polites.android.GestureImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MbZiGeShengQingStep2Activity extends BaseActivity {


	private MyGridView gridView;
	GridViewHasAddBtnAdapter adapter;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageLoaderStore;
	PopupWindow previewPopup;
	private Button nextButton,questionButton,cameraButton,albumButton;
	private String photoPath;
	/**
	 * Maps returned by a successful upload; each is read for its "imgid" entry when building the
	 * next step's extras.
	 */
	private List<Map<String, Object>> imageItems = new ArrayList<Map<String, Object>>();
	/**
	 * Local file paths collected from the adapter's "imgurl" values each time next is pressed; the
	 * upload task reads this list directly.
	 */
	private List<String> pendingUploadPaths = new ArrayList<String>();
	private int operateMode = 1;			// 操作模式。1新增资格申请  2更新资格申请
	private final int maxPhotoCount = 6;
	
	private int uploadedCount = 0;	//上传图片成功的数量
	private int stepUpload = 2;			//上传图片
	private int stepUploading = 3;		//正在上传
	private int stepUploaded = 4;		//上传结束
	/**
	 * Shares the value 3 with stepUploading, so a check against either value matches the same task
	 * type.
	 */
	private final int stepSaved = 3;	
	/**
	 * Request codes for camera results; the album picker uses the literal 3 instead.
	 */
	private final int requestCamera = 5;
	private final int requestRetake = 6;

	private Handler handler = new Handler();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera app can cause this activity to be recreated before its result arrives, so the
		// pending capture path is restored here for onActivityResult.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}

		setContentView(R.layout.hwkj_ixnovio_activity_mbzigerzsq_ofstep3);
		
		MbZiGeShengQingStepActivity.addActivity(this);

        // Initialize.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Loading, empty-URI and failure states all show img_def; images are cached in memory and
        // on disc and drawn with 4-pixel rounded corners.
        displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.img_def)
                .showImageForEmptyUri(R.drawable.img_def)
                .showImageOnFail(R.drawable.img_def)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4))
                .build();
        // Initialize done.
        
        Intent intent = getIntent();
        // A missing extra defaults to 1, the new-application mode; the value picks the title and
        // is forwarded to the next step.
        operateMode = intent.getIntExtra("operate", 1);
        
        initViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}
	private void initViews() {
		Button lBtn 		= (Button) findViewById(R.id.btn_left2);
		TextView tvTitle 	= (TextView) findViewById(R.id.tv_top2_title);
		nextButton 	= (Button) findViewById(R.id.btn_next02);
		questionButton = (Button)findViewById(R.id.btn_question_zhenmin);
		
		cameraButton = (Button)findViewById(R.id.btn_cam);
		albumButton = (Button)findViewById(R.id.btn_ablums);
		
		gridView = (MyGridView) findViewById(R.id.gridview_zhenduan);
		
		// The back button is only made visible and wired here when the layout starts it invisible.
		if (lBtn.getVisibility() == View.INVISIBLE) {
			lBtn.setVisibility(View.VISIBLE);
			lBtn.setOnClickListener(this);
		}
		
		if(operateMode == 1) {
			tvTitle.setText("个人慢性病资格申请");
		}else if(operateMode == 2) {
			tvTitle.setText("更新个人慢性病资格申请");
		}

		tvTitle.setTextSize(18);
		
		nextButton.setOnClickListener(this);
		questionButton.setOnClickListener(this);
		
		cameraButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		
		gridView.setNumColumns(2);
		adapter = new GridViewHasAddBtnAdapter(this);
		adapter.setOnGridListener(new AddCellListener(this, cameraButton, albumButton));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GridItemClickListener(
				MbZiGeShengQingStep2Activity.this));

		adapter.registerDataSetObserver(new GridDataObserver(
				MbZiGeShengQingStep2Activity.this));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_cam:
			launchCamera(requestCamera);
			break;
		case R.id.btn_ablums:
			Intent targetIntent = new Intent(this, ImgFileListActivity.class);
			startActivityForResult(targetIntent, 3);
			break;
			case R.id.btn_question_zhenmin:
				showHintPopup(questionButton, "诊断证明是指由医保定点医疗机构开出的盖有医院及医生签章的诊断证明书。");
				break;
		case R.id.btn_left2:
			finish();
			break;
		case R.id.btn_next02:
			
			 // Fewer than two grid cells is refused; counts from two through six upload, and a
			 // count above six falls through with no action.
			 if(adapter.getCount()<2){
				 showToast("诊断图片信息不足");
						
			} else if(adapter.getCount()>1 && adapter.getCount()<6 || adapter.getCount()==6){
					
					//获取图片并上传
					uploadedCount = 0;
					pendingUploadPaths.clear();
					
					int ss = adapter.getCount();
					for(int i=0;i<ss;i++){
						
						if(adapter.getItem(i) != null) {
							
							String fileName = (String)adapter.getItem(i).get("imgurl");
							
							// Null items and items with an empty "imgurl" are skipped, so the list
							// can be shorter than the grid count.
							if(!TextUtils.isEmpty(fileName)) {
								pendingUploadPaths.add(fileName);
								System.out.println("--file is exist---");
							}else {
								System.out.println("---file is no exist--");
							}
						}else {
							System.out.println("---map item is null--");
						}
					}
					
					// If no path was found, nothing is uploaded and no message is shown.
					if(pendingUploadPaths != null && pendingUploadPaths.size() >0) {
						// 执行图片上传异步任务
						UploadImagesTask upTk = new UploadImagesTask(stepUpload);
						// Passing a String[] as the varargs array keeps its runtime type, so the
						// String[] cast in doInBackground holds; the array is empty because the
						// upload reads pendingUploadPaths.
						upTk.execute(new String[0]);
					}
					
						
				}
				break;
				
		}
	}

	/**
	 * Raw AsyncTask whose uploadType selects its behaviour: only stepUpload performs an upload,
	 * and any other type yields a null result.
	 */
	class UploadImagesTask extends AsyncTask {
		
		private int uploadType = 0;
		public UploadImagesTask(int uploadType){
			
			super();
			this.uploadType = uploadType;
		}
		
		protected void onPreExecute() {
			
			super.onPreExecute();
			
			// && binds tighter than ||, so the dialog is recreated for stepUploaded, or for
			// stepUpload while nothing has been counted yet.
			if(uploadType == stepUploaded || uploadType == stepUpload &&uploadedCount==0) {
				
				//关闭已显示的dialog
				if(null != loadingDialog) {
					if(loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
				System.out.println("dialog is create? " + uploadedCount);
				
				loadingDialog = LoadingDialog.create(MbZiGeShengQingStep2Activity.this);
				
				if(uploadType == stepUploaded) {
					String titleString = "图片上传完，请稍候...";
					loadingDialog.setMessage(titleString);
				}else if(uploadType == stepUploading || uploadType == stepUpload)  {
					loadingDialog.setMessage("上传图片中，请稍候...");
				}

				loadingDialog.show();
				// Cancelling the dialog interrupts the task, which then runs onCancelled instead
				// of onPostExecute.
				loadingDialog.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						UploadImagesTask.this.cancel(true);
					}
				});
			}else {
				System.out.println("dialog is not create? "+uploadedCount);
			}
		}

		@Override
		protected ApiResponse doInBackground(Object... params) {
			return uploadImages((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleUploadResult((ApiResponse)result);
		}
		
		/**
		 * 上传待上传的图片，同步方法，需在异步线程中执行
		 * @param filePaths
		 * @return
		 */
		protected ApiResponse uploadImages(String... filePaths) {
			
			ApiResponse result = null;
			
			if(uploadType == stepUpload) {
				
				// 执行图片上传操作
				JSONObject pars = new JSONObject();
				// Sends every pending path in one call, with an empty JSON parameter object.
				result = apiClient.uploadImages(2, pars, pendingUploadPaths, MbZiGeShengQingStep2Activity.this);
			}
			
			return result;
		}
		
		/**
		 * 用户手动取消了对话框
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			System.out.println("asyn cancell IMGISUPLOAD is "+uploadedCount);
			// Re-enables next so the user can retry after cancelling.
			if(uploadType == stepUpload || uploadType == stepUploading) {
				nextButton.setEnabled(true);
			}
		}
		
		protected void handleUploadResult(ApiResponse result) {
			super.onPostExecute(result);
			
			if(uploadType == stepUpload || uploadType == stepUploading) {
				
				if(uploadType == stepUpload) {
					
					// Counts the whole pending list as uploaded, whether or not the reply later
					// reports success.
					uploadedCount = uploadedCount+pendingUploadPaths.size();
				}
				
				// The grid count minus one is taken as the photo count. For example, three photos
				// in a four-cell grid give uploadedCount 3 == 4 - 1, so next is re-enabled and the
				// dialog below is dismissed.
				if(uploadedCount == (adapter.getCount()-1)) {
					nextButton.setEnabled(true);
				}
				
				
			}
			
			if (loadingDialog != null && loadingDialog.isShowing()) {
				
				if(uploadedCount==(adapter.getCount()-1)){
					
					loadingDialog.dismiss();
				}
				
			}
			
			if(result != null) {
				if (result.status.code == 0) {
					if(uploadType == stepUpload) {
						// A status of 0 with an empty or missing data list leaves this activity
						// open with no message.
						List<Map<String, Object>> mapList = result.dataList;
						if(mapList != null && mapList.size()>0) {
							imageItems.clear();
							imageItems.addAll(mapList);
							
							Intent i = new Intent(
									MbZiGeShengQingStep2Activity.this,
									MbZiGeShengQingStep3Activity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("tnbOrgxy",
									getIntent().getIntExtra("tnbOrgxy", 0));
							bundle.putInt("operate", operateMode);		// 传递操作模式
							
							//传递图片id列表进入下一步
							List<String> tmpInfo = new ArrayList<String>();
							int sinz = imageItems.size();
							for(int ii = 0;ii<sinz;ii++){
								Map<String, Object> items = imageItems.get(ii);
								com.umeng.socialize.utils.Log.i("info", "慢病申请：：imgid:"+(Integer)(items.get("imgid")));
								// A missing "imgid" becomes the text "null" through string
								// concatenation rather than throwing.
								tmpInfo.add(ii, "" + (Integer)(items.get("imgid")));
							}
							// The cast holds because tmpInfo was created as an ArrayList.
							bundle.putStringArrayList("zdimgids",(ArrayList<String>) tmpInfo);
								
							i.putExtras(bundle);
							startActivity(i);
							return;
						}
					}
					
				} else {
					showMessage(result.status.message);
				}
				
			}
		}
		
	}
        
	
	/**
	 * Shows the file at path in a full-screen, focusable popup with a gesture image view; each
	 * call creates a new popup and stores it in previewPopup.
	 */
	final void showPreview(String path){
		
    	View view = getLayoutInflater().inflate(R.layout.scale_type_center, null);
    	previewPopup = new PopupWindow(view, screenWidth, screenHeight, true);
		// A background drawable, even one without a bitmap, is what lets the outside-touch setting
		// dismiss the popup.
		previewPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
		previewPopup.setOutsideTouchable(true);
		previewPopup.setAnimationStyle(android.R.style.Animation_Dialog);
		previewPopup.showAtLocation((View) findViewById(R.id.layout_main), Gravity.CENTER, 0, 0);

    	GestureImageView mView = (GestureImageView)view.findViewById(R.id.mGestureImageView);
    	mView.setClickable(true);
    	mView.setOnClickListener(new PreviewClickListener(this));
    	
    	imageLoader.loadImage("file://"+path, displayOptions, new PreviewLoadListener(this, mView));
    	
		previewPopup.setOnDismissListener(new PreviewDismissListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Album picker result, accepted only with resultCode 16.
		if (requestCode == 3 && resultCode == 16) {
			Bundle extras = data.getExtras();
			if(extras != null) {
				ArrayList<String> files = extras.getStringArrayList("files");
				if(files != null) {
					// Refuses only when the combined count exceeds six. For example, 4 cells plus
					// 3 files gives 7 and is refused, while 4 plus 2 gives 6 and is added.
					if((adapter.getCount() + files.size()) >= 6 &&(adapter.getCount() + files.size())!= 6) {
						showToast("您选择的相片过多，请先删除部分后再添加");
					}else {
						adapter.addlist(files);
						adapter.notifyDataSetChanged();
					}
				}
			}
			
		}else if (requestCode == requestCamera && resultCode == RESULT_OK) {
			
			// With EXTRA_OUTPUT set, the camera writes the file rather than returning data, so
			// this case is only logged and the code goes on to check photoPath.
			if (data == null || data.getExtras() == null) {
				Log.v("TAKE PHO", "data is null");
				
			}
			
			System.out.println(photoPath+"");
			
			File photoFile = new File(photoPath);
			if (photoFile.exists()) {			// 说明上面已经把图片的uri当作参数传递进去
				// Adds the photo only while the grid has fewer than six cells.
				if(adapter.getCount()<6){
					adapter.addfile(photoPath);
					adapter.notifyDataSetChanged();
				}else{
					showToast("当前限定项目相片五张");
				}
			}
		}else if(requestCode == requestRetake && resultCode == RESULT_OK){
			
			if (data == null || data.getExtras() == null) {
				Log.v("TAKE PHO", "data is null");
				
			}
			
			System.out.println(photoPath+"");
			
			File photoFile = new File(photoPath);
			if (photoFile.exists()) {
			}
		}
	}

	/**
	 * Creates the photo folder on external storage if needed, names the file by the current time
	 * to the second, and records it in photoPath before starting the capture. Two captures in the
	 * same second get the same name.
	 */
	private void launchCamera(int requestCode) {
		
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/IxnoVio/IMG"); // 存放照片的文件夹
		if (!file.exists())
			file.mkdirs(); // 创建照片的存储目录
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String dateStr = format.format(new Date());
		
		photoPath = file + "/IMG" + dateStr + ".png";
		
		// Resolves to the same file as photoPath, which onActivityResult checks for existence.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(file, "/IMG"+ dateStr + ".png")));
		startActivityForResult(intent, requestCode);
	}
	
}
