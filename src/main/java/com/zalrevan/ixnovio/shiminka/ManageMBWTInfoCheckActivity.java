/*
 * Collects two photos, taken with the camera or picked from an album screen, into a grid, shows
 * each one full screen on tap, and submits them for a check. The camera and album buttons start
 * activities with request codes 16 and 15, and onActivityResult adds the returned local paths to
 * the adapter, which never holds more than two. The check button runs CheckMBInfoAsyn, which
 * uploads both files; when that succeeds, UpdateAsync sends the two returned URLs to
 * client.CheckMBInfo. On success a dialog opens, and its confirm button broadcasts
 * "com.lhmsmk.finish" and closes the screen. saveName carries the camera's target path from
 * TakePho to onActivityResult.
 */
package com.zalrevan.ixnovio.shiminka;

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
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.album.ImgFileListActivity;
import com.zalrevan.ixnovio.activity.adapter.SmkAndSfzUploadAdapter;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.zalrevan.ixnovio.userclient.widget.MyGridView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ManageMBWTInfoCheckActivity extends BaseActivity02{
	private PopupWindow popWind;
	private SmkAndSfzUploadAdapter adapter;
	private MyGridView gridView;
	private Button btnCheck;
	private Button btnAlbums;
	private Button btnCam;
	/**
	 * Full path of the photo the camera is asked to write. It is kept in the instance state so the
	 * value survives if the activity is recreated while the camera app is in front.
	 */
	private String saveName;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	ImageLoadingListener animateFirstListener ;
	private Dialog custDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState!=null) {
			saveName=savedInstanceState.getString("saveName");
		}
		setContentView(R.layout.activity_mbwt_info_check);
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Every load uses img_def as its placeholder, its empty-URI image and its failure image,
		// caches in memory and on disk, and draws with a corner radius of 2.
		options=new DisplayImageOptions
				.Builder()
				.showStubImage(R.drawable.img_def)
				.showImageForEmptyUri(R.drawable.img_def)
				.showImageOnFail(R.drawable.img_def)
				.cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(2))
				.build();
		initTitle();
		initViews();	
	}

	private void initTitle() {
		TextView titleReturn = (TextView) findViewById(R.id.top_left_return);
		titleReturn.setVisibility(View.VISIBLE);
		TextView titleView = (TextView) findViewById(R.id.top_middle_title);
		titleView.setText(getResources().getString(R.string.go_shopping));
		// This literal replaces the string resource set on the line before, so it is the title
		// that is shown.
		titleView.setText("忘记密码保护问题");
		titleReturn.setOnClickListener(this);
	}

	
	private void initViews() {
		TextView tvTips1=(TextView)findViewById(R.id.tv_tips1);
		tvTips1.getPaint().setFakeBoldText(true);
		gridView=(MyGridView)findViewById(R.id.gridview);
		btnCam=(Button)findViewById(R.id.btn_cam);
		btnAlbums=(Button)findViewById(R.id.btn_album);
		btnCheck = (Button)findViewById(R.id.btn_check);
		btnCam.setOnClickListener(this);
		btnAlbums.setOnClickListener(this);
		btnCheck.setOnClickListener(this);
		adapter=new SmkAndSfzUploadAdapter(ManageMBWTInfoCheckActivity.this);
		gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				PopuWindowShow((String) ((Map) adapter.getList().get(position)).get("imgurl"));
				System.out.println("gridview onItemClick"+position);
			}
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press toggles the delete buttons on the grid items. Returning true
				// consumes the press, so no item click follows it.
				if(adapter.getDelState()){
					adapter.hidedelbtn();
				}else{
					adapter.showdelbtn();
				}
				System.out.println("gridview onItemLongClick"+position);
				return true;
			}
        });
	}

	
	private void PopuWindowShow(String imgurl){
		LayoutInflater inflater=getLayoutInflater();
		View qview =inflater.inflate(R.layout.scale_type_center,null);
		// The popup fills the screen and is focusable, so it takes input until it is dismissed.
		popWind=new PopupWindow(qview,screenWidth,screenHeight, true);
		popWind.setBackgroundDrawable(new BitmapDrawable(this.getResources()
				, (Bitmap) null));
		popWind.setOutsideTouchable(true);//不设置这句点击就消失不了
		popWind.setAnimationStyle(android.R.style.Animation_Dialog);
		popWind.showAtLocation(
				(View) findViewById(R.id.layout_main),
				Gravity.CENTER, 0, 0);
		final GestureImageView giv=(GestureImageView)qview.findViewById(R.id.mGestureImageView);
		giv.setClickable(true);
		// A tap on the image closes the preview and clears popWind, so the next tap on a grid item
		// builds a new popup.
		giv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(popWind!=null){
					if(popWind.isShowing()){
						popWind.dismiss();
						popWind=null;
					}
				}
				
			}
			
		});
		// The bitmap is loaded asynchronously and placed in the gesture view only when loading
		// completes. Until then the view stays empty.
		imageLoader.loadImage("file://"+imgurl,options,new SimpleImageLoadingListener(){

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){
				giv.setImageBitmap(loadedImage);
			}
		});
		popWind.setOnDismissListener(new PopupWindow.OnDismissListener(){

			@Override
			public void onDismiss() {
				if(popWind!=null){
					if(popWind.isShowing()){
						popWind.dismiss();
						popWind=null;
					}
				}
				
			}
			
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_left_return:
			finish();
			break;
		case R.id.btn_cam:
			TakePho();
			break;
		case R.id.btn_album:
			Intent intent=new Intent(ManageMBWTInfoCheckActivity.this,ImgFileListActivity.class);
			// The album screen has to reply with result code 16 and a "files" string list, which
			// is what the first branch of onActivityResult checks for.
			startActivityForResult(intent, 15);
			break;
		case R.id.btn_check:
			// The upload reads exactly items 0 and 1, so the task is started only when the grid
			// holds exactly two photos.
			if(adapter.getCount()!=2){
				showToastInfo("审核需求的照片信息不足2张");
			}else{
				new CheckMBInfoAsyn().execute();
			}
			break;
		// tv_sure belongs to the success dialog built in showDialog. It broadcasts the finish
		// action, closes the dialog and ends this screen.
		case R.id.tv_sure:
			Intent intent3=new Intent();
			intent3.setAction("com.lhmsmk.finish");
			sendBroadcast(intent3);
			if (null != custDialog && custDialog.isShowing()) {
				custDialog.dismiss();
			}
			finish();
			break;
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
	 * Builds the success dialog. Its width is four fifths of the screen, so a screen 1080 pixels
	 * wide gives 864.
	 */
	private void showDialog(){
		custDialog = new Dialog(this, R.style.MyDialog);
		LayoutInflater  inflater = LayoutInflater.from(this);
		View  layout = inflater.inflate(R.layout.dialog_success_tips_smk,null); 
		TextView tvMsg=(TextView)layout.findViewById(R.id.msg);
		TextView tvSure=(TextView)layout.findViewById(R.id.tv_sure);
		String msg="正在审核中，请耐心等待\n\n一旦审核通过，系统会以下发手机短信的方式提示您审核通过与否。";
		String msgTemp="手机";
		SpannableStringBuilder style=new SpannableStringBuilder(msg);
		// Both "手机" and "的方式" occur in msg, with "手机" first, so the span range is valid. The flag
		// value 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
		int pos=msg.indexOf(msgTemp);
		// highlight "手机短信" up to "的方式"
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red))
				,pos, msg.indexOf("的方式"), 18);
		tvMsg.setText(style);
		tvSure.setOnClickListener(this);
		custDialog.setContentView(layout, new LinearLayout.LayoutParams(screenWidth*4/5,LinearLayout.LayoutParams.WRAP_CONTENT));
		custDialog.show();
		custDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("saveName", saveName);
	}

	private void TakePho(){
		// The hidden directory on external storage is created if it is missing, so the camera has
		// a place to write its output.
		File file=new File(Environment.getExternalStorageDirectory()  + "/.IxnoVio/IMG");
		if(!file.exists()){
			file.mkdirs();
		}
		Intent it = new Intent();
		it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
		String ca=sdf.format(new Date());
		// The file is named "IMG" plus a 14-digit timestamp and ".png". saveName and EXTRA_OUTPUT
		// point to the same file.
		saveName=file+"/IMG"+ca+".png";
		it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(file, "/IMG"+ca+".png")));
		startActivityForResult(it,16);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked batch is accepted only if the combined count stays at two or below. With one
		// photo already present, picking two gives 3, so the whole batch is rejected rather than
		// partly added.
		if(requestCode==15 && resultCode==16){
			Bundle bundle=data.getExtras();
			if(bundle!=null){
				ArrayList<String> files=bundle.getStringArrayList("files");
				if(files!=null){
					int existsize=adapter.getCount();
					int size=files.size();
					if(existsize+size<3){
						adapter.addlist(files);
					}else{
						showToastInfo("您选择的相片过多，请先删除部分后再添加");
					}
				}
			}
		}else if (requestCode == 16 && resultCode == RESULT_OK) {  
            
            // This only logs. The photo is located through saveName, not through the returned
            // intent.
            if (data == null || data.getExtras() == null) {  
				Log.v("TAKE PHO", "data is null");
            }  
            System.out.println(""+saveName);
            File f=new File(saveName);
            // If the camera wrote no file, for example because the capture was abandoned, nothing
            // is added.
            if(!f.exists()){
            	return;
            }
            int existsize=adapter.getCount();
			if(existsize<2){
				adapter.addfile(saveName);
			}else{
				showToastInfo("当前限定为只需要上传两张证件相片");
			}
		
        }  
	}

	/**
	 * Second step, started only after a successful upload. It sends the user id and the two
	 * uploaded image URLs, taken from params[0] and params[1], to client.CheckMBInfo. Status code
	 * 0 opens the success dialog, any other code shows the status text, and a null result ends the
	 * task silently.
	 */
	class UpdateAsync extends AsyncTask<String, Object, ResultData>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Any progress dialog still showing is closed before the new one replaces the shared
			// dialog field.
			if (dialog!=null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(ManageMBWTInfoCheckActivity.this);
			dialog.setMessage("信息提交中，请稍候...");
			dialog.show();
		}
		@Override
		protected ResultData doInBackground(String... params) {
			MyAppUserInfo myAppUserInfo=MyAppUserInfo.getMyAppUserInfo();
			LhmUserData lhmUserData=myAppUserInfo.getUserData();
			ResultData result=client.CheckMBInfo(lhmUserData.userid,params[0],params[1],ManageMBWTInfoCheckActivity.this);
			return result;
		}
		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (dialog!=null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result==null) {return;}
			
			if (result.status.code==0) {
				showDialog();
			}else {
				showToastInfo(result.status.text);
			}
		}
	}
	
	 /**
	  * First step. It reads the local paths of the first two grid items and uploads them in one
	  * call. On success it starts UpdateAsync with the URLs the server returns.
	  */
	 class CheckMBInfoAsyn extends AsyncTask<String, Integer, ResultData>{

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				if (dialog!=null && dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = LoadProgressDialog.createDialog(ManageMBWTInfoCheckActivity.this);
				dialog.setMessage("正在上传图片信息...");
				dialog.show();
				// Cancelling the progress dialog cancels this task and requests an interrupt of
				// the background work.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						CheckMBInfoAsyn.this.cancel(true);
					}
				});
			}
			@Override
			protected ResultData doInBackground(String... params) {
				MyAppUserInfo myAppUserInfo=MyAppUserInfo.getMyAppUserInfo();
				LhmUserData lhmUserData=myAppUserInfo.getUserData();
				Map<String,Object> item1=(Map) adapter.getList().get(0);
				Map<String,Object> item2=(Map) adapter.getList().get(1);
				List<String > imgpaths=new ArrayList<String>();
				String imgpath1=(String) item1.get("imgurl");
				Function.bitmaptoString(imgpath1);
				imgpath1.substring(imgpath1.lastIndexOf(".")+1, imgpath1.length());
				// A path is added to the upload list only if it is non-empty, so the list can end
				// up with fewer than two entries.
				if (!TextUtils.isEmpty(imgpath1)) {
					imgpaths.add(imgpath1);
				};
				String imgpath2=(String) item2.get("imgurl");
				Function.bitmaptoString(imgpath2);
				imgpath2.substring(imgpath2.lastIndexOf(".")+1, imgpath2.length());
				if (!TextUtils.isEmpty(imgpath2)) {
					imgpaths.add(imgpath2);
				};
				// The request body carries the user id and an empty orderid.
				JSONObject params2=new JSONObject();
				try {
					params2.put("userid", lhmUserData.userid);
					params2.put("orderid","");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ResultData result=client.ImgUpload(0,params2,imgpaths, ManageMBWTInfoCheckActivity.this);
				return result;
			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			
			}
			@Override
			protected void onPostExecute(ResultData result) {
				super.onPostExecute(result);
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				if(result == null) return ;
				
				if(result.status.code == 0){
					List items = result.list;
					// At least two returned items are needed to read both URLs. With fewer, the
					// flow stops without any message.
					if (items!=null&&items.size()>1) {
						String img1url=(String) ((Map) items.get(0)).get("imgurl");
						String img2url=(String) ((Map) items.get(1)).get("imgurl");
						// Network availability is checked before the second request, and the user
						// sees the network error text if the network is down.
						if(Function.isNetAvailable(getApplicationContext())){
							new UpdateAsync().execute(img1url,img2url);
						}
						else{
							showToastInfo(getString(R.string.client_err_net));
						}
					}
				}else {
					showToastInfo(result.status.text);
				}
			}
	 }

}
