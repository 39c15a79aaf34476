/*
 * Shows one drug's details and lets the user add it to the sheet, save it as a favourite and
 * browse discounted drugs from the same store. The drug arrives as the serializable "drug" extra
 * in onCreate, and onResume rebuilds the image pager, page-index dots, price texts, favourite
 * state and discount gallery from it each time the screen returns. Network work goes through
 * DrugTask: onPreExecute runs on the UI thread and reads the quantity, doInBackground calls
 * apiClient, and onPostExecute updates views and stored state by task type. pageIndex is shared by
 * the pager and its dots. discountPage pages through discounts, and favourites are remembered
 * under the preference key "fav<storeId>_<drugId>".
 */
package com.zalrevan.ixnovio.userclient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.adapter.GalleryAdapter;
import com.zalrevan.ixnovio.userclient.adapter.ViewPagerAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.common.GlobalData;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.CartItem;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.CircularImage;
import com.zalrevan.ixnovio.userclient.widget.LeftGallery;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 药品详情
 */
public class DrugInfoActivity extends BaseActivity {
	/**
	 * Task types tell DrugTask which request to send in request() and which branch handleResult
	 * takes for a successful response.
	 */
	private static final int TYPE_SHEET_ADD = 1;	// 添加到待付款单 
	private static final int TYPE_FAV_ADD = 2;		// 添加到收藏夹
	private static final int TYPE_DISCOUNT = 3;		// 获取特色促销商品 
	
	/**
	 * PRICE_HTML_FORMAT wraps the placeholder in a red font tag; initViews replaces the
	 * placeholder with the formatted price and renders the result with Html.fromHtml.
	 */
	private static final String PRICE_PLACEHOLDER = "[price]";
	private static final String PRICE_HTML_FORMAT = "<font size=\"3\" color=\"red\">" + PRICE_PLACEHOLDER + "</font>元";
	/**
	 * Reference size for the top image area; calcImageHeight keeps the 800:430 ratio when scaling
	 * to the real screen width.
	 */
	private static final int IMAGE_BASE_WIDTH = 800;
	private static final int IMAGE_BASE_HEIGHT = 430;
	
	GlobalData globalData;
	
	ViewPager imagePager;
	private LeftGallery discountGallery;
	private Button backButton;
	private Button overflowButton;
	private EditText quantityEdit;
	private Button addToSheetButton;
	private ScrollView bodyScrollView;
	private RelativeLayout reviewLayout;
	private TextView effectText;
	private TextView nextDiscountView;
	
	/**
	 * Sent as the "act" extra when the detail row opens DrugXiangQingActivity.
	 */
	private final int TYPE_DETAIL = 1;
	private final int TYPE_DELIVERY = 2;
	
	DisplayImageOptions headOptions;
	DisplayImageOptions defaultImgOptions;
	DisplayImageOptions noneDrugOptions;
	ImageLoader imageLoader;
	com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageConfig;
	Dialog loadingDialog;
	GalleryAdapter galleryAdapter;
	private PopupWindow overflowPopup;
	private RelativeLayout detailLayout;
	private RelativeLayout deliveryLayout;
	Intent intent;
	RelativeLayout favLayout;
	TextView favText;
	
	Drug drug;
	private StoreInfo drugSheet;
	/**
	 * Defaults only until onCreate reads the real display metrics; screenWidth later sizes the
	 * success dialog (4/5 of it) and the overflow popup (half of it).
	 */
	private int screenWidth = 240;
	private int screenHeight = 360;
	/**
	 * Index of the image page on screen, updated by PageChangeListener. setupPager restores it on
	 * each resume and setupPageIndex uses it to highlight one dot.
	 */
	private int pageIndex = 0;
	
	/**
	 * Page number of the next discount request, starting at 1. handleResult adds one after a
	 * non-empty page and resets it to 1 after an empty one, so the "next" link wraps back to the
	 * first page.
	 */
	private int discountPage = 1;
	private int discountPageSize = 15;
	
	/**
	 * Seconds left in the success-dialog countdown; startCountdown resets it to 3 before
	 * scheduling CountdownTask.
	 */
	int countdown = 3;
	private Timer timer = new Timer();
	TimerTask countdownTask = null;
	Handler handler = new DrugInfoHandler(this);
	
