/*
 * Shows a confirmation screen after a drug has been put on the inquiry list. It offers a button
 * that opens the inquiry-list tab and a button that goes back, plus a horizontal gallery of
 * discounted drugs tied to the drug passed in the "drug" extra. onCreate reads the drug,
 * configures the image loader, wires the views and starts a LoadDiscountTask. Tapping the
 * next-discount label starts another task. Each task shows a progress view, fetches one page for
 * pageNo and pageSize on a background thread, and on success replaces the gallery contents and
 * advances pageNo.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.activity.MainFMActivity;
import com.zalrevan.ixnovio.userclient.adapter.GalleryAdapter;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.fragment.CarFragment;
import com.zalrevan.ixnovio.userclient.widget.LeftGallery;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ToXunJiaDanActivity extends BaseActivity{

	
	Intent intent;
	
	private LeftGallery discountGallery;
	GalleryAdapter discountAdapter;
	com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageLoadingHelper;
	
	
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	private int pageNo =1, pageSize = 15;
	private int screenWidth = 240;
	
	private TextView nextDiscountView;
	private static final int DISCOUNT_TASK = 3;
	
	Drug drug;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_to_xunjiadan);
		
		DisplayMetrics dm = new DisplayMetrics();
		// The real screen width replaces the 240 default as soon as the activity is created.
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		
		intent = this.getIntent();
		// The starting intent must carry a Serializable Drug under "drug"; its info.id keys the
		// discount query and the object is forwarded when the inquiry list is opened.
		drug = (Drug) intent.getExtras().getSerializable("drug");
		
		//基础图片加载引擎API
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));	        
        displayOptions = new DisplayImageOptions.Builder()
										.showStubImage(R.drawable.img_def)
										.showImageForEmptyUri(R.drawable.img_def)
										.showImageOnFail(R.drawable.img_def)
										.cacheInMemory()
										.cacheOnDisc()										
										.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4))
										.build();
        //顶部标题名称
        setupTitle();
		//btn事件
		setupTipsAndButtons(); 
		// gallery object
        setupDiscountGallery();	
	     // 发起请求
        new LoadDiscountTask(DISCOUNT_TASK).execute(new Integer[0]);
	}
	
    /**
     * 设置标题
     */
    private void setupTitle()
    {
		
		TextView tv_title = (TextView)this.findViewById(R.id.tv_top2_title);
        tv_title.setText("放入询价单");   
    }
	
	
    
	/**
     * 设置页面tips和操作按钮
     */
    private void setupTipsAndButtons()
    {
    	TextView tv_tips = (TextView)this.findViewById(R.id.tv_tips);
    	Button pay_button = (Button)this.findViewById(R.id.btn_pay);
    	Button back_button = (Button)this.findViewById(R.id.btn_back);
    	
    		
    		tv_tips.setText("您已成功放入询价单");
    		pay_button.setText("进入询价单");				
    		pay_button.setOnClickListener(this);

    		back_button.setOnClickListener(this);	    		
    }

    
    

	/**
     * 设置Gallery显示
     */
    private void setupDiscountGallery()
    {    	
    	nextDiscountView = (TextView)this.findViewById(R.id.tv_next_discount);
    	nextDiscountView.setOnClickListener(this);
    	
    	discountGallery = (LeftGallery)this.findViewById(R.id.gallery_discount);
    	
    	discountAdapter = new GalleryAdapter(this, 2);
    	
    	discountGallery.setAdapter(discountAdapter);
    	discountGallery.setOnItemClickListener(new DiscountItemClickListener(this));
    	
    	// Starts the selection at the middle of whatever the adapter holds before the first page
    	// arrives.
    	discountGallery.setSelection(discountGallery.getCount()/2);
    }

    /**
     * 点击事件
     */
	@Override
	public void onClick(View view) {
    	
		switch (view.getId())
		{
			case R.id.tv_next_discount://下一批优惠商品
				new LoadDiscountTask(DISCOUNT_TASK).execute(new Integer[0]);					
				break;
			case R.id.btn_pay://进入询价单
				// Opens the main screen on tab 3 with the cart fragment, passing the drug nested
				// as "paramBundle" inside the extras; finish() keeps this screen off the back
				// stack.
				Intent goCartFm = new Intent(this,MainFMActivity.class);
				goCartFm.putExtra("_tab_default", 3);
				goCartFm.putExtra("fmshow",CarFragment.class.getName());     
				Bundle bundle = new Bundle();       
				Bundle paramsBundle = new Bundle();
				
				paramsBundle.putSerializable("drug", drug);
				bundle.putBundle("paramBundle", paramsBundle);
				goCartFm.putExtras(bundle);
				
				startActivity(goCartFm);
				
				finish();
				break;	     
			case R.id.btn_back://返回
				finish();				
				break;
			default:
				break;
		}
	}  
    


	
	/**
	 * 监听物理键盘的返回键
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes this screen and consumes the event, so it never reaches the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

///*********************************** 加载优惠信息任务 *******************************/
    class LoadDiscountTask extends AsyncTask
	{	
		/**
		 * Only DISCOUNT_TASK issues a request; any other type makes loadDiscounts return null,
		 * which showDiscounts ignores apart from the progress view.
		 */
		private int taskType = -1;
		public LoadDiscountTask(int type)
		{	
			this.taskType = type;
		}
		
		/**
		 * 预处理
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			if(this.taskType == DISCOUNT_TASK)
			{
				findViewById(R.id.progress_disc).setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * 后台处理
		 */
		@Override
		protected Object doInBackground(Object... params)
		{			
			//发起请求
			 return this.loadDiscounts((Integer[])params);			
		}
		
		protected void onPostExecute(Object result)
		{
			 this.showDiscounts((ApiResponse)result);
		}
		
		/**
		 * 发起请求
		 * @param params
		 * @return
		 */
		protected ApiResponse loadDiscounts(Integer... params)
		{
			if(this.taskType == DISCOUNT_TASK)
			{
				// Runs on the worker thread and reads pageNo, which only onPostExecute changes on
				// the UI thread.
				return apiClient.getDiscountDrugs(
						app.getUserInfo().userId, 
						drug.info.id,
						1,
						pageNo, 
						pageSize, 
						ToXunJiaDanActivity.this);				
			}
			else
			{
				return null;
			}					    									
		}
		
		/**
		 * 响应请求
		 * @param apires
		 */
		protected void showDiscounts(ApiResponse apires)
		{
			if(this.taskType == DISCOUNT_TASK)
			{
				findViewById(R.id.progress_disc).setVisibility(View.GONE);
			}
			
			// A null response or a non-zero code leaves the gallery and pageNo as they were; the
			// progress view is already hidden by then.
			if(apires != null && apires.result.code == 0)
			{
				if(this.taskType == DISCOUNT_TASK)
				{
					List itemlist = apires.items;
					if(itemlist != null && itemlist.size() > 0)
					{
						//记录下一页
						pageNo ++;
						
						//显示特价商品
						discountAdapter.clearDrugs();
						discountAdapter.addDrugs(itemlist);
						// Selects the second item when the page has at least two, otherwise the
						// first.
						discountGallery.setSelection(discountAdapter.getCount() > 1 ? 1 : 0);
					}
					else
					{
						pageNo = 1;
					}
				}
			}
		}    	
    }
    


}
