/*
 * Shows the balance from the OrderPayInfo extra and offers a button that opens the recharge-ways
 * screen. Back finishes the activity.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.OrderPayInfo;

public class JieSuan3Activity extends BaseActivity {
	Intent intent;

	// 主UI界面
	private TextView payBalanceView;
	OrderPayInfo payInfo = null;
	private Button waysButton;
	float density;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiesuan3);
		DisplayMetrics dm = new DisplayMetrics();
		density = getResources().getDisplayMetrics().density;
		intent = getIntent();
		Bundle data = intent.getExtras();
		if (data != null) {
			if (data.containsKey("OrderPayInfo"))
				payInfo = (OrderPayInfo) data.getSerializable("OrderPayInfo");
		}
		initTitleBar();
		initPayView();

	}

	private void initTitleBar() {
		Button btnBack = (Button) findViewById(R.id.btn_left2);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		// 设置标题
		TextView title = (TextView) findViewById(R.id.tv_top2_title);
		title.setText("结算");
	}

	private void initPayView() {
		waysButton = (Button) findViewById(R.id.btn_ways);
		waysButton.setOnClickListener(this);
		payBalanceView = (TextView) findViewById(R.id.tv_pay_smk_ye);
		if (payInfo != null) {
			// A balance of -1 is shown as zero. When no OrderPayInfo extra was passed, the text
			// from the layout stays.
			if (payInfo.balance != -1) {
				payBalanceView.setText("￥"
						+ CommonUtils.formatMoney(payInfo.balance)
						+ "元");
			} else {
				payBalanceView.setText("￥0.00元");
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:
			finish();
			break;
		// 跳到市民卡充值方式页面
		case R.id.btn_ways:
			startActivity(new Intent(JieSuan3Activity.this,
					ShiminkaChongzhiWaysActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and returns true to consume the event. All other keys go to
		// the default handling.
		boolean ret = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}
}
