/*
 * Shows one drug as sold by one store, fills the screen from intent extras, and lets the user set
 * a quantity, add the drug to an inquiry sheet, favorite it, or open the cart, the store page or a
 * fuller detail page. The "detailInfo" extra picks the source, and the source decides whether the
 * drug arrives as a Drug in drugInfo or as a DrugInfo in searchDrugInfo. onCreate reads the
 * extras, then initViews builds the screen and fillDrugInfo sets storeId and drugId; the inquiry
 * and favorite tasks read both fields later. A lower pager loads a drug list one page of 15 at a
 * time and splits each page into grids of 4. The querying flag and pageNumber link the pager's
 * scroll listener to DrugListTask. All three tasks share the activity's single loadingDialog.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.GridView4CellAdapter;
import com.zalrevan.ixnovio.userclient.adapter.ViewPagerAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.CartItem;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.fragment.CarFragment;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugDetailInfoActivity extends BaseActivity {

	private Drug drugInfo;
	/**
	 * Disk cache directory given to the FinalBitmap loader in initViews.
	 */
	public final static String imageBasePath = "/.citieshome/Images/";
	private Button   backButton;
	private Button   rightButton;
	private TextView titleView;
	private EditText   quantityEdit;      //商品的数量框
	private ViewPager  imagePager;		  //商品主页面的上ViewPager背景图片	
	private ViewPager  userPager;		  //商品主页面的下ViewPager背景图片
	LinearLayout  pointGroup;			  //放置商品主界面所有的圆点
	LinearLayout  userPointGroup;		  //放置商品主界面所有的圆点
	/**
	 * Starts empty, so the image pager has zero pages when the drug has no image URLs; initViews
	 * replaces it when there is at least one.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private FinalBitmap bitmapLoader;
	private TextView    nameView;
	private TextView    refPriceView;	  //参考价
	private TextView    priceView;		  //药店网销价
	private TextView    effectView;		  //功效
	private TextView    specView;		  //规格
	private TextView    manufacturerView; //厂家
	private TextView    approvalView;	  //批准文号
	private ImageView   logoView;		  //商家的图标
	private TextView    storeNameView;	  //商家的名称
	private TextView    medicareView;	  //是否医保定点
	private TextView    freeShippingView; //是否免运费
	private TextView    prescriptionView; //是否处方药
	private LinearLayout  detailButtonLayout;  //点击可以查看商品详情
	private LinearLayout  storeLayout;		  //商家的信息栏，点击可以进入商家的主页
	private Button       upButton;	 	  //加号，点击调整购买数量
	private Button       downButton;	  //减号，点击调整购买数量
	private Button       enterInquiryButton;  //点击进入询价单页面
	private Button		 favoriteButton;	//收藏
	/**
	 * Last count read from the quantity box by the minus and plus buttons; readQuantity falls back
	 * to it when the box holds no number.
	 */
	private int     quantity;		  //用户购买的数目
	/**
	 * Index of the dot in pointGroup that is currently enabled; the image pager listener disables
	 * this dot before it enables the new one.
	 */
	int selectedIndex = 0;			  //当前选中ViewPager页
	int userSelectedIndex = 0;		  //下部ViewPager当前选中页
	/**
	 * Grid pages from every DrugListTask response so far; each new response appends its pages here
	 * and rebuilds the lower adapter from the whole list.
	 */
	private List<View> gridPages = new ArrayList<View>(); //下部ViewPager已加载的所有页
	int scrollState = 0;			  //当前ViewPager滑动的状态
	private boolean loaded = false;
	/**
	 * Page requested by the next DrugListTask; the lower pager listener increments it before each
	 * further query.
	 */
	private int     pageNumber = 1;           //当前页码
	private int     pageSize = 15;            //每页商品数目
	/**
	 * Set just before a list task starts and cleared when its result arrives, so the scroll
	 * listener cannot fire a second request while one is pending.
	 */
	private boolean querying = false;		  //查询标志
	/**
	 * storeId and drugId are sent by the favorite and inquiry requests and form the localStore key
	 * "storeId_drugId"; drugId is set only in fillDrugInfo.
	 */
	private int storeId;		//商家ID
	private int drugId;			//商品ID
	/**
	 * One of "searchDrugkey", "zhaoyaomain", "xunjiadan" or "StoreSearchDrug"; every branch in the
	 * class compares against these values.
	 */
	private String fromSource; //判断是哪个页面跳转过来的
	private int  favFlag = 1;		//收藏flag
	/**
	 * Filled only for the "searchDrugkey" source; only the first entry of its stores list is
	 * shown.
	 */
	private com.zalrevan.ixnovio.userclient.data.DrugInfo searchDrugInfo;
	/**
	 * Filled only for the "xunjiadan" source, which passes its store as a separate extra.
	 */
	private StoreInfo storeInfo;
	private StoreInfo searchStoreInfo;
	private List<String> imageUrls;

	private ViewTreeObserver preDrawObserver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug_detail_info);
		Bundle bundle = this.getIntent().getExtras();
		// The "detailInfo" extra must be present: if it is missing, fromSource is null and the
		// equals call below throws.
		fromSource = bundle.getString("detailInfo"); //获取是哪个页面进入的
		// Both shapes arrive under the same "drugInfo" key, so the cast has to match the source; a
		// search result is a DrugInfo and every other source sends a Drug.
		if(fromSource.equals("searchDrugkey")){
			searchDrugInfo = (com.zalrevan.ixnovio.userclient.data.DrugInfo)getIntent().getSerializableExtra("drugInfo"); //获取商品的信息
		}else{
			drugInfo = (Drug)getIntent().getSerializableExtra("drugInfo"); //获取商品的信息
		}
		// initViews has to run after the fields above are set, because it branches on fromSource
		// and reads drugInfo or searchDrugInfo.
		initViews();
	}
	
	//初始化页面控件
	private void initViews(){
		backButton = (Button)findViewById(R.id.btn_left);
		titleView = (TextView)findViewById(R.id.tv_top_title);
		rightButton = (Button)findViewById(R.id.btn_right);
		rightButton.setVisibility(View.VISIBLE); //设置右边的按钮（购物车）可见
		backButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.bg_drug_info_right); //设置按钮的背景图片
		imagePager = (ViewPager)findViewById(R.id.activity_drug_info_viewpager);
		pointGroup = (LinearLayout)findViewById(R.id.activity_drug_ll_point_group);
		nameView = (TextView)findViewById(R.id.activity_drug_info_tv_name);
		refPriceView = (TextView)findViewById(R.id.activity_drug_info_tv_ydprice);
		priceView = (TextView)findViewById(R.id.activity_drug_info_tv_price);
		effectView = (TextView)findViewById(R.id.activity_drug_info_tv_zzgn);
		specView =(TextView)findViewById(R.id.activity_drug_info_tv_guige);
		manufacturerView = (TextView)findViewById(R.id.activity_drug_info_tv_changjia);
		approvalView = (TextView)findViewById(R.id.activity_drug_info_tv_pzwh);
		detailButtonLayout = (LinearLayout)findViewById(R.id.activity_drug_info_ll_btn_detail);
		logoView = (ImageView)findViewById(R.id.activity_drug_info_iv_logo);
		storeNameView = (TextView)findViewById(R.id.activity_detail_info_tv_drug_store);
		medicareView = (TextView)findViewById(R.id.activity_detail_info_tv_is_ddyy);
		freeShippingView = (TextView)findViewById(R.id.activity_detail_info_tv_is_myf);
		prescriptionView = (TextView)findViewById(R.id.activity_detail_info_tv_is_cfy);
		userPager = (ViewPager)findViewById(R.id.activity_drug_detail_info_user_pager);
		userPointGroup = (LinearLayout)findViewById(R.id.activity_drug_ll_point_group1);
		storeLayout = (LinearLayout)findViewById(R.id.activity_drug_detail_info_ll_store);
		downButton = (Button)findViewById(R.id.activity_drug_info_btn_down);
		upButton = (Button)findViewById(R.id.activity_drug_info_btn_up);
		quantityEdit = (EditText)findViewById(R.id.activity_drug_info_edit_num);
		enterInquiryButton = (Button)findViewById(R.id.activity_drug_info_btn_enter_xjd);
		favoriteButton = (Button)findViewById(R.id.activity_drug_info_btn_favorite_drug);
		
		
		titleView.setText("药品"); //设置上面标题
		
		//给控件设置监听器
		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
		upButton.setOnClickListener(this);
		enterInquiryButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		detailButtonLayout.setOnClickListener(this);
		storeLayout.setOnClickListener(this);
		
		//加载商品详情信息
		//显示商品的详细信息
		bitmapLoader = FinalBitmap.create(this);
		bitmapLoader.configDiskCachePath(imageBasePath);
		//如果是从主页过来的
		
		if(fromSource.equals("zhaoyaomain")){
			storeId = drugInfo.store.id;
			if(localStore.contains(storeId+"_"+drugInfo.id)){
				System.out.println("drugInfo.ydid:"+drugInfo.store.id);
				favoriteButton.setClickable(false);
				favoriteButton.setBackgroundResource(R.drawable.bg_drug_info_save);
			}else{
				favoriteButton.setClickable(true);
				favoriteButton.setBackgroundResource(R.drawable.bg_drug_info_normal);
			}
		}else if(fromSource.equals("xunjiadan")){
			// This source sends the store in its own "storeInfo" extra, and storeId is taken from
			// there rather than from drugInfo.store.
			storeInfo = (StoreInfo)getIntent().getSerializableExtra("storeInfo");
			storeId = storeInfo.id;
			if(localStore.contains(storeInfo.id+"_"+drugInfo.id)){
				System.out.println("drugInfo.ydid:"+storeInfo.id);
				favoriteButton.setClickable(false);
				favoriteButton.setBackgroundResource(R.drawable.bg_drug_info_save);
			}else{
				favoriteButton.setClickable(true);
				favoriteButton.setBackgroundResource(R.drawable.bg_drug_info_normal);
			}
		}else if(fromSource.equals("searchDrugkey")){
			
			// Only the first store is used; an empty stores list makes get(0) throw.
			searchStoreInfo = searchDrugInfo.stores.get(0);
			storeId = searchStoreInfo.id;
			if(localStore.contains(searchStoreInfo.id+"_"+searchDrugInfo.id)){
				favoriteButton.setClickable(false);
				favoriteButton.setBackgroundResource(R.drawable.bg_drug_info_save);
			}else{
				favoriteButton.setClickable(true);
				favoriteButton.setBackgroundResource(R.drawable.bg_drug_info_normal);
			}
		}else if(fromSource.equals("StoreSearchDrug")){
			storeId = drugInfo.store.id;
			if(localStore.contains(storeId+"_"+drugInfo.id)){
				System.out.println("drugInfo.ydid:"+drugInfo.store.id);
				favoriteButton.setClickable(false);
				favoriteButton.setBackgroundResource(R.drawable.bg_drug_info_save);
			}else{
				favoriteButton.setClickable(true);
				favoriteButton.setBackgroundResource(R.drawable.bg_drug_info_normal);
			}
		}
		if(fromSource.equals("searchDrugkey")){
			imageUrls = searchDrugInfo.imageUrls;
		}else{
			imageUrls = drugInfo.imageUrls; //获取图片url数组
		}
		
		// With zero URLs no ImageViews or dots are made and the adapter reports zero pages.
		int count = imageUrls.size();
		if(count>0){
			System.out.println("ypimg:"+count);
			imageViews = new ArrayList<ImageView>();//给imageviews赋值
			for(int i=0;i<count;i++){
				ImageView imageView = new ImageView(this);
				System.out.println("diyigeurl"+imageUrls.get(i));
				bitmapLoader.display(imageView, imageUrls.get(i)); //设置图片的加载
				imageViews.add(imageView);
			}
			for(int i=0;i<count;i++){
				View view = new View(this);
				view.setBackgroundResource(R.drawable.point_background);  //设置背景点
				// Dots are 15 by 15 pixels with a 15-pixel left margin. The page listener enables
				// only the dot of the current page, so the enabled state marks which page is
				// shown.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
				lp.leftMargin = 15;
				view.setLayoutParams(lp);
				view.setEnabled(false);  //设置该View不可点击
				pointGroup.addView(view); //向ViewGroup中添加一个小点
			}
		}
		imagePager.setAdapter(new ImagePagerAdapter(imageViews));
		// Runs after the view lookups; it also sets drugId, which the favorite request and the
		// localStore key depend on.
		fillDrugInfo(); //填充药品信息
		
		if(count>0){
			// Enables dot 0 to match the pager's first page; this is skipped when there are no
			// dots, since getChildAt(0) would be null.
			pointGroup.getChildAt(0).setEnabled(true); //设置该View可点击
		}
		imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int state) {
				scrollState = state;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				//设置图片滚动时的背景
				pointGroup.getChildAt(selectedIndex).setEnabled(false);
				// The lower pager's listener keeps its own index in userSelectedIndex.
				selectedIndex = position;
				pointGroup.getChildAt(position).setEnabled(true);
			}
			
			@Override
			public void onPageSelected(int position) {
			}

		});

		//对ViewPager的页面初始化
		imagePager.setCurrentItem(0);

        // The first page loads asynchronously, so the lower pager has no pages and no dots until
        // onDrugListResult adds them.
        queryDrugs();  //查询下部的商品
		
    	//默认显示第一页，给翻页设置监听事件
		userPager.setCurrentItem(0);
		userPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// This uses its own index, separate from the image pager listener's.
				userPointGroup.getChildAt(userSelectedIndex).setEnabled(false);
				int count = userPointGroup.getChildCount();
				// Reaching the last loaded page asks for the next server page. Example: the first
				// response brings 15 drugs, which make 4 grids; at position 3, pageNumber becomes
				// 2 and a query runs. The count>1 test keeps a single-page result from asking
				// again and again while it sits at position 0.
				if((position == count-1 && count>1) && !querying){
					pageNumber++;
					queryDrugs();
				}
				userSelectedIndex = position;
				userPointGroup.getChildAt(position).setEnabled(true);
			}

			@Override
			public void onPageSelected(int position) {
				
			}
			
		});
	}
	
	/**
	 * Sets querying only when a task actually starts; when offline it shows a toast and leaves
	 * querying false, so a later scroll can try again.
	 */
	private void queryDrugs(){
		
		if(CommonUtils.isNetworkAvailable(this)){   //如果网络是连接的
			querying = true;
			new DrugListTask().execute(pageNumber, pageSize);
		}else{
			showToast(getString(R.string.client_err_net));
		}
	}
	
	/** The typed count, or the last count when the box holds no number. */
	private int readQuantity(){
		// Example: an empty box or "abc" makes parseInt throw, and the previous quantity (0 at the
		// start) is returned.
		try{
			return Integer.parseInt(quantityEdit.getText().toString());
		}catch(NumberFormatException e){
			return quantity;
		}
	}

	//填充药品信息
	private void fillDrugInfo(){
		DecimalFormat df = new DecimalFormat("0.00");
		if(fromSource.equals("searchDrugkey")){
			
			searchStoreInfo = searchDrugInfo.stores.get(0);
			storeId = searchStoreInfo.id;
			drugId = searchDrugInfo.id;
			
			nameView.setText(searchDrugInfo.name);
			// A reference price of 0 falls back to the store's sale price before
			// CommonUtils.formatPrice formats it.
			refPriceView.setText("￥"+CommonUtils.formatPrice(searchStoreInfo.refPrice!=0?searchStoreInfo.refPrice:searchStoreInfo.salePrice)); //设置市场价格
			if(searchStoreInfo.salePrice==0){
				priceView.setText("￥"+"0.0");
			}else{
				// The sale price is divided by 100 and formatted with two decimals. Example: 1250
				// gives "￥12.50". A zero price skips this path and shows "0.0" with one decimal.
				priceView.setText("￥"+df.format(Float.parseFloat(searchStoreInfo.salePrice+"")/100));  //商品的优惠价格
			}
			
			effectView.setText(searchDrugInfo.indication);       //功效
			specView.setText(searchDrugInfo.spec);			    //商品规格
			manufacturerView.setText(searchDrugInfo.manufacturer); //商品厂家
			// An empty approval number shows placeholder text; approvalNumber must not be null.
			if(searchDrugInfo.approvalNumber.equals("")){
				approvalView.setText("目前还不清楚"); //参照
			}else{
				approvalView.setText(searchDrugInfo.approvalNumber);
			}
			// A store image of "[]" or "" shows the default drawable; anything else is loaded as a
			// URL.
			if(searchStoreInfo.imageUrl.equals("[]")||"".equals(searchStoreInfo.imageUrl)){
				System.out.println("storeInfo.ydimg:"+searchStoreInfo.imageUrl);
				logoView.setBackgroundResource(R.drawable.bg_drug_default_image);
			}else{
				bitmapLoader.display(logoView, searchStoreInfo.imageUrl);
			}
			storeNameView.setText(searchStoreInfo.name);      //商店名称
			// "0" hides the medicare label and "1" shows it; any other value leaves the view as
			// the layout set it.
			if(searchStoreInfo.medicare.equals("0")){
				medicareView.setVisibility(View.INVISIBLE);	//是否是医保定点
			}else if(searchStoreInfo.medicare.equals("1")){
				medicareView.setVisibility(View.VISIBLE);
				medicareView.setText("医保定点");
			}
			
			// The search shape reads no prescription flag, so the prescription label is hidden
			// here.
			prescriptionView.setVisibility(View.INVISIBLE);
			
			// Any value other than "0" counts as free shipping.
			if(searchStoreInfo.freeShipping.equals("0")){				//是否免运费
				freeShippingView.setVisibility(View.INVISIBLE);
			}else{
				freeShippingView.setVisibility(View.VISIBLE);
				freeShippingView.setText("免运费");
			}
		}else{

		nameView.setText(drugInfo.name);
		// For a Drug, a zero reference price falls back to basePrice rather than salePrice.
		refPriceView.setText("￥"+CommonUtils.formatPrice(drugInfo.refPrice!=0?drugInfo.refPrice:drugInfo.basePrice)); //设置市场价格
		if(drugInfo.salePrice==0){
			priceView.setText("￥"+"0.0");
		}else{
			priceView.setText("￥"+df.format(Float.parseFloat(drugInfo.salePrice+"")/100));  //商品的优惠价格
		}
		effectView.setText(drugInfo.indication);       //功效
		specView.setText(drugInfo.spec);			    //商品规格
		manufacturerView.setText(drugInfo.manufacturer); //商品厂家
		if(drugInfo.approvalNumber.equals("")){
			approvalView.setText("目前还不清楚"); //参照
		}else{
			approvalView.setText(drugInfo.approvalNumber);
		}
		// "zhaoyaomain" and "StoreSearchDrug" both use drugInfo.store and fill the same way; an
		// unknown source fills no store fields and leaves drugId at 0.
		if(fromSource.equals("zhaoyaomain")){
			storeId = drugInfo.store.id;
			drugId = drugInfo.id;
			if(drugInfo.store.imageUrl.equals("[]")||"".equals(drugInfo.store.imageUrl)){
				System.out.println("drugInfo.ydimg:"+drugInfo.store.imageUrl);
				logoView.setBackgroundResource(R.drawable.bg_drug_default_image);
			}else{
				bitmapLoader.display(logoView, drugInfo.store.imageUrl);
			}
			
			storeNameView.setText(drugInfo.store.name);      //商店名称
			if(drugInfo.store.medicare.equals("0")){
				medicareView.setVisibility(View.INVISIBLE);	//是否是医保定点
			}else if(drugInfo.store.medicare.equals("1")){
				medicareView.setVisibility(View.VISIBLE);
				medicareView.setText("医保定点");
			}
			//对应的处方药(是否处方药由商品的信息决定)
			if(drugInfo.prescription == 0){
				prescriptionView.setVisibility(View.INVISIBLE);
			}else if(drugInfo.prescription == 1){
				prescriptionView.setVisibility(View.VISIBLE);
				prescriptionView.setText("处方药");
			}
			if(drugInfo.store.freeShipping.equals("0")){				//是否免运费
				freeShippingView.setVisibility(View.INVISIBLE);
			}else{
				freeShippingView.setVisibility(View.VISIBLE);
				freeShippingView.setText("免运费");
			}
		}else if(fromSource.equals("xunjiadan")){
			
			// Reads the "storeInfo" extra again. Unlike the other branches, it writes a text for
			// each state and never changes visibility.
			StoreInfo store = (StoreInfo)getIntent().getSerializableExtra("storeInfo");
			storeId = store.id;
			drugId = drugInfo.id;
			if(store.imageUrl.equals("[]")||"".equals(store.imageUrl)){
				System.out.println("storeInfo.ydimg:"+store.imageUrl);
				logoView.setBackgroundResource(R.drawable.bg_drug_default_image);
			}else{
				bitmapLoader.display(logoView, store.imageUrl);
			}
			storeNameView.setText(store.name);      //商店名称
			if(store.medicare.equals("0")){
				medicareView.setText("非医保药店");	//是否是医保定点
			}else if(store.medicare.equals("1")){
				medicareView.setText("医保药店");
			}
			//对应的处方药(是否处方药由商品的信息决定)
			if(drugInfo.prescription == 0){
				prescriptionView.setText("非处方药");
			}else if(drugInfo.prescription == 1){
				prescriptionView.setText("处方药");
			}
			if(store.freeShipping.equals("0")){				//是否免运费
				freeShippingView.setText("未免运费");
			}else{
				freeShippingView.setText("免运费");
			}
		}else if(fromSource.equals("StoreSearchDrug")){
			storeId = drugInfo.store.id;
			drugId = drugInfo.id;
			if(drugInfo.store.imageUrl.equals("[]")||"".equals(drugInfo.store.imageUrl)){
				System.out.println("drugInfo.ydimg:"+drugInfo.store.imageUrl);
				logoView.setBackgroundResource(R.drawable.bg_drug_default_image);
			}else{
				bitmapLoader.display(logoView, drugInfo.store.imageUrl);
			}
			
			storeNameView.setText(drugInfo.store.name);      //商店名称
			if(drugInfo.store.medicare.equals("0")){
				medicareView.setVisibility(View.INVISIBLE);	//是否是医保定点
			}else if(drugInfo.store.medicare.equals("1")){
				medicareView.setVisibility(View.VISIBLE);
				medicareView.setText("医保定点");
			}
			//对应的处方药(是否处方药由商品的信息决定)
			if(drugInfo.prescription == 0){
				prescriptionView.setVisibility(View.INVISIBLE);
			}else if(drugInfo.prescription == 1){
				prescriptionView.setVisibility(View.VISIBLE);
				prescriptionView.setText("处方药");
			}
			if(drugInfo.store.freeShipping.equals("0")){				//是否免运费
				freeShippingView.setVisibility(View.INVISIBLE);
			}else{
				freeShippingView.setVisibility(View.VISIBLE);
				freeShippingView.setText("免运费");
			}
		}
		}
	}
	
	private void removePreDrawListener(){
		if(preDrawObserver.isAlive()){
			preDrawObserver.removeOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
				@Override
				public boolean onPreDraw() {
					return false;
				}
				
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:   //跳转到购物车
			// The cart needs a login; MainFMActivity opens on the fragment named in "fmshow".
			// Otherwise the login screen starts with "_finish" set to true.
			if(session.isLogin()){
				Intent drgui = new Intent(this,MainFMActivity.class);
				Bundle drgub = new Bundle();
				drgub.putString("fmshow", CarFragment.class.getName());
				drgui.putExtras(drgub);
				startActivity(drgui);
			}else{
				Bundle bundle = new Bundle();
				bundle.putBoolean("_finish", true);
				startLogin(this, bundle);
			}
			break;
		case R.id.activity_drug_info_btn_enter_xjd:    //进入询价单界面
			if(session.isLogin()){
				//根据所选商品的数量进行相关的操作
				if(quantityEdit.getText().length()>0 && Integer.valueOf(quantityEdit.getText().toString())>0){
					if(fromSource.equals("searchDrugkey")){
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("quantity",Integer.parseInt(quantityEdit.getText().toString()));
						map.put("drug", searchDrugInfo);
						// The entry is added to the session's drug sheet before the request runs,
						// so it stays there even if the request fails.
						session.getDrugSheet().add(map);
						Log.i("DrugSheet_MAP", map.toString());
						Log.i("DrugSheetSize", session.getDrugSheet().size() + "");
						new InquiryTask().execute();
					}else{
					if(drugInfo.stock > Integer.parseInt(quantityEdit.getText().toString()) || 
							drugInfo.stock == Integer.parseInt(quantityEdit.getText().toString())){
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("quantity",Integer.parseInt(quantityEdit.getText().toString()));
						map.put("drug", drugInfo);
						session.getDrugSheet().add(map);
						Log.i("DrugSheet_MAP", map.toString());
						Log.i("DrugSheetSize", session.getDrugSheet().size() + "");
						new InquiryTask().execute();
					}else{
						Toast.makeText(getApplicationContext(), "您够买的数量库存不足", Toast.LENGTH_SHORT).show();
					}
					}
				}else{
					Toast.makeText(getApplicationContext(), "请输入数量", Toast.LENGTH_SHORT).show();
				}
			}else{
				Bundle bundle = new Bundle();
				bundle.putBoolean("_finish", true);
				startLogin(this, bundle);
			}
			
			break;
		case R.id.activity_drug_info_btn_down:
			//调整购买数量
			quantity = readQuantity();
			// At 0 or below the minus button is disabled instead of the count going negative.
			// Example: "1" becomes 0; the next press reads 0 and disables the button. Plus enables
			// it again.
			if(quantity<=0){
				downButton.setEnabled(false);
			}else{
				quantity--;
				quantityEdit.setText(quantity+"");
			}
			break;
		case R.id.activity_drug_info_btn_up:
			// Same as above: the current count is read, then increased by one.
			quantity = readQuantity();
			quantity++;
			quantityEdit.setText(quantity+"");
			downButton.setEnabled(true);
			break;
		case R.id.activity_drug_info_ll_btn_detail:
			Intent intent = new Intent(this,GoodDetailInfoActivity.class);
			Bundle bundle = new Bundle();
			// drugInfo is always put here, and it is null for the search source; that source also
			// sends its drug as "drugInfo1" and its store as "storeInfo".
			bundle.putSerializable("drugInfo", drugInfo);
			bundle.putString("detailShow", "DrugDetailInfo");
			if(fromSource.equals("xunjiadan")){
				bundle.putSerializable("storeInfo", storeInfo);
				bundle.putString("xjdid", "xjdid");
			}else if(fromSource.equals("searchDrugkey")){
				bundle.putSerializable("storeInfo", searchStoreInfo);
				bundle.putString("xjdid", "mbSearch");
				bundle.putSerializable("drugInfo1", searchDrugInfo);
			}
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.activity_drug_detail_info_ll_store: //点击进入商家主页
			Intent storeIntent = new Intent(this,StoreMainActivity.class);
			Bundle store_bundle = new Bundle();
			if(fromSource.equals("searchDrugkey")){
				store_bundle.putSerializable("store", searchStoreInfo);
			}else{
				// The inquiry-sheet source brings its store in storeInfo; every other source in
				// drugInfo.store.
				store_bundle.putSerializable("store", storeInfo != null ? storeInfo : drugInfo.store);//将商家实体类传给商家主页面
			}
			storeIntent.putExtras(store_bundle);
			startActivity(storeIntent);
			break;
		case R.id.activity_drug_info_btn_favorite_drug:
			//收藏当前药品
			if(session.isLogin()){
				// Only the add action (flag 1) is ever requested from this screen, and it needs a
				// login.
				favFlag = 1;
				addFavorite(favFlag);
			}else{
				Bundle b = new Bundle();
				b.putBoolean("_finish", true);
				startLogin(this, b);
			}
			break;
		}
	}
	
	//收藏操作，flag=1表示添加收藏
	private void addFavorite(int flag){
		if(CommonUtils.isNetworkAvailable(this)){ //网络可连接
			new FavoriteTask(flag).execute();
		}else{
			showToast(getString(R.string.client_err_net));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and returns true, so the event is marked as handled.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends the current drug and count to the inquiry API for storeId. On success it opens the
	 * inquiry screen for the returned cart item of this store and saves the returned list in the
	 * session.
	 */
	class InquiryTask extends AsyncTask<Integer, Integer, ApiResponse>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// All three tasks share loadingDialog, so any dialog still showing is dismissed before
			// a new one replaces it.
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.create(DrugDetailInfoActivity.this);
			loadingDialog.setMessage("正在加入询价单...");
			loadingDialog.show();
			// The cancel listener does nothing, so cancelling the dialog does not stop the task.
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
		
		@Override
		protected ApiResponse doInBackground(Integer... params) {
			return requestInquiry(params);
		}

		protected ApiResponse requestInquiry(Integer... params){
			UserInfo user = session.getUser();
			// Builds {"druginfo":[{"ypid":id,"count":n}],"total":k}, where total is the array
			// length, here always 1. Example: drug 340 with count 2 gives
			// {"druginfo":[{"ypid":340,"count":2}],"total":1}.
			JSONObject drugJson = new JSONObject();
			try{
				JSONArray drugCollect = new JSONArray();
				JSONObject drug = new JSONObject();
				if(fromSource.equals("searchDrugkey")){
					drug.put("ypid", searchDrugInfo.id);
				}else{
					drug.put("ypid", drugInfo.id);
				}
				
				// The count is read from the box again when the request is built, not from the map
				// added to the drug sheet.
				drug.put("count", Integer.parseInt(quantityEdit.getText().toString()));
				drugCollect.put(drug);
				
				drugJson.put("druginfo", drugCollect);
				drugJson.put("total", drugCollect.length());
			}catch(JSONException e){
				e.printStackTrace();
			}
			// session.getUser() must return a user; onClick starts this task only after a login
			// check.
			return apiClient.addToInquiry(user.userId, user.token, storeId, drugJson, DrugDetailInfoActivity.this);
		}
		
		@Override
		protected void onPostExecute(ApiResponse result) {
			onInquiryResult(result);
		}
		
		protected void onInquiryResult(ApiResponse result){
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			if(result != null){
				// Status code 0 means success, and data holds CartItem objects. The loop does not
				// stop at the first match, so every item for this store starts the inquiry screen.
				if(result.status.code == 0){
					List rstList = result.data;
					if(rstList != null && rstList.size() > 0){
						for(int i = 0;i < rstList.size();i++){
							CartItem item = (CartItem) rstList.get(i);
							if(item.storeId == storeId){
								Intent intent = new Intent(DrugDetailInfoActivity.this, ToXunJiaDan2Activity.class);
								Bundle bundle = new Bundle();
								if(fromSource.equals("searchDrugkey")){
									bundle.putSerializable("drug", searchDrugInfo); 
									bundle.putSerializable("storeInfo1", searchStoreInfo);
								}else if(fromSource.equals("xunjiadan")){
									bundle.putSerializable("drug", drugInfo);
									bundle.putSerializable("storeInfo", storeInfo);
								}else{
									bundle.putSerializable("drug", drugInfo);
								}
								// The inquiry screen gets the store id as a string under "ydid",
								// plus a "xunjiadan" marker naming this screen as the caller.
								bundle.putString("ydid", storeId+"");
								bundle.putString("xunjiadan", "detailXjd");
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
						session.setInquiryList(rstList);
					}
				}else{
					System.out.println("result.status.text:"+result.status.text);
					showToast(result.status.text);
				}
			}
		}
	}
	
	//添加收藏
		class FavoriteTask extends AsyncTask<Void, Integer, ApiResponse>{

			private int favAction;
			public FavoriteTask(int flag) {
				this.favAction = flag;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				loadingDialog = LoadingDialog.create(DrugDetailInfoActivity.this);
				loadingDialog.show();
			}
			
			@Override
			protected ApiResponse doInBackground(Void... params) {
				return requestFavorite(params);
			}

			@Override
			protected void onPostExecute(ApiResponse result) {
				onFavoriteResult(result);
			}

			protected ApiResponse requestFavorite(Void... params){

				// drugId comes from fillDrugInfo, so this request must run after it.
				return apiClient.favoriteDrug(session.getUser().userId, session.getUser().token, storeId, drugId, favAction,
						DrugDetailInfoActivity.this);
			}
			
			protected void onFavoriteResult(ApiResponse result){
				super.onPostExecute(result);
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				if(result != null){
					// Only action 1 changes the UI on success; a nonzero status shows the server's
					// text.
					if(result.status.code == 0){
						//更新fav
						if(favAction == 1){
							favoriteButton.setBackgroundResource(R.drawable.bg_drug_info_save);
							showToast("收藏成功！");
							favoriteButton.setClickable(false);
							localStore.put(storeId+"_"+drugId, "fav");
						}
					}else{
						showToast(result.status.text);
					}
				}
			}
		}
	
	//顶部图片ViewPager的适配器
	private class ImagePagerAdapter extends PagerAdapter {
		private List<ImageView> images;
		
		public ImagePagerAdapter(List<ImageView> imageviews){
			this.images = imageviews;
		}
		
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			imagePager.removeView(images.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			imagePager.addView(images.get(position));
			return images.get(position);
		}
	
		
	}
	
	/**
	 * Loads one server page of drugs and turns it into grid pages of 4 and matching dots, which
	 * are appended to the lower pager.
	 */
	class DrugListTask extends AsyncTask<Integer, Integer, ApiResponse>{
		private ViewPagerAdapter gridAdapter;
		protected void onPreExecute() {
			super.onPreExecute();
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.create(DrugDetailInfoActivity.this);
			loadingDialog.setMessage("查询中...");
			loadingDialog.show();
		}
		
		@Override
		protected ApiResponse doInBackground(Integer... params) {
			return requestDrugList(params);
		}

		protected ApiResponse requestDrugList(Integer... params){
			// The user id is 0 when no one is logged in; the paging values come from the fields,
			// not from the execute arguments.
			return apiClient.queryDrugList(session.isLogin()?session.getUser().userId:0, 0, 1,
					pageNumber, pageSize, DrugDetailInfoActivity.this);
		}
		
		@Override
		protected void onPostExecute(ApiResponse result) {
			onDrugListResult(result);
		}
		
		protected void onDrugListResult(ApiResponse result){
			// Cleared first, so an error, a null result or an empty page still lets the next
			// scroll request a page.
			querying = false;
			super.onPostExecute(result);
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			if(result != null){
				if(result.status.code == 0){
					List<View> gridList=new ArrayList<View>();
					List data = result.data;
					
					if(data != null && data.size() > 0){
						// Grid pages are rounded up: 15 items give 3 + 1 = 4 pages, and 8 items
						// give exactly 2.
						int m=data.size()/4+(data.size()%4>0?1:0);
						//每次往线性布局里加载点
						for(int i=0;i<m;i++){
							View view = new View(DrugDetailInfoActivity.this);
							view.setBackgroundResource(R.drawable.point_background);  //设置背景点
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
							lp.leftMargin = 10;
							view.setLayoutParams(lp);
							view.setEnabled(false);  //设置该View不可点击
							userPointGroup.addView(view); //向ViewGroup中添加一个小点
						}
						// Only the first response enables dot 0; later responses leave the current
						// page's dot as it is.
						if(pageNumber==1){
							userPointGroup.getChildAt(0).setEnabled(true); //让第一个可以点击
						}
						System.out.println("pages:"+m);
						System.out.println("items:"+data.size());
	                    for(int i=0;i<m;i++){
	                    	View view = LayoutInflater.from(DrugDetailInfoActivity.this).inflate(R.layout.gridview_layout, null);
	                    	GridView gv = (GridView)view.findViewById(R.id.gridView);
	                    	//每一页的商品信息
	                    	List<Drug> subDrugs = new ArrayList<Drug>();
	                        // Page i takes items i*4 up to but not including i*4+4, cut off at the
	                        // list size. Example: with 15 items, page 3 gets items 12 to 14.
	                        for(int j=i*4;j<i*4+4&&j<data.size();j++){
	                        	subDrugs.add((Drug) data.get(j));
	                        }
	                        final GridView4CellAdapter gva = new GridView4CellAdapter(DrugDetailInfoActivity.this, subDrugs);
	                        gv.setAdapter(gva);
	                        gridList.add(view);
					
					
					//监听每一个gridview的点击事件
					gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Drug drug = (Drug)gva.getItem(position);
							Intent drugInfoIntent = new Intent(DrugDetailInfoActivity.this, DrugDetailInfoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("drugInfo", drug);
							bundle.putString("detailInfo", "zhaoyaomain");
							drugInfoIntent.putExtras(bundle);
							startActivity(drugInfoIntent);
						}
					});
	                    }
					}
					// The adapter is rebuilt with all pages loaded so far. An empty page leaves it
					// as it is, so the last page does not ask again.
					if(!gridList.isEmpty()){
						gridPages.addAll(gridList);
						// The current page is saved and restored without animation, so replacing
						// the adapter keeps the user where they were instead of jumping to page 0.
						int current = userPager.getCurrentItem();
						gridAdapter = new ViewPagerAdapter(gridPages);
						userPager.setAdapter(gridAdapter);
						userPager.setCurrentItem(current, false);
					}
				}else{
					showToast(result.status.text);
				}
				
			}
		}
	}
}
