/*
 * Shows one store's home page. It reads the StoreInfo passed in the launching intent under
 * "store", fills the header with the store's name, two flag labels and its logo, and wires
 * title-bar buttons that open the search, classification and store-detail screens. If the network
 * is available, it starts two LoadGoodsTask instances, one per drug list type. Each task fetches
 * in the background, then on the UI thread splits the drugs into pages of four for viewPager1 or
 * viewPager2. Each pager has a row of dot views in a LinearLayout, built by the task, and the
 * page-change listeners move the enabled dot to the selected page.
 */
package com.zalrevan.ixnovio.userclient.activity;

import com.zalrevan.ixnovio.userclient.StoreIntroduceActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.GridView4CellAdapter;
import com.zalrevan.ixnovio.userclient.adapter.ViewPagerAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Discription ：药店的首页
 *
 */
public class StoreMainActivity extends BaseActivity {
	private Button leftButton;
	private Button searchButton;
	private TextView titleText;
	private Button xjdButton;
	private ImageView logoImage;
	private TextView storeNameText;
	private TextView ddyyText;//是否可以医保结算 
	private TextView myfText;
	private ViewPager viewPager1;
	private ViewPager viewPager2;
	LinearLayout pointGroup1;
	LinearLayout pointGroup2;
	private ViewTreeObserver viewTreeObserver1;
	private ViewTreeObserver viewTreeObserver2;
	
