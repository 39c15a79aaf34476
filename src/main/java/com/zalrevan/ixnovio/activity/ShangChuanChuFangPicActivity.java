/*
 * Lets the user gather prescription photos from the camera or an album picker, shows them in a
 * grid and uploads their file paths in a background task. The grid adapter keeps a null entry at
 * the end of its list, which is drawn as the add-image cell, so its count is always one more than
 * the number of images. The camera flow writes a timestamped path into saveName before launching
 * and reads it back in onActivityResult; the album picker returns a path list instead. The upload
 * click copies the adapter's paths into upzdImgList and runs MyAsyncShengQingStep2, whose
 * onPostExecute adds to the IMGISUPLOAD counter and stores the returned maps in zdImgList. Tapping
 * an image opens it full screen in a popup.
 */
package com.zalrevan.ixnovio.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.album.ImgFileListActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * saveName is saved and restored with the instance state, so a camera result that arrives after
 * the activity was recreated can still be added to the grid.
 */
public class ShangChuanChuFangPicActivity extends BaseActivity02 {
	private TextView top_left_return;
	private TextView top_middle_title;
	private MyGridView gv_chufang_pic;
 	private PopupWindow popWind;
	private TextView tv_shangchuanchufang_yaopinname;
	private Button bt_shangchuan_chufang,bt_shaohou_shangchuan;
	private TextView tv_paizhao,tv_xiangcexuanze;
	/**
	 * Collects the maps returned by each successful upload, and it grows across uploads; each
	 * entry is read for its "imgid" value.
	 */
	private List<Map<String, Object>> zdImgList = new ArrayList<Map<String, Object>>();
	/**
	 * Rebuilt on every upload click and read both by doInBackground and by onPostExecute to
	 * advance IMGISUPLOAD.
	 */
	private List<String> upzdImgList=new ArrayList<String>();//上传时的处方图片
	/**
	 * Absolute path of the file the camera was told to write; TakePho sets it and onActivityResult
	 * consumes it.
	 */
	private String saveName;
	private ShangChuanChuFangGridViewAdapter adapter;
	private int operate=1;
	/**
	 * Compared with adapter.getCount(), which also counts the trailing add-image cell.
	 */
	private final int MAX_IMG_CNT = 6;//上传图片的最大数量
	ImageLoader imageLoader;
	DisplayImageOptions options;
	ImageLoadingListener animateFirstListener ;
	/**
	 * Running count of uploaded images, reset to 0 on each upload click; a value of 0 is also what
	 * lets onPreExecute show the dialog for an upload.
	 */
	private int IMGISUPLOAD=0;
	/**
	 * Action codes for MyAsyncShengQingStep2; only ACT_UPLOAD_ZHENDUAN is started in this file.
	 */
	private int ACT_UPLOAD_ZHENDUAN=2,ACT_UPLOAD_CFIMG=3,ACT_CREAT_ZIGE=4;

	
	/**
	 * onActivityResult handles both camera codes the same way, and it expects the album result
	 * with result code 16.
	 */
	private final int CODE_PICK_IMG_ALBUM_ZD = 3;//从相册中选择图片的code
	private final int CODE_PICK_IMG_CAM_ZD=5;//通过照相获取图片的code
	private final int CODE_PICK_IMG_CAM_CF=6;//通过照相获取图片2 的code
	
	/**
	 * 处方图片列表的适配器，最后一项为增加图片按钮（null）
	 */
	class ShangChuanChuFangGridViewAdapter extends BaseAdapter {
		Context ctx;
		List<Map<String, Object>> imglist;
		ImageLoader imageLoader;
		DisplayImageOptions options;
		ImageLoadingListener animateFirstListener ;
		/**
		 * The activity reads the same key through the literal "imgurl", so the two must stay
		 * equal.
		 */
		private final String IMGPATH="imgurl";
		/**
		 * Holds 1 to show an image's delete button and 0 to hide it; getView treats a missing key
		 * as 0.
		 */
		private final String IMGDEL="showdelbtn";
		private final String IMG_ADD_TAG="addtag";//增加图片按钮的标记
		private boolean delBtnisShowing=false;//其他图片的删除按钮是否被显示出来
		/**
		 * Cached as the convertView tag so recycled cells skip findViewById.
		 */
		class ViewHolder {
			public ImageView imgv;
			public Button del;
		}
		/**
		 * Starts with only the placeholder, so the grid first shows a single add cell and getCount
		 * returns 1.
		 */
		public ShangChuanChuFangGridViewAdapter(Context ctx) {
	
			this.ctx = ctx;
			this.imglist = new ArrayList<Map<String, Object>> ();
			this.imglist.add(null);
			init();
		}
		
