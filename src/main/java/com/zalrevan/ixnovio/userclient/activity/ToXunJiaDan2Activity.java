/*
 * Shows an inquiry-list screen: a header card for one pharmacy, and a paged grid of drugs that
 * fetches its data in the background and shows four drugs per page. Only when the "xunjiadan"
 * extra equals "detailXjd" does initViews fill the header and read a store id, and it takes the
 * pharmacy from one of three extra combinations. It then starts PageLoadTask, which queries the
 * list off the UI thread and builds one GridView page and one indicator dot per group of four
 * items. The pager's height starts at a fixed 630 px and is later set to the measured height of
 * the first page, either by a one-shot pre-draw listener or by showPages. Click handling sends the
 * user to the main shell's category or cart fragment, the store page, or search.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.SearchEditActivity;
import com.zalrevan.ixnovio.userclient.adapter.GridView4CellAdapter;
import com.zalrevan.ixnovio.userclient.adapter.ViewPagerAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.userclient.data.DrugInfo;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;
import com.zalrevan.ixnovio.fragment.CarFragment;
import com.zalrevan.ixnovio.fragment.CategoryFragment;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import net.tsz.afinal.FinalBitmap;

import java.util.ArrayList;
import java.util.List;

public class ToXunJiaDan2Activity extends BaseActivity{

	private TextView titleText;
	private ImageView logoImage;
	private TextView storeNameText;
	private TextView insuranceText;
	private TextView freeShippingText;
	/**
	 * Holds one page per group of four drugs; pointGroup holds one indicator dot per page, so a
	 * page position is always a valid dot index.
	 */
	ViewPager viewPager;
	LinearLayout pointGroup;
	private Button leftButton,rightButton;
	private ViewTreeObserver treeObserver;
	private OnPreDrawListener preDrawListener;
	private Button payButton,continueButton;
    private LinearLayout storeLayout;              //药店的信息
	/**
	 * Set by the "storeInfo" and fallback branches of initViews, while selectedDrug is set only by
	 * the "storeInfo1" branch.
	 */
	private Drug drugInfo;
	private String inquiryType;
	private DrugInfo selectedDrug;
	private StoreInfo storeInfo;
	
	/**
	 * Both paging values are sent to the inquiry query and are not reassigned in this class, so
	 * only the first page of 12 items is requested.
	 */
	private int pageIndex = 1;
	private int pageSize = 12;
	
	/**
	 * Becomes true once the pre-draw listener has resized the pager; after that, the listener lets
	 * every draw through unchanged.
	 */
	boolean loaded = false;  //商品列表是否已装载标识    
	private StoreInfo cachedStoreInfo;  //当前记住的药店
	private StoreInfo storeInfoAlt;
	/**
	 * Stays 0 unless the "detailXjd" path parses the "ydid" extra; query passes it on as the store
	 * id.
	 */
	private int ydId = 0;

	//网络图片请求者
	private FinalBitmap imageLoader;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_xun_jia_dan_two);
		// The extras must be present and carry "xunjiadan", because initViews calls equals on that
		// value and a null would throw.
		final Bundle bundle=getIntent().getExtras();
		inquiryType = bundle.getString("xunjiadan");
		//初始化网络图片请求
		imageLoader = FinalBitmap.create(this);
		// Images loaded through FinalBitmap are cached on disk under imageBasePath.
		imageLoader.configDiskCachePath(imageBasePath);
		initViews();
	}
	private void initViews(){
		leftButton = (Button) findViewById(R.id.btn_left);
		rightButton=(Button) findViewById(R.id.btn_right);
		titleText = (TextView) findViewById(R.id.tv_top_title);
		logoImage = (ImageView) findViewById(R.id.activity_xun_jia_dan_iv_logo);
		storeNameText = (TextView) findViewById(R.id.activity_xun_jia_dan_tv_drug_store);
		insuranceText = (TextView) findViewById(R.id.activity_xun_jia_dan_tv_is_ddyy);
		freeShippingText = (TextView) findViewById(R.id.activity_xun_jia_dan_tv_is_myf);
		viewPager = (ViewPager) findViewById(R.id.viewPager_user);
		pointGroup = (LinearLayout) findViewById(R.id.activity_xunjiadan_ll_point_group);
		continueButton = (Button) findViewById(R.id.activity_xun_jia_dan_coutinue_tobuy);
		payButton = (Button) findViewById(R.id.activity_xun_jia_dan_topay);
		storeLayout=(LinearLayout) findViewById(R.id.ll_store);
		
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(R.drawable.icon_search1);
		leftButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		storeLayout.setOnClickListener(this);
        rightButton.setOnClickListener(this);
		titleText.setText("询价单");

		// Any other inquiry type leaves the header at its layout defaults and ydId at 0.
		if (inquiryType.equals("detailXjd") ) {
			Bundle simpleBundle=getIntent().getExtras();
			if(simpleBundle.containsKey("drug")){
				// "storeInfo1" pairs a DrugInfo with a separate StoreInfo, "storeInfo" pairs a
				// Drug with a StoreInfo, and otherwise the store comes from the Drug's own store
				// field.
				if (simpleBundle.containsKey("storeInfo1")) {
					selectedDrug = (DrugInfo) getIntent().getExtras().getSerializable("drug");
					storeInfo = (StoreInfo) getIntent().getExtras().getSerializable("storeInfo1");
                    storeNameText.setText(storeInfo.name);
                    // Flag "1" shows the label with its text, "0" shows the label with whatever
                    // text the layout gives it, and any other value hides it.
                    if (storeInfo.insuranceFlag.equals("1")) {
                        insuranceText.setVisibility(View.VISIBLE);
                        insuranceText.setText("医保定点");
                    } else if (storeInfo.insuranceFlag.equals("0")) {
                        insuranceText.setVisibility(View.VISIBLE);
                    }else{
                        insuranceText.setVisibility(View.INVISIBLE);
                    }
                    if (storeInfo.freeShippingFlag.equals("1"))
                    {
                        freeShippingText.setVisibility(View.VISIBLE);
                        freeShippingText.setText("免运费");
                    }else{
                        freeShippingText.setVisibility(View.INVISIBLE);
                    }
                    // The logo URL must be non-null, because equals is called on it; an empty URL
                    // shows the default drug image instead of a network fetch.
                    if(storeInfo.logoUrl.equals("")){
                            logoImage.setBackgroundResource(R.drawable.bg_drug_default_image);
                    }else{
                        imageLoader.display(logoImage, storeInfo.logoUrl);
                    }
				}else if(simpleBundle.containsKey("storeInfo")){
                    drugInfo = (Drug) getIntent().getSerializableExtra("drug");
                    storeInfoAlt = (StoreInfo) simpleBundle.getSerializable("storeInfo");
                    storeNameText.setText(storeInfoAlt.name);
                    if (storeInfoAlt.insuranceFlag.equals("1")) {
                        insuranceText.setVisibility(View.VISIBLE);
                        insuranceText.setText("医保定点");
                    } else if (storeInfoAlt.insuranceFlag.equals("0")) {
                        insuranceText.setVisibility(View.VISIBLE);
                    }else{
                        insuranceText.setVisibility(View.INVISIBLE);
                    }
                    if (storeInfoAlt.freeShippingFlag.equals("1"))
                    {
                        freeShippingText.setVisibility(View.VISIBLE);
                        freeShippingText.setText("免运费");
                    }else{
                        freeShippingText.setVisibility(View.INVISIBLE);
                    }
                    if(storeInfoAlt.logoUrl.equals("")){
                        logoImage.setBackgroundResource(R.drawable.bg_drug_default_image);
                    }else{
                        imageLoader.display(logoImage, storeInfoAlt.logoUrl);
                    }
                }else {
					drugInfo = (Drug) getIntent().getSerializableExtra("drug");
                    storeNameText.setText(drugInfo.store.name);
                    if (drugInfo.store.insuranceFlag.equals("1")) {
                        insuranceText.setVisibility(View.VISIBLE);
                        insuranceText.setText("医保定点");
                    } else if (drugInfo.store.insuranceFlag.equals("0")) {
                        // In this branch a flag of "0" hides the label, while the other two
                        // branches show it.
                        insuranceText.setVisibility(View.INVISIBLE);
                    }else{
                        insuranceText.setVisibility(View.INVISIBLE);
                    }
                    if (drugInfo.store.freeShippingFlag.equals("1"))
                    {
                        freeShippingText.setVisibility(View.VISIBLE);
                        freeShippingText.setText("免运费");
                    }else{
                        freeShippingText.setVisibility(View.INVISIBLE);
                    }
                    if(drugInfo.store.logoUrl.equals("")){
						logoImage.setBackgroundResource(R.drawable.bg_drug_default_image);
                    }else{
                        imageLoader.display(logoImage, drugInfo.store.logoUrl);
                    }
				}
			}
			// The "ydid" extra must be a decimal string, since Integer.parseInt throws
			// NumberFormatException on null or non-numeric text.
			ydId = Integer.parseInt(getIntent().getStringExtra("ydid"));
		}
		
		//调整ViewPager高度
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
		// The 630 px height holds until the data arrives and the first page can be measured.
		params.height = 630;
		viewPager.setLayoutParams(params);

		// The task's result is delivered later on the UI thread, so the listener and page-change
		// handler below are registered before showPages runs.
		loadData();
		
		//首次绘制前按第一页调整高度
		treeObserver = viewPager.getViewTreeObserver();
		// The listener waits for the first draw in which the pager has a child, then copies that
		// child's measured height to the pager.
		treeObserver.addOnPreDrawListener(preDrawListener = new OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				
				 if(!loaded){
					 if(viewPager.getChildCount()>0){
						loaded = true;
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
				    	params.height = viewPager.getChildAt(0).getMeasuredHeight();
						viewPager.setLayoutParams(params);
						// Returning false cancels this draw pass, so the next layout uses the new
						// height instead of drawing one frame at 630 px.
						return false;
				    }
					else{
						return true;
					}
				 }else{
				    return true;
				 }
			}
		});
		//改变底部小圆圈的显示
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				//改变小圆圈的背景
				pointGroup.getChildAt(position).setEnabled(true);
				//改变对应的小圆圈的显示
				for (int i = 0; i < pointGroup.getChildCount(); i++) {
					if(position!= i){
						pointGroup.getChildAt(i).setEnabled(false);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * 点击事件的分布
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.activity_xun_jia_dan_coutinue_tobuy:            //点击继续购买:
			//调入商城主界面
			Intent intent = new Intent(ToXunJiaDan2Activity.this, MainFMActivity.class);
			Bundle bundle = new Bundle();
			// MainFMActivity is told which fragment to show through the "fmshow" extra, which
			// holds the fragment's class name.
			bundle.putString("fmshow", CategoryFragment.class.getName());
			intent.putExtras(bundle);
			startActivity(intent);
			//销毁当前Activity
			finish();
			break;
		case R.id.activity_xun_jia_dan_topay:           //点击去支付
			// Restyles the pay button as pressed before jumping to the cart fragment.
			payButton.setTextColor(Color.parseColor("#ffffff"));
			payButton.setBackgroundResource(R.drawable.shape_bg_green_press);
			//跳入购物车
			Intent intent1 = new Intent(ToXunJiaDan2Activity.this, MainFMActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("fmshow", CarFragment.class.getName());
			intent1.putExtras(bundle1);
			startActivity(intent1);
			break;
		case R.id.ll_store:                   //点击药店信息
			//跳入药店
			StoreInfo store = storeInfo != null ? storeInfo : storeInfoAlt != null ? storeInfoAlt : drugInfo != null ? drugInfo.store : null;
			if (store == null) {
				break;
			}
			Intent intent2 = new Intent(ToXunJiaDan2Activity.this, StoreMainActivity.class);
			Bundle bundle2=new Bundle();
			bundle2.putSerializable("store", store);
			intent2.putExtras(bundle2);
			startActivity(intent2);
			break;
        case R.id.btn_right:				//搜索框
            startActivity(new Intent(this, SearchEditActivity.class));
            break;
        default:
            break;
        }
	}
	private void loadData() {
		//检测网络是否可用
		if(CommonUtils.isNetworkAvailable(this))
		{
			//触发查询询价单数据任务
			new PageLoadTask().execute(pageIndex, pageSize);
		}
		else
		{
			showToast(getString(R.string.client_err_net));
		}
		
	}
	  
	/**
	 * Runs onPreExecute, doInBackground and onPostExecute in that order; only doInBackground runs
	 * off the UI thread, so views are touched only in the other two.
	 */
	class PageLoadTask extends AsyncTask<Integer, Object, Object>{
		
		private ViewPagerAdapter adapter;

		@Override
		protected Object doInBackground(Integer... params) {
			return query(params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread, which makes it safe for showPages to add dots and set the
			// pager adapter.
			showPages((ApiResponse) result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Any dialog still showing from an earlier task is dismissed before a new one replaces
			// the shared loadingDialog reference.
			if(loadingDialog!=null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			loadingDialog = LoadingDialog.create(ToXunJiaDan2Activity.this);
			loadingDialog.setMessage("查询中...");
			loadingDialog.show();
		
		}


		protected ApiResponse query(Integer... params){
			
			//调用业务方法查询询价单
			ApiResponse aResp = apiClient.queryInquiryList(appSession
					.isLogin()?appSession.getUser().userId:0,ydId!=0?ydId:0,2, pageIndex, pageSize, ToXunJiaDan2Activity.this);
			
			//返回查询结果
			return aResp;
		}

		//根据返回结果生成VIEW 添加到viewPager
		protected void showPages(ApiResponse aResp){
			super.onPostExecute(aResp);
			
			if(loadingDialog!=null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			
			// A null response just leaves the dialog dismissed and the pager empty; a non-zero
			// status code shows the server's message instead.
			if(aResp!=null)
			{
				if(aResp.status.code==0)
				{
					List<View> list = new ArrayList<View>();
					List items = aResp.list;
					final int size = 4;
					
					//先添加对应的小圆圈
					if(items!=null && items.size()>0)
					{
						// Rounds up, so 10 items give 10/4 = 2 plus 1 for the remainder of 2,
						// which is 3 pages.
						int pages =items.size()/size + (items.size()%size>0 ? 1 : 0);
						for (int i = 0; i < pages; i++) {
							View v = new View(ToXunJiaDan2Activity.this);
							v.setBackgroundResource(R.drawable.point_background);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
							layoutParams.leftMargin = 10;
							v.setLayoutParams(layoutParams);
							v.setEnabled(false);
							// Dots are appended to pointGroup without clearing it first, so each
							// run of showPages adds a new set.
							pointGroup.addView(v);
						}
						
						//默认设置为第一页
						pointGroup.getChildAt(0).setEnabled(true);
					
						System.out.println("pages:"+pages);
						System.out.println("items:"+items.size());
							
						//加载所有的子视图
						for (int i = 0; i < pages; i++) {
							//通过LayoutInflater生成视图view，
							View layout = LayoutInflater.from(ToXunJiaDan2Activity.this).inflate(R.layout.gridview_layout, null);
								GridView gridView = (GridView) layout.findViewById(R.id.gridView);
		
								List<Drug> childItems = new ArrayList<Drug>();
								// Page i takes items i*4 up to i*4+3, cut at the list end; with 10
								// items, page 2 holds only items 8 and 9.
								for(int j = i*size;j<i*size+size&&j<items.size();j++){
									childItems.add((Drug) items.get(j));
								}
								GridView4CellAdapter adapter = new GridView4CellAdapter(ToXunJiaDan2Activity.this, childItems);
								gridView.setAdapter(adapter);
							
								list.add(layout);
						}
					}
					
					// The adapter is set even when the list is empty, so the pager then shows no
					// pages.
					adapter = new ViewPagerAdapter(list);
					viewPager.setAdapter(adapter);
					
					//计算设置高度
					if(viewPager.getChildCount()>0){
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
				    	params.height = viewPager.getChildAt(0).getMeasuredHeight();
				    	//高度无效时使用默认高度
				    	if(params.height==0 || params.height == 630)
				    	{
				    		params.height = 630;
				    		viewPager.setLayoutParams(params);
				    	}
				    	else
				    	{
				    		viewPager.setLayoutParams(params);
				    	}
					}
		
				}
				else
				{
					showToast(aResp.status.message);
				}
			}
		}
	};
    
    final void removePreDrawListener(){
    	// The observer is fetched again because a stored observer can be dead, and removing a
    	// listener from a dead observer throws IllegalStateException.
    	treeObserver = viewPager.getViewTreeObserver();
    	if(treeObserver.isAlive() && preDrawListener != null){
    		treeObserver.removeOnPreDrawListener(preDrawListener);
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this activity directly; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Disk cache directory that onCreate gives to FinalBitmap for downloaded store logos.
     */
    public static final String imageBasePath = "/.citieshome/Images/";
}