	/**
	 * Image URLs for the pager, refilled from drug.images in onResume.
	 */
	List<String> imageUrls;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_druginfo);
		
		//获取手机的分别率（屏幕宽、高）
		DisplayMetrics metrics = new DisplayMetrics();
		// Screen size is read once here and cached in screenWidth and screenHeight.
		metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		intent = getIntent();
		// Every other method reads this drug, so the starting Intent has to carry it under the key
		// "drug".
		drug = (Drug) intent.getExtras().getSerializable("drug");
		
		/* 
		 * 创建ImageLoader管理实例
		 */
		imageLoader = ImageLoader.getInstance();
		// The shared loader is set up with the library's default configuration before any
		// displayImage call in setupPager or the overflow menu.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		/* 
		 * 设置图片初始化参数*/
		headOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.icon_headimg)
		.showImageForEmptyUri(R.drawable.icon_headimg)
		.showImageOnFail(R.drawable.icon_headimg)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4))
		.build();
		
		defaultImgOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_def)
		.showImageForEmptyUri(R.drawable.img_def)
		.showImageOnFail(R.drawable.img_def)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4))
		.build();
		
		noneDrugOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.none_drug_img)
		.showImageForEmptyUri(R.drawable.none_drug_img)
		.showImageOnFail(R.drawable.none_drug_img)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4))
		.build();
		
		bodyScrollView = (ScrollView) findViewById(R.id.sv_body);
		imageUrls = new ArrayList<String>();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first keeps repeated resumes from appending the same URLs again.
		imageUrls.clear();
		imageUrls.addAll(drug.images);
		Log.i("imgUrlList", imageUrls.size()+"");
		// init widgets;
		initTopBar();
		initViews();
		initGallery();
		updateFavState();
		
		// Discounts are loaded from page 1 only when the newly created gallery adapter reports no
		// items.
		if (galleryAdapter.getCount() == 0) {
			discountPage = 1;
			new DrugTask(TYPE_DISCOUNT).execute();
		}
		
		// Rebuilding the views can leave the scroll position elsewhere, so the body is returned to
		// the top.
		bodyScrollView.scrollTo(0, 0);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		// 顶部三按钮
		case R.id.tv_check_state:
			// Opens RegistTwoActivity with the user's id and mobile for result code 10.
			if (appContext.isLogin()) {
				globalData = (GlobalData) getApplication();
				intent = new Intent(this, RegistTwoActivity.class);
				intent.putExtra("userid", globalData.getUserInfo().userId);
				intent.putExtra("mobile", globalData.getUserInfo().mobile);
				startActivityForResult(intent, 10);
			} else {
				bundle = new Bundle();
				bundle.putBoolean("_finish", true);
				toLogin(this, bundle);
			}
			dismissOverflowMenu();
			break;
		case R.id.tv_modife:
			if (appContext.isLogin()) {
				intent = new Intent(this, PrivateCentActivity.class);
				startActivity(intent);
			} else {
				bundle = new Bundle();
				bundle.putBoolean("_finish", true);
				toLogin(this, bundle);
			}
			dismissOverflowMenu();
			break;
		case R.id.btn_login:
			// The login screen is started for result code 12.
			intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 12);
			dismissOverflowMenu();
			break;
		// 顶部菜单 订单管理
		case R.id.layout_my_all_order:
			// The order-list entries differ only in the "act"/"otype" pair passed to
			// OrderActivity: 0/0, 2/2 and 3/3.
			if (appContext.isLogin()) {
				intent = new Intent(this, OrderActivity.class);
				bundle = new Bundle();
				bundle.putInt("act", 0);
				bundle.putInt("otype", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				bundle = new Bundle();
				bundle.putBoolean("_finish", true);
				toLogin(this, bundle);
			}
			dismissOverflowMenu();
			break;
		case R.id.layout_my_xunjiadan:
			if (appContext.isLogin()) {
				intent = new Intent(this, OrderActivity.class);
				bundle = new Bundle();
				bundle.putInt("act", 2);
				bundle.putInt("otype", 2);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				bundle = new Bundle();
				bundle.putBoolean("_finish", true);
				toLogin(this, bundle);
			}
			dismissOverflowMenu();
			break;
		case R.id.layout_my_daishouhuo:
			if (appContext.isLogin()) {
				intent = new Intent(this, OrderActivity.class);
				bundle = new Bundle();
				bundle.putInt("act", 3);
				bundle.putInt("otype", 3);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				bundle = new Bundle();
				bundle.putBoolean("_finish", true);
				toLogin(this, bundle);
			}
			dismissOverflowMenu();
			break;
		case R.id.layout_my_daipingjia:
			if (appContext.isLogin()) {
				intent = new Intent(this, EvaluateActivity.class);
				startActivity(intent);
			} else {
				bundle = new Bundle();
				bundle.putBoolean("_finish", true);
				toLogin(this, bundle);
			}
			dismissOverflowMenu();
			break;
		case R.id.layout_my_favicons:
			if (appContext.isLogin()) {
				intent = new Intent(this, FavoriteActivity.class);
				startActivity(intent);
			} else {
				bundle = new Bundle();
				bundle.putBoolean("_finish", true);
				toLogin(this, bundle);
			}
			dismissOverflowMenu();
			break;
		case R.id.layout_my_settings:
			intent = new Intent(DrugInfoActivity.this, SettingsActivity.class);
			startActivity(intent);
			dismissOverflowMenu();
			break;
		// 中部
		case R.id.rl_fav:
		case R.id.tv_fav:
			if (appContext.isLogin()) {
				new DrugTask(TYPE_FAV_ADD).execute();
			} else {
				bundle = new Bundle();
				bundle.putBoolean("_finish", true);
				toLogin(this, bundle);
			}
			break;
		case R.id.btn_add_to_sheet:
			if (appContext.isLogin()) {
				// An empty field counts as "0", so the positivity check below shows the quantity
				// prompt instead of parsing an empty string.
				String quantity = TextUtils.isEmpty(quantityEdit.getText().toString()) ? "0" : quantityEdit.getText().toString();
				if(Integer.valueOf(quantity) > 0) {
					// Accepts a quantity up to and including stock: with stock 5, a quantity of 5
					// passes and 6 shows the low-stock toast.
					if (drug.stock > Integer.parseInt(quantityEdit.getText().toString())
							|| drug.stock == Integer.parseInt(quantityEdit.getText().toString())) {
						// The drug and quantity are added to the local drug sheet before the
						// request runs, whatever the server answers. The background task then
						// sends the quantity read on the main thread before it starts.
						Map<String,Object> map = new HashMap<String,Object>();
						map.put("quantity", Integer.parseInt(quantityEdit.getText().toString()));
						map.put("drug", drug);
						appContext.getDrugSheet().add(map);
						Log.i("DrugSheet_MAP",map.toString());
						Log.i("DrugSheetSize", appContext.getDrugSheet().size()+"");
						new DrugTask(TYPE_SHEET_ADD).execute();
					} else {
						Toast.makeText(getApplicationContext(), "你够买的数量库存不足", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请输入数量", Toast.LENGTH_SHORT).show();
				}
				
			} else {
				bundle = new Bundle();
				bundle.putBoolean("_finish", true);
				toLogin(this, bundle);
			}
			
			break;
		//药物详情 配送 评价
		case R.id.rl_xianqing:
			intent = new Intent(this, DrugXiangQingActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("drug", drug);
			bundle.putInt("act", TYPE_DETAIL);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.rl_peisong:
			intent = new Intent(this, DrugXiangQingActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("drug", drug);
			bundle.putInt("act", 3);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.rl_pingjia:
			if (appContext.isLogin()) {
				intent = new Intent(this, PingJiaListActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("drug", drug);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				bundle = new Bundle();
				bundle.putBoolean("_finish", true);
				toLogin(this, bundle);
			}
			break;
		// 获取特色促销商品 
		case R.id.tv_next_discount:
			// Requests the page held in discountPage, which the previous successful discount
			// result advanced or reset.
			new DrugTask(TYPE_DISCOUNT).execute();
			break;
		// 右上角菜单
		case R.id.btn_overflow:
			showOverflowMenu();
			break;
		default:
			break;
		}
	}

	private void initTopBar() {
		// The back button gets BackClickListener, and the overflow button is routed to onClick,
		// which opens the popup menu.
		backButton = (Button) findViewById(R.id.btn_left2);
		backButton.setVisibility(View.VISIBLE);
		TextView tvTopTitle = (TextView) findViewById(R.id.tv_top2_title);
		tvTopTitle.setText("药品信息");

		overflowButton = (Button) findViewById(R.id.btn_overflow);
		overflowButton.setVisibility(View.VISIBLE);
		overflowButton.setOnClickListener(this);
		
		backButton.setOnClickListener(new BackClickListener(DrugInfoActivity.this));
	}

	void initViews() {
		// initViews runs on every resume, so the pager and the listeners are built again each
		// time.
		imagePager = (ViewPager)findViewById(R.id.viewpager);
		LinearLayout indexLayout = (LinearLayout)findViewById(R.id.ll_pager_index);
		setupPager(imageUrls, imagePager, indexLayout);
		
		// 底部三细节布局
		detailLayout = (RelativeLayout) findViewById(R.id.rl_xianqing);
		deliveryLayout = (RelativeLayout) findViewById(R.id.rl_peisong);
		reviewLayout = (RelativeLayout) findViewById(R.id.rl_pingjia);
		
		// views
		TextView yiduTV = (TextView) findViewById(R.id.tv_ydprice);
		TextView marketTV = (TextView) findViewById(R.id.tv_price);
		TextView kucunTV = (TextView) findViewById(R.id.tv_kucun);
		TextView yuexiaoTV = (TextView) findViewById(R.id.tv_yuexiao);
		
		effectText = (TextView) findViewById(R.id.tv_gongneng);
		nextDiscountView = (TextView) findViewById(R.id.tv_next_discount);
		nextDiscountView.setOnClickListener(this);
		
		quantityEdit = (EditText) findViewById(R.id.edt_quantity);
		addToSheetButton = (Button) findViewById(R.id.btn_add_to_sheet);
		
		favLayout = (RelativeLayout) findViewById(R.id.rl_fav);
		favText = (TextView) findViewById(R.id.tv_fav);
		favText.setClickable(true);
		
		/*
		 * add drug to sheet
		 */
		addToSheetButton.setOnClickListener(this);
		
		/*
		 * add Favorite Item 
		 */
		favLayout.setOnTouchListener(new FavTouchListener(DrugInfoActivity.this));
		favText.setOnTouchListener(new FavTextTouchListener(DrugInfoActivity.this));
		
		detailLayout.setOnClickListener(this);
		deliveryLayout.setOnClickListener(this);
		reviewLayout.setOnClickListener(this);
		
		// The formatted price replaces PRICE_PLACEHOLDER, so only the number is drawn in red and
		// the unit follows in normal text.
		yiduTV.setText(Html.fromHtml("乐惠民价:" + PRICE_HTML_FORMAT.replace(PRICE_PLACEHOLDER, CommonUtils.formatPrice(drug.price))));
		
		String marketString = "市场价:" + CommonUtils.formatPrice(drug.marketPrice);
		SpannableString ss = new SpannableString(marketString);
		int start_position = 0;
		// The strikethrough starts at index 4, just after the four-character label, and ends at
		// the first ASCII or full-width parenthesis, or at the end. For "市场价:30.00(x)" it covers
		// "30.00", indexes 4 to 9.
		start_position = (marketString.indexOf("(") != -1 ? marketString
				.indexOf("(") : marketString.indexOf("（") != -1 ? marketString
				.indexOf("（") : marketString.length());
		// 设置字体删除线
		ss.setSpan(new StrikethroughSpan(), 4, start_position,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		marketTV.setText(ss);
		kucunTV.setText("库存" + drug.stock);
		yuexiaoTV.setText("月销量" + " 笔");
		// An empty or null indication leaves only the label.
		effectText.setText("主治功能："+(TextUtils.isEmpty(drug.indication) ? "":drug.indication));
	}

	/**
	 * Favourite state comes from the preference key "fav" + storeId + "_" + drugId, the same key
	 * handleResult writes. A saved drug gets a disabled, selected text and an unclickable row.
	 */
	private void updateFavState() {
		if (spHelper.hasKey("fav" + drug.storeId + "_" + drug.id)) {
			favText.setEnabled(false);
			favText.setSelected(true);
			favText.setText("已收藏");
			favLayout.setClickable(false);
			favLayout.setSelected(true);
		} else {		
			favText.setEnabled(true);
			favText.setSelected(false);
			favText.setText("收藏");
			favLayout.setClickable(true);
			favLayout.setSelected(false);
		}
	}
	
	private void initGallery() {
		// A new GalleryAdapter is attached on every resume, and the selection starts at the middle
		// of its count.
		discountGallery = (LeftGallery) findViewById(R.id.gallery_discount);
		galleryAdapter = new GalleryAdapter(DrugInfoActivity.this, 2);
		discountGallery.setAdapter(galleryAdapter);
		discountGallery.setOnItemClickListener(new GalleryItemClickListener(this));
		discountGallery.setSelection(discountGallery.getCount() / 2);
	}
	
	/**
	 * Inflates one page per URL and loads each image with noneDrugOptions. The pager's size is set
	 * once, from the screen width and calcImageHeight, on the first item. If the list is empty,
	 * only removeAllViews runs and no adapter or dots are set.
	 */
	void setupPager(
			List<String> list, 
			ViewPager pager, 
			final LinearLayout indexLayout) {
		pager.removeAllViews();
		Log.i("imgItemList", list.size()+"");
		final List<View> viewList = new ArrayList<View>();
		if (list != null && list.size() > 0) {
			LayoutInflater inflater = LayoutInflater.from(this);
			
			boolean flag = false;
			for (String item : list) {
				RelativeLayout imgLayout = (RelativeLayout) inflater.inflate(R.layout.item_drug_top_images, null);
				ImageView imgView = (ImageView) imgLayout.findViewById(R.id.item_icon);
				TextView nameText = (TextView) imgLayout.findViewById(R.id.item_title);
				nameText.setText(""+drug.name);
				Log.v("test", "item.img:");
				imageLoader.displayImage(item,imgView,noneDrugOptions);
				
				viewList.add(imgLayout);
				// 按第一张图片设置图片区域大小
				if (!flag) {
					int layoutWidth = getScreenWidth(this);
					int layoutHeight = calcImageHeight(layoutWidth);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
					pager.setLayoutParams(layoutParams);
					flag = true;
				}
			}
			// The adapter is set before setCurrentItem so the stored pageIndex can be restored,
			// and the dots are then drawn for that page.
			pager.setAdapter(new ViewPagerAdapter(viewList));
			pager.setCurrentItem(pageIndex);
			pager.setOnPageChangeListener(new PageChangeListener(list, indexLayout));
			setupPageIndex(list, indexLayout);
		}
	}
	
	/**
	 * Keeps pageIndex in step with the pager and redraws the dots after each page change; the
	 * scroll callbacks do nothing.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		List<String> pageList;
		LinearLayout indexLayout;
		
		public PageChangeListener(List<String> pageList, LinearLayout indexLayout) {
			this.pageList = pageList;
			this.indexLayout = indexLayout;
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			pageIndex = position;
			Log.v("test", "list.size:"+pageList.size());
			Log.v("test", "list.pageIndex:"+pageIndex);
			setupPageIndex(pageList, indexLayout);
		}
	}
	
	/**
	 * Rebuilds the dots from scratch. Nothing is drawn for zero or one image. Otherwise each image
	 * gets a dot, page_index for pageIndex and page_index_d for the rest, followed by a
	 * 10-pixel-wide spacer.
	 */
	void setupPageIndex(List<String> list, LinearLayout indexLayout) {
		indexLayout.removeAllViews();
		
		if (list != null && list.size() > 1) {
			for (int i = 0; i < list.size(); i++) {
				ImageView imageView = new ImageView(this);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				if (i == pageIndex) {
					imageView.setBackgroundResource(R.drawable.page_index);
				} else {
					imageView.setBackgroundResource(R.drawable.page_index_d);
				}
				imageView.setLayoutParams(layoutParams);
				indexLayout.addView(imageView);
				
				View space = new View(this);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(10, 0);
				space.setLayoutParams(params);
				indexLayout.addView(space);
			}
		}
	}
	
	/**
	 * One instance per request. The params passed to execute are not read; taskType picks the
	 * work, and quantity is captured on the UI thread in onPreExecute so the background thread
	 * never reads the EditText.
	 */
	class DrugTask extends AsyncTask<Integer, Void, ApiResponse> {
		private int taskType;
		private int quantity;
		
		public DrugTask(int type) {
			super();
			this.taskType = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog still showing is dismissed before a new one replaces the activity's
			// progressDialog field.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = LoadingDialog.create(DrugInfoActivity.this);
			if (taskType == TYPE_SHEET_ADD) {
				quantity = Integer.parseInt(quantityEdit.getText().toString());
			}
			
			// Only favourite and sheet requests show the blocking dialog; discount requests show
			// the inline progress_disc view instead. The cancel listener is attached in all three
			// cases.
			if (TYPE_FAV_ADD == taskType || TYPE_SHEET_ADD == taskType) {
				progressDialog.setMessage("请求中...");
				progressDialog.show();
			}
			progressDialog.setOnCancelListener(new TaskCancelListener(this));
			
			if (taskType == TYPE_DISCOUNT) {
				findViewById(R.id.progress_disc).setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			handleResult(result);
		}

		@Override
		protected ApiResponse doInBackground(Integer... params) {
			return request(params);
		}
		
		/**
		 * Runs off the UI thread. The sheet body has the form
		 * {"druginfo":[{"ypid":drugId,"count":quantity}],"total":1}, where total is the array
		 * length. A type matching no branch returns null.
		 */
		protected ApiResponse request(Integer... params) {
			ApiResponse response = null;
			UserInfo user = appContext.getUserInfo();
			if (taskType == TYPE_SHEET_ADD) {
				JSONObject JSONObject = new JSONObject();
				try {
					JSONArray array = new JSONArray();
					JSONObject object = new JSONObject();
					object.put("ypid", drug.id);
					object.put("count", quantity);
					array.put(object);
					JSONObject.put("druginfo", array);
					JSONObject.put("total", array.length());
				} catch (JSONException e) {
					e.printStackTrace();
				}					
				response = apiClient.addToSheet(
						user.userId, //userid
						user.token,
						drug.storeId, //storeid
						JSONObject,
						DrugInfoActivity.this);
				
			} else if (taskType == TYPE_FAV_ADD) {
				// When logged out, user id 0 and an empty token are sent.
				response = apiClient.addFavorite(
						appContext.isLogin() ? appContext.getUserInfo().userId : 0, //userid
						appContext.isLogin() ? appContext.getUserInfo().token : "",
						drug.storeId, //storeid
						drug.id, //ypid
						1,
						DrugInfoActivity.this);
				
			} else if (taskType == TYPE_DISCOUNT) {
				// Asks for page discountPage of this drug's store, 15 drugs per page.
				response = apiClient.getDiscountDrugs(
						appContext.isLogin() ? appContext.getUserInfo().userId : 0, //userid
						drug.storeId, //storid
						1,
						discountPage, //当前页
						discountPageSize, //每页显示多少条
						DrugInfoActivity.this);
			
			}
			
			return response;
		}
		
		/**
		 * Runs on the UI thread. It closes the dialog and the discount spinner first, so they
		 * close even when the response is null, in which case nothing else happens. Code 0 goes to
		 * the task-type branches, code 100999 is handled like success for favourites only, and any
		 * other code shows the server message.
		 */
		protected void handleResult(ApiResponse response) {		
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			if (taskType == TYPE_DISCOUNT) {
				findViewById(R.id.progress_disc).setVisibility(View.GONE);
			}
			
			if (response != null) {
				if (response.status.code == 0) {
					if (taskType == TYPE_SHEET_ADD) {
						List<CartItem> infos = response.data;
						if (infos != null && infos.size() > 0) {
							// The first returned cart item from this drug's store opens
							// ToXunJiaDanActivity with the drug.
							for (int i=0 ; i<infos.size() ; i++) {
								// The first returned cart item whose store matches this drug's store
								// opens ToXunJiaDanActivity. The full list is stored afterwards
								// either way.
								if(infos.get(i).storeId == drug.storeId) {
									if(drug.refuse == 0) {
									}
									Intent intent = new Intent(DrugInfoActivity.this, ToXunJiaDanActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("drug", drug);
									intent.putExtras(bundle);
									startActivity(intent);
									break;
								}
							}
							// The full returned list replaces the stored sheet items whether or
							// not a store matched.
							appContext.setSheetItems(infos);
						}
					} else if (taskType == TYPE_FAV_ADD) {
						favText.setText("已收藏");
						favText.setEnabled(false);
						favText.setSelected(true);
						favLayout.setClickable(false);
						favLayout.setSelected(true);
						spHelper.putString("fav" + drug.storeId + "_" + drug.id, "fav");
					} else if (taskType == TYPE_DISCOUNT) {
						List<Drug> infos = response.data;
						
						// A non-empty page replaces the gallery contents and selects item 1 when
						// there is more than one item. An empty page leaves the gallery as it is
						// and resets the page: if pages 1 and 2 have items and page 3 is empty,
						// the next tap asks for page 1.
						if (infos != null && infos.size() > 0) {
							discountPage += 1;
							galleryAdapter.clearDrugs();
							galleryAdapter.addDrugs(infos);
							discountGallery.setSelection(galleryAdapter.getCount() > 1 ? 1 : 0);
						} else {
							discountPage = 1;
						}
						
					}
				} else if (response.status.code == 100999) {
					if (taskType == TYPE_FAV_ADD) {
						spHelper.putString("fav" + drug.storeId + "_" + drug.id, "fav");
						favText.setText("已收藏");
						favText.setEnabled(false);
						favText.setSelected(true);
						favLayout.setClickable(false);
						favLayout.setSelected(true);
						
					} 
				} else {
					showToast(response.status.message);
				}
			}
		}
	}
	
	/**
	 * Builds a custom dialog 4/5 of the screen wide. i == 0 shows the jump-time text and i == 1
	 * hides it; other values leave the layout default. The countdown starts right after the dialog
	 * is shown.
	 */
	private void showDialog(String title,String msg,int i){
		loadingDialog = new Dialog(DrugInfoActivity.this, R.style.MyDialog);
		// 设置它的ContentView
		View view = LayoutInflater.from(DrugInfoActivity.this).inflate(
				R.layout.dialog_item_success, null);
		TextView titleText = (TextView) view.findViewById(R.id.dialog_title);
		TextView jumpTime = (TextView) view.findViewById(R.id.tv_jumptime);
		TextView msgText = (TextView) view.findViewById(R.id.dialog_msg);
		
		if(i == 0){
			jumpTime.setVisibility(View.VISIBLE);
			
		} else if(i == 1){
			jumpTime.setVisibility(View.INVISIBLE);
		}
		
		titleText.setText(title);
		msgText.setText(msg);
		msgText.setClickable(true);
		msgText.setTextColor(getResources().getColor(R.color.green_light));
		
		msgText.setOnClickListener(new DialogMsgClickListener(DrugInfoActivity.this));
		
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
				screenWidth * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
		loadingDialog.setContentView(view, llParams);
		loadingDialog.show();
		loadingDialog.setOnDismissListener(new DialogDismissListener(DrugInfoActivity.this));
		
		startCountdown();
	}
	
	/**
	 * Multiplying by 100 before dividing by 800 keeps two digits of the ratio in integer math:
	 * width 720 gives 72000/800 = 90, then 90*430/100 = 387; width 1080 gives 135*430/100 = 580.
	 */
	private int calcImageHeight(int screenWidth) {
		int topHeight = 0;
		topHeight = ((screenWidth * 100) / IMAGE_BASE_WIDTH) * IMAGE_BASE_HEIGHT / 100;
		return topHeight;
	}
	
	/**
	 * Reads the current width from the default display on each call, unlike the screenWidth field
	 * cached in onCreate.
	 */
	private int getScreenWidth(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}
	
	// 右上角菜单
	/** dp(value)->px(int) */
	public int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
	/** 显示右上角菜单 */
	public void showOverflowMenu() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int contentTop = getWindow().findViewById(
				Window.ID_ANDROID_CONTENT).getTop();
		int xOffset = dpToPx(DrugInfoActivity.this, 5);
		Log.i("状态栏高", "frame.top：" + frame.top);
		Log.i("标题栏高", "contentTop：" + contentTop);
		Log.i("偏移", "xOffset：" + xOffset + "  yOffset：" + contentTop);
		View parentView = findViewById(R.id.sv_body);
		LayoutInflater layoutInflater = getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.action_overflow_popwindow,
				null);
		this.overflowPopup = new PopupWindow(view, screenWidth != 0 ? screenWidth / 2 :160,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable, even one with a null bitmap, is what lets an outside touch close
		// the popup.
		overflowPopup.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null)); // 使点击panel外部消失
		overflowPopup.setOutsideTouchable(true); // 设置是否允许在外点击使其消失
		overflowPopup.setAnimationStyle(android.R.style.Animation_Dialog);
		Log.i("parentView",
				parentView.getMeasuredHeight() + "  "
						+ parentView.getMeasuredWidth());
		overflowPopup
				.showAsDropDown(overflowButton, -(overflowPopup.getWidth()-(overflowButton.getWidth()*2/3)), 0);

		LinearLayout layout_my_xunjiadan = (LinearLayout) view
				.findViewById(R.id.layout_my_xunjiadan);
		LinearLayout layout_my_daishouhuo = (LinearLayout) view
				.findViewById(R.id.layout_my_daishouhuo);
		LinearLayout layout_my_all_order = (LinearLayout) view
				.findViewById(R.id.layout_my_all_order);
		LinearLayout layout_my_daipingjia = (LinearLayout) view
				.findViewById(R.id.layout_my_daipingjia);
		LinearLayout layout_my_favicons = (LinearLayout) view
				.findViewById(R.id.layout_my_favicons);
		LinearLayout layout_my_settings = (LinearLayout) view
				.findViewById(R.id.layout_my_settings);

		// Menu rows are routed to onClick, which runs the action and then dismisses the popup.
		layout_my_xunjiadan.setOnClickListener(this);
		layout_my_daishouhuo.setOnClickListener(this);
		layout_my_all_order.setOnClickListener(this);
		layout_my_daipingjia.setOnClickListener(this);
		layout_my_favicons.setOnClickListener(this);
		layout_my_settings.setOnClickListener(this);
		
		CircularImage headImgv = (CircularImage)view.findViewById(R.id.imgv_head);
		TextView nameTV = (TextView)view.findViewById(R.id.tv_name);
		TextView checkStateTV = (TextView)view.findViewById(R.id.tv_check_state);
		TextView modifeTV = (TextView)view.findViewById(R.id.tv_modife);
		
		checkStateTV.setOnClickListener(this);
		modifeTV.setOnClickListener(this);
		
		globalData = (GlobalData) getApplication();
		// A logged-in user sees the real name if one is set, the avatar loaded with headOptions
		// and the modify entry, and the login button is hidden. A guest sees "游客" and a login
		// button wired to onClick.
		if (globalData.isLogin()) {
			if (!TextUtils.isEmpty(globalData.getUserInfo().profile.realName)) {
				nameTV.setText(globalData.getUserInfo().profile.realName + "");
				checkStateTV.setClickable(false);
			} else {
				checkStateTV.setText("未实名认证");
				checkStateTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
				checkStateTV.setClickable(true);
			}
			imageLoader.displayImage(
					globalData.getUserInfo().profile.headImg,
					headImgv,
					headOptions);
			
			modifeTV.setVisibility(View.VISIBLE);
			checkStateTV.setVisibility(View.VISIBLE);
			Button loginBtn = (Button) view.findViewById(R.id.btn_login);
			loginBtn.setVisibility(View.GONE);
			
		} else {
			nameTV.setText("游客");
			checkStateTV.setText("未实名认证");
			checkStateTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			checkStateTV.setClickable(false);
			Button loginBtn = (Button) view.findViewById(R.id.btn_login);
			
			checkStateTV.setVisibility(View.GONE);
			modifeTV.setVisibility(View.GONE);
			loginBtn.setVisibility(View.VISIBLE);
			loginBtn.setOnClickListener(this);
		}
		checkStateTV.setVisibility(View.GONE);
	}

	/** 消除右上角菜单*/
	private void dismissOverflowMenu() {
		// Restores the overflow icon and drops the reference, so the next showOverflowMenu builds
		// a new popup.
		if (overflowPopup != null && overflowPopup.isShowing()) {
			overflowButton.setBackgroundResource(R.drawable.overflow);
			overflowPopup.dismiss();
			overflowPopup = null;
		}
	}
	
	private void startCountdown() {
		// The first tick comes one second after scheduling, then once per second, on the
		// activity's single Timer thread.
		countdown = 3;
		countdownTask = new CountdownTask(this);
		timer.schedule(countdownTask, 1000, 1000);
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the Timer ends its thread and drops pending tasks. Both references are then
		// cleared.
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
	}

}
