/*
 * Shows an advertisement image in a borderless DialogFragment that Back and outside touches cannot
 * close. Callers pass the advertisement through ctx() before showing; that call also stores the
 * application context in the static ctxs field and sets up the image loader. onCreate fills in
 * whichever of these is still missing, restoring the AdInfo saved under "adinfo" after recreation.
 * Tapping the image opens WebViewActivity with the AdInfo when its URL contains "http", and both
 * the image and the close icon save the ad id under "hdid".
 */
package com.zalrevan.ixnovio.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalrevan.ixnovio.activity.WebViewActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.LSharePreference;
import com.zalrevan.ixnovio.userclient.data.AdInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class HDDialog extends DialogFragment {
	/**
	 * Static, so it outlives any fragment instance; every assignment stores an application context
	 * rather than an activity.
	 */
	public static Context ctxs;
	
	public LSharePreference share;
	View view;
	private ImageView dialogBtn;// 广告图片
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ImageView dialog_cancel_up;//关闭图标
	public AdInfo  lbai;//广告信息
	/**
	 * No-argument constructor for framework recreation; lbai then comes back from the saved state
	 * in onCreate.
	 */
	public HDDialog() {
		super(); 
	} 
	public void ctx(Context mainActivity,AdInfo lbai){
		HDDialog.ctxs=mainActivity.getApplicationContext();
		this.lbai=lbai;
		initLoadingImg(ctxs);
	} 

	@SuppressLint("ValidFragment")
	public HDDialog(Context context) {
		super();
		HDDialog.ctxs=context.getApplicationContext(); 
	}

	/**
	 * Corners are rounded with a radius of 3 pixels, and one placeholder drawable stands in while
	 * loading, for an empty URI and on failure.
	 */
	@SuppressWarnings("deprecation")
	private void initLoadingImg(Context context) {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.hd_mr) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.hd_mr) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.hd_mr) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(3)) // 设置成圆角图片
				.build();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only when ctx() has not already supplied an ad, so a live instance keeps its
		// own value.
		if (savedInstanceState != null && lbai == null) {
			lbai = (AdInfo) savedInstanceState.getSerializable("adinfo");
		}
		if (ctxs == null) {
			ctxs = getActivity().getApplicationContext();
		}
		if (imageLoader == null) {
			initLoadingImg(ctxs);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("adinfo", lbai);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 透明背景
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 不显示标题栏
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 点击窗口外部不消失
		getDialog().setCanceledOnTouchOutside(false);
		
		WindowManager.LayoutParams localLayoutParams = getDialog().getWindow().getAttributes();
	     localLayoutParams.x = 0;//设置x坐标
	    localLayoutParams.y = -180;//设置y坐标
		getDialog().setCancelable(false);
		// Returning true consumes the key, so every key except Search, Back included, is
		// swallowed; together with setCancelable(false) the dialog closes only from its own views.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() { 
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_SEARCH) {// 搜索键不拦截，其余按键全部拦截
					return false;
				} else {
					return true;
				}
			}
		});

		view = inflater.inflate(R.layout.dialog_hd, container);
		initViews(view);
		return view; 
	}
	public void initViews(View view) { 		 
		share=new LSharePreference(ctxs);
		dialogBtn = (ImageView) view.findViewById(R.id.yhj_center);
		// lbai must be set by now, through ctx() or the saved state, because this call and both
		// listeners read it.
		imageLoader.displayImage(lbai.cmpimg, dialogBtn,options);
		dialogBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the ad URL does not contain "http", a tap does nothing and the dialog stays
				// open.
				if(!lbai.adurl.contains("http")){
					return;
				}
				// The id is saved before leaving, the same as on close, so both exits record it.
				share.saveIntValueToSharePreferences("hdid", lbai.id);
				Intent intent = new Intent(ctxs, WebViewActivity.class); 
				Bundle mbundle = new Bundle(); 
				mbundle.putSerializable("adinfo", lbai);				
				intent.putExtras(mbundle);			
				startActivity(intent);
				HDDialog.this.dismiss();
			}
		});
		dialog_cancel_up = (ImageView) view.findViewById(R.id.imageView);
		dialog_cancel_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share.saveIntValueToSharePreferences("hdid", lbai.id);
				HDDialog.this.dismiss();
			}
		});
	}
	
}
