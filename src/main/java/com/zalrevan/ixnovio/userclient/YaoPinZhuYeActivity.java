/*
 * Shows a drug's detail page and the stores that sell it. onCreate reads the drug and store ids
 * from the search extra and starts MyAsyncTask; when that succeeds, setDataToView fills the image
 * pager and its dots, the text fields, the badges and the store list. Each row's add-to-cart
 * button posts message 10 to mHandler, which checks network and login and then runs OrderAsyncTask
 * with the loaded drug and that row's store. A successful order writes the new cart count into the
 * shared user data and refreshes the badge. Both tasks share the inherited dialog field, so only
 * one progress dialog shows at a time.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.DrugDetailInfoActivity;
import com.zalrevan.ixnovio.activity.GoShopActivity02;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.custem.view.MyListView;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.SearDrugData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torteBex.drugInfo.MyViewPagerAdapter;
import com.torteBex.entityData.DrugInfo;
import com.torteBex.entityData.DrugInfoZhuYe;
import com.torteBex.entityData.DrugStoreInfo;
import com.torteBex.ydStoreInfo.YaoDianShouYeActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *药品主页
 *
 */
@SuppressWarnings("deprecation")
public class YaoPinZhuYeActivity extends BaseActivity02 {
	
	private ViewPager viewPagerYPIcon; 				//viewpager对象
	private LinearLayout navLinLayout;   			//导航的容器
	/**
	 * Holds one ImageView per image URL, or a single placeholder when there are none, and is
	 * handed to MyViewPagerAdapter; it must exist before setDataToView appends to it.
	 */
	private java.util.List<ImageView> views;		//显示图片的容器
	private TextView tv_ypzy_guige;					//药品规格
	private TextView tv_ypzy_chakanxiangqing;		//查看详情
	private TextView tv_ypzy_ypname;				//显示药品名称的id
	private TextView tv_ypzy_zhuzhi;				//显示主治,即商品介绍
	private TextView tv_ypzy_changjia;				//显示厂家
	private TextView tv_ypzy_moreyd;				//更多在售药店
	/**
	 * ypid and ydid stay 0 unless the intent carries a SearDrugData extra; both are sent as-is to
	 * getdrugInfoData.
	 */
	private int ypid;								//药品Id
	private int ydid;								//药店id
	private ImageLoadingListener animateFirstListener;	//显示图片，加载图片过程中的一些监听
	private MyListView lv_ypzy_yaodian;					//药品在售的药店
	private List<DrugStoreInfo> mDatas;					//药品在售的药店数据
	/**
	 * Stays null until MyAsyncTask succeeds; the detail click passes it, null or not, to
	 * DrugDetailInfoActivity.
	 */
	private DrugInfoZhuYe dizy;							//药品主页数据
	private YPZYListViewAdapter adapter;
	private DisplayImageOptions options;	//使用DisplayImageOption.Builder().build()构建图片显示方式
	private ImageLoader imageLoader;
	private ImageView iv_isotc;				//是否OTC
	private TextView tv_ypzy_sorted;
	private TextView tv_lhm_drug_price;
	private TextView tv_ypzy_kecun;
	private ImageView iv_isOTC_or_cf;		//OTC或处方
	private ImageView iv_isybyp;
	private TextView tv_titlename;
	private LhmUserData userData;
	private ImageView iv_goback;
	 TextView tv_order_number;
	/**
	 * Holds the first DrugInfo of the loaded page. mHandler reads its ypid, and store rows exist
	 * only after setDataToView has set it.
	 */
	private DrugInfo _data;
	
	ImageView ivGoShop;					//购物车
	
