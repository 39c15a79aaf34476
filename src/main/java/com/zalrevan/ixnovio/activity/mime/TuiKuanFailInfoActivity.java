/*
 * Shows the detail screen of one order whose refund was closed, succeeded or failed, and offers
 * delete, cancel and logistics actions based on the order's status. onCreate reads orderid and
 * orderstatus from the launching intent, sets the title, binds the views and starts a query task.
 * It also registers a receiver that closes the screen when the "com.order.operete" action is
 * broadcast. MyAsyncTask runs one server action per instance, chosen by an action code. A
 * successful query stores odInfo, fills the views and drug list, and rewires the bottom buttons
 * for the loaded status. odInfo is shared with the later button handlers, so they only act once
 * the query has returned.
 */
package com.zalrevan.ixnovio.activity.mime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.RefundRstActivity;
import com.zalrevan.ixnovio.activity.second.LogisticsQueryActivity;
import com.zalrevan.ixnovio.activity.second.ScanQRCodeAcitvity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.DrugDeiInfo;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.custem.view.MyListView;
import com.ixnovio.data.CommonData;
import com.ixnovio.javabean.OrderDetailInfo;

import java.util.List;

/***
 * 退款失败
 */
public class TuiKuanFailInfoActivity extends BaseActivity02{
	/**
	 * Read from the "orderid" extra and stays 0 when the extra is absent; every server request and
	 * the logistics screen use this field, not odInfo.orderid.
	 */
	private int orderid;                  //订单id
	/**
	 * Only decides the title; button setup and the explanation texts follow odInfo.orderstatus as
	 * returned by the server.
	 */
	private int orderstatus;              //退款状态
	
	private MyListView listView;          //药品列表
	private DrugDeiInfo mAdapter;         //适配器
	/**
	 * Null until the query task succeeds.
	 */
	private OrderDetailInfo odInfo;       //订单信息
	
	private TextView tvOrderid;           //订单编号
	private TextView tv_tuikuan_season;   //申请退款理由
	private TextView tv_drug_store;       //药店名称
	private TextView tvYunFei;            //运费
	private TextView tvYouHui;            //优惠
	private TextView tvYiBao;             //医保报销
	private TextView tvHeJi;              //合计
	private TextView tv_shr;              //收货人
	private TextView tv_sh_phone;         //电话
	private TextView tv_sh_address;       //送货地址
	private TextView tv_order_time;       //订单时间
	private TextView tv_fapiao_text;      //发票抬头
	private TextView tvDrugTeacherSuggest;//药剂师建议
	private TextView tv_shuo_ming_second;  //说明2
	private TextView tv_tk_is_success;    //退款成功
	private TextView tv_tk_is_fail;       //退款失败
	private TextView tvTitle;             //标题
	
	private Button btnWuLiuQuery;         //物流查询
	private Button btnTuiKuan;            //退款
	private Button btnErWeiCode;          //二维码
	/**
	 * Holds the cancel-reason dialog while it is open and is set back to null on every dismissal,
	 * so each tuiKuan call builds a fresh dialog.
	 */
	private Dialog custDialog;            //关闭订单使用
	Intent commonIntent;          //二维码使用
	Bundle mBundle;               //二维码使用
	
