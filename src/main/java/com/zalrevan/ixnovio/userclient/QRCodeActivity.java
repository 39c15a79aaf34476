/*
 * Shows the receipt QR code image for one order. onCreate reads a serialized OrderInfo from the
 * extra "order", sizes the code from the screen width and sets the title. showQrCode then builds a
 * red warning text and an image view and hands the order's qrCodeUrl to the shared ImageLoader,
 * which shows img_def while loading, for an empty URL or on failure. The left title button and the
 * back key both close the screen.
 */
package com.zalrevan.ixnovio.userclient;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.data.OrderInfo;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class QRCodeActivity extends BaseActivity{

	OrderInfo order;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageLoadListener;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		displayOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_def) // resource or drawable
		.showImageForEmptyUri(R.drawable.img_def) // resource or drawable
		.showImageOnFail(R.drawable.img_def) // resource or drawable
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4))
		.build();
		intent = getIntent();
		Bundle b = intent.getExtras();
		// The launching intent must carry extras holding an OrderInfo under "order"; showQrCode
		// reads qrCodeUrl from it.
		order = (OrderInfo) b.getSerializable("order");
		DisplayMetrics dm = new DisplayMetrics();
		// Field initializers run before onCreate, so this screen width replaces the 240 default,
		// which never takes effect while this line stays.
		qrSize = getResources().getDisplayMetrics().widthPixels;
		initTitleBar();
		showQrCode();
	}
	
	private int qrSize = 240;
	
	private void initTitleBar()
	{
		Button btn = (Button) this.findViewById(R.id.btn_left2);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(this);
		
		TextView tv = (TextView) this.findViewById(R.id.tv_top2_title);
		tv.setText("收货的二维码");
	}
	
	@SuppressLint("NewApi")
	private void showQrCode()
	{
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.layout);
		// Clearing first leaves the layout with just the text and one image if this runs again.
		layout.removeAllViews();
		// The image is a square four fifths of the screen width, e.g. a 1080 px wide screen gives
		// 864 x 864.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				qrSize * 4 / 5,
				qrSize * 4 / 5);
		LinearLayout.LayoutParams smallParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(this);
		ImageView img = new ImageView(this);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		tv.setText("必看：您一旦被收货人员扫描此二维码，即默认确认收货，二维码只在您本机生成，请放心使用");
		tv.setTextColor(Color.RED);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources()
				.getDimension(R.dimen.dimen_16sp));
		layout.addView(tv);
		// Centers the square horizontally; the text above it is added with default layout params.
		params.gravity = Gravity.CENTER_HORIZONTAL;
		layout.addView(img, params);
		System.out.println("QR:"+order.qrCodeUrl);
		imageLoader.displayImage(order.qrCodeUrl, img, displayOptions);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btn_left2:
				finish();
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}
}
