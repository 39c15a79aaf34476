/*
 * Shows a fixed payment-success screen for the order in the "OrderPayInfo" extra and offers two
 * ways on: the order list or the home page. Each exit, including the back button and the back key,
 * finishes this activity so it does not stay in the back stack.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.activity.MainFMActivity;
import com.zalrevan.ixnovio.userclient.data.OrderPayInfo;
import com.zalrevan.ixnovio.fragment.HomePageFragment;

public class JieSuanResultActivity extends BaseActivity {
	
	Intent intent;
	OrderPayInfo payInfo = null;
	private TextView tvState,tvOrderNum,tvTips,tvPs;
	private Button resultButton,continueButton;
	
	private String message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiesuan_result);
		
		intent = getIntent();
		// Requires extras that contain "OrderPayInfo": missing extras fail here, and a missing pay
		// info fails at orderId in initViews.
		Bundle data = intent.getExtras();
		payInfo = (OrderPayInfo) data.getSerializable("OrderPayInfo");
		message = data.getString("txt");
		
		initTitleBar();
		initViews();
	}
	
	private void initTitleBar() {
		Button backBtn = (Button) findViewById(R.id.btn_left2);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		
		TextView titleText = (TextView) findViewById(R.id.tv_top2_title);
		titleText.setText("结算结果");
	}
	
	private void initViews() {
		tvState = (TextView) findViewById(R.id.tv_state);
		tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
		tvTips = (TextView) findViewById(R.id.tv_tips);
		tvPs = (TextView) findViewById(R.id.tv_ps);
		
		resultButton = (Button) findViewById(R.id.btn_result);
		continueButton = (Button) findViewById(R.id.btn_continu);
		resultButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		
		// The status and tip texts are fixed; only the order number comes from payInfo.
		tvState.setText("支付成功");
		tvOrderNum.setText("订单编号为:" + payInfo.orderId);
		tvTips.setText("该订单的二维码已生成，请从个人中心→待收货订单中进行查看。");
		tvPs.setText("注：配送人员送货上门时请出示该订单的二维码，以便收货人员扫描，显示送货成功。因为药品为特殊商品，一旦发货，概不退货。");
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.btn_result: // 查看结果

			intent = new Intent(JieSuanResultActivity.this,OrderActivity.class);
			bundle = new Bundle();
			// Opens OrderActivity with "act" and "otype" both set to 3.
			bundle.putInt("act", 3);
			bundle.putInt("otype", 3);
			intent.putExtras(bundle);
			startActivity(intent);
			
			finish();
			break;
		case R.id.btn_continu: // 继续购物
			intent = new Intent(this, MainFMActivity.class);
			bundle = new Bundle();
			// Passes the fragment's class name under "fmshow" so MainFMActivity is asked to show
			// HomePageFragment.
			bundle.putString("fmshow", HomePageFragment.class.getName());
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_left2: // 返回
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key by returning true after finishing, the same as the title-bar back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