	/**
	 * Message 10 comes only from a row's add-to-cart click and carries that row's DrugStoreInfo
	 * under "drug_info_ada"; network is checked before login.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 10) {
				boolean isNet = Function.isNetAvailable(getApplicationContext());
				if(isNet){
					MyAppUserInfo myUser = MyAppUserInfo.getMyAppUserInfo();
					boolean isLogin = myUser.isLogin();
					if(isLogin){
						//处理药店加入购物车的事件
						Bundle data = msg.getData();
						DrugStoreInfo dataAda = (DrugStoreInfo)data.get("drug_info_ada");
						// Both ids are turned into strings because OrderAsyncTask takes String
						// params and parses them back to int.
						new OrderAsyncTask().execute(_data.ypid+"",dataAda.ydid+"");
					}else{
						// When the user is not logged in, a bundle with "_finish" set to true goes
						// to the inherited logining method, and no order is sent.
						Bundle bundle = new Bundle();
						bundle.putBoolean("_finish", true);
						logining(YaoPinZhuYeActivity.this, bundle);
					}
				}else{
					showToastInfo(getResources().getString(R.string.client_err_net));
				}
			}
		}
	};
	
	/**
	 * initTitle must run before initView, because initView may call setIsHideGoshop, which writes
	 * to tv_order_number, and only initTitle looks that view up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaopin_zhuye);
		userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
		initTitle();
		
		//获取传入的药品搜索数据
		if(getIntent().getSerializableExtra("searDrug_drugInfo") instanceof SearDrugData){
			// ypid is parsed only when the field is a String; ydid is parsed without that check,
			// so a non-numeric value throws NumberFormatException here.
			SearDrugData searData = (SearDrugData)getIntent().getSerializableExtra("searDrug_drugInfo");
			if (searData.ypid instanceof String) {
				ypid = Integer.parseInt(searData.ypid);
			}
			ydid = Integer.parseInt(searData.ydid);
		}
		imageLoader = ImageLoader.getInstance();
		// The loader is initialised with the default configuration on every create, before
		// initView and the load that use it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		// The same default drawable covers loading, an empty URI and a failure; images are cached
		// in memory and on disc and drawn with a corner radius of 4.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.yaodian_or_yaopin_def)          // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)  // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.yaodian_or_yaopin_def)       // 设置图片加载或解码过程中发生错误显示的图片      
		.cacheInMemory()                        // 设置下载的图片是否缓存在内存中
		.cacheOnDisc()                          // 设置下载的图片是否缓存在SDCard中
		.displayer(new RoundedBitmapDisplayer(4))  // 设置成圆角图片
		.build();   
		
		views = new ArrayList<ImageView>();		//数据的容器
		initView();
		// Without a network only a toast shows, and the page stays empty because MyAsyncTask never
		// runs.
		boolean isNet = Function.isNetAvailable(getApplicationContext());
		if(isNet){
			new MyAsyncTask().execute();
		}else{
			this.showToastInfo(getString(R.string.client_err_net));
		}
	}
	
	//返回键设置
	private void initTitle() {
		TextView iv_goback = (TextView) findViewById(R.id.top_left_return);
		iv_goback.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.top_middle_title)).setText("更多在售药店");

		// Shows the right-hand action-bar area and cart icon; the activity itself handles clicks
		// on the icon and the return button.
		View ll = findViewById(R.id.top_actionbar_ll_right);
        ll.setVisibility(View.VISIBLE);
        View rela_goshop = findViewById(R.id.rela_goshop);
        rela_goshop.setVisibility(View.VISIBLE);
		
        tv_order_number=(TextView) findViewById(R.id.tv_order_number);
        ivGoShop = (ImageView) findViewById(R.id.iv_goshop);
        ivGoShop.setVisibility(View.VISIBLE);
        ivGoShop.setImageResource(R.drawable.right_top_sea_goshop);
        ivGoShop.setOnClickListener(this);
        
		iv_goback.setOnClickListener(this);
	}
	
	public void initView(){
		FrameLayout FrameLay = (FrameLayout)findViewById(R.id.frame_layout);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) FrameLay.getLayoutParams();
		// Sets the image frame's height to the screen width, so the pager is square; a
		// 1080-pixel-wide screen gives a 1080-pixel-tall frame. The cast requires the frame's
		// parent to be a LinearLayout.
		linearParams.height = screenWidth;
		FrameLay.setLayoutParams(linearParams);
		viewPagerYPIcon = (ViewPager)findViewById(R.id.viewPager_ypzy_icon);
		navLinLayout = (LinearLayout)findViewById(R.id.navLinLayout);
		tv_ypzy_ypname = (TextView)findViewById(R.id.tv_ypzy_ypname);
		tv_ypzy_zhuzhi = (TextView)findViewById(R.id.tv_ypzy_zhuzhi);
		tv_ypzy_guige = (TextView) findViewById(R.id.tv_ypzy_guige);
		tv_ypzy_changjia = (TextView) findViewById(R.id.tv_ypzy_changjia);
		tv_ypzy_chakanxiangqing = (TextView) findViewById(R.id.tv_ypzy_chakanxiangqing);
		tv_ypzy_moreyd = (TextView) findViewById(R.id.tv_ypzy_moreyd);
		lv_ypzy_yaodian = (MyListView) findViewById(R.id.lv_ypzy_yaodian);
		iv_isotc = (ImageView) findViewById(R.id.iv_isotc);
		tv_ypzy_sorted = (TextView) findViewById(R.id.tv_ypzy_sorted);
		tv_lhm_drug_price = (TextView) findViewById(R.id.tv_lhm_drug_price);
		tv_ypzy_kecun = (TextView) findViewById(R.id.tv_ypzy_kecun);
		iv_isOTC_or_cf = (ImageView) findViewById(R.id.iv_isOTC_or_cf);
		iv_isybyp = (ImageView) findViewById(R.id.iv_isybyp);
		tv_ypzy_chakanxiangqing.setOnClickListener(this);
		// The badge is refreshed only when logged in, since setIsHideGoshop parses the stored cart
		// count.
		if(checkIsLogin()){
			setIsHideGoshop();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.top_left_return:
			this.finish();
			break;
		case R.id.tv_ypzy_chakanxiangqing:
			//查看详情的点击事件
			Intent intent = new Intent(YaoPinZhuYeActivity.this, DrugDetailInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("drugZYInfo", "drugInfoActivity");
			// The whole page model is serialised into the bundle for the detail screen.
			bundle.putSerializable("drugZYInfoData", dizy);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		// The cart icon opens the cart when logged in, and otherwise goes through logining with
		// "_finish" set to true.
		case R.id.iv_goshop:
			//判断是否登录，先登录
			MyAppUserInfo mymy=MyAppUserInfo.getMyAppUserInfo();
			boolean islogin = mymy.isLogin();
			if(!islogin){
				Bundle bundle1 = new Bundle();
				bundle1.putBoolean("_finish", true);
				logining(this, bundle1);
			}else{
				Intent intent1=new Intent();
				intent1.setClass(this, GoShopActivity02.class);
				startActivity(intent1);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if(checkIsLogin()){
			setIsHideGoshop();
		}
	}
	
	private void setIsHideGoshop(){
		// shopcarcount must be a decimal integer string, or Integer.parseInt throws. "0" hides the
		// badge, and "3" shows it with the text 3.
		String shopcarcount = MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount;
		if(Integer.parseInt(shopcarcount) == 0){
			tv_order_number.setVisibility(View.GONE);
		}else{
			tv_order_number.setVisibility(View.VISIBLE);
			tv_order_number.setText(shopcarcount+"");
		}
	}
	
	private boolean checkIsLogin(){
		MyAppUserInfo mymy=MyAppUserInfo.getMyAppUserInfo();
		boolean islogin = mymy.isLogin();
		return islogin;
	}

	private int getShopCount(){
		// Parses the cart count in the same way as setIsHideGoshop and throws on a non-numeric
		// value.
		LhmUserData data = MyAppUserInfo.getMyAppUserInfo().getUserData();
		String shopcarcount2 = data.shopcarcount;
		int parseInt = Integer.parseInt(shopcarcount2);
		return parseInt;
	}
	
	
	private void setDataToView(DrugInfoZhuYe dizy){
		// Nothing on screen changes unless dizy, its storeinfo and its datas are all non-null and
		// datas holds at least one item; only the first DrugInfo is shown.
		if(dizy != null){
			if(dizy.storeinfo != null && dizy.datas != null){
				if(dizy.datas.size() == 0){
					return;
				}
				DrugInfo dataDizy = dizy.datas.get(0);
				_data=dataDizy;
				tv_ypzy_ypname.setText(dataDizy.ypname);
				tv_ypzy_zhuzhi.setText(dataDizy.spjs);
				tv_ypzy_guige.setText(dataDizy.ypgg);
				tv_ypzy_changjia.setText(dataDizy.ypcs);
				
				if(dizy != null && dizy.storeinfo != null){
					// The price is storeinfo.cxprice, widened to double, formatted by
					// Function.PriceFen2YuanFormat and prefixed with ¥.
					tv_lhm_drug_price.setText("¥"+ Function.PriceFen2YuanFormat((double) dizy.storeinfo.cxprice));
					tv_ypzy_kecun.setText("库存: "+dizy.storeinfo.ypkc);
				}else{
					tv_lhm_drug_price.setText("");
					tv_ypzy_kecun.setText("库存:");
				}
				
				
				// Pages fill the pager. Each dot is 10 by 10 pixels with a 3-pixel right margin.
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(  
						ViewGroup.LayoutParams.FILL_PARENT,  
						ViewGroup.LayoutParams.FILL_PARENT);  
				ViewGroup.LayoutParams paramsPoint = new ViewGroup.LayoutParams(  
	                    10,  
	                    10);  
				LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(paramsPoint);  
	            paramsLL.rightMargin = 3; 
				// Each URL adds one page and one dot, in the same order, so dot index matches page
				// index. Three URLs give three pages and dots hei_dian, dan_dian, dan_dian.
				if(dataDizy != null && dataDizy.ypimg != null && dataDizy.ypimg.size() >0){
					int size = dataDizy.ypimg.size();
					for(int i=0;i<size;i++){	//图片url的个数
						//图片部分
						ImageView iv = new ImageView(this);
						iv.setLayoutParams(params);
						ImageView button=new ImageView(this);  
			            button.setLayoutParams(paramsLL); 
			            if(dataDizy != null && dataDizy.ypimg!= null && dataDizy.ypimg.size()>0){
			            	imageLoader.displayImage(dataDizy.ypimg.get(i), iv, options);
			            }else{
			            	imageLoader.displayImage("", iv, options);
			            }
					
			            if (i == 0) {  
			                //默认选中第一张图片  
			                button.setBackgroundResource(R.drawable.hei_dian);  
			            } else {  
			                button.setBackgroundResource(R.drawable.dan_dian);  
			            }  
			            navLinLayout.addView(button);
			            views.add(iv);
					}
				}else{
					// With no image URLs a single centred placeholder page is added and no dots
					// are created.
					ImageView iv = new ImageView(this);
					iv.setLayoutParams(params);
					iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					iv.setImageResource(R.drawable.not_img_url_druginfo);
					views.add(iv);
				}
				// This local adapter hides the adapter field of the same name; the field is the
				// store-list adapter assigned further down.
				MyViewPagerAdapter adapter = new MyViewPagerAdapter(views);
				viewPagerYPIcon.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				// isotc equal to 1 shows the otc drawable and hides iv_isotc; any other value
				// shows both views with the chufang drawable.
				if(dataDizy.isotc == 1){
					iv_isotc.setVisibility(View.INVISIBLE);
					iv_isOTC_or_cf.setVisibility(View.VISIBLE);
					iv_isOTC_or_cf.setImageDrawable(getResources().getDrawable(R.drawable.otc));
					tv_ypzy_sorted.setText("非处方药");
				}else{
					iv_isotc.setVisibility(View.VISIBLE);
					iv_isOTC_or_cf.setVisibility(View.VISIBLE);
					iv_isOTC_or_cf.setImageDrawable(getResources().getDrawable(R.drawable.chufang));
					tv_ypzy_sorted.setText("处方药");
				}
				if(dataDizy.isybyp == 1){
					iv_isybyp.setVisibility(View.VISIBLE);
				}else{
					iv_isybyp.setVisibility(View.INVISIBLE);
				}
				viewPagerYPIcon.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Recolours the dots so that only the one at the selected position uses
						// hei_dian. With the placeholder page there are no dots, and the loop does
						// nothing.
						int count = navLinLayout.getChildCount();  
				        for (int i = 0; i < count; i++) {  
				            if (i == position) {  
				                navLinLayout.getChildAt(i).setBackgroundResource(R.drawable.hei_dian);  
				            } else {  
				                navLinLayout.getChildAt(i).setBackgroundResource(R.drawable.dan_dian);  
				            }  
				        }  
					}
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}
					@Override
					public void onPageScrollStateChanged(int arg0) {
						
					}
				});
				
				mDatas = new ArrayList<DrugStoreInfo>();
				// Copies storedrug into a new list, which the store-list adapter then owns.
				mDatas.addAll(dataDizy.storedrug);
				this.adapter = new YPZYListViewAdapter(mDatas, this);
				lv_ypzy_yaodian.setAdapter(this.adapter);
				this.adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Binds one row per store. getCount returns 0 for a null list, and item ids are simply
	 * positions.
	 */
	class YPZYListViewAdapter extends BaseAdapter{
		private Context ctx;
		private List<DrugStoreInfo> list_data;
		public YPZYListViewAdapter(List<DrugStoreInfo> list,Context ctx) {
			this.list_data = list;
			this.ctx = ctx;
		}
		