	StoreInfo storeInfo;
	/**
	 * These type codes are passed to LoadGoodsTask. loadGoods maps TYPE_NEW to list code 1 and
	 * TYPE_HOT to list code 2 in the getStoreDrugs call, and showGoods uses them to pick which
	 * pager and dot row to fill.
	 */
	private final int TYPE_NEW = 1;
	private final int TYPE_HOT = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_store_main);
		// The loader and display options must exist before initViews runs, because initViews may
		// display the logo through them straight away.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// The stub, empty-URI and failure images all use the store logo icon; images are cached in
		// memory and on disc, and their corners are rounded with a radius of 4.
		displayOptions = new DisplayImageOptions.Builder()
						   .showStubImage(R.drawable.icon_yd_logo)
						   .showImageForEmptyUri(R.drawable.icon_yd_logo)
						   .showImageOnFail(R.drawable.icon_yd_logo)
						   .cacheInMemory()
						   .cacheOnDisc()
						   .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4))
						   .build();
		initViews();
	}    
	
	private void initViews(){
		leftButton=(Button)findViewById(R.id.title_bar_left);
		searchButton=(Button)findViewById(R.id.title_btn_search);
		titleText=(TextView)findViewById(R.id.title_top_title);
		xjdButton=(Button)findViewById(R.id.title_btn_xjd);
		searchButton.setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.VISIBLE);
		xjdButton.setVisibility(View.VISIBLE);
		xjdButton.setBackgroundResource(R.drawable.bg_drug_classfied);
		searchButton.setBackgroundResource(R.drawable.icon_search1);
		titleText.setText("药店");
		// storeInfo is read here and used directly below and in every click listener, so the
		// activity needs a StoreInfo extra under "store". Its ddyyFlag, myfFlag and logoUrl must
		// be non-null, since equals is called on each of them.
		storeInfo=(StoreInfo)getIntent().getSerializableExtra("store");
		logoImage=(ImageView)findViewById(R.id.activity_store_main_iv_logo);
		storeNameText=(TextView)findViewById(R.id.activity_store_main_tv_drug_store);
		ddyyText=(TextView)findViewById(R.id.activity_store_main_tv_is_ddyy);
		myfText=(TextView)findViewById(R.id.activity_store_main_tv_is_myf);
		pointGroup1=(LinearLayout)this.findViewById(R.id.activity_store_main_ll_point_group);
		pointGroup2=(LinearLayout)this.findViewById(R.id.activity_store_main_ll_point_group1);
		viewPager1 = (ViewPager) this.findViewById(R.id.viewPager_1);
		viewPager2 = (ViewPager) this.findViewById(R.id.viewPager_2);
		storeLayout = (LinearLayout) this.findViewById(R.id.ll_store);
		searchButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {//药店药品的搜索
				Intent intent1=new Intent(StoreMainActivity.this, StoreSearchDrugActivity.class);
				// The search and classification screens receive only the store id under "ydid",
				// while the store-detail screen receives the whole StoreInfo object.
				intent1.putExtra("ydid", storeInfo.id);
				startActivity(intent1);
			}
		});
		xjdButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent1=new Intent(StoreMainActivity.this, DrugClassfiedActivity.class);
				intent1.putExtra("ydid", storeInfo.id);
				startActivity(intent1);
				
			}
		});
		storeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {//跳到药店详细
				Intent storeIntent=new Intent(StoreMainActivity.this, StoreIntroduceActivity.class);
				storeIntent.putExtra("store", storeInfo);
				startActivity(storeIntent);
			}
		});
		storeNameText.setText(storeInfo.name);
		// Only the exact string "1" shows the label. Any other value hides it with INVISIBLE,
		// which keeps its space in the layout; the free-shipping label below follows the same
		// rule.
		if(storeInfo.ddyyFlag.equals("1")){//是否可以进行医保结算
			ddyyText.setVisibility(View.VISIBLE);
			ddyyText.setText("医保药店");
		}else{
			ddyyText.setVisibility(View.INVISIBLE);
		}
		if(storeInfo.myfFlag.equals("1")){//是否免运费
			myfText.setVisibility(View.VISIBLE);
			myfText.setText("免运费");
		}else{
			myfText.setVisibility(View.INVISIBLE);
		}
		// An empty logoUrl shows a default background drawable and skips the image loader; any
		// other value is loaded asynchronously with the rounded display options.
		if(storeInfo.logoUrl.equals("")){//药店的logo
			logoImage.setBackgroundResource(R.drawable.bg_drug_default_image);
		}else{
			imageLoader.displayImage(storeInfo.logoUrl,
					logoImage, displayOptions);
		}
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StoreMainActivity.this.finish();
			}
		});
		//判断网络情况，并加载首页的两类推荐药品
		if (CommonUtils.isNetworkAvailable(this)) {
			// The two tasks run independently, and each fills only its own pager and dot row, so
			// they may finish in either order. An empty Integer array is passed because loadGoods
			// reads paging from the pageIndex and pageSize fields, not from params.
			new LoadGoodsTask(TYPE_NEW).execute(new Integer[0]);
			new LoadGoodsTask(TYPE_HOT).execute(new Integer[0]);

		} else {
			showMessage(
					this.getString(R.string.client_err_net));
		}
		// Both pagers start on page 0, which matches the first dot that showGoods enables.
		viewPager1.setCurrentItem(0);
		viewPager2.setCurrentItem(0);
		viewPager1.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				//设置当前页对应的点
				for(int i=0;i<pointGroup1.getChildCount();i++){
					pointGroup1.getChildAt(i).setEnabled(false);
				}
				pointGroup1.getChildAt(position).setEnabled(true);
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
		
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// The same dot handling as for viewPager1, applied to viewPager2 and pointGroup2.
		viewPager2.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				//设置当前页对应的点
				for(int i=0;i<pointGroup2.getChildCount();i++){
					pointGroup2.getChildAt(i).setEnabled(false);
				}
				pointGroup2.getChildAt(position).setEnabled(true);
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
		
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and consumes the key event; every other key goes to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 加载药品
	 */
	class LoadGoodsTask extends AsyncTask {
		private ViewPagerAdapter pageAdapter1;
		private ViewPagerAdapter pageAdapter2;
		int type;

		/**
		 * The type decides both the request and which pager showGoods fills. A value other than
		 * TYPE_NEW or TYPE_HOT leaves loadGoods returning null, which showGoods ignores.
		 */
		public LoadGoodsTask(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// This runs off the UI thread. The raw AsyncTask hands on the array given to execute,
			// so the cast matches the empty Integer array passed by initViews.
			return loadGoods((Integer[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// onPostExecute runs on the UI thread, which is why showGoods can add views and set
			// adapters.
			showGoods((com.zalrevan.ixnovio.userclient.data.ApiResponse) result);
		}

		protected com.zalrevan.ixnovio.userclient.data.ApiResponse loadGoods(
				Integer... params) {
			com.zalrevan.ixnovio.userclient.data.ApiResponse response = null;
			//按类型加载推荐药品
				if (type == TYPE_NEW) {
					// A logged-out user is sent as user id 0. Both types request page pageIndex
					// (1) of size pageSize (15) and differ only in the list code, 1 or 2.
					response = apiClient.getStoreDrugs(userSession.isLogin() ? userSession.getUser().userId : 0,
							storeInfo.id, 1, pageIndex, pageSize, StoreMainActivity.this);
				} else if (type == TYPE_HOT) {
					response = apiClient.getStoreDrugs(userSession.isLogin() ? userSession.getUser().userId : 0,
							storeInfo.id, 2, pageIndex, pageSize, StoreMainActivity.this);
				}
			return response;
		}
		protected void showGoods(com.zalrevan.ixnovio.userclient.data.ApiResponse response) {
			if (response != null) {
				// A code of 0 means success, and any other code shows the server's message. A null
				// response shows nothing at all.
				if (response.result.code == 0) {
					if(type == TYPE_NEW){
						List<View> pages = new ArrayList<View>();
						List<Drug> items = (List<Drug>) response.data;
						if (null != items && items.size() > 0) {
							// Ceiling division into pages of four. For 15 items: 15/4 = 3, plus 1
							// for the remainder of 3, gives 4 pages, the last holding items 12 to
							// 14.
							int totalPages = items.size() / 4
									+ (items.size() % 4 > 0 ? 1 : 0);
							System.out.println("pages:" + totalPages);
							System.out.println("items:" + items.size());
							for (int i = 0; i < totalPages; i++) {
								// One 20 by 20 dot with a left margin of 10 is added per page, all
								// disabled; the first is enabled right after to match page 0.
								View point = new View(StoreMainActivity.this);
								point.setBackgroundResource(R.drawable.point_background);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										20, 20);
								params.leftMargin = 10;
								point.setLayoutParams(params);
								point.setEnabled(false);
								pointGroup1.addView(point);
							}
							pointGroup1.getChildAt(0).setEnabled(true);
							for (int i = 0; i < totalPages; i++) {
								View pageView = LayoutInflater.from(
										StoreMainActivity.this).inflate(
										R.layout.gridview_layout, null);
								GridView gridView = (GridView) pageView
										.findViewById(R.id.gridView);
								List<Drug> subItems = new ArrayList<Drug>();
								// The loop copies items i*4 up to i*4+3 and stops at the end of
								// the list. For page 3 of 15 items, j runs 12, 13, 14.
								for (int j = i * 4; j < i * 4 + 4
										&& j < items.size(); j++) {
									subItems.add(items.get(j));
								}
								// The adapter is final so this page's click listener can read it,
								// mapping the tapped cell index within the page back to its Drug.
								final GridView4CellAdapter gradAdapter = new GridView4CellAdapter(
										StoreMainActivity.this, subItems);
								gridView.setAdapter(gradAdapter);
								pages.add(pageView);
		
								gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> adapterView, View view,
											int i, long l) {
										Drug drug = (Drug) gradAdapter.getItem(i);
										Intent intent1 = new Intent(
												StoreMainActivity.this,
												DrugDetailInfoActivity.class);
										// The detail screen receives the Drug under "drugInfo" and
										// a fixed source marker string under "detailInfo".
										intent1.putExtra("drugInfo", drug).putExtra("detailInfo", "zhaoyaomain");
										startActivity(intent1);
									}
								});
							}
						}
						//为第一个Pager页面控件适配数据
						pageAdapter1 = new ViewPagerAdapter(pages);
						// The adapter is set even when items is null or empty; in that case the
						// pager gets an empty page list and no dots are added.
						viewPager1.setAdapter(pageAdapter1);
					}
					else if(type == TYPE_HOT){
						// This branch pages the items the same way as the TYPE_NEW branch, but its
						// dots go to pointGroup2 and its pages to viewPager2.
						List<View> pages = new ArrayList<View>();
						List<Drug> items = (List<Drug>) response.data;
						if (null != items && items.size() > 0) {
							int totalPages = items.size() / 4
									+ (items.size() % 4 > 0 ? 1 : 0);
							System.out.println("pages:" + totalPages);
							System.out.println("items:" + items.size());
							for (int i = 0; i < totalPages; i++) {
								View point = new View(StoreMainActivity.this);
								point.setBackgroundResource(R.drawable.point_background);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										20, 20);
								params.leftMargin = 10;
								point.setLayoutParams(params);
								point.setEnabled(false);
								pointGroup2.addView(point);
							}
							pointGroup2.getChildAt(0).setEnabled(true);
							for (int i = 0; i < totalPages; i++) {
								View pageView = LayoutInflater.from(
										StoreMainActivity.this).inflate(
										R.layout.gridview_layout, null);
								GridView gridView = (GridView) pageView
										.findViewById(R.id.gridView);
								List<Drug> subItems = new ArrayList<Drug>();
								for (int j = i * 4; j < i * 4 + 4
										&& j < items.size(); j++) {
									subItems.add(items.get(j));
								}
								final GridView4CellAdapter gradAdapter = new GridView4CellAdapter(
										StoreMainActivity.this, subItems);
								gridView.setAdapter(gradAdapter);
								pages.add(pageView);
		
								gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
									@Override
									public void onItemClick(
											AdapterView<?> adapterView, View view,
											int i, long l) {
		
										Drug drug = (Drug) gradAdapter.getItem(i);
		
										Intent intent1 = new Intent(
												StoreMainActivity.this,
												DrugDetailInfoActivity.class);
										intent1.putExtra("drugInfo", drug).putExtra("detailInfo", "zhaoyaomain");
										startActivity(intent1);
									}
								});
		
							}
						}
						pageAdapter2 = new ViewPagerAdapter(pages);
						viewPager2.setAdapter(pageAdapter2);
					}
				} else {
					StoreMainActivity.this.showMessage(response.result.message);
				}
			}
		}
	}
	/**
	 * Both are assigned in onCreate before initViews, which uses them for the logo.
	 */
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	/**
	 * Neither value changes, so each request asks for page 1 with 15 drugs.
	 */
	private int pageIndex = 1; //页码从1开始
	private int pageSize = 15;
	private boolean loadingFlag = false; // 表示是否正在加载
	private boolean finishedFlag = false; // 表示是否已经加载完毕
	private LinearLayout storeLayout;//药店布局
	
}