		/**
		 * Keeps the caller's list without copying it and appends the placeholder to it, so the
		 * caller sees that change.
		 */
		public ShangChuanChuFangGridViewAdapter(Context ctx,List<Map<String, Object>> imglist) {
			this.imglist = imglist;
			this.imglist.add(null);
			
			this.ctx = ctx;
			init();
		}
		private void init(){
			//初始化载入图片的相关内容
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
			options = new DisplayImageOptions.Builder()
			// 设置图片下载期间显示的图片
			.showStubImage(R.drawable.img_def)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageForEmptyUri(R.drawable.img_def)
					// 设置图片加载或解码过程中发生错误显示的图片
					.showImageOnFail(R.drawable.img_def)
					// 设置下载的图片是否缓存在内存中
					.cacheInMemory()
					// 设置下载的图片是否缓存在SD卡中
					.cacheOnDisc()
					// 设置图片圆角
					.displayer(new RoundedBitmapDisplayer(4))
					// 构建完成
					.build();

		}
		/**
		 * 添加一张新图片
		 * @param newImg 新图片的路径
		 */
		public void addfile(String newImg){
			// Ignores a null or empty path, so neither an empty entry nor a second placeholder is
			// added.
			if(TextUtils.isEmpty(newImg)){
				return ;
			}
			// remove(null) takes out the first null, the trailing add cell, so the new image goes
			// before a fresh placeholder; for example [a, null] becomes [a, b, null].
			imglist.remove(null);
			// hidedelbtn refreshes the grid on its own as well, so adding an image triggers two
			// refreshes.
			hidedelbtn();//添加文件时隐藏删除按钮
			
			Map<String, Object> map=new HashMap<String, Object>();
			map.put(IMGPATH, newImg);
			map.put(IMGDEL, 0);//把所有新图片的删除按钮隐藏起来
			imglist.add(map);
			imglist.add(null);
			this.notifyDataSetChanged();
		}

