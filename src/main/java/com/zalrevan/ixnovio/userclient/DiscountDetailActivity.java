/*
 * Shows one discounted drug and its store, taken from the intent's "discount" and "store" extras,
 * and opens the drug page when the drug is tapped. onCreate gets the drug from item() and the
 * heading from title(), so those two methods decide what is shown. The image loader is initialised
 * here unless it has already been initialised.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torteBex.drugInfo.DrugMainActivity;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;

/**
 * A drug of the store page's discount gallery ("discount") and the store ("store"): image, name,
 * spec, function, price and original price, and the store's name. A tap on the drug opens its drug
 * page, as the discount galleries do.
 */
public class DiscountDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_detail);
		final Drug drug = item();
		StoreInfo store = (StoreInfo) getIntent().getSerializableExtra("store");
		((TextView) findViewById(R.id.tv_top2_title)).setText(title());
		findViewById(R.id.btn_left2).setOnClickListener(this);

		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_def)
				.showImageForEmptyUri(R.drawable.img_def).showImageOnFail(R.drawable.img_def)
				.cacheInMemory().cacheOnDisc().build();
		// An empty or null image list gives a null URI, which shows the img_def placeholder.
		imageLoader.displayImage(drug.imageUrls == null || drug.imageUrls.isEmpty() ? null : drug.imageUrls.get(0),
				(ImageView) findViewById(R.id.imgv_yp), options);
		((TextView) findViewById(R.id.yp_name)).setText(drug.name);
		((TextView) findViewById(R.id.yp_spec)).setText(drug.spec);
		((TextView) findViewById(R.id.yp_func)).setText(drug.function);
		((TextView) findViewById(R.id.yp_price)).setText("￥"
				+ CommonUtils.formatPrice(drug.discountPrice != 0 ? drug.discountPrice : drug.price));
		// The price above is the discount price unless that is 0; for example, discountPrice 0 and
		// price 12.5 shows formatPrice(12.5). The original price below is struck through.
		TextView originalPrice = (TextView) findViewById(R.id.yp_org_price);
		originalPrice.setText("￥" + CommonUtils.formatPrice(drug.originalPrice));
		originalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		((TextView) findViewById(R.id.yd_name)).setText("药店：" + (store == null ? "" : store.name));

		// Tapping the drug block opens DrugMainActivity with the drug's store id as "ydid" and its
		// id as "ypid".
		findViewById(R.id.ll_drug).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DiscountDetailActivity.this, DrugMainActivity.class)
						.putExtra("ydid", drug.storeId).putExtra("ypid", drug.id));
			}
		});
	}

	/** The drug the opener hands. */
	Drug item() {
		// The extra must be a DiscountInfo for the cast to succeed; a missing extra yields null.
		return (DiscountInfo) getIntent().getSerializableExtra("discount");
	}

	String title() {
		return "优惠详情";
	}

	@Override
	public void onClick(View v) {
		// Only the top bar's left button is handled.
		if (v.getId() == R.id.btn_left2) {
			finish();
		}
	}
}
