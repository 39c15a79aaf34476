/*
 * Shows a store's qualification images, taken from the launching intent, as a vertical list of
 * square thumbnails, or a notice text when the store has none. Each thumbnail keeps its URL as its
 * view tag and loads asynchronously through the singleton image loader, with a placeholder and
 * rounded corners. Taps on a thumbnail go to AptitudeImageClickListener. showImagePopup opens a
 * popup sized width by height with a zoomable image. A tap on that image calls dismissImagePopup,
 * which closes the popup and clears the popupWindow field.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.polites.android.GestureImageView;

/**
 * 店铺资质
 * 
 */
public class StoreAptitudeActivity extends BaseActivity {
	com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageAssist;
	private LinearLayout bodyLayout;// 资质视图
	/**
	 * Holds the popup only while it is open; dismissImagePopup sets it back to null.
	 */
	private PopupWindow popupWindow;
	private StoreInfo store;

	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	Intent intent;
	Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_aptitude);

		// The singleton loader is initialised with a default configuration before any display call
		// below uses it.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(StoreAptitudeActivity.this));
		// Every image shows img_def while loading, for an empty URI and on failure, and is cached
		// in memory and on disc with corners rounded by 4 pixels.
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_def)
				.showImageForEmptyUri(R.drawable.img_def)
				.showImageOnFail(R.drawable.img_def)
				.cacheInMemory()
				.cacheOnDisc()
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4)).build();
		
		
		intent = getIntent();
		bundle = intent.getExtras();
		// The store stays null when the extras or the "store" key are missing, which leads to the
		// notice text instead of images.
		if (bundle != null && bundle.containsKey("store")) {
			store = (StoreInfo) bundle.getParcelable("store");
		}

		initTitleBar();
		initAptitudeViews();
	}

	/** 设置标题栏的内容 */
	private void initTitleBar() {

		Button back = (Button) findViewById(R.id.btn_left2);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.tv_top2_title);
		title.setText("相关资质");
	}

	/**
	 * 显示店铺的相关资质信息
	 */
	private void initAptitudeViews() {
		bodyLayout = (LinearLayout) findViewById(R.id.ll_body);

		// One square LayoutParams, width by width, is shared by every thumbnail added below.
		LayoutParams lp = new LayoutParams(width, width);

		if (store == null || store.aptitudeImages == null) {

			lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			TextView noAptitude = new TextView(this);

			// The 16sp dimension is read in pixels, so the text size and the padding on all four
			// sides use the same value.
			noAptitude.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.dimen_16sp));

			noAptitude.setPadding(
					(int) getResources().getDimension(R.dimen.dimen_16sp),
					(int) getResources().getDimension(R.dimen.dimen_16sp),
					(int) getResources().getDimension(R.dimen.dimen_16sp),
					(int) getResources().getDimension(R.dimen.dimen_16sp));

			noAptitude.setText("本店暂时未上传相关资质信息");

			bodyLayout.addView(noAptitude, lp);

		} else {

			// An empty image list gets the same notice as a missing one.
			if (store.aptitudeImages.size() > 0) {

				int count = store.aptitudeImages.size();

				for (int i = 0; i < count; i++) {

					ImageView imageView = new ImageView(this);
					imageView.setScaleType(ScaleType.CENTER_INSIDE);
					imageView.setClickable(true);
					// The URL is kept as the tag so the loader call below, and the click listener
					// that receives this view, can read it back.
					imageView.setTag(store.aptitudeImages.get(i));

					// The bottom margin is 8 dp, e.g. 16 px at density 2.0; setting it on the
					// shared params each pass gives every thumbnail the same gap.
					lp.bottomMargin = (int) (8 * density);
					bodyLayout.addView(imageView, lp);

					imageLoader.displayImage((String) imageView.getTag(), imageView, displayOptions);
					imageView
							.setOnClickListener(new AptitudeImageClickListener(
									this, imageView));
				}
			} else {

				lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);

				TextView noAptitude = new TextView(this);

				noAptitude.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimension(R.dimen.dimen_16sp));

				noAptitude.setPadding(
						(int) getResources().getDimension(R.dimen.dimen_16sp),
						(int) getResources().getDimension(R.dimen.dimen_16sp),
						(int) getResources().getDimension(R.dimen.dimen_16sp),
						(int) getResources().getDimension(R.dimen.dimen_16sp));

				noAptitude.setText("本店暂时未上传相关资质信息");

				bodyLayout.addView(noAptitude, lp);
			}
		}
	}

	/** 点击操作 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// A tap on the zoomable image inside the popup closes it.
		case R.id.mGestureImageView:
			dismissImagePopup();
			break;
		case R.id.btn_left2:
			this.finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 显示店铺照片的popup
	 * 
	 * @param imgUri
	 *            店铺照片的url或者路径
	 */
	final void showImagePopup(String imgUri) {

		View contentView = getLayoutInflater().inflate(
				R.layout.scale_type_center, null);

		// The popup is focusable. A background drawable is set, even one with no bitmap, so that
		// outside touches can dismiss the popup on platform versions that need a background for
		// that.
		popupWindow = new PopupWindow(contentView, width, height, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(
				getResources(), (Bitmap) null));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		// The back button only supplies the window to attach to; the popup itself is centered on
		// screen.
		popupWindow.showAtLocation((View) findViewById(R.id.btn_left2), Gravity.CENTER,
				0, 0);

		GestureImageView image = (GestureImageView) contentView
				.findViewById(R.id.mGestureImageView);
		image.setScaleType(ScaleType.CENTER_INSIDE);
		image.setClickable(true);
		// This tap reaches onClick through the mGestureImageView case, which closes the popup.
		image.setOnClickListener(this);

		System.out.println(imgUri);
		popupWindow.setOnDismissListener(new AptitudePopupDismissListener(this));

		// loadImage does not bind to a view; the decoded image goes to AptitudeImageLoadListener
		// together with the gesture view.
		imageLoader.loadImage(imgUri, displayOptions, new AptitudeImageLoadListener(
				this, image));
	}

	/**
	 * 取消显示店铺照片的popup
	 */
	final void dismissImagePopup() {
		// Does nothing when no popup is open; nulling the field after dismissal makes a later call
		// fall through this check too.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	
	
}
