/*
 * A screen that collects up to MAX_IMG_CNT images in a two-column grid, taken with the camera or
 * picked in ImgFileListActivity, shows any of them full screen, and uploads them. A camera shot is
 * written to a timestamped file whose path is kept in saveName, so onActivityResult can add it to
 * the grid when the camera returns. The next button gathers the non-empty imgurl values from the
 * adapter into upzdImgList and starts MyAsyncShengQingStep2. That task sends them through
 * client.ImgUpload on a background thread and appends the returned ImgsData to zdImgList, while
 * IMGISUPLOAD counts uploaded images to decide when the progress dialog closes.
 */
package com.zalrevan.ixnovio.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.album.ImgFileListActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.GridViewHasAddBtnAdapter;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.zalrevan.ixnovio.userclient.widget.MyGridView;
import com.ixnovio.data.ImgsData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.polites.android.GestureImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChuFangShangChuanActivity extends BaseActivity02{
	/**
	 * Holds the ImgsData returned by successful uploads; it is never cleared, so each later upload
	 * appends to it.
	 */
	private List<ImgsData> zdImgList=new ArrayList<ImgsData>();
	/**
	 * Paths sent in the current upload; replaced with a new list on each press of the next button.
	 */
	private List<String> upzdImgList=new ArrayList<String>();
	/**
	 * Read from the intent extra "operate" (default 1); only 1 and 2 set a title, and any other
	 * value leaves the title as the layout has it.
	 */
	private int operate=1;
	private final int MAX_IMG_CNT=6;
	/**
	 * Absolute path of the pending camera file: set in TakePho before the camera starts and read
	 * in onActivityResult. It is saved in the instance state because Android may recreate the
	 * activity while the camera is in front.
	 */
	private String saveName;
	/**
	 * Running count of uploaded images: reset to 0 on each next press and raised by the batch size
	 * in onPostExecute.
	 */
	private int IMGISUPLOAD=0;
	/**
	 * Action codes for MyAsyncShengQingStep2; only ACT_UPLOAD_ZHENDUAN does work in
	 * doInBackground.
	 */
	private int ACT_UPLOAD_ZHENDUAN=2;
	private int ACT_UPLOAD_CFIMG=3;
	private int ACT_CREAT_ZIGE=4;
	private Button btnNext,btnCam,btnAblums;
	private PopupWindow popWind;
	private MyGridView gridViewZhenduan;
	private GridViewHasAddBtnAdapter adapterZhenduan;
	private View tv_shangchuanchufang_yaopinname;
	/**
	 * Request codes for startActivityForResult; they are matched only in onActivityResult, apart
	 * from the action codes above.
	 */
	private final int CODE_PICK_IMG_ALBUM_ZD=3;
	private final int CODE_PICK_IMG_CAM_ZD=5;
	private final int CODE_PICK_IMG_CAM_CF=6;
	private Handler mHandler=new Handler();
	ImageLoader imageLoader;
	DisplayImageOptions options;
    ImageLoadingListener animateFirstListener ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Restores the camera path so a result that arrives after recreation still finds its file.
		if (savedInstanceState!=null) {
			saveName=savedInstanceState.getString("saveName");
		}
		setContentView(R.layout.hwkj_ixnovio_activity_mbzigerzsq_ofstep3);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Uses img_def while loading, for an empty uri and on failure; caches in memory and on
		// disk; draws corners with radius 4.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_def)			//设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.img_def)	//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.img_def)		//设置图片加载或解码过程中发生错误显示的图片	
		.cacheInMemory()							//设置下载的图片是否缓存在内存中
		.cacheOnDisc()								//设置下载的图片是否缓存在SD卡中
		.displayer(new RoundedBitmapDisplayer(4))	//是否设置为圆角，弧度为多少
		.build();									//创建配置过的DisplayImageOption对象

		// Must be read before initTitle, which picks the title from it.
		operate=getIntent().getIntExtra("operate", 1);
		initTitle();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("saveName", saveName);
	}

	@SuppressWarnings("deprecation")
	private void initTitle(){
		Button btn_left=(Button) this.findViewById(R.id.btn_left2);
		TextView tv_title=(TextView) this.findViewById(R.id.tv_top2_title);
		btnNext=(Button) this.findViewById(R.id.btn_next02);
		btnCam=(Button) this.findViewById(R.id.btn_cam);
		btnAblums=(Button) this.findViewById(R.id.btn_ablums);
		tv_shangchuanchufang_yaopinname=this.findViewById(R.id.tv_shangchuanchufang_yaopinname);
		gridViewZhenduan=(MyGridView) this.findViewById(R.id.gridview_zhenduan);

		// The left button gets its click listener only when the layout starts it invisible.
		if (btn_left.getVisibility()==View.INVISIBLE) {
			btn_left.setVisibility(View.VISIBLE);
			btn_left.setOnClickListener(this);
		}
		if(operate==1){
			tv_title.setText("处方上传1");
		}else if(operate==2){
			tv_title.setText("处方上传2");
		}
		tv_title.setTextSize(18);

		btnNext.setOnClickListener(this);
		btnCam.setOnClickListener(this);
		btnAblums.setOnClickListener(this);

		//构造诊单图片适配器
		gridViewZhenduan.setNumColumns(2);
		adapterZhenduan=new GridViewHasAddBtnAdapter(this);		
		gridViewZhenduan.setAdapter(adapterZhenduan);
		// A non-null grid item is treated as a Map whose "imgurl" value is a local path and opened
		// in the preview; a null item is only logged.
		gridViewZhenduan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				if (adapterZhenduan.getList().get(pos)!=null) {
					PopuWindowShow((String) ((Map) adapterZhenduan.getList().get(pos)).get("imgurl"));
					System.out.println("gridview onItemClick"+pos);
				}else{
					System.out.println("adapter size is "+adapterZhenduan.getCount());
					System.out.println("show add operate ...");
				}
				
			}
		});
		adapterZhenduan.registerDataSetObserver(new DataSetObserver() {
			
			@Override
			public void onChanged() {
				System.out.println( "adapterZhenduan changed");

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_next02:

			// Fewer than 2 items are rejected. The else-if accepts counts 2 to MAX_IMG_CNT, so
			// with a count of 4 the upload runs, and a count above 6 does nothing.
			if (adapterZhenduan.getCount()<2) {
				bottomToast("处方图片信息不足");
				return;
			}else if (adapterZhenduan.getCount()>1&&adapterZhenduan.getCount()<MAX_IMG_CNT
					||adapterZhenduan.getCount()==MAX_IMG_CNT) {
				IMGISUPLOAD=0;
				upzdImgList=new ArrayList<String>();
				int itemCount=adapterZhenduan.getCount();
				// Null items and empty imgurl values are skipped; for example, 3 items with one
				// null give 2 paths.
				for(int i=0;i<itemCount;i++){
					if (adapterZhenduan.getItem(i)!=null) {
						Map<?, ?> imgfile= adapterZhenduan.getItem(i);
						String temp=(String) imgfile.get("imgurl");
						if (!TextUtils.isEmpty(temp)) {
							upzdImgList.add(temp);
							System.out.println("--file is exist---");
						}else{
							System.out.println("---file is no exist--");
						}
					}else {
						System.out.println("---map item is null--");
					}
				}
				// The task starts only when at least one path was collected.
				if (upzdImgList!=null&&upzdImgList.size()>0) {
					new MyAsyncShengQingStep2(ACT_UPLOAD_ZHENDUAN).execute();
				}
			}
			
			break;
		case R.id.btn_left2:

			this.finish();
			break;
		case R.id.btn_cam:
			TakePho(CODE_PICK_IMG_CAM_ZD);
			break;
		case R.id.btn_ablums:
			//相册获取本地图片
			Intent localGallery=new Intent(this,ImgFileListActivity.class);
			startActivityForResult(localGallery, CODE_PICK_IMG_ALBUM_ZD);
			break;

		default:

			break;
		}
	}
	
	private void PopuWindowShow(String imagePath) {
		
		final View view = getLayoutInflater().inflate(R.layout.scale_type_center,null);
		// Popup sized to screenWidth by screenHeight and focusable, so it takes key and touch
		// input while shown.
		popWind = new PopupWindow(view, screenWidth, screenHeight, true);
		// A background must be set together with setOutsideTouchable for outside touches to
		// dismiss the popup.
		popWind.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
		popWind.setOutsideTouchable(true);
		popWind.setAnimationStyle(android.R.style.Animation_Dialog);
		popWind.showAtLocation((View) this.findViewById(R.id.layout_main),Gravity.CENTER, 0, 0);
		final GestureImageView gimgv = (GestureImageView) view
				.findViewById(R.id.mGestureImageView);
		gimgv.setClickable(true);
		// Tapping the image closes the preview and clears popWind.
		gimgv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (popWind != null && popWind.isShowing()) {
					popWind.dismiss();

					popWind = null;
				}
			}
		});
		imageLoader.loadImage("file://"+imagePath, options, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				gimgv.setImageBitmap(loadedImage);
			}
		});
		
		popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (popWind != null) {
					if(popWind.isShowing()){
						popWind.dismiss();

						popWind = null;
					}		
				}
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The album picker is accepted only with resultCode 16. The whole selection is added only
		// if the grid stays at or under MAX_IMG_CNT: 3 in the grid plus 3 chosen (6) is added, 3
		// plus 4 (7) is rejected in full.
		if (requestCode==CODE_PICK_IMG_ALBUM_ZD&&resultCode==16) {
			Bundle bunde=data.getExtras();
			if (bunde!=null) {
				ArrayList<String> imgFileLst= bunde.getStringArrayList("files");

				if (imgFileLst!=null) {
					if ((adapterZhenduan.getCount()+imgFileLst.size())<MAX_IMG_CNT
							||(adapterZhenduan.getCount()+imgFileLst.size())==MAX_IMG_CNT) {
						adapterZhenduan.addlist(imgFileLst);
						adapterZhenduan.showdelbtn();
					}else {
						bottomToast("您选择的相片过多，请先删除部分后再添加");
					}

				}
			}
		}else if (requestCode==CODE_PICK_IMG_CAM_ZD&&resultCode==RESULT_OK){
			// With EXTRA_OUTPUT set, the camera may return no data, so this only logs; the file
			// check below decides.
			if(data==null||data.getExtras()==null){
				Log.v("TAKE PHO", "data is null");	
			}
			System.out.println(""+saveName);
			// Returns without adding anything when no file was written at saveName.
			if (!new File(saveName).exists()) {
				return;
			}
			// Adds the single shot only while the count is below MAX_IMG_CNT.
			if(adapterZhenduan.getCount()<MAX_IMG_CNT){
				adapterZhenduan.addfile(saveName);
				adapterZhenduan.showdelbtn();
			}else {
				bottomToast("当前限定项目相片五张");
			}

		}else if (requestCode==CODE_PICK_IMG_CAM_CF&&resultCode==RESULT_OK){
			if(data==null||data.getExtras()==null){
				Log.v("TAKE PHO", "data is null");	
			}
			System.out.println(""+saveName);

			if (!new File(saveName).exists()) {
				return;
			}

		}
		
	}
	private void TakePho(int requestCode) {
		
		// Images go to the .IxnoVio/IMG folder on external storage, which is created if missing.
		File sdcard=new File(Environment.getExternalStorageDirectory()+File.separator+".IxnoVio"+File.separator+"IMG");

		if(!sdcard.exists()){
			sdcard.mkdirs();
		}
		Intent it = new Intent();        
		it.setAction("android.media.action.IMAGE_CAPTURE"); 
		// Names have one-second resolution, so two shots in the same second share a file name.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String date=formatter.format(new Date());

		// saveName and f name the same file; the camera writes to f through EXTRA_OUTPUT.
		saveName=sdcard+"/"+"IMG"+date+".png";
		File f=new File(sdcard,"/IMG"+date+".png");
		Uri u=Uri.fromFile(f);
		it.putExtra(MediaStore.EXTRA_OUTPUT,u);
		startActivityForResult(it, requestCode);//启动相机

	}

	/**
	 * The action code passed in selects what each step does; execute() parameters are not used.
	 */
	class MyAsyncShengQingStep2 extends AsyncTask<String, Integer, ResultData> {
		private int asynACT=0;
		public MyAsyncShengQingStep2(int asynction){
			this.asynACT=asynction;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is created only for ACT_CREAT_ZIGE, or for ACT_UPLOAD_ZHENDUAN while
			// IMGISUPLOAD is 0; an open dialog is dismissed first. Other cases only log.
			if (asynACT!=ACT_CREAT_ZIGE&&(asynACT!=ACT_UPLOAD_ZHENDUAN||IMGISUPLOAD!=0)) {
				System.out.println("dialog is not create? "+IMGISUPLOAD);
			}else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				System.out.println("dialog is create? "+IMGISUPLOAD);
				dialog = LoadProgressDialog.createDialog(ChuFangShangChuanActivity.this);
				if (asynACT==ACT_CREAT_ZIGE) {
					dialog.setMessage("图片上传完，请稍候...");
				}else if(asynACT==ACT_UPLOAD_CFIMG||asynACT==ACT_UPLOAD_ZHENDUAN){
					dialog.setMessage("上传图片中，请稍候...");
				}
				dialog.show();
				// Cancelling the dialog cancels the task, which then runs onCancelled instead of
				// onPostExecute.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);	
					}
				});
			}


		}

		@Override
		protected ResultData doInBackground(String... params) {

			// Only the upload action calls the server; any other action returns null, so
			// onPostExecute stops after the counter and dialog steps.
			if (asynACT==ACT_UPLOAD_ZHENDUAN) {//上传诊断图片
				return client.ImgUpload(1, new JSONObject(), upzdImgList,ChuFangShangChuanActivity.this);
			}else {
				return null;
			}

		}
		@Override  
		protected void onCancelled() {  
			super.onCancelled(); 	
			System.out.println("asyn cancell IMGISUPLOAD is "+IMGISUPLOAD);
			// Re-enables the next button after a cancelled upload.
			if (asynACT==ACT_UPLOAD_ZHENDUAN||asynACT==ACT_UPLOAD_CFIMG) {
				btnNext.setEnabled(true);
			}

		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);

			// The counter is compared with the adapter count minus one. With 4 grid items and 3
			// paths uploaded, 3 == 4-1, so the button is enabled and the dialog below is
			// dismissed.
			if (asynACT==ACT_UPLOAD_ZHENDUAN||asynACT==ACT_UPLOAD_CFIMG) {
				if (asynACT==ACT_UPLOAD_ZHENDUAN) {
					IMGISUPLOAD+=upzdImgList.size();
				}
				if (IMGISUPLOAD==adapterZhenduan.getCount()-1) {
					btnNext.setEnabled(true);
				}
			}
			if (dialog != null && dialog.isShowing()){
				if (IMGISUPLOAD==adapterZhenduan.getCount()-1) {
					dialog.dismiss();
				}
			} 
			// A null result, whether from a non-upload action or from the client, ends here after
			// the counter and dialog handling.
			if (result==null) {
				return;
			}
			// Status code 0 counts as success; the list is cast unchecked to ImgsData.
			if (result.status.code == 0) {

				List<?> list = result.list;
				if (asynACT==ACT_UPLOAD_ZHENDUAN) {
					if (list!=null&&list.size()>0) {
						zdImgList.addAll((List<ImgsData>) list);
						Toast.makeText(ChuFangShangChuanActivity.this, "上传成功", Toast.LENGTH_SHORT).show();

						// Builds a list of image urls in zdImgList order.
						ArrayList<String> uriList=new ArrayList<String>(); 
						for (int i = 0; i < zdImgList.size(); i++) {
							uriList.add(i, zdImgList.get(i).imgurl);
						}
					}
				}

			} else {
				// On a non-zero status, the server's status text is shown.
				showToastInfo(result.status.text);
			}

		}
	}
}