		/**
		 * @function 大量添加图片时，只通知一次重置列表元素
		 * @param newImgList
		 * @return void
		 */
		public  void addlist(List<String> newImgList){
			if(newImgList==null||newImgList.size()<=0){
				return;
			}
			// Same placeholder handling as addfile; the paths are not checked for emptiness here.
			imglist.remove(null);
			hidedelbtn();//添加文件时隐藏删除按钮
			Map<String, Object> map;
			for (int i = 0; i < newImgList.size(); i++) {
				map=new HashMap<String, Object>();
				map.put(IMGPATH, newImgList.get(i));
				map.put(IMGDEL, 0);//把所有新图片的删除按钮隐藏起来
				imglist.add(map);
			}
			imglist.add(null);
			this.notifyDataSetChanged();//只调用一次更新列表元素
		}
		/**
		 * @param newImgList 新图片的集合
		 * @return void
		 */
		public void addlistMap(List<Map<String, Object>> newImgList){
			// notifyDataSetChanged still runs when the list is null or empty, even though nothing
			// changes.
			if(newImgList!=null && newImgList.size()>0){
				imglist.remove(null);
				hidedelbtn();//添加文件时隐藏删除按钮
				// temps is the caller's own list, so IMGDEL is written into the caller's maps and
				// those same map objects are stored here.
				List<Map<String ,Object>> temps=newImgList;
				for (int i = 0; i < temps.size(); i++) {
					if(!temps.get(i).containsKey(IMGDEL)){
						temps.get(i).put(IMGDEL, 0);//把所有新图片的删除按钮隐藏起来
					}
					imglist.add(temps.get(i));
				}
				imglist.add(null);
			}
			this.notifyDataSetChanged();
		}
		/**
		 *param @param 要删除的item map元素
		 *return @return void
		 */
		public void delitem(Map<String, Object> item){
			// List.remove compares with Map.equals, so if two entries have the same path and flag,
			// the first one is removed.
			imglist.remove(item);
			notifyDataSetChanged();
		}
		/**
		 * @return 图片列表，为null时返回空列表
		 */
		public List<Map<String, Object>> getList(){
			// Returns the live list, not a copy, so callers also see the trailing null
			// placeholder.
			return imglist==null? (new ArrayList<Map<String, Object>>()):imglist;
		}
		/**
		 * 显示所有图片的删除按钮
		 */
		public void showdelbtn(){
			// Replaces each image entry with a new map that holds only the path and IMGDEL=1, so
			// any other keys are dropped; the null placeholder is left as it is.
			if(imglist!=null && imglist.size()>0){
				for (int i = 0; i < imglist.size(); i++) {
					if(imglist.get(i)!=null){
						Map<String, Object> map=new HashMap<String, Object>();
						map.put(IMGPATH, imglist.get(i).get(IMGPATH));
						map.put(IMGDEL, 1);
						imglist.set(i, map);
					}//else删除按钮的值不需要设置为1
				}
				this.delBtnisShowing=true;//其他图片的删除按钮目前显示着
				this.notifyDataSetChanged();
			}
		}
		/**
		 * 隐藏所有图片的删除按钮
		 */
		public void hidedelbtn(){
			// Mirrors showdelbtn with IMGDEL=0, again keeping only the path key.
			if(imglist!=null && imglist.size()>0){
				for (int i = 0; i < imglist.size(); i++) {
					if(imglist.get(i)!=null){
						Map<String, Object> map=new HashMap<String, Object>();
						map.put(IMGPATH, imglist.get(i).get(IMGPATH));
						map.put(IMGDEL, 0);
						imglist.set(i, map);
					}
				}
				this.delBtnisShowing=false;//其他图片的删除按钮目前隐藏起来
				this.notifyDataSetChanged();
			}
		}
		/**
		 *return @return boolean
		 */
		public boolean getDelState(){
			return this.delBtnisShowing;
		}
		@Override
		public int getCount() {
			// N images give a count of N+1 because of the placeholder.
			return imglist!=null?imglist.size():0;
		}

