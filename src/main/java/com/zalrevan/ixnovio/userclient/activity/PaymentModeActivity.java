/*
 * Lets the user pick a payment mode and returns it to the calling activity. Tapping either option
 * sends the trimmed text of that view under the "data" extra with result code 100 and closes the
 * screen. The back button closes it without setting a result.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;

public class PaymentModeActivity extends BaseActivity {
	private Button backButton;
	private TextView titleView;
	private TextView onlinePayView;
	private TextView offlinePayView;
	/**
	 * Holds the label text of the last option tapped; it is read back only to build the result
	 * intent.
	 */
	private String selectedPayMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_mode);
		initViews();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.btn_left);
		titleView = (TextView) findViewById(R.id.tv_top_title);
		onlinePayView = (TextView) findViewById(R.id.activity_pay_mode_tv_online);
		offlinePayView = (TextView) findViewById(R.id.activity_pay_mode_tv_hdfk);
		backButton.setVisibility(View.VISIBLE);
		titleView.setText("支付方式");
		onlinePayView.setOnClickListener(this);
		offlinePayView.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.activity_pay_mode_tv_online:
			// The returned value is the label's own text, so changing the text in the layout
			// changes what the caller receives.
			selectedPayMode = onlinePayView.getText().toString().trim();
			Intent intent1 = new Intent();
			intent1.putExtra("data", selectedPayMode);
			// Both options use result code 100, so the caller can tell them apart only by the
			// "data" string.
			setResult(100, intent1);
			PaymentModeActivity.this.finish();
			break;
		case R.id.activity_pay_mode_tv_hdfk:
			selectedPayMode = offlinePayView.getText().toString().trim();
			Intent intent2 = new Intent();
			intent2.putExtra("data", selectedPayMode);
			setResult(100, intent2);
			PaymentModeActivity.this.finish();
			break;
		default:
			break;
		}
	}
}
