/*
 * Shows a pre-settlement breakdown for an order and sends the user to one of two payment screens.
 * The breakdown covers the drug fee, the total, the insurance part, the card part, the delivery
 * fee and a list of changed items. onCreate takes an Order and an OrderPayInfo from the launching
 * intent. If only the order came in, it runs PreSettleTask, which calls apiClient.preSettle in the
 * background and, on success, replaces payInfo with the first list element and redraws through
 * showPayInfo. A failed response swaps in an error layout whose image reruns the same task. The
 * fields payInfo, order and sendSms are shared by the task, the display methods and goToPay.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.ChangeInfo;
import com.zalrevan.ixnovio.userclient.data.Order;
import com.zalrevan.ixnovio.userclient.data.OrderPayInfo;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.util.List;

public class JieSuanActivity extends BaseActivity {
	
	Intent intent;
	/**
	 * PreSettleTask only sends a request when its type is 3; for any other type requestPreSettle
	 * returns null and handleResult only closes the dialog.
	 */
	private final int settleType = 3;
	Order order;
	/**
	 * Stays null until it is filled from the extras or by PreSettleTask; a money field holding -1
	 * is treated as absent and shown as 0.00.
	 */
	OrderPayInfo payInfo = null;
	LinearLayout mainLayout,minorLayout,twoLayout,changeInfoLayout,changeInfoMainLayout;
	float density;
	/**
	 * Copied from payInfo in showPayInfo and passed to JieSuan2Activity under "sendSms"; it stays
	 * 0 if no pay info ever arrives.
	 */
	private int sendSms;
	
	private Button surePayButton,waysButton;
	private TextView payShiminkaText,netErrText,kdPriceText;
	private TextView payXunjiaText,drugFeeText,payYbGerenText;
	private ImageView netErrorView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiesuan);
		
		DisplayMetrics metric = new DisplayMetrics();
		metric = getResources().getDisplayMetrics();
		density  = metric.density;

		intent = getIntent();
		Bundle data = intent.getExtras();
		// Without extras, order and payInfo stay null, no request is made and the screen shows no
		// amounts.
		if(data != null){
			if(data.containsKey("order"))
				order = (Order) data.getSerializable("order");
			if(data.containsKey("OrderPayInfo")){
				payInfo  = (OrderPayInfo) data.getSerializable("OrderPayInfo");
			}
		}
		initTitleBar();
		
		mainLayout = (LinearLayout) findViewById(R.id.layout_main);
		minorLayout = (LinearLayout) findViewById(R.id.layout_minor);
		
		mainLayout.setVisibility(View.VISIBLE);
		minorLayout.setVisibility(View.GONE);
		
		// Must run before showPayInfo, which writes into the views looked up here; otherwise those
		// fields are null.
		initViews();
		showPayInfo(payInfo);
		
		// Goes to the network only when an order was passed without ready-made pay info.
		if(order != null && payInfo == null){
			PreSettleTask task = new PreSettleTask(settleType);
			task.execute();
		}
	}
	
	/**
	 * A payInfo with a positive orderId keeps the main layout. Otherwise the error layout is shown
	 * and its image is wired to onClick, which restarts pre-settlement.
	 */
	private void showResultOrError(){
		if((payInfo != null) && (payInfo.orderId > 0)){
			mainLayout.setVisibility(View.VISIBLE);
			minorLayout.setVisibility(View.GONE);
			initViews();
		}else{
			mainLayout.setVisibility(View.GONE);
			minorLayout.setVisibility(View.VISIBLE);
			
			netErrorView = (ImageView)findViewById(R.id.net_error);
			netErrorView.setOnClickListener(this);
		}
	}
	
	private void initTitleBar() {
		Button backBtn = (Button) findViewById(R.id.btn_left2);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		
		TextView titleText = (TextView) findViewById(R.id.tv_top2_title);
		titleText.setText("结算");
	}
	
	private void initViews() {
		twoLayout = (LinearLayout) findViewById(R.id.layout_two);
		changeInfoLayout = (LinearLayout) findViewById(R.id.ll_changeInfo);
		changeInfoMainLayout = (LinearLayout) findViewById(R.id.ll_changeInfo_main);
		
		payXunjiaText = (TextView) findViewById(R.id.tv_pay_xunjiadan);
		drugFeeText = (TextView) findViewById(R.id.tv_drug_fee);
		kdPriceText = (TextView) findViewById(R.id.tv_kdprice);
		payYbGerenText = (TextView) findViewById(R.id.tv_pay_yb_geren);
		payShiminkaText = (TextView) findViewById(R.id.tv_pay_shiminka);
		netErrText = (TextView) findViewById(R.id.tv_net_err);
		
		waysButton = (Button) findViewById(R.id.btn_ways);
		surePayButton = (Button) findViewById(R.id.btn_sure_pay);
		
		waysButton.setOnClickListener(this);
		surePayButton.setOnClickListener(this);
	}
	
	/**
	 * The parameter shadows the field, but showChangeInfo reads the field; both callers pass that
	 * same object.
	 */
	private void showPayInfo(OrderPayInfo payInfo){
		if(payInfo != null){
			
			// drug fee is the total minus the delivery fee
			if(payInfo.totalFee != -1){
				// Example: totalFee 1500 with deliveryFee -1 subtracts 0 and formats 1500; with
				// deliveryFee 500 it formats 1000.
				drugFeeText.setText("￥" + CommonUtils.formatMoney(payInfo.totalFee - ((payInfo.deliveryFee != -1) ? payInfo.deliveryFee : 0)) + "元");
			}else{
				drugFeeText.setText("￥0.00元");
			}

			if(payInfo.totalFee != -1){
				payXunjiaText.setText("￥" + CommonUtils.formatMoney(payInfo.totalFee) + "元");
			}else{
				payXunjiaText.setText("￥0.00元");
			}

			if(payInfo.insurancePay != -1)
				payYbGerenText.setText("￥" + CommonUtils.formatMoney(payInfo.insurancePay) + "元");
			else
				payYbGerenText.setText("￥0.00元");
			
			if(payInfo.cardPay != -1)
				payShiminkaText.setText("￥" + CommonUtils.formatMoney(payInfo.cardPay) + "元");
			else
				payShiminkaText.setText("￥0.00元");
			
			// Unlike the other amounts, the delivery fee is written without the ￥ prefix.
			if(payInfo.deliveryFee != -1)
				kdPriceText.setText(CommonUtils.formatMoney(payInfo.deliveryFee) + "元");
			else
				kdPriceText.setText("0.00元");
			

			sendSms = payInfo.sendSms;
		}
		
		// Runs even when payInfo is null, so the change list is handled on every call.
		showChangeInfo();
		
	}
	
	/**
	 * Rebuilds one row per ChangeInfo in payInfo.changeInfoList. Old rows are removed first, so a
	 * second call after a retry does not stack duplicates. The two change layouts are only made
	 * visible inside the loop, so an empty list leaves them as the XML defines them.
	 */
	private void showChangeInfo() {
		List<ChangeInfo>changeInfo = null;
		if(payInfo != null)
			changeInfo = payInfo.changeInfoList;
		if(changeInfo != null){
			System.out.println("initTable changeinfo size is " + changeInfo.size());
			if(changeInfoLayout.getChildCount() > 0){
				changeInfoLayout.removeAllViews();
			}
			int size = changeInfo.size();
			for(int i = 0 ; i < size; i ++) {
				changeInfoLayout.setVisibility(View.VISIBLE);
				changeInfoMainLayout.setVisibility(View.VISIBLE);
				
				View trTitle = null;
				LayoutInflater mInflater = LayoutInflater.from(JieSuanActivity.this);
				trTitle = mInflater.inflate(R.layout.item_change_info, null);
				trTitle.setBackgroundResource(R.color.white);
				// the first row is a transparent header row
				if(i == 0){
					View trTemp = null;
					trTemp = mInflater.inflate(R.layout.item_change_info, null);
					trTemp.setBackgroundResource(R.color.transparent);
					changeInfoLayout.addView(trTemp);
				}
				ChangeInfo mInfo = changeInfo.get(i);
				TextView tvCol1 = (TextView) trTitle.findViewById(R.id.tv_ypname);
				TextView tvCol2 = (TextView) trTitle.findViewById(R.id.tv_origcount);
				TextView tvCol3 = (TextView) trTitle.findViewById(R.id.tv_nowcount);
				TextView tvPrice = (TextView) trTitle.findViewById(R.id.tv_price);
				
				tvCol1.setText(mInfo.drugName);
				tvCol2.setText("" + mInfo.originalCount);
				tvCol3.setText("" + mInfo.currentCount);
				int price = mInfo.price;
				// The line price is the unit price times the current count, not the original
				// count; for example, price 250 with currentCount 3 formats 750.
				tvPrice.setText("￥" + CommonUtils.formatMoney(price * mInfo.currentCount) + "元");
				
				changeInfoLayout.addView(trTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}else
			System.out.println("changeinfo is null");
	}
	
	/**
	 * Runs one pre-settlement request for the given type. It is executed with no arguments, and
	 * requestPreSettle ignores the ones it receives.
	 */
	class PreSettleTask extends AsyncTask<String, Integer, ApiResponse> {

		int type = -1;

		public PreSettleTask(int type) {
			super();
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Closes any dialog already showing before the reference is replaced, so a retry does
			// not leave an earlier dialog on screen with no handle to dismiss it.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.createDialog(JieSuanActivity.this);
			if (type == 3) {
				loadingDialog.setTipText("预结算，请耐心等候...");
			}
			loadingDialog.show();
			
			// Cancelling only closes the dialog; the task keeps running and its result is still
			// handled.
			loadingDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					
				}
			});
		}

		@Override
		protected ApiResponse doInBackground(String... arg) {
			
			ApiResponse result = requestPreSettle(arg);
			return result;
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			handleResult(result);
		}

		protected ApiResponse requestPreSettle(String... arg) {
			UserInfo user = session.getUser();
			if (type == 3) {
				// Requires a logged-in user with a non-null profile and a non-null order, or this
				// throws on the background thread.
				return apiClient.preSettle(user.account, user.token,user.profile.id,order.id,JieSuanActivity.this);
			}
			return null;
		}

		protected void handleResult(ApiResponse result) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// A null result, for example from an unhandled type, only closes the dialog.
			if (result != null) {
				if(result.status.code == 0){
					if (type == 3) {
						List resultBack = null;
						resultBack = result.list;
						// On success with a null or empty list, nothing is redrawn and the screen
						// stays as it was.
						if(resultBack != null && resultBack.size() > 0){
							// Casts the first element, so the list is assumed to carry
							// OrderPayInfo.
							payInfo = (OrderPayInfo) resultBack.get(0);
							mainLayout.setVisibility(View.VISIBLE);
							minorLayout.setVisibility(View.GONE);
							showPayInfo(payInfo);
						}
					}
				} else {
					// For type 3 a failure shows the error layout with a tap-to-retry prompt; the
					// server message is only shown for other types.
					if (type == 3) {
						showResultOrError();
						netErrText.setText("预结算失败，点击屏幕继续");
					} else {
						showMessage(result.status.message);
						netErrText.setText("网络连接失败，点击屏幕继续");
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_ways:
			startActivity(new Intent(JieSuanActivity.this, ShiminkaChongzhiWaysActivity.class));
			break;
			
		case R.id.btn_sure_pay:
			goToPay();
			break;
			
		case R.id.btn_left2:
			finish();
			break;
		
		case R.id.net_error:
			// A new task is created on each tap because an AsyncTask instance can only be executed
			// once.
			PreSettleTask task = new PreSettleTask(settleType);
			task.execute();
			break;
			
			default:
				break;
		}
	}
	
	/**
	 * Does nothing unless both payInfo and order are set. Fields holding -1 count as 0. Example:
	 * cardPay 3000 plus deliveryFee 500 is 3500, above a balance of 2000, and with payStatus 0 it
	 * opens JieSuan3Activity with only the pay info. With a balance of 4000, or with a nonzero
	 * payStatus, it opens JieSuan2Activity with the order, the pay info and sendSms. Both branches
	 * finish this screen.
	 */
	private void goToPay(){
		if((payInfo != null) && (order != null)){
			if((((payInfo.cardPay != -1) ? payInfo.cardPay : 0) + ((payInfo.deliveryFee != -1) ? payInfo.deliveryFee : 0)) > payInfo.balance && payInfo.payStatus == 0){
				Intent intent = new Intent(JieSuanActivity.this,JieSuan3Activity.class);
				Bundle data = new Bundle();
				data.putSerializable("OrderPayInfo",payInfo);
				intent.putExtras(data);
				startActivity(intent);
				finish();
			}else{
				Intent intent = new Intent(JieSuanActivity.this,JieSuan2Activity.class);
				Bundle data = new Bundle();
				data.putSerializable("order",order);
				data.putSerializable("OrderPayInfo",payInfo);
				data.putInt("sendSms", sendSms);
				intent.putExtras(data);
				startActivity(intent);
				finish();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
