/*
 * Lets the user collect prescription images, either picked from the album screen or taken with the
 * camera, in a grid and upload them for the order passed in the "order" extra. Uploading is two
 * chained UploadPrescriptionTask runs. UPLOAD_TASK sends the user id, order id and collected image
 * paths. When it succeeds, the returned items go into uploadedImages and UPDATE_TASK sends their
 * "imgid" values with an order update. A successful update returns result code 18 with the updated
 * order, when one came back, and finishes. The camera target path is kept in photoPath and saved
 * with the instance state, so it is still known if the activity is recreated before the camera
 * result arrives.
 */
package com.zalrevan.ixnovio.userclient;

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
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.album.ImgFileListActivity;
import com.zalrevan.ixnovio.userclient.adapter.GridViewAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.Order;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.zalrevan.ixnovio.userclient.widget.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.polites.android.GestureImageView;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadCFImgActivity extends BaseActivity{

	private MyGridView gridView;
	private Button albumsButton,cameraButton,uploadButton;	

	
	Intent intent;
	
	GridViewAdapter gridAdapter;
	
	ArrayList<String> imagePaths=new ArrayList<String>();
	List<Map<String,Object>> uploadedImages=new ArrayList<Map<String,Object>>();
	
	com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageLoadingHelper;	
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	PopupWindow previewPopup;
	
	private String photoPath;

	private int imageIndex;	
	
	private final int  UPLOAD_TASK=1; //上传处方图片
	private final int UPDATE_TASK=2;//更新处方上传成功结果
	
	Order order=null;


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Restores the path chosen by openCamera before the camera was launched.
		if (arg0 != null) {
			photoPath = arg0.getString("photoPath");
		}
		
		setContentView(R.layout.activity_upload_cfimg);

		//基础图片加载引擎API
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));	        
        displayOptions = new DisplayImageOptions.Builder()
										.showStubImage(R.drawable.icon_headimg)
										.showImageForEmptyUri(R.drawable.icon_headimg)
										.showImageOnFail(R.drawable.icon_headimg)
										.cacheInMemory()
										.cacheOnDisc()										
										.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4))
										.build();
        
        
        imagePaths.clear();
        uploadedImages.clear();
        
		//处方上传接收的处方对象信息
		intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// order stays null without extras, yet both task types read order.id, so callers must
		// supply an Order under "order".
		if(bundle != null)
		{
			order = (Order) bundle.getSerializable("order");			
		}

        
        
		//顶部标题
		setupTitle();		
		
		//列表
		setupViews();
		
		
	}
	
	
	/**
	 * 页面标题
	 */
    private void setupTitle()
    {
        Button btn_left2 = (Button)this.findViewById(R.id.btn_left2);
        btn_left2.setVisibility(View.VISIBLE);
        btn_left2.setOnClickListener(this);
        
        TextView tv_title = (TextView)this.findViewById(R.id.tv_top2_title);
        tv_title.setText("上传处方");
    }
    
    /**
     * 列表
     */
    private void setupViews()
    {
    	gridView = (MyGridView) this.findViewById(R.id.gridview);
        albumsButton = (Button)this.findViewById(R.id.btn_albums);
        cameraButton = (Button)this.findViewById(R.id.btn_cam);
        uploadButton = (Button)this.findViewById(R.id.btn_upload);

        
        albumsButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    	
    
		gridAdapter = new GridViewAdapter(this);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		
    }
    
	
	/**
	 * click
	 */
	@Override
	public void onClick(View v) {
	
		switch(v.getId())
		{
		case R.id.btn_left2:
			this.finish();
			break;
		case R.id.btn_cam:
			openCamera();
			break;
		case R.id.btn_albums:
			Intent intent = new Intent(this, ImgFileListActivity.class);
			// Request code 15; onActivityResult accepts the picked files only when the album
			// screen answers with result code 16.
			startActivityForResult(intent, 15);
			break;
		case R.id.btn_upload:
			// Rebuilds imagePaths from the grid's non-empty "imgurl" values, skipping null
			// entries. For example, three items with one empty url upload two paths. If none
			// remain, an error message is shown instead of starting a task.
			List<Map<String, Object>> items = gridAdapter.getItems();
			 imagePaths.clear();			
			int len = items.size();
			for(int i=0; i<len; i++)
			{
				Map<String, Object> imgmap = items.get(i);
				if(imgmap != null)
				{
					String imgurl = (String) items.get(i).get("imgurl");
					if(!TextUtils.isEmpty(imgurl))
					{
						imagePaths.add(imgurl);	
						System.out.println("upimg is "+imgurl);
					}
				}
			}
			if(imagePaths!=null && imagePaths.size()>0){
				new UploadPrescriptionTask(this.UPLOAD_TASK).execute(new String[0]);
			}else{
				
				this.showMessage(this.getResources().getString(R.string.err_img_none));
				
			}
			break;
		default:
			break;
		}
	}
	
	
    final void showPreview(String imagePath)
    {	
   	 	 View adContent;
   	     LayoutInflater adMargin = getLayoutInflater();
   	     adContent = adMargin.inflate(R.layout.scale_type_center, null); 

   		    // The popup covers displayWidth by displayHeight; a background drawable is set so
   		    // touches outside it can dismiss it.
   		    previewPopup = new PopupWindow(adContent, displayWidth,displayHeight,true);   	
   		    previewPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
   		    previewPopup.setOutsideTouchable(true);   		    
   		    previewPopup.setAnimationStyle( android.R.style.Animation_Dialog );
   		    previewPopup.showAtLocation((View) findViewById(R.id.layout_main), Gravity.CENTER, 0, 0);   	      
   	      
   	    GestureImageView img_View = (GestureImageView) adContent.findViewById(R.id.mGestureImageView);
   	    img_View.setClickable(true);
   	    img_View.setOnClickListener(new PreviewClickListener(this));
   		imageLoader.loadImage("file://" + imagePath, 
   				displayOptions, new PreviewLoadListener(this, img_View));
  	 
   		previewPopup.setOnDismissListener(new PreviewDismissListener(this));

    	
    }
	
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The album screen returns its selection as a "files" string list; a missing bundle or
		// list adds nothing.
		if (requestCode == 15 && resultCode== 16)
		{
			Bundle b = data.getExtras();
			if (b != null)
			{
				ArrayList<String> imgPaths = b.getStringArrayList("files");
				if (imgPaths != null)
				{
					gridAdapter.addImages(imgPaths);
				}
			}
		}
		else if (requestCode == 16 && resultCode == RESULT_OK)
		{
			// With EXTRA_OUTPUT set, the camera result often carries no data, so the image is
			// located through photoPath instead.
			if(data == null || data.getExtras() == null)
			{
				Log.v("TAKE PHO", "data is null");
				
			}
			System.out.println(photoPath+"");
			File file = new File(photoPath);
			// If the camera wrote no file, this returns early and skips the showDeleteButtons call
			// below.
			if(!file.exists())
			{
				return;
			}else{
				gridAdapter.addImage(photoPath);
			}
		}
		
		// Also runs for any other request or result code, such as a cancelled picker.
		gridAdapter.showDeleteButtons();
	}
	
	/**
	 * 打开照相机
	 */
	private void openCamera()
	{
		// Photos go to an IxnoVio/IMG folder on external storage, created on first use.
		File fileDir = new File(Environment.getExternalStorageDirectory() + "/IxnoVio/IMG");      
		
		if(!fileDir.exists())
		{
			fileDir.mkdirs();
		}
		
		Intent intent = new Intent();
	    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
	    
	    String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	    
	    // The name is "IMG" plus a second-resolution timestamp; photoPath and the EXTRA_OUTPUT
	    // file name the same file, so onActivityResult can find the saved image.
	    photoPath = fileDir + "/IMG" + time + ".png";
	        
	    //指定存储路径，这样就可以保存原图了

	             intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileDir, "/IMG" + time + ".png")));
	    
	    // Request code 16 routes the result to the camera branch of onActivityResult.
	    startActivityForResult(intent, 16);
	}
	
	//处方信息添加申请
	private void updateOrderInfo(){	
		// Called only from handleResponse after a successful upload, forming the second step of
		// the chain.
		new UploadPrescriptionTask(this.UPDATE_TASK).execute(new String[0]);
	}
	
	//upload the chosen prescription image to the server
	private void uploadFile(String img_path){
		// Any exception from the path handling or from starting the task is printed and swallowed.
		try {
				img_path.substring(img_path.lastIndexOf(".")+1, img_path.length());
				CommonUtils.convertImagePath(img_path);
				System.out.println("UpLoading is doing ...");
				new UploadPrescriptionTask(this.UPLOAD_TASK).execute(new String[]{img_path});
				System.out.println("UpLoading is doing2 ...");
			} catch (NullPointerException e) {
			
				e.printStackTrace();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		
	}
	
/*********************************** 上传处方任务 *******************************/
    class UploadPrescriptionTask extends AsyncTask
    {
    	private int taskType = -1;
    	public UploadPrescriptionTask(int taskType)
    	{
    		
    		this.taskType = taskType;
    		
    	}
    	
    	/**
    	 * 预处理
    	 */
    	@Override
    	protected void onPreExecute()
    	{
    		super.onPreExecute();
    		
    		// Any dialog still showing from an earlier step is dismissed before a new one is
    		// created, so at most one is on screen.
    		if(loadingDialog != null && loadingDialog.isShowing())
    		{
    			loadingDialog.dismiss();
    		}
    		loadingDialog = LoadingDialog.create(UploadCFImgActivity.this);
    		if(taskType == UPLOAD_TASK)
    		{
    			loadingDialog.setLoadingText("正在上传图片信息...");
    		}
    		else if(taskType == UPDATE_TASK)
    		{
    			loadingDialog.setLoadingText("正在更新处方信息...");
    		}
    		loadingDialog.show();
    		loadingDialog.setOnCancelListener(new TaskCancelListener(this));
    	}
    	/**
    	 * 后台处理
    	 */
    	@Override
    	protected Object doInBackground(Object... params)
    	{
    		// sendRequest ignores the params and reads imagePaths, uploadedImages and order from
    		// the activity.
    		return this.sendRequest((String[])params);    		
    	}
    	
    	protected void onPostExecute(Object result)
    	{
    		this.handleResponse((ApiResponse)result);
    	}
    	
    	protected ApiResponse sendRequest(String... params)
    	{
    		UserInfo userinfo = app.getUserInfo();
    		ApiResponse res = null;
    		
    		if(this.taskType == UPLOAD_TASK)
    		{
    			// If building the JSON throws, res stays null and handleResponse only dismisses
    			// the dialog.
    			JSONObject jsparam = null;
    			try
        		{
        			jsparam = new JSONObject();
        			jsparam.put("userid", userinfo.userId);    			
        			jsparam.put("orderid",order.id);        			
        			
        			res = apiClient.uploadPrescriptionImages(0,jsparam, imagePaths, UploadCFImgActivity.this);
        		}
        		catch(JSONException e)
        		{
        			e.printStackTrace();
        		}
    		
    		}
    		else if(this.taskType == UPDATE_TASK)
    		{
    			JSONArray json_img_ids=new JSONArray();
    			// Every "imgid" from the latest successful upload is sent, because uploadedImages
    			// is cleared before each upload's ids are added.
    			for(int i=0;i<uploadedImages.size();i++){    				
    				json_img_ids.put(uploadedImages.get(i).get("imgid"));
    			}
    			res = apiClient.updateOrder(
    					userinfo.userId,		//用户id	    					
    					userinfo.userName,		//用户名
    					order.id,		//订单号
    					order.type,		//单据类型
    					0,
    					0,
    					0,
    					json_img_ids,		//上传的图片id
    					null,
    					-1,
    					null,
    					0,
    					UploadCFImgActivity.this);    			
    		}
    		return res;
    	}
    	
    	protected void onCancelled() {
    		super.onCancelled();
    	}
    	
    	/**
    	 * 响应请求
    	 * @param apires
    	 */
    	protected void handleResponse(ApiResponse apires)
    	{
    		// The dialog is dismissed for every outcome; a null response shows no message and ends
    		// the chain.
    		if(loadingDialog != null && loadingDialog.isShowing())
    		{
    			loadingDialog.dismiss();
    		}
    		if(apires != null)
    		{
    			if(apires.result.code == 0)
    			{
    				if(this.taskType == UPLOAD_TASK)
    				{
    					List itemlist =apires.items;
    					// Cleared even when the upload returns no items, so the update step then
    					// sends an empty id array.
    					uploadedImages.clear();
    					if(itemlist != null && itemlist.size() > 0)
    					{
    						uploadedImages.addAll(itemlist);
    					}
    					
    					updateOrderInfo();
    					
    				}
    				else if(this.taskType == UPDATE_TASK){
    					
    					List itemlist = apires.items;
    					Intent intent=new Intent();    					
    					// The updated order is attached only when the server returns one; result
    					// code 18 is set either way.
    					if(itemlist != null && itemlist.size() > 0)
    					{
    						UploadCFImgActivity.this.showMessage(apires.result.message);
        					Bundle bundle=new Bundle();
        					bundle.putSerializable("order", (Serializable)itemlist.get(0));
        					intent.putExtras(bundle);    						
    					}    			
    					UploadCFImgActivity.this.setResult(18, intent);
    					UploadCFImgActivity.this.finish();
    					
    				}
    			}
    			else
    			{
    				// A non-zero code shows the server's message and stops the chain, leaving the
    				// screen open so the user can retry.
    				UploadCFImgActivity.this.showMessage(apires.result.message);
    			}
    		}
    	}    	
    }	
	
	
}
