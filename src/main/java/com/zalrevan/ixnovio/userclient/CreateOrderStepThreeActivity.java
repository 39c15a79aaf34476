/*
 * Shows the result after an order is submitted and offers where to go next. onCreate reads the
 * Order from the "order" extra, and initViews uses its orderType to choose the tip text and which
 * buttons show. Each button then opens another screen and, except for the upload button, closes
 * this one.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.activity.MainFMActivity;
import com.zalrevan.ixnovio.userclient.data.Order;
import com.zalrevan.ixnovio.fragment.CarFragment;
import com.zalrevan.ixnovio.fragment.CategoryFragment;

/**
 * 生成订单第三步----提交成功
 */
public class CreateOrderStepThreeActivity extends BaseActivity {
	private TextView tipsView;
	private TextView orderIdView;
	private Button uploadButton;
	private Button continueButton;
	private Button findDrugButton;
	private Button inquiryButton;
	Order order = new Order();
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crt_order_stp_three);
		intent = getIntent();
    	Bundle b0 = intent.getExtras();
    	// The Order is read from the launching intent's extras under the key "order". If it is
    	// null, initViews leaves the tip and order number as the layout defines them.
    	order = (Order) b0.getSerializable("order");
		initTitleBar();
		initViews();
	}

	private void initTitleBar() {
		Button btnLeft = (Button) findViewById(R.id.btn_left2);
		TextView tvTitle = (TextView) findViewById(R.id.tv_top2_title);
		// The back button is hidden but keeps its listener, so this page offers no visible back
		// control.
		btnLeft.setVisibility(View.INVISIBLE); 
		btnLeft.setOnClickListener(this);
		tvTitle.setText("提交成功");	
	}
	
	private void initViews(){
		tipsView = (TextView) findViewById(R.id.tv_tips);
		orderIdView = (TextView) findViewById(R.id.tv_order_id);
		uploadButton = (Button) findViewById(R.id.btn_upload_cfimg);
		continueButton = (Button) findViewById(R.id.btn_continu_commit);
		findDrugButton = (Button) findViewById(R.id.btn_zhaoyao);
		inquiryButton = (Button) findViewById(R.id.btn_xunjiadan);		
		uploadButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		findDrugButton.setOnClickListener(this);
		inquiryButton.setOnClickListener(this);
		
		if(order!=null){
			String str="";
			// An orderType of 1 hides the upload button entirely and shows HTML-styled tips; any
			// other type shows plain red text and the warning view.
			if(order.orderType==1){
				str = "您的询价单还需要上传“<font size=\"3\" color=\"blue\">处方照片</font>”!"+"您稍候可以进入个人中心的“<font size=\"3\" color=\"black\">我的订单</font>";
				uploadButton.setVisibility(View.GONE);
				findViewById(R.id.tv_warn).setVisibility(View.INVISIBLE);
				tipsView.setTextColor(getResources().getColor(R.color.text_color));
				tipsView.setText(Html.fromHtml(str));
			}else{
				// INVISIBLE, unlike GONE in the other branch, keeps the button's space in the
				// layout.
				uploadButton.setVisibility(View.INVISIBLE);
				findViewById(R.id.tv_warn).setVisibility(View.VISIBLE);
				tipsView.setTextColor(getResources().getColor(R.color.red));
				str = "您的订单提交成功！需要药店进行审核，请稍等，一旦审核通过，系统将会发送通知给您，提示您进行付款。";
				tipsView.setText(str);
			}
			
			
			orderIdView.setText("订单编号："+order.orderNo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:
			//返回
			finish();
			break;
			//上传处方照片
		case R.id.btn_upload_cfimg:
			// Launches the upload screen with the same order under the key "order" and request
			// code 12, and keeps this page open.
			startActivityForResult(new Intent(this, UploadCFImgActivity.class).putExtra("order", order),12);
			break;
			//继续提交
		case R.id.btn_continu_commit:
				Intent it = new Intent(this, MainFMActivity.class);
				Bundle bd = new Bundle();
				// MainFMActivity is told which fragment to show through the fully qualified class
				// name under "fmshow".
				bd.putString("fmshow", CarFragment.class.getName());
				it.putExtras(bd);
				startActivity(it);
				
			finish();
			break;
			//我要找药
		case R.id.btn_zhaoyao:
			Intent it0 = new Intent(this, MainFMActivity.class);
			Bundle bd0 = new Bundle();
			bd0.putString("fmshow", CategoryFragment.class.getName());
			it0.putExtras(bd0);
			startActivity(it0);
			finish();
			break;
			//询价单
		case R.id.btn_xunjiadan:
			Intent it1 = new Intent(this, OrderActivity.class);
			Bundle bd1 = new Bundle();
			// Opens the order list with act 0 and otype 0.
			bd1.putInt("act", 0);
			bd1.putInt("otype", 0);//询价单 0
			it1.putExtras(bd1);
			startActivity(it1);
			
			finish();
			break;
		default:
			break;
		}
		
	}
}
