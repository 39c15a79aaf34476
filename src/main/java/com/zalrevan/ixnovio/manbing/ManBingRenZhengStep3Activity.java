/*
 * Runs step three of the personal chronic-illness certification flow, where the user collects
 * pictures of a diagnosis certificate and uploads them. Pictures come from an album picker or the
 * camera and go into a grid adapter, and tapping one opens it full screen. The next button gathers
 * the non-empty image paths into upzdImgList and starts a background task that uploads them with
 * the user id and the order id. On success, the returned image records are appended to listImgInfo
 * and forwarded in the incoming extras bundle as "zdList" to step four, and this screen finishes.
 * The camera file path in saveName is kept across recreation through the saved instance state.
 */
package com.zalrevan.ixnovio.manbing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.album.ImgFileListActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.GridViewHasAddBtnAdapter;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManBingRenZhengStep3Activity extends BaseActivity02{
	private PopupWindow popWind;
	/**
	 * Read from the "orderid" extra and sent with every diagnosis upload; it stays 0 when the
	 * activity starts without extras.
	 */
	private int orderid=0;
	private GridViewHasAddBtnAdapter adapter;// 自定义的适配器
	ImageLoadingListener animateFirstListener ;
	private ImageView iv_manbing_step3_wenhao;//详细确定诊断证明
	private LinearLayout layout_manbing_img_zhenduan;//放置诊断证明图片
	private MyGridView gv_manbing_zhenduan;//详细gridview放置诊断证明图片
	private Button bt_manbing_step3_xiayibu;//下一步按钮
	private TextView top_left_return,top_middle_title;//头部返回和name
	private String drugNameList;
	
	private List<ImgsData> zdImgList=new ArrayList<ImgsData>();//一个集合同时存储多张图片	
	/**
	 * Filled only from the result list of a successful diagnosis upload. It is the list passed on
	 * as "zdList" and the source of the image urls for the ACT_UPLOAD_CFIMG request.
	 */
	List<Map<String, Object>> listImgInfo = new ArrayList<Map<String, Object>>();//存储图片id和url集合
	/**
	 * Rebuilt from the adapter on each next-button click, so it holds only the paths of the most
	 * recent batch.
	 */
	private List<String> upzdImgList=new ArrayList<String>();//存储图片地址集合
	
	/**
	 * Read from the "operate" extra, with 1 as the default when absent.
	 */
	private int operate=1;
	/**
	 * Counts uploaded paths. onPreExecute shows the progress dialog for a diagnosis upload only
	 * while this is still 0.
	 */
	private int IMGISUPLOAD=0;//异步任务接受返回址 过0开始
	/**
	 * Action codes: the task constructor receives one and uses it to pick its branch in every
	 * callback.
	 */
	private int ACT_UPLOAD_ZHENDUAN=2;
	private int ACT_UPLOAD_CFIMG=3;
	private int ACT_CREAT_ZIGE=4;
	private Bundle mBundle;
	
	ImageLoader imageLoader ;
	DisplayImageOptions options;
	private final int MAX_IMG_CNT=6;//最多6张图片
	private final int CODE_PICK_IMG_ALBUM_ZD=3;
	private final int CODE_PICK_IMG_CAM_ZD=5;
	private final int CODE_PICK_IMG_CAM_CF=6;
	
	private Button bt_manbingstep3_paizhao,bt_manbingstep3_xiangcexuanze,btn_manbingstep3_cancel;//照相选择按钮
	private Dialog bindDialog;//增加dialog变量

	
	/**
	 * Absolute path given to the camera as its output file. It is saved in onSaveInstanceState and
	 * restored in onCreate, so the path survives if the activity is recreated while the camera app
	 * is open.
	 */
	private String saveName;//拍照图片保存路径
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before any result can arrive, because onActivityResult reads saveName to find
		// the captured file.
		if (savedInstanceState!=null) {
			saveName=savedInstanceState.getString("saveName");
		}
		setContentView(R.layout.activity_manbing_step3);
		init();
		getTransferData();
		// Both lists start empty on each creation, so stale upload state from an earlier instance
		// cannot leak into this screen.
		listImgInfo.clear();
		upzdImgList.clear();
		//初始化
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(ManBingRenZhengStep3Activity.this));
		// Uses one placeholder drawable for the loading, empty-uri and failure cases, and caches
		// in memory and on disk. Corners are rounded with a radius of 4.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.jiapic)
				.showImageForEmptyUri(R.drawable.jiapic)
				.showImageOnFail(R.drawable.jiapic)
				.cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(4))
				.build();

		operate = getIntent().getIntExtra("operate",1);

		gv_manbing_zhenduan.setNumColumns(2); //分为的组件	
		adapter = new GridViewHasAddBtnAdapter(ManBingRenZhengStep3Activity.this);					
		gv_manbing_zhenduan.setAdapter(adapter); //最终显示	
		
		//选择
		adapter.setOnGridListener(new GridViewHasAddBtnAdapter.GridListener() {
			
			@Override
			public void xiangCe() {
				Intent intent = new Intent(ManBingRenZhengStep3Activity.this, ImgFileListActivity.class);
				startActivityForResult(intent, CODE_PICK_IMG_ALBUM_ZD);
			}
			
			@Override
			public void paiZhao() {
				TakePho();
			}
		});
		//图片放大
		gv_manbing_zhenduan.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Null entries in the adapter list are skipped, so tapping such a cell opens no
				// preview.
				if(adapter.getList() != null && adapter.getList().get(position) != null)
				{
					PopuWindowShow((String)(adapter.getList().get(position).get("imgurl")));
				 
				}
			}
				 
		});
	
	}
	private void getTransferData()
	{
		
		// The bundle is kept, not just read, because step four receives this same bundle with
		// "zdList" added.
		mBundle =getIntent().getExtras();
		if(mBundle!=null)
		{
			orderid=mBundle.getInt("orderid");
			drugNameList=mBundle.getString("drugnameList");
			
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	public void init(){
		top_left_return=(TextView)findViewById(R.id.top_left_return);			
		top_left_return.setVisibility(View.VISIBLE);
		
		top_middle_title=(TextView)findViewById(R.id.top_middle_title);
		top_middle_title.setText("个人慢性病信息认证");
		
		iv_manbing_step3_wenhao=(ImageView)findViewById(R.id.iv_manbing_step3_wenhao);
		layout_manbing_img_zhenduan=(LinearLayout)findViewById(R.id.layout_manbing_img_zhenduan);
		gv_manbing_zhenduan=(MyGridView)findViewById(R.id.gv_manbing_zhenduan);
				bt_manbing_step3_xiayibu=(Button)findViewById(R.id.bt_manbing_step3_xiayibu);
		
		iv_manbing_step3_wenhao.setOnClickListener(this);
		top_left_return.setOnClickListener(this);	
		bt_manbing_step3_xiayibu.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int vid = v.getId();
		switch (vid) {
		case R.id.iv_manbing_step3_wenhao:	
			PopwindowMsg(iv_manbing_step3_wenhao, "诊断证明是指由医保定点医疗机构开出的盖有医院及医生签章的诊断证明书。");
			break;
		case R.id.bt_manbing_step3_xiayibu:
			// Collects only entries with a non-empty "imgurl". For example, entries
			// [{imgurl:"/a.png"}, null, {imgurl:""}] yield ["/a.png"].
			List<Map<String, Object>> mapList = adapter.getList();
			upzdImgList=new ArrayList<String>();
			for(int i=0; i<mapList.size(); i++)
			{
				if(mapList.get(i) != null 
						&& mapList.get(i).get("imgurl")!=null) {
					String uridd=((String)(mapList.get(i).get("imgurl")));
					if(!TextUtils.isEmpty(uridd)){
						this.upzdImgList.add(uridd);
						System.out.println("upimg is "+uridd);
					}
				}
			}
			// With no usable path, only the error toast appears and no task starts.
			if(upzdImgList!=null&&upzdImgList.size()>0)
			{

				new MyAsyncShengQingStep3(ACT_UPLOAD_ZHENDUAN).execute();
				
			}else{
				showToastInfo(getResources().getString(R.string.err_img_none));
					
			}
			break;
		case R.id.top_left_return:
			finish();
			break;

		default:
			break;
			
		}
	}
	private void PopuWindowShow(String str){
		LayoutInflater inflater = getLayoutInflater();		
        View layout = inflater.inflate(R.layout.scale_type_center, null);
        // The window is focusable and has the full screen size taken from the base activity's
        // screenWidth and screenHeight.
        popWind = new PopupWindow(layout, screenWidth,screenHeight,true);
        // A background drawable, even one wrapping a null bitmap, is set so that
        // setOutsideTouchable takes effect.
        popWind.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));//设置弹窗背景
		popWind.setOutsideTouchable(true);//设置touch
		popWind.setAnimationStyle(android.R.style.Animation_Dialog);//设置动画
		if(popWind != null){
		popWind.showAtLocation((View) findViewById(R.id.layout_main), Gravity.CENTER, 0, 0);//弹窗位置
		}//弹窗显示
		final GestureImageView gimgv=(GestureImageView)layout.findViewById(R.id.mGestureImageView);//弹窗图片		
		gimgv.setClickable(true);
		// Tapping the enlarged image closes the popup and drops the reference.
		gimgv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(popWind != null)
				{
					if(popWind.isShowing()){
						popWind.dismiss();
						popWind=null;
					}			
				}
			}
		});
		// Loading is asynchronous, so the window may appear empty until the callback sets the
		// decoded bitmap.
		imageLoader.loadImage("file://"+str, options, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {			
				super.onLoadingComplete(imageUri, view, loadedImage);		
				gimgv.setImageBitmap(loadedImage);
			}
		});
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(popWind != null)
				{
					if(popWind.isShowing()){
						popWind.dismiss();
						popWind=null;
					}			
				}
			}		 
        });
	}
	
	private void UpImgInfo()
	{
		// Sends the urls in listImgInfo only when the network check passes; otherwise it shows a
		// toast and starts no task.
		if (Function.isNetAvailable(ManBingRenZhengStep3Activity.this)){ 
			new MyAsyncShengQingStep3(ACT_UPLOAD_CFIMG).execute();
		}else{
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("saveName", saveName);
	}

	private void TakePho(){
		// Creates the target directory first, because the camera app needs an existing folder for
		// EXTRA_OUTPUT.
		File dirpath=new File(Environment.getExternalStorageDirectory() + "/.IxnoVio/IMG");	
		if(!dirpath.exists())//判断文件目录是否存在
		{
			dirpath.mkdirs();
		}
		//自定义文件名称
		Intent intent= new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// The timestamp has one-second resolution, giving names like "IMG" plus 14 digits plus
		// ".png". Two captures within the same second therefore share a file name.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());//取得时间
		// Built from the same directory and name as the output Uri, so onActivityResult looks at
		// the file the camera wrote.
		saveName=dirpath+ "/IMG" + timeStamp + ".png";			
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(dirpath, "/IMG" + timeStamp + ".png")));		
		startActivityForResult(intent, CODE_PICK_IMG_CAM_ZD);//跳转到onactivityresult		
	}
	private void popupDialog(){
		bindDialog = new Dialog(ManBingRenZhengStep3Activity.this,R.style.MyDialog);
		View view = View.inflate(ManBingRenZhengStep3Activity.this, R.layout.select_pic_popupwindow, null);
		
		bt_manbingstep3_paizhao=(Button)view.findViewById(R.id.bt_manbingstep3_paizhao);
		bt_manbingstep3_xiangcexuanze=(Button)view.findViewById(R.id.bt_manbingstep3_xiangcexuanze);
		btn_manbingstep3_cancel=(Button)view.findViewById(R.id.btn_manbingstep3_cancel);
		bt_manbingstep3_paizhao.setOnClickListener(this);
		bt_manbingstep3_xiangcexuanze.setOnClickListener(this);
		
		// The dialog is 60 percent of the screen wide: on a 1080-pixel screen, 1080*6/10 = 648.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth*6/10, LinearLayout.LayoutParams.WRAP_CONTENT); 
		bindDialog.setContentView(view,params);
		bindDialog.show();
		bindDialog.setCanceledOnTouchOutside(true);		
		// These listeners replace the ones set to the activity just above, so the two buttons
		// dismiss the dialog before launching the camera or the album.
		bt_manbingstep3_paizhao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bindDialog.dismiss();
				// 调用系统的拍照功能
				TakePho();
			}
		});
		bt_manbingstep3_xiangcexuanze.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bindDialog.dismiss();
				//照片选择界面
				Intent intent = new Intent(ManBingRenZhengStep3Activity.this, ImgFileListActivity.class);
				startActivityForResult(intent, CODE_PICK_IMG_ALBUM_ZD);
			}
		});
		btn_manbingstep3_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bindDialog.dismiss();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//由图库返回
		if (requestCode == CODE_PICK_IMG_ALBUM_ZD && resultCode == 16) {
	        Bundle bundle = data.getExtras();
	        if (null == bundle) {
	        	return;
	        }
	
	        // 接收返回值；
	        ArrayList<String> paths = bundle.getStringArrayList("files");
	        if ( paths == null ) {
	        	return;
	        }
	        else if(adapter.getCount()+paths.size()>=6&&adapter.getCount()+paths.size()!=6){
	        	bottomToast("您选择的相片过多，请先删除部分后再添加");
	        }
	        else{
	        	adapter.addlist(paths);
	        	adapter.showdelbtn();
	        }	       	
		}else if (requestCode == CODE_PICK_IMG_CAM_ZD && resultCode == RESULT_OK) {//使用系统自带的相机拍照
			// With EXTRA_OUTPUT set, the camera may return no data. The image is found through
			// saveName instead, so this only logs.
			if (data == null || data.getExtras() == null) {  
                Log.v("TAKE PHO", "data is null");  
            }  
			System.out.println(""+saveName);
			File file=new File(saveName);
			if(file.exists()){
				// A captured photo is added only while the adapter holds fewer than 6 items.
				if(adapter.getCount()<6){
					adapter.addfile(saveName);
					adapter.showdelbtn();
				}else{
					bottomToast("当前限定项目相片五张");
				}
			}
		}else if (requestCode == CODE_PICK_IMG_CAM_CF && resultCode == RESULT_OK) {//使用系统自带的相机拍照
			if (data == null || data.getExtras() == null) {  
                Log.v("TAKE PHO", "data is null");  
            }  
			System.out.println(""+saveName);
			File file=new File(saveName);
			if(file.exists()){
			}
		}
	}
	/**
	 * 上传诊断证明图片的异步任务
	 */
	class MyAsyncShengQingStep3 extends AsyncTask<String, Integer, ResultData>
	{

		/**
		 * Fixed at construction; it picks the branch taken in onPreExecute, doInBackground,
		 * onCancelled and onPostExecute.
		 */
		private int asynACT=0;
	
		public MyAsyncShengQingStep3(int asynAct)
		{
			super();
			this.asynACT=asynAct;  
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//若存在dialog先取消掉原来的
			if (dialog !=null && dialog.isShowing()){
				dialog.dismiss();
			}
			dialog=LoadProgressDialog.createDialog(ManBingRenZhengStep3Activity.this);
			// The new dialog is shown only for ACT_CREAT_ZIGE, or for a diagnosis upload while
			// nothing has been uploaded yet. In every other case it is created but stays hidden.
			if(asynACT==ACT_CREAT_ZIGE||(asynACT==ACT_UPLOAD_ZHENDUAN&&IMGISUPLOAD==0))//第一张上传的时候初始化
			{
				System.out.println("dialog is create? "+IMGISUPLOAD);
				if(asynACT==ACT_CREAT_ZIGE)
				{
					dialog.setMessage("图片上传完，请稍候...");
				}else{
					if(asynACT==ACT_UPLOAD_CFIMG||asynACT==ACT_UPLOAD_ZHENDUAN)
					{
						dialog.setMessage("上传图片中，请稍候...");
					}
				}
				dialog.show();
				
				// Cancelling the dialog cancels the task, so onCancelled runs instead of
				// onPostExecute.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						MyAsyncShengQingStep3.this.cancel(true);
					}
				});
				
			}else{
				System.out.println("dialog is not create? "+IMGISUPLOAD);
			}
		}
	
		@Override
		protected ResultData doInBackground(String... arg0) {
			
			MyAppUserInfo myuserinfo = MyAppUserInfo.getMyAppUserInfo();
			LhmUserData user =myuserinfo.getUserData();
			 // Sends userid and orderid as JSON together with the file paths in upzdImgList. A
			 // JSONException falls through to the null return.
			 if(this.asynACT==ACT_UPLOAD_ZHENDUAN)
			 {
				try {
					JSONObject createobj = new JSONObject();
					createobj.put("userid", user.userid);
					createobj.put("orderid", orderid);							
					// 上传图片
				 return client.ImgUploadManBing(0, createobj, upzdImgList, ManBingRenZhengStep3Activity.this);
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			 }
			 else if(this.asynACT==ACT_UPLOAD_CFIMG)
			 {
				 int n=0;
				 JSONArray items = new JSONArray();
				 // Collects the "imgurl" value of each record returned by earlier uploads into a
				 // JSON array.
				 for(n=0; n<listImgInfo.size(); n++)
				 {
					items.put(listImgInfo.get(n).get("imgurl"));	
				 }
				 return client.TeamZDPicMBStep3(mxid,items, ManBingRenZhengStep3Activity.this);
			 }
			
		// Returned for unknown actions and after a JSON error; onPostExecute treats null as a
		// silent stop.
		return null;
		 
		}
	
		@Override
		protected void onCancelled() {
			super.onCancelled();
			System.out.println("asyn cancell IMGISUPLOAD is "+IMGISUPLOAD);
			// Re-enables the next button after a cancelled upload so the user can try again.
			if(asynACT==ACT_UPLOAD_ZHENDUAN||asynACT==ACT_UPLOAD_CFIMG){
				bt_manbing_step3_xiayibu.setEnabled(true);
			}
		}
	
		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (this.asynACT==ACT_UPLOAD_ZHENDUAN||this.asynACT==ACT_UPLOAD_CFIMG){
				if(asynACT==ACT_UPLOAD_ZHENDUAN && result!=null && result.status.code==0){
					// Adds every path of a successful batch to the running count. Nothing ever resets
					// it.
					IMGISUPLOAD+=upzdImgList.size();
				}

				// The button is enabled only when the running count equals the adapter count minus
				// one. For example, with an adapter count of 4, three uploaded paths give 3 == 3.
				if(IMGISUPLOAD==adapter.getCount()-1){
					bt_manbing_step3_xiayibu.setEnabled(true);
				}
			}
			
			// 取消对话框
			if (dialog !=null && dialog.isShowing()&&IMGISUPLOAD==adapter.getCount()-1){
				dialog.dismiss();
			}
			// A null result closes any dialog and returns before status is read, which would
			// otherwise fail on a null object.
			if (result == null) {
				if (dialog !=null && dialog.isShowing()){
					dialog.dismiss();
				}
				return;
			}
			if(result.status.code==0)
			{
				if(this.asynACT==ACT_UPLOAD_ZHENDUAN)
				{
					List listData = result.list;
					if (listData != null && listData.size() > 0)
					{					
						// The returned records are appended, not replaced, and the whole list then
						// goes to step four as "zdList".
						listImgInfo.addAll(listData);
					}
					
					Toast.makeText(ManBingRenZhengStep3Activity.this, "上传成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(ManBingRenZhengStep3Activity.this, ManBingRenZhengStep4Activity.class);
						mBundle.putSerializable("zdList", (ArrayList<Map<String, Object>>) listImgInfo);
						// 将Bundle添加到 Intent 去
						intent.putExtras(mBundle);
						startActivity(intent);
						finish();
					
					
				}else{
					if(asynACT==ACT_UPLOAD_CFIMG)
					{
					}
				}				
			}else
			{				
				// A non-zero status shows a failure toast and closes the dialog. The screen stays
				// open with its images so the user can retry.
				Toast.makeText(ManBingRenZhengStep3Activity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
				// 取消对话框
				if (dialog !=null && dialog.isShowing()){
					dialog.dismiss();
				}
				return;
			}
		
		}
	}
		
}