		@Override
		public int getCount() {
			return list_data == null ? 0 : list_data.size();
		}

		@Override
		public Object getItem(int position) {
			return list_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertview, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row and caches its views in a ViewHolder only when no recycled view is
			// given; recycled views reuse the cached holder.
			if(convertview==null){
				holder=new ViewHolder();
				convertview=LayoutInflater.from(ctx).inflate(R.layout.item__moresale_ypzy_listview, null);
				
				holder.llItem = (LinearLayout)convertview.findViewById(R.id.ll_item);
				holder.iv_ypzy_icon=(ImageView)convertview.findViewById(R.id.iv_ypzy_icon);
				holder.iv_ypzy_yi=(ImageView)convertview.findViewById(R.id.iv_ypzy_yi);
				holder.iv_ypzy_juan=(ImageView)convertview.findViewById(R.id.iv_ypzy_juan);
				holder.iv_ypzy_mian=(ImageView)convertview.findViewById(R.id.iv_ypzy_mian);
				holder.tv_ypzy_mian=(TextView)convertview.findViewById(R.id.tv_ypzy_mian);
				holder.tv_ypzy_ydname=(TextView)convertview.findViewById(R.id.tv_ypzy_ydname);
				holder.tv_ypzy_price=(TextView)convertview.findViewById(R.id.tv_ypzy_price);
				holder.tv_ypzy_jiarugouwuche=(TextView)convertview.findViewById(R.id.tv_ypzy_jiarugouwuche);
				holder.tv_ypzy_dizhi=(TextView)convertview.findViewById(R.id.tv_ypzy_dizhi);
				holder.tv_ypzy_juli=(TextView)convertview.findViewById(R.id.tv_ypzy_juli);
				convertview.setTag(holder);
			}else{
				holder=(ViewHolder)convertview.getTag();
			}
			
			final DrugStoreInfo item = list_data.get(position); //获取当前位置数据
			
			// Empty values are cleared explicitly because recycled rows would otherwise keep the
			// previous store's text.
			if(!TextUtils.isEmpty(item.ydname)){
				holder.tv_ypzy_ydname.setText(""+item.ydname);	//药店名称
			}else{
				holder.tv_ypzy_ydname.setText("");
			}
			holder.tv_ypzy_price.setText("¥"+Function.PriceFen2YuanFormat((double) item.cxprice));	//药品价格
			//判断是否医保
			if("1".equals(item.isyb)){
				holder.iv_ypzy_yi.setVisibility(View.VISIBLE);
			}else{
				holder.iv_ypzy_yi.setVisibility(View.GONE);
			}
			//判断是否包含优惠券
			if (item.ishasyhq == 1) {
				holder.iv_ypzy_juan.setVisibility(View.VISIBLE);
			}else{
				holder.iv_ypzy_juan.setVisibility(View.GONE);
			}
			//判断是否包邮
			String ismcyf_name = item.ismcyf_name;
			// The exact text 免除运费 shows the icon only; any other non-empty text is shown as text;
			// an empty or null value hides both.
			if(!TextUtils.isEmpty(ismcyf_name)){
				if("免除运费".equals(ismcyf_name)){
					holder.iv_ypzy_mian.setVisibility(View.VISIBLE);
					holder.tv_ypzy_mian.setVisibility(View.GONE);
				}else{
					holder.iv_ypzy_mian.setVisibility(View.GONE);
					holder.tv_ypzy_mian.setVisibility(View.VISIBLE);
					holder.tv_ypzy_mian.setText(ismcyf_name);
				}
			}else{
				holder.iv_ypzy_mian.setVisibility(View.GONE);
				holder.tv_ypzy_mian.setVisibility(View.GONE);
			}
			
			//药店地址
			if(!TextUtils.isEmpty(item.ydaddr)){
				holder.tv_ypzy_dizhi.setText("地址: "+item.ydaddr);	//药店地址
			}else{
				holder.tv_ypzy_dizhi.setText("");
			}
			if(!TextUtils.isEmpty(item.juli)){
				holder.tv_ypzy_juli.setText(""+item.juli);
			}else{
				holder.tv_ypzy_juli.setText("");
			}
			//点击添加购物车
			holder.tv_ypzy_jiarugouwuche.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Message msg = Message.obtain();
					msg.what = 10;
					Bundle data = new Bundle();
					// The row's store goes into the message; mHandler reads it back to choose the
					// store for the order.
					data.putSerializable("drug_info_ada", list_data.get(position));
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			});
			
