/*
 * Shows a store passed as a Serializable extra. A header shows its logo and name, and a body
 * switches between an introduction panel and a qualifications panel. The "show" extra picks the
 * first panel, 1 for introduction and 2 for qualifications. After that, taps on the header's
 * introduction and qualification labels switch panels, and each switch clears and rebuilds that
 * panel's views. The location label opens MapActivity with the same store. showImagePopup and
 * dismissImagePopup manage a zoomable image popup whose reference lives in popupWindow.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.data.StoreInfo;
import com.zalrevan.ixnovio.userclient.widget.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.polites.android.GestureImageView;

/**
 * 店铺信息:简介和资质
 */
public class StoreInfo2Activity extends BaseActivity { 
	/**控件 start**/
	private LinearLayout headLayout;//头部
	private LinearLayout introLayout;// 简介视图
	private LinearLayout aptitudeLayout;// 资质视图
	
	private PopupWindow popupWindow;
	private CircularImage logoView;
	private TextView nameText;
	
	private TextView introText;
	private TextView aptitudeText;
	private TextView locationText;
	/**控件 end**/
	
	/** value**/
	private StoreInfo store;
	private View contentView;
	private TextView descText;
	/**
	 * Starts at 180 until onCreate replaces it with the display width in pixels; that width sizes
	 * the show images, the qualification image and the popup.
	 */
	private int screenWidth = 180;
	
	/**
	 * Overwritten in onCreate by the "show" extra; getInt yields 0 when that key is absent, and
	 * then neither panel is built.
	 */
	private int showMode = 1;
	
