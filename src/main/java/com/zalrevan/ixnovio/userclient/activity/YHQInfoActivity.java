/*
 * Shows the details of a single coupon, taken from the "yhq" Parcelable extra. onCreate must set
 * up the image loader and its display options before showYhqData runs, because that method starts
 * an image download for each entry in productIds. Views are bound in initViews, and showYhqData
 * fills them only when the coupon is present, so a missing extra leaves the layout's defaults.
 * Text fields go into fixed text views, and each image URL gets its own ImageView added to
 * infoLayout.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;
import com.zalrevan.ixnovio.userclient.data.YouHuiQuanData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class YHQInfoActivity extends BaseActivity{

	private TextView titleText;
	private TextView amountText;
	private TextView validityText;
	private TextView storeText;
	private TextView contentText;
	private LinearLayout infoLayout;
	private YouHuiQuanData yhqData;
	Intent intent;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	com.nostra13.universalimageloader.core.assist.ImageLoadingListener displayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_yhq_info);
		// 初始化通用图片加载配置
		imageLoader = ImageLoader.getInstance();
		// Initializes the shared ImageLoader singleton with the library's default configuration,
		// before any displayImage call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		// 图片显示选项
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.home_celebrate)
				.showImageForEmptyUri(R.drawable.home_celebrate)
				.showImageOnFail(R.drawable.home_celebrate)
				.cacheInMemory()
				.cacheOnDisc()
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4))
				.build(); 

		intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// When the extras are missing, yhqData stays null and showYhqData leaves every view
			// unchanged.
			yhqData = bundle.getParcelable("yhq");
		}
		initTitleBar();
		initViews();
		showYhqData();
	}

	private void initTitleBar() {
		Button backButton;
		TextView titleText;
		backButton = (Button) findViewById(R.id.btn_left2);
		titleText = (TextView) findViewById(R.id.tv_top2_title);

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		titleText.setText("优惠券详情");
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.tv_yhq_title);
		amountText = (TextView) findViewById(R.id.tv_yhq_jetxt);
		validityText = (TextView) findViewById(R.id.tv_yxq);
		storeText = (TextView) findViewById(R.id.tv_yd);
		infoLayout = (LinearLayout) findViewById(R.id.ll_info);
		contentText = (TextView) findViewById(R.id.tv_cont);
	}

	private void showYhqData() {
		if (yhqData != null) {
			// Each view shows one coupon field: the rules go into the title view, the name into
			// the amount view, the remark into the validity view and the coupon id into the store
			// view.
			titleText.setText(yhqData.rules);
			amountText.setText(yhqData.couponName);
			validityText.setText(yhqData.remark);			
			storeText.setText(yhqData.couponId);
			System.out.println((yhqData.productIds!=null)?"yhq imglist size is "+yhqData.productIds.size():"yhq imglist is null");
			System.out.println((yhqData.products!=null)?"yhq storeInfos size is "+yhqData.products.size():"yhq storeInfos is null");
			if (yhqData.products!=null) {			
				for(StoreInfo yd:yhqData.products)
				{
					System.out.println("yd name is "+yd.name);
				}
			}
			if (yhqData.productIds!=null) {			
				for(String url:yhqData.productIds)
				{
					System.out.println("String is "+url);
				}
			}
			
			// The content row is shown only when validDate has text and is removed from layout
			// with GONE otherwise.
			if(!TextUtils.isEmpty(yhqData.validDate))
			{
				contentText.setVisibility(View.VISIBLE);
				contentText.setText(yhqData.validDate);
			}	
			else
			{
				contentText.setVisibility(View.GONE);
			}
			
			if(yhqData.productIds != null && yhqData.productIds.size()>0)
			{			
				// Each image slot is as wide as the screen and 80 percent as tall; on a 1080 px
				// wide screen that is 1080 by 864.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						screenWidth,
						screenWidth*8/10);
				int count = yhqData.productIds.size();
				for (int i = 0; i < count; i++) {
					ImageView iv = new ImageView(this);
					iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					iv.setMinimumWidth(screenWidth);
					iv.setMinimumHeight(screenWidth*8/10);
					System.out.println("url is");
					System.out.println(yhqData.productIds.get(i));
					infoLayout.addView(iv, params);
					// The view is added before its download starts, so the slot shows the
					// placeholder until the image arrives.
					imageLoader.displayImage(yhqData.productIds.get(i), iv, displayOptions);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes the screen; no other view is handled here.
		case R.id.btn_left2:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