			//每一项的点击事件
			holder.llItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(YaoPinZhuYeActivity.this, YaoDianShouYeActivity.class);
					Bundle bundle = new Bundle();
					// A row tap opens the store page with that row's ydid.
					bundle.putInt("ydid", list_data.get(position).ydid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			imageLoader.displayImage(item.ydimg, holder.iv_ypzy_icon, options);
			return convertview;
		}
		
		class ViewHolder{
			LinearLayout llItem;
			ImageView iv_ypzy_icon;	//药店图标
			ImageView iv_ypzy_yi;	//显示是否含有医保
			ImageView iv_ypzy_juan;	//显示是否含有优惠券
			ImageView iv_ypzy_mian;	//显示是否含有免费运费
			TextView tv_ypzy_mian;
			TextView tv_ypzy_ydname;	//药店名称
			TextView tv_ypzy_price;		//价格
			TextView tv_ypzy_jiarugouwuche;		//将该药品加入购物车
			TextView tv_ypzy_dizhi;		//地址
			TextView tv_ypzy_juli;		//距离
		}
	}
	
	/**
	 * Loads the page model. The user id is sent when logged in, and an empty string when not.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, ResultData> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			dialog = LoadProgressDialog.createDialog(YaoPinZhuYeActivity.this);
			dialog.setMessage("加载数据中,请稍后...");
			dialog.show();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			//未登录时，用户id传空
			if(MyAppUserInfo.getMyAppUserInfo().isLogin()){
				return client.getdrugInfoData(userData.userid+"", ypid, ydid, YaoPinZhuYeActivity.this);
			}else{
				return client.getdrugInfoData("", ypid, ydid, YaoPinZhuYeActivity.this);
			}
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			
			// A null result or a non-zero status leaves the page as it is without a message. Code
			// "0000" shows the first list item; any other code shows cd.text.
			if(result ==null)return;
			if(result.status.code == 0){
				CommonData cd = (CommonData)result.obj;
				if("0000".equals(cd.code)){
					List list_data = result.list;
					if(list_data!=null&&list_data.size()>0){
						dizy = (DrugInfoZhuYe) list_data.get(0);
						if(dizy !=null){
							setDataToView(dizy);
						}
					}
				}else{
					YaoPinZhuYeActivity.this.showToastInfo(cd.text);
				}
			}
		}
	}
	
	/**
	 * 将药品加入购物车
	 */
	class OrderAsyncTask extends AsyncTask<String, Void, ResultData> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			dialog = LoadProgressDialog.createDialog(YaoPinZhuYeActivity.this);
			dialog.setMessage("正在加入购物车,请稍后...");
			dialog.show();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			LhmUserData dl = MyAppUserInfo.getMyAppUserInfo().getUserData();
			JSONArray ja = new JSONArray();
			JSONObject jo = new JSONObject();
			try {
				jo.put("ypid", Integer.parseInt(params[0]));
				jo.put("count", 1);
				ja.put(jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return client.getSubmitOrderData(1, dl.userid, dl.sessionid, Integer.parseInt(params[1]), ja, YaoPinZhuYeActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if(result == null)return;
			if(result.status.code == 0){
				CommonData cd = (CommonData)result.obj;
				
				if("0000".equals(cd.code)){
					showToastInfo("添加购物车成功");
					// The server's commonNumber becomes the new cart count, stored as a string so
					// setIsHideGoshop can parse it; 4 gives a badge reading 4.
					MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount = ""+result.commonNumber;
					setIsHideGoshop();
				}else{
					showToastInfo(cd.text);
				}
			}else{
				// Unlike MyAsyncTask, a failed status here shows its text to the user.
				YaoPinZhuYeActivity.this.showToastInfo(result.status.text);
			}
		}
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// userData is reloaded here so that a later MyAsyncTask sends the current user id after a
		// login made on another screen.
		userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
	}
	
}