		@Override
		public Map<String, Object> getItem(int position) {
			return imglist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view without a holder tag is inflated again instead of being reused.
			if (convertView == null
					|| (convertView != null && convertView.getTag() == null)) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.item_gridview_shangchuan_chufang, null);
				holder = new ViewHolder();
				holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);
				holder.imgv.setScaleType(ScaleType.CENTER_INSIDE);
				holder.del = (Button) convertView.findViewById(R.id.btn_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (imglist != null) {
				System.out.println("imglist size is " + imglist.size());
			}
			// The null placeholder fails this instanceof test and falls through to the add-cell
			// branch.
			if(imglist.get(position) instanceof Map<?,?>){
				Map<String, Object> map=imglist.get(position);
				String path=(String) map.get(IMGPATH);
				// The stored Integer is unboxed; a missing key means the delete button is hidden.
				int isShowDel=map.containsKey(IMGDEL)?(int)map.get(IMGDEL):0;

				//显示可以删除的按钮
				if(isShowDel==1){
					holder.del.setVisibility(View.VISIBLE);
				}else{
					holder.del.setVisibility(View.GONE);
				}
				imageLoader.displayImage("file://"+path, holder.imgv, options);
				
				holder.del.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reads the entry at this position when the click happens, then delitem
						// removes it and refreshes the grid.
						delitem(imglist.get(position));
					}
				});
				}else{
					//显示增加图片的按钮
					// 隐藏删除按钮
					holder.del.setVisibility(View.GONE);
					
					imageLoader.displayImage("drawable://" + R.drawable.shangbao_icon_xiangji1,
							holder.imgv, options);
					
				}
			return convertView;
		}

	}

	/**
	 * param @param savedInstanceState
	 * return @see android.app.Activity#onCreate(android.os.Bundle)
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path before any result is delivered.
		if (savedInstanceState!=null) {
			saveName=savedInstanceState.getString("saveName");
		}
		setContentView(R.layout.activity_shangchuan_chufang_pic);
		// Must run before the adapter and the listeners are attached, because they use the views
		// looked up there.
		init();
		
     	// These activity-level loader and options are used by the full-screen preview.
     	imageLoader = ImageLoader.getInstance();
     	imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
			// 设置图片下载期间显示的图片
			.showStubImage(R.drawable.img_def)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.img_def)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.img_def)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory()
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc()
				// 设置图片圆角
				.displayer(new RoundedBitmapDisplayer(4))
				// 构建完成
				.build();
		
		//获取传过来的信息
		Intent intent=getIntent();
		operate=intent.getIntExtra("operate", 1);
		
		// The one-argument constructor gives an empty grid that holds only the add cell.
		adapter=new ShangChuanChuFangGridViewAdapter(ShangChuanChuFangPicActivity.this);
		gv_chufang_pic.setAdapter(adapter);
		gv_chufang_pic.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {
				// The null check skips the placeholder; images are added through tv_paizhao and
				// tv_xiangcexuanze, not by tapping the add cell.
				if(ShangChuanChuFangPicActivity.this.adapter.getList().get(pos)!=null){
					PopuWindowShow((String) ShangChuanChuFangPicActivity.this.adapter.getList().get(pos).get("imgurl"));
					System.out.println("gridview onItemClick"+pos);
				}
			}
		});
		adapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				System.out.println("adapterZhenduan changed");
			}
			
		});
		click();
	}
	public void init(){
		top_left_return=(TextView)findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		
		top_middle_title=(TextView)findViewById(R.id.top_middle_title);
		top_middle_title.setText("上传处方");
		
		tv_shangchuanchufang_yaopinname=(TextView)findViewById(R.id.tv_shangchuanchufang_yaopinname);
		gv_chufang_pic=(MyGridView)findViewById(R.id.gridview_zhenduan);
		bt_shangchuan_chufang=(Button)findViewById(R.id.bt_shangchuan_chufang);
		bt_shaohou_shangchuan=(Button)findViewById(R.id.bt_shaohou_shangchuan);
		tv_paizhao=(TextView)findViewById(R.id.tv_paizhao);
		tv_xiangcexuanze=(TextView)findViewById(R.id.tv_xiangcexuanze);
		
	}
	public void click(){
		top_left_return.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShangChuanChuFangPicActivity.this.finish();
			}
		});
		bt_shangchuan_chufang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 上传照片
				if(adapter.getCount()<2){
					bottomToast("诊断图片信息不足");
				}else if(adapter.getCount()>1 && adapter.getCount()<MAX_IMG_CNT
						|| adapter.getCount()==MAX_IMG_CNT){
					// Resetting the counter makes onPreExecute show the progress dialog for this
					// round.
					IMGISUPLOAD=0;
					upzdImgList=new ArrayList<String>();
					int tempSize=adapter.getCount();
					for (int i = 0; i < tempSize; i++) {
						if(adapter.getItem(i)!=null){
							String filepath=(String) adapter.getItem(i).get("imgurl");
							if (!TextUtils.isEmpty(filepath)) {
								upzdImgList.add(filepath);
								System.out.println("--file is exist---");
							}else{
								System.out.println("---file is no exist--");
							}
						}else{
							 System.out.println("---map item is null--");
						}
					}
					// No task is started when every entry lacks a path.
					if(upzdImgList!=null && upzdImgList.size()>0){
						new MyAsyncShengQingStep2(ACT_UPLOAD_ZHENDUAN).execute();
					}
				}
				
			}
		});
		tv_paizhao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TakePho(CODE_PICK_IMG_CAM_ZD);
			}
		});
		tv_xiangcexuanze.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ImgFileListActivity is expected to reply with result code 16 and a "files"
				// string list.
				Intent intent=new Intent(ShangChuanChuFangPicActivity.this,ImgFileListActivity.class);
				startActivityForResult(intent, CODE_PICK_IMG_ALBUM_ZD);
			}
		});
		bt_shaohou_shangchuan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 暂不上传：不做处理
				
			}
		});
	}
	//图片放大浏览 的弹出窗口
	private void PopuWindowShow(String imgPath) {
		// A focusable popup sized screenWidth by screenHeight that shows one image enlarged.
		View view = getLayoutInflater().inflate(R.layout.scale_type_center, null);
		popWind = new PopupWindow(view, screenWidth,
				screenHeight, true); 
		// A background drawable, even one with no bitmap, is what lets PopupWindow react to
		// outside touches and the back key on older Android versions.
		popWind.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		popWind.setOutsideTouchable(true); 
		popWind.setAnimationStyle(android.R.style.Animation_Dialog);
 
		// The popup is shown before the image loads; onLoadingComplete fills gimgv later, once
		// decoding finishes.
		popWind.showAtLocation((View) findViewById(R.id.layout_main), Gravity.CENTER, 0, 0);
		
		final GestureImageView gimgv=(GestureImageView)view.findViewById(R.id.mGestureImageView);
		gimgv.setClickable(true);
		gimgv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the enlarged image closes the popup and clears the field.
				if(popWind!=null&&popWind.isShowing()){
					popWind.dismiss();
					popWind=null;
				}
			}
		});
		
		imageLoader.loadImage("file://"+imgPath, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				gimgv.setImageBitmap(loadedImage);
			}
		});
 

		popWind.setOnDismissListener(new OnDismissListener() {
 
			@Override
			public void onDismiss() {
				if (popWind != null && popWind.isShowing()) {
					popWind.dismiss();
					popWind = null;
				}
			}
		});
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera path across recreation; onCreate reads it back.
		outState.putString("saveName", saveName);
	}

	/**
	 *param @param fromNum 拍照返回时的请求码
	 *return void
	 */
	private void TakePho(int fromNum) {
		// 必现确保目录存在
		String FilePath =Environment.getExternalStorageDirectory()
				+ "/.IxnoVio/IMG";
		// The directory is created up front so the camera app has somewhere to write the file.
		File dirFile = new File(FilePath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		// 创建拍照时的intent
		Intent TakePhotoIntent = new Intent();
		// 设置拍照意图
		TakePhotoIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

		// The file name is IMG plus a yyyyMMddHHmmss timestamp plus .png, so two shots taken in
		// the same second get the same name.
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyyMMddHHmmss");
		Date mydatetime = new Date();
		String mytempdate = simpledate.format(mydatetime);
		// saveName and the EXTRA_OUTPUT file point to the same path, because File joins the child
		// to dirFile.
		saveName = FilePath + "/IMG" + mytempdate + ".png";
		// 指定了存放路径
		TakePhotoIntent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dirFile, "/IMG" + mytempdate + ".png")));

		// The request code comes back to onActivityResult, which uses it to pick the camera
		// branch.
		startActivityForResult(TakePhotoIntent, fromNum);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK
				&& (requestCode == CODE_PICK_IMG_CAM_ZD || requestCode == CODE_PICK_IMG_CAM_CF)) {
			// The camera does not report a path when EXTRA_OUTPUT is set, so the path saved
			// beforehand is added instead.
			adapter.addfile(saveName);
		} else if (requestCode == CODE_PICK_IMG_ALBUM_ZD && resultCode == 16 && data != null) {
			adapter.addlist(data.getStringArrayListExtra("files"));
		}
	}
	
	/**
	 * One task class serves several actions; asynACT decides the dialog text and whether any
	 * background work runs.
	 */
	class MyAsyncShengQingStep2 extends AsyncTask<String, Integer, ResultData> {
		private int asynACT = 0;

		/**
		 * param @param asynACT 异步的行为
		 */
		public MyAsyncShengQingStep2(int asynACT) {
			super();
			this.asynACT = asynACT;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is created only for ACT_CREAT_ZIGE, or for an upload when IMGISUPLOAD is
			// still 0; any dialog already showing is dismissed first.
			if (asynACT == ACT_CREAT_ZIGE
					|| (asynACT == ACT_UPLOAD_ZHENDUAN && IMGISUPLOAD == 0)) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				System.out.println("dialog is create? " + IMGISUPLOAD);

				dialog = LoadProgressDialog
						.createDialog(ShangChuanChuFangPicActivity.this);
				if (asynACT == ACT_CREAT_ZIGE) {
					dialog.setMessage("图片上传完，请稍候...");
				} else if (asynACT == ACT_UPLOAD_CFIMG
						|| asynACT == ACT_UPLOAD_ZHENDUAN) {
					dialog.setMessage("上传图片中，请稍候...");
				}
				dialog.show();
				// Cancelling the dialog cancels the task with interruption, so onCancelled runs
				// instead of onPostExecute.
				dialog.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						MyAsyncShengQingStep2.this.cancel(true);
					}
				});

			} else {
				System.out
						.println("dialog is not create? " + IMGISUPLOAD);

			}

		}

		@Override
		protected ResultData doInBackground(String... params) {
			ResultData result = null;
			// Only the upload action does work here; any other action returns null.
			if (asynACT == ACT_UPLOAD_ZHENDUAN) {//上传诊断图片
				JSONObject json = new JSONObject();
				// Sends an empty JSON object, the collected paths and the activity as context.
				result = client.ImgUpload(0, json, upzdImgList,
						ShangChuanChuFangPicActivity.this);
			} 
			return result;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onCancelled()
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			System.out.println("asyn cancell IMGISUPLOAD is "
					+ IMGISUPLOAD);
			// Re-enables the upload button after a cancelled upload.
			if (asynACT == ACT_UPLOAD_ZHENDUAN || asynACT == ACT_UPLOAD_CFIMG) {
				bt_shangchuan_chufang.setEnabled(true);
			}
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (asynACT == ACT_UPLOAD_ZHENDUAN || asynACT == ACT_UPLOAD_CFIMG) {
				if (asynACT == ACT_UPLOAD_ZHENDUAN) {
					// Adds the number of paths sent in this round.
					IMGISUPLOAD = IMGISUPLOAD
							+ upzdImgList.size();
				} 
				// Images uploaded equals the count minus the placeholder; for example, 3 images
				// give a count of 4, and after one round of 3 the counter is 3, which equals 4-1.
				if (IMGISUPLOAD == adapter.getCount()
						- 1) {
					bt_shangchuan_chufang.setEnabled(true);
				}
			}

			// The dialog stays open until the counter reaches the image count by the same test.
			if (dialog != null && dialog.isShowing()
					&& IMGISUPLOAD == adapter.getCount()
					- 1) {
				dialog.dismiss();
			}

			// A null result, from a non-upload action or a failed call, stops here after the
			// button and dialog handling.
			if (result == null) {
				return;
			}
			// Status code 0 is the success case; any other code shows the server's text.
			if (result.status.code == 0) {// 执行正确了
				if (asynACT == ACT_UPLOAD_ZHENDUAN) {// 上传诊断
					List<Map<String, Object>> imginfos = result.list;
					if (imginfos != null && imginfos.size() > 0) {
						// The returned maps are appended, so ids from earlier uploads stay in
						// zdImgList.
						ShangChuanChuFangPicActivity.this.zdImgList
								.addAll(imginfos);
						List<String>tempimgids=new ArrayList<String>();
						int tempsize=zdImgList.size();
						for (int i = 0; i < tempsize; i++) {
							// String concatenation turns a missing "imgid" into the text "null".
							tempimgids.add(i, ""+zdImgList.get(i).get("imgid"));
						}
					}
				} 
			} else {// 执行失败
				showToastInfo(result.status.text);
			}
		}

	}
}