	/**
	 * Pairs with the registration at the end of onCreate and the unregistration in onDestroy.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			TuiKuanFailInfoActivity.this.finish();
		}
	};
	
	/**
	 * MyAsyncTask compares its ask_act against these codes to pick the progress message, the
	 * server call and how the result is handled.
	 */
	private final int ACT_QUERY_ONE_ODER = 15;       //查询一条订单详情
	private final int ACT_DEL_ORDER = 16;       //删除订单
	private final int ACT_CANCEL_ORDER = 17;         //取消订单
	private final int ACTION_ORDER_CLOSE = 18; //关闭订单
	private final int ACTION_REFUND = 19;      //退款
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBundle != null) {
			mBundle = null;
		}
		if (commonIntent != null) {
			commonIntent = null;
		}
		if (odInfo != null) {
			odInfo = null;
		}
		
		// Pairs with the registerReceiver call at the end of onCreate.
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tui_kuan_fail_info);
		
		// The extras must be read before initTitle runs, because the title is chosen from
		// orderstatus.
		Intent getInt = getIntent();
		if (getInt != null) {
			if (getInt.hasExtra("orderid")) {
				orderid = getInt.getIntExtra("orderid", 0);
			}
			if (getInt.hasExtra("orderstatus")) {
				orderstatus = getInt.getIntExtra("orderstatus", 0);
			}
		}
		commonIntent = new Intent();
		mBundle = new Bundle();
		// initView creates mAdapter and the buttons that onPostExecute later fills and rewires, so
		// it runs before initData starts the query.
		initTitle();
		initView();
		initData();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.order.operete");
		registerReceiver(receiver, filter);
	}
	
	private void initTitle(){
		TextView tvReturn = (TextView) findViewById(R.id.top_left_return);
		tvReturn.setVisibility(View.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.top_middle_title);
		
		// 8 shows a closed trade, 13 a successful refund and 14 a failed refund; any other value
		// keeps the title from the layout.
		if(orderstatus == 8){
			tvTitle.setText("关闭交易");
		}else if(orderstatus == 13){
			tvTitle.setText("退款成功");
		}else if (orderstatus == 14) {
			tvTitle.setText("退款失败");
		}
		findViewById(R.id.top_actionbar_kefu).setVisibility(View.VISIBLE);
		TextView tvKeFu = (TextView) findViewById(R.id.tv_kefu_phone);
		tvKeFu.setVisibility(View.VISIBLE);
		tvKeFu.setOnClickListener(this);
		tvReturn.setOnClickListener(this);
	}
	
	private void initView(){
		tvOrderid = (TextView) findViewById(R.id.tv_orderid);
		tv_tk_is_success = (TextView) findViewById(R.id.tv_tk_is_success);
		tv_tk_is_fail = (TextView) findViewById(R.id.tv_tk_is_fail);
		tv_shuo_ming_second = (TextView) findViewById(R.id.tv_shuo_ming_second);
		tv_tuikuan_season = (TextView) findViewById(R.id.tv_tuikuan_season);
		tv_drug_store = (TextView) findViewById(R.id.tv_drug_store);
		listView = (MyListView) findViewById(R.id.lv_drug_list);
		tvYunFei = (TextView) findViewById(R.id.tv_yunfei);
		tvYouHui = (TextView) findViewById(R.id.tv_youhui);
		tvYiBao = (TextView) findViewById(R.id.tv_yibao);
		tvHeJi = (TextView) findViewById(R.id.tv_heji);
		tv_shr = (TextView) findViewById(R.id.tv_shr);
		tv_sh_phone = (TextView) findViewById(R.id.tv_sh_phone);
		tv_sh_address = (TextView) findViewById(R.id.tv_sh_address);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_fapiao_text = (TextView) findViewById(R.id.tv_fapiao_text);
		tvDrugTeacherSuggest = (TextView) findViewById(R.id.edt_drug_teacher_suggest);
		btnWuLiuQuery = (Button) findViewById(R.id.btn_wuliu_query);
		btnTuiKuan = (Button) findViewById(R.id.btn_apply_pay);
		btnErWeiCode = (Button) findViewById(R.id.btn_erwei_code);
		
		mAdapter = new DrugDeiInfo(this);
		listView.setAdapter(mAdapter);
		
		btnWuLiuQuery.setOnClickListener(this);
		btnTuiKuan.setOnClickListener(this);
		btnErWeiCode.setOnClickListener(this);
		
	}

	/**
	 * Only the back arrow and the hotline text act here. The three bottom buttons also start with
	 * this listener, so they do nothing until setDiffStatus gives them their own listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_return:
			this.finish();
			break;
		case R.id.tv_kefu_phone:
			callPhone();
			break;

		default:
			break;
		}
	}
	
	private void callPhone() {
		 // The confirm action sits on the negative button and the neutral button has a null
		 // listener, so it only closes the dialog. Confirming starts a direct ACTION_CALL to the
		 // hotline, which needs the call-phone permission.
		 AlertDialog.Builder dialog = new AlertDialog.Builder(this)
		.setTitle("拨打客服热线")  
		.setMessage("您确定要拨打客服电话吗?")
		.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ "400 - 5550100"));
				startActivity(intent);

			}
		}).setNeutralButton("取消", null);

		dialog.show();
	}
	
//	订单详情页面
	private void initData() {
		// With no network, only a toast is shown and no task runs, so the views keep their layout
		// defaults.
		if (Function.isNetAvailable(getApplicationContext())) {
			new MyAsyncTask(ACT_QUERY_ONE_ODER).execute();
		} else {
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}
	
	/**
	 * 删除订单
	 * @param orderId
	 */
	private void delOrderAsyncTask(int orderId){
		if (Function.isNetAvailable(getApplicationContext())) {
			// For this action, doInBackground ignores the passed string and sends the orderid
			// field.
			new MyAsyncTask(ACT_DEL_ORDER).execute(orderId+"");
		} else {
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}
	
	/**
	 * Fills the views from odInfo. Text fields that are null or empty leave the layout's text in
	 * place, and every amount passes through Function.PriceFen2YuanFormat before it is shown.
	 */
	private void setDataToCView(){
		if(odInfo != null){
			if (!TextUtils.isEmpty(odInfo.tfsm)) {
				tv_tuikuan_season.setText(odInfo.tfsm);
			}
			tvOrderid.setText("订单编号:" + odInfo.orderid);
			if (!TextUtils.isEmpty(odInfo.ydname)) {
				tv_drug_store.setText(odInfo.ydname);
			}
			tvYunFei.setText("¥" + Function.PriceFen2YuanFormat(odInfo.totalkdprice));
	        tvYouHui.setText("-¥" + Function.PriceFen2YuanFormat(odInfo.totalyhqprice));
	        tvYiBao.setText("-¥" + Function.PriceFen2YuanFormat(odInfo.totalybprice));
	        // The total falls back to shipping alone when the coupon exceeds the paid amount.
	        // E.g. zf 300, yhq 500, kd 500 shows 500; zf 3000, yhq 1000, kd 500
	        // shows 3000 + 500 - 1000 = 2500 before formatting.
	        if((odInfo.totalzfprice - odInfo.totalyhqprice) < 0){
	        	tvHeJi.setText("¥" + Function.PriceFen2YuanFormat(odInfo.totalkdprice));
	        }else{
	        	tvHeJi.setText("¥" + Function.PriceFen2YuanFormat(odInfo.totalkdprice + odInfo.totalzfprice - odInfo.totalyhqprice));
	        }
	        
			if(!TextUtils.isEmpty(odInfo.sjrname)){
			    tv_shr.setText(odInfo.sjrname);
			}
			if(!TextUtils.isEmpty(odInfo.sjrtel)){
				tv_sh_phone.setText(odInfo.sjrtel);
			}
			if(!TextUtils.isEmpty(odInfo.sjraddr)){
			    tv_sh_address.setText(odInfo.sjraddr);
			}
			if(!TextUtils.isEmpty(odInfo.createtime)){
			    tv_order_time.setText(odInfo.createtime);
			}
			if(!TextUtils.isEmpty(odInfo.fptt)){
				tv_fapiao_text.setText(odInfo.fptt);
			}
		}
		// The last applylist entry supplies both the pharmacist text and, for statuses other than
		// 13, the explanation text. With a null or empty list, neither the success nor the failure
		// label is shown.
		if(odInfo != null){
			if (odInfo.applylist != null && odInfo.applylist.size() > 0) {
				if (!TextUtils.isEmpty(odInfo.applylist.get(odInfo.applylist.size() - 1).text)) {
					tvDrugTeacherSuggest.setText(odInfo.applylist.get(odInfo.applylist.size() - 1).text);
				}
				if (odInfo.orderstatus == 13) {
		            tv_tk_is_success.setVisibility(View.VISIBLE);
		            tv_shuo_ming_second.setText("您支付的金额将在5个工作日内退还至您的原账户，请及时查收");
				} else {
					tv_tk_is_fail.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(odInfo.applylist.get(odInfo.applylist.size() - 1).text)) {
						tv_shuo_ming_second.setText(odInfo.applylist.get(odInfo.applylist.size() - 1).text);
					}
				}
			}
		}
		// Runs last so the buttons match the status that was just loaded.
		setDiffStatus();
	}
	
	/**退款说明*/
	private void orderExplain(){
		//订单编号
		String orderId = "您好，您的订单编号为: "+ odInfo.orderid;

		String strTuiKuanBu = orderId + "\n该药店商家不同意您的 申请退款";
		String strFaHuo = orderId + "\n商家同意您的 申请退款";
		if(odInfo.orderstatus == 8){
            tv_shuo_ming_second.setVisibility(View.GONE);
		}else if(odInfo.orderstatus == 13){
			tv_tk_is_success.setVisibility(View.VISIBLE);
            tv_shuo_ming_second.setText("您支付的金额将在5个工作日内退还至您的原账户，请及时查收");
		}else {
			tv_tk_is_fail.setVisibility(View.VISIBLE);
            tv_shuo_ming_second.setText(strTuiKuanBu);
		}
	}
	
	/**
	 * Status 8 leaves the buttons unchanged. 13 turns the first button into "delete order". 14
	 * turns it into "cancel order" and the QR button into "logistics query". For any other status
	 * the buttons keep the activity listener, which ignores them.
	 */
	private void setDiffStatus(){
		if(odInfo != null){
			if (odInfo.orderstatus == 8){
				
			}else if(odInfo.orderstatus == 13){
				btnWuLiuQuery.setVisibility(View.VISIBLE);
				btnWuLiuQuery.setText("删除订单");
				btnWuLiuQuery.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						delOrderAsyncTask(odInfo.orderid);
					}
				});
			} else if(odInfo.orderstatus == 14){
				btnWuLiuQuery.setVisibility(View.VISIBLE);
				btnErWeiCode.setVisibility(View.VISIBLE);
				btnWuLiuQuery.setText("取消订单");
				btnErWeiCode.setText("物流查询");
				
				btnWuLiuQuery.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						tuiKuan();
					}
				});
				btnErWeiCode.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(TuiKuanFailInfoActivity.this, LogisticsQueryActivity.class);
						Bundle bundle = new Bundle();
						// Sends the intent-supplied orderid.
						bundle.putInt("orderid", orderid);
						intent.putExtras(bundle);
						startActivity(intent);
					}

				});
			}
		}
	}
	
	/** 查看二维码 **/
	private void erWeiCode(){
		if(!TextUtils.isEmpty(odInfo.qrcodeimgs)){
			commonIntent.setClass(TuiKuanFailInfoActivity.this, ScanQRCodeAcitvity.class);
			mBundle.putString("orderQRCodeImgUrl", odInfo.qrcodeimgs);
			commonIntent.putExtras(mBundle);
			startActivity(commonIntent);
		}
	}
	
	/**取消订单*/
	private void tuiKuan(){
		// The dialog is 9/10 of screenWidth wide; for example, a width of 1080 gives 972, and its
		// height wraps the content.
		custDialog = new Dialog(TuiKuanFailInfoActivity.this,R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View layout = inflater.inflate(R.layout.dialog_order_quxiao, null);
        final EditText edtReason = (EditText) layout.findViewById(R.id.edt_reason);
        Button submit = (Button) layout.findViewById(R.id.btn_submit);
        Button cancel = (Button) layout.findViewById(R.id.btn_cancel);
        submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A blank or whitespace-only reason puts an error on the field and keeps the
				// dialog open.
				if(!TextUtils.isEmpty(edtReason.getText().toString().trim())){
					// For statuses 3, 4, 5 and 14, the cancel task starts with the trimmed reason
					// as params[0]. For any other status the dialog still closes, but no request
					// is sent.
					if (odInfo.orderstatus == 3 || odInfo.orderstatus == 4) {
						new MyAsyncTask(ACT_CANCEL_ORDER).execute(edtReason.getText().toString().trim());
					} else if(odInfo.orderstatus == 5 || odInfo.orderstatus == 14){
						new MyAsyncTask(ACT_CANCEL_ORDER).execute(edtReason.getText().toString().trim());
					}
					
					if (custDialog != null) {
						custDialog.dismiss();
						custDialog = null;
					}
				} else {
					edtReason.requestFocus();
					edtReason.setError("请填写订单关闭理由");
				}
			}
		});
        
        cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (custDialog != null) {
					custDialog.dismiss();
					custDialog = null;
				}				
			}
		});
        
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(screenWidth * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        custDialog.setContentView(layout, mLayoutParams);
        custDialog.show();
        // Set after show; it also clears custDialog when the dialog is closed by back or an
        // outside touch, not only by the two buttons.
        custDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (custDialog != null) {
					custDialog.dismiss();
					custDialog = null;
				}				
			}
		});
	}
	
	/**
	 * One instance per request, built with one of the action codes. params[0] carries the reason
	 * text for the cancel and refund actions, and the query passes no parameters.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, ResultData> {
		private int ask_act = -1;

		MyAsyncTask(int i) {
			ask_act = i;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 加载进度圈
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			dialog = LoadProgressDialog.createDialog(TuiKuanFailInfoActivity.this);
			if (ask_act == ACT_QUERY_ONE_ODER) {
				dialog.setMessage("查询中...");
			} else if(ask_act == ACT_DEL_ORDER){
				dialog.setMessage("删除中...");
			} else if(ask_act == ACT_CANCEL_ORDER){
				dialog.setMessage("取消订单中...");
			} else if(ask_act == ACTION_REFUND){
				dialog.setMessage("申请退款中...");
			}
			dialog.show();
		}

		@Override
		protected ResultData doInBackground(String... params) {// 后台执行异步任务
			ResultData result = null;
			// Needs a user from MyAppUserInfo; that user's userid goes with every request.
			LhmUserData userObj = MyAppUserInfo.getMyAppUserInfo()
					.getUserData();
			if (ask_act == ACT_QUERY_ONE_ODER) {
				result = client.getOneOrderDetailData(userObj.userid, orderid+"", TuiKuanFailInfoActivity.this);
			}else if(ask_act == ACT_DEL_ORDER){
				// The same client call serves three actions, told apart by the third argument: 0
				// deletes with an empty reason, 2 cancels and 3 refunds, each with the reason
				// text.
				result = client.getDelOrResOrderData(orderid+"", userObj.userid, 0,
						"", TuiKuanFailInfoActivity.this);
			}else if(ask_act == ACTION_REFUND){
				result = client.getDelOrResOrderData(orderid+"", userObj.userid, 3,
						params[0], TuiKuanFailInfoActivity.this);
			}else if (ask_act == ACT_CANCEL_ORDER) {
				result = client.getDelOrResOrderData(orderid+"", userObj.userid, 2,
						params[0], TuiKuanFailInfoActivity.this);
			}

			return result;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			// A null result, which includes an action code that no branch handles, only closes the
			// progress dialog.
			if (result == null) {
				return;
			}

			// A request succeeds only when status.code is 0 and the CommonData code is "0000".
			// Otherwise the message from whichever check failed is shown as a toast.
			if (result.status.code == 0) {
				CommonData common = (CommonData) result.obj;
				if ("0000".equals(common.code)) {
					if (ask_act == ACT_QUERY_ONE_ODER) {
						List subUserList = result.list;
						if (subUserList != null && subUserList.size() > 0) {
							// Only the first entry in the result list is used as the order.
							odInfo = (OrderDetailInfo) subUserList.get(0);
							setDataToCView();
							// The drug list is handed to the adapter after the detail views are
							// filled.
							mAdapter.addData(odInfo.druglist);
						}
					} else if(ask_act == ACT_DEL_ORDER){
						showToastInfo(common.text);
						finish();
					}else if (ask_act == ACTION_REFUND) { //申请退款成功
						// Passes the pharmacy name, address and phone from odInfo to the refund
						// result screen; this screen stays open underneath.
						Intent mIntent = new Intent(TuiKuanFailInfoActivity.this, RefundRstActivity.class);
						Bundle mBundle = new Bundle();
						//将下单时选择的药店信息传给下一页面
						mBundle.putString("drugStoreName", odInfo.ydname);
						mBundle.putString("drugStoreAddress", odInfo.ydaddr);
						mBundle.putString("drugStoreTel", odInfo.ydtel);
						mIntent.putExtras(mBundle);
						startActivity(mIntent);

					} else if (ask_act == ACT_CANCEL_ORDER) {
						// As with delete, the server message is shown and the screen closes.
						showToastInfo(common.text);
						finish();
					}
				} else {
					showToastInfo(common.text);
				}
			} else {
				showToastInfo(result.status.text);
			}
		}
	}
}