	/**
	 * Scale factor from the display metrics, used to turn 8 dp margins into pixels.
	 */
	private float density;
	Intent intent;
	/**工具 start**/
	com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageAssist;
	private ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	DisplayImageOptions logoOptions;
	/**工具 end**/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storeinfo2);
		
		DisplayMetrics dm = new DisplayMetrics(); 
		dm = getResources().getDisplayMetrics(); 
		
		screenWidth = dm.widthPixels; 
		density = dm.density;
		
		// The loader comes from the application object, so this screen uses that loader's
		// configuration and does not initialise one itself.
		imageLoader = appContext.getImageLoader();
	
		// Store images fall back to img_def while loading, for an empty URI and on failure;
		// logoOptions below does the same with the logo icon. Both cache in memory and on disc and
		// round corners by 4 pixels.
		displayOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.img_def)
			.showImageForEmptyUri(R.drawable.img_def)
			.showImageOnFail(R.drawable.img_def)
			.cacheInMemory()
			.cacheOnDisc()
			.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4)).build();
		
		logoOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.icon_yd_logo)
		.showImageForEmptyUri(R.drawable.icon_yd_logo)
		.showImageOnFail(R.drawable.icon_yd_logo)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4)).build();
		
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		//获取数据
		store = (StoreInfo) bundle.getSerializable("store");
		showMode = bundle.getInt("show");
		
		initTitleBar();		
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 设置标题栏的内容 */
	private void initTitleBar() {

		
		Button back = (Button) findViewById(R.id.btn_left2);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.tv_top2_title);
		title.setText("店铺");
	}
	/** 显示页面的各个组件 */
	@SuppressWarnings("deprecation")
	private void initViews() {
		headLayout = (LinearLayout)findViewById(R.id.lay_head);
		introLayout = (LinearLayout) findViewById(R.id.ll_body_jieshao);
		aptitudeLayout = (LinearLayout) findViewById(R.id.ll_body_zizhi);
	
		/**店铺logo和名称**/
		logoView = (CircularImage)headLayout.findViewById(R.id.img_yd_logo);
		nameText = (TextView)headLayout.findViewById(R.id.yd_name);
		// The logo falls back to the logo icon from logoOptions when its URL is empty or fails to
		// load.
		imageLoader.displayImage(store.logoUrl, logoView, logoOptions);
		// Concatenating with an empty string turns a null name into the text "null".
		nameText.setText(""+store.name);
		
		
		introText = (TextView)headLayout.findViewById(R.id.yd_introduce);
		aptitudeText = (TextView)headLayout.findViewById(R.id.yd_aptitude);
		locationText = (TextView)headLayout.findViewById(R.id.yd_location);
		
		introText.setOnClickListener(this);
		aptitudeText.setOnClickListener(this);
		locationText.setOnClickListener(this);
		
		descText = (TextView)findViewById(R.id.tv_desc);

		// 显示简介或者资质
		if (showMode == 1) {
			showIntroduction();
		} else if (showMode == 2) {
			showAptitude();
		}
	}
	
	/** 点击操作  */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yd_introduce://查看药店介绍
			showIntroduction();
			break;
		case R.id.yd_aptitude://查看资质
			showAptitude();
			break;
		case R.id.yd_location://查看地图
			// The map screen receives the same StoreInfo under the "store" key as a Serializable.
			Intent intent1 = new Intent(StoreInfo2Activity.this,MapActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("store", store);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			break;
		case R.id.mGestureImageView:  
			dismissImagePopup();
			break;
		case R.id.btn_left2:  
			this.finish();
			break;
		}
	}
	/**
	 * 展示店铺介绍
	 */
	private void showIntroduction() {
		introLayout.setVisibility(View.VISIBLE);
		aptitudeLayout.setVisibility(View.GONE);
		// Clearing first keeps repeated taps from stacking duplicate rows; the addView calls below
		// then request the new layout.
		introLayout.removeAllViewsInLayout();
		
		//各个要显示的控件
		TextView shopTypeText = new TextView(this);//药店介绍标题
		TextView shopDeliveryText = new TextView(this);//药店是否免运费
		TextView shopNameText = new TextView(this);//药店名称
		TextView shopAddressText = new TextView(this);//药店地址
		TextView shopPhoneText = new TextView(this);//联系电话
		TextView shopInsuranceText = new TextView(this);//是否医保药店
		TextView shopIntroText = new TextView(this);//药店简介内容
		TextView shopIntroText1 = new TextView(this);//药店简介标题
		
		// This single params object is shared by every text row, so the top margin set below
		// applies to all of them.
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		
		//药店介绍标题
		shopTypeText.setText("药店介绍");
		shopTypeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.dimen_20sp));
		shopTypeText.setTextColor(getResources().getColor(R.color.tomat));
		// At density 2.0 the margin is 16 px.
		params.topMargin = (int) (8 * density);//设置间隔
		
		//是否免运费
		shopDeliveryText.setText("是否免运费：" + store.freeDelivery);
		shopDeliveryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.dimen_18sp));
		shopDeliveryText.setTextColor(getResources().getColor(R.color.black));
				
		// 药店名称
		shopNameText.setText("药店名称：" + store.name);
		shopNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.dimen_18sp));
		shopNameText.setTextColor(getResources().getColor(R.color.black));
		
		//药店地址
		shopAddressText.setText("药店地址：" + store.address);
		shopAddressText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.dimen_18sp));
		shopAddressText.setTextColor(getResources().getColor(R.color.black));
		
		//联系电话
		shopPhoneText.setText("联系电话：" + store.phone);
		shopPhoneText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.dimen_18sp));
		shopPhoneText.setTextColor(getResources().getColor(R.color.black));
		
		//是否医保药店
		shopInsuranceText.setText("是否为医保药店：" + (store.medicalInsurance.equals("1")? "是":"不是"));
		shopInsuranceText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.dimen_18sp));
		shopInsuranceText.setTextColor(getResources().getColor(R.color.black));
		
		//药店简介标题
		shopIntroText1.setText("药店简介：");
		shopIntroText1.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.dimen_18sp));
		shopIntroText1.setTextColor(getResources().getColor(R.color.black));
		
		//药店简介内容
		if (!TextUtils.isEmpty(store.introduction))
		{
			shopIntroText.setText(store.introduction);
			shopIntroText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.dimen_18sp));
		}
		
		introLayout.addView(shopTypeText, params);//药店介绍标题
		introLayout.addView(shopDeliveryText, params);//是否免运费
		introLayout.addView(shopNameText, params);//药店名称
		introLayout.addView(shopAddressText, params);//药店地址
		introLayout.addView(shopPhoneText, params);//联系电话
		introLayout.addView(shopInsuranceText, params);//是否医保药店
		introLayout.addView(shopIntroText1, params);//药店简介标题
		introLayout.addView(shopIntroText, params);//药店简介内容
		
		//药店展示图片
		if(store != null && store.showImages.size()>0){
			final TextView shopShowIntroText = new TextView(StoreInfo2Activity.this);//药店展示标题
			shopShowIntroText.setText("药店展示");
			shopShowIntroText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.dimen_18sp));
			shopShowIntroText.setTextColor(getResources().getColor(R.color.blue));
			introLayout.addView(shopShowIntroText, params);
			
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (8 * density);//设置间隔
			int shopShowImagesCount = store.showImages.size();
			for (int i = 0; i < shopShowImagesCount; i++) {
				
					ImageView iv = new ImageView(this);
					iv.setScaleType(ScaleType.CENTER_CROP);
					// Each show image is at least the screen width wide and 80% of it tall, e.g.
					// 1080 px wide gives a minimum height of 864 px; CENTER_CROP fills that box.
					iv.setMinimumWidth(screenWidth);
					iv.setMinimumHeight(screenWidth*8/10);
					introLayout.addView(iv, lp);
					//设定异步加载
					imageLoader.displayImage(store.showImages.get(i), iv, displayOptions);
			}
		}
	}

	/**
	 * 展示店铺相关资质图片列表
	 */
	@SuppressWarnings("deprecation")
	private void showAptitude() {
		introLayout.setVisibility(View.GONE);
		aptitudeLayout.setVisibility(View.VISIBLE);
		// The panel is emptied before each rebuild, so switching back and forth always leaves one
		// image or one notice.
		aptitudeLayout.removeAllViews();
		// The qualification image is a screenWidth square with an 8 dp bottom margin.
		LayoutParams lp = new LayoutParams(screenWidth, screenWidth);
		if (store != null && store.aptitudeImages != null) {
			if (store.aptitudeImages.size() > 0) {
				// Only the first qualification image is shown; its URL is kept as the tag for the
				// loader and for the click listener.
				ImageView image = new ImageView(this);
				image.setScaleType(ScaleType.CENTER_INSIDE);
				image.setClickable(true);
				image.setTag(store.aptitudeImages.get(0));
				
				lp.bottomMargin = (int) (8 * density);
				aptitudeLayout.addView(image, lp);

				imageLoader.displayImage((String) image.getTag(),image, displayOptions);
				image.setOnClickListener(new InfoAptitudeImageClickListener(
						this, image));
			} else {
				// An empty list and a missing list both fall back to the same notice, with 16sp
				// text and padding.
				lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				TextView noAptitude = new TextView(this);
				noAptitude.setTextSize(
					TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.dimen_16sp));
				noAptitude.setPadding(
					(int) getResources().getDimension(R.dimen.dimen_16sp),
					(int) getResources().getDimension(R.dimen.dimen_16sp),
					(int) getResources().getDimension(R.dimen.dimen_16sp),
					(int) getResources().getDimension(R.dimen.dimen_16sp));
				noAptitude.setText("本店暂时未上传相关资质信息");
				aptitudeLayout.addView(noAptitude, lp);
			}
		}  else {
			lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			TextView noAptitude = new TextView(this);
			noAptitude.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.dimen_16sp));
			noAptitude.setPadding(
				(int) getResources().getDimension(R.dimen.dimen_16sp),
				(int) getResources().getDimension(R.dimen.dimen_16sp),
				(int) getResources().getDimension(R.dimen.dimen_16sp),
				(int) getResources().getDimension(R.dimen.dimen_16sp));
			noAptitude.setText("本店暂时未上传相关资质信息");
			aptitudeLayout.addView(noAptitude, lp);
		}
	}

	/**
	 * 显示店铺照片的popup
	 * 
	 * @param imgUri
	 *            店铺照片的url或者路径
	 */
	final void showImagePopup(String imgUri) {

		View contentView = getLayoutInflater().inflate(R.layout.scale_type_center, null);

		// The popup width follows the screen width measured in onCreate, while the height comes
		// from the height field. The background drawable lets outside touches dismiss the popup.
		popupWindow = new PopupWindow(contentView, screenWidth, height, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(
				getResources(), (Bitmap) null));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.showAtLocation((View) findViewById(R.id.btn_left2), Gravity.CENTER,
				0, 0);

		GestureImageView image = (GestureImageView) contentView
				.findViewById(R.id.mGestureImageView);
		image.setScaleType(ScaleType.CENTER_INSIDE);
		image.setClickable(true);
		image.setOnClickListener(this);

		System.out.println(imgUri);
		// InfoPopupDismissListener is called with this activity whenever the popup closes, by an
		// outside touch or through dismissImagePopup.
		popupWindow.setOnDismissListener(new InfoPopupDismissListener(this));

		// The loader does not bind the image to a view here; the bitmap goes to
		// InfoImageLoadListener together with the gesture view.
		imageLoader.loadImage(imgUri, displayOptions, new InfoImageLoadListener(
				this, image));
	}

	/**
	 * 取消显示店铺照片的popup
	 */
	final void dismissImagePopup() {
		// Does nothing when no popup is open; nulling the field after dismissal keeps a second
		// call from acting on the old popup.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

}
