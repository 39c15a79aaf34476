/*
 * Shows the store and contact details of an Order after a refund request and lets the user go to
 * the order list or to a map of the store. The order arrives as a Serializable under the "order"
 * extra. initViews builds a two-line address and phone text with separate size and colour spans.
 * Tapping that text opens ShiMinKaChongZhiWaysMap with the order's name and address. The order
 * button opens OrderActivity with act 0 and otype 0 and closes this screen.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.OrderActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.ShiMinKaChongZhiWaysMap;
import com.zalrevan.ixnovio.userclient.data.Order;

public class RefundRstActivity extends BaseActivity {
	private TextView nameView;
	private TextView infoView;
	private Button orderButton;

	private Intent intent;
	private Order order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_rst);
		intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Without the extra, order stays null; initViews then leaves the name and info views as
		// the layout set them.
		if (bundle != null && bundle.containsKey("order")) {
			order = (Order) bundle.getSerializable("order");
		}
		initTitleBar();
		initViews();
	}

	private void initTitleBar() {
		Button backButton = (Button) findViewById(R.id.btn_left2);
		backButton.setVisibility(View.VISIBLE);
		TextView titleView = (TextView) findViewById(R.id.tv_top2_title);
		titleView.setText("申请退款");
		backButton.setOnClickListener(this);
	}

	private void initViews() {
		nameView = (TextView) findViewById(R.id.tv_ydname);
		infoView = (TextView) findViewById(R.id.tv_ydinfo);
		orderButton = (Button) findViewById(R.id.btn_order);
		orderButton.setOnClickListener(this);
		if (order != null) {
			nameView.setText(order.name);
			// Example: a 5-character address gives a first line of 3 + 5 = 8 characters, a newline
			// at index 8, and the phone line starting at index 9.
			String temp = "地址：" + order.address + "\n联系电话：" + order.phone;
			SpannableStringBuilder builder = new SpannableStringBuilder(temp);
			// 地址
			AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) getResources()
					.getDimension(R.dimen.dimen_18sp), false);
			// getDimension already returns pixels, so the span is built with dip false. It covers
			// index 0 up to the end of the address line, 8 in the example, which keeps the newline
			// out of it.
			builder.setSpan(span, 0, ("地址：" + order.address).length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			ForegroundColorSpan fc = new ForegroundColorSpan(getResources()
					.getColor(R.color.black));
			builder.setSpan(fc, 0, ("地址：" + order.address).length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			// 联系电话
			AbsoluteSizeSpan span2 = new AbsoluteSizeSpan((int) getResources()
					.getDimension(R.dimen.dimen_16sp), false);
			// indexOf finds where the phone line starts, 9 in the example, and the 16sp span runs
			// from there to the end of the text.
			builder.setSpan(span2,
					temp.indexOf("联系电话：" + order.phone), temp.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			ForegroundColorSpan fc2 = new ForegroundColorSpan(getResources()
					.getColor(R.color.gray));
			// The phone line is gray; the address line above it is black.
			builder.setSpan(fc2, temp.indexOf("联系电话：" + order.phone),
					temp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			infoView.setText(builder);
			// The info text is clickable only when an order exists, so the click handler's reads
			// of order.name and order.address always have an order.
			infoView.setOnClickListener(this);
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:
			this.finish();
			break;
		case R.id.btn_order:
			Intent intent = new Intent(this, OrderActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("act", 0);
			bundle.putInt("otype", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			// This screen closes after starting the order list, so going back from there does not
			// return here.
			finish();
			break;
		case R.id.tv_ydinfo:
			Intent it = new Intent(this, ShiMinKaChongZhiWaysMap.class);
			it.putExtra("name", order.name);
			it.putExtra("address", order.address);
			startActivity(it);
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
