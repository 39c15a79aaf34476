/*
 * Builds and submits a drug order from values passed in the launching intent, then sends the user
 * on to payment. onCreate reads the extras into fields and sets up the views. If the network is up
 * and the inputs are complete, it runs MyBuyDrugAsync(ASK_SUBMIT_SECOND) to fetch a price
 * breakdown; setDataToView shows it, and MyAsyncTask(ASK_GET_YHQ) then loads the number of usable
 * coupons. The next button runs ASK_SUBMIT_THIRD with the chosen coupon; on success it refreshes
 * the cart count and opens the full-self-pay screen or BeginPayActivity. The progress dialog is
 * shared across tasks, and any "com.tijiao.order" broadcast closes this screen.
 */
package com.zalrevan.ixnovio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.data.SelectYhData;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CXYaoPinInfoData;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.DrugItem;
import com.ixnovio.javabean.PaySecondData;
import com.ixnovio.javabean.SubmitOrderThirdData;
import com.ixnovio.javabean.SubmitSecondofData;
import com.ixnovio.utils.JsonTransferUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FromMbSubmitOrderActivity extends BaseActivity02 {

	private TextView tv_yaopin_cost, tv_ybzf_cost, tv_yunfei, tv_yhq, tv_total_price;
	/**
	 * Set only by setDataToView from the ASK_SUBMIT_SECOND result; zfprice and totalDrugPrice are
	 * later sent to the coupon query and the coupon picker, so both stay 0 until that load
	 * succeeds.
	 */
	private int ybPrice, zfprice, totalDrugPrice;
	private RelativeLayout layout_yhq;
	private Button btn_next;
	/**
	 * -1 marks a value not read from extras; yhjprice is the chosen coupon amount and stays 0
	 * until a coupon is picked.
	 */
	private int flagOfIsSHSM = -1, flagOfPayWay = -1, ydid, yhjprice;
	
	private int kdprice, mxbid;
	
	private int fptttype;//发票抬头类型
	
	private Bundle mBundle;
	DrugItem mbData;
	private String fapiaoStr;// 发票抬头
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Any broadcast with action "com.tijiao.order" closes this screen; it is registered at the end
	 * of onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			FromMbSubmitOrderActivity.this.finish();
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate, which always runs, so the receiver is
		// registered here.
		unregisterReceiver(receiver);
		if (mbData != null) {
			mbData = null;
		}

		if (mBundle != null) {
			mBundle = null;
		}
		if (data != null) {
			data = null;
		}
		if (sotd != null) {
			sotd = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order_);

		// Extras must be read before loadData, which checks them, and initView must run before any
		// task result writes into the text views.
		getTransferData();
		initTitle();
		initView();
		loadData();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tijiao.order");
		this.registerReceiver(receiver, filter);
	}

	/**
	 * Recipient id, name, address and phone from the extras; sjrid is required only when
	 * flagOfIsSHSM is 0.
	 */
	private String sjrid, sjrname, sjraddr, sjrtel;

	private void getTransferData() {
		mBundle = this.getIntent().getExtras();

		if (mBundle != null && mBundle.containsKey("mxbid")) {
			mbData = (DrugItem) getIntent().getSerializableExtra("mbData");
			mxbid = mBundle.getInt("mxbid");
				mxbid = mBundle.getInt("mxbid");
				// The store id comes from the drug item's store info, not from the extras.
				ydid = mbData.getStoreinfo().ydid;
				flagOfIsSHSM = mBundle.getInt("isSHSM");
				flagOfPayWay = mBundle.getInt("payWay");// 2时为全自付
				sjrid = mBundle.getString("sjrid");
				sjrname = mBundle.getString("sjrname");
				sjraddr = mBundle.getString("sjraddr");
				sjrtel = mBundle.getString("sjrtel");
				kdprice = mBundle.getInt("kdprice");
				
				fapiaoStr = mBundle.getString("fapiaoStr");
				
				fptttype = mBundle.getInt("fptttype");
		}
	}

	/**
	 * 
	 * @Description:查找有哪些药品属于处方药的，并将其从列表中移除
	 * @return
	 */
	public String getDrugNameSubmitdatas(DrugItem drg) {
		// Each item with isotc == 0 is appended as "*name\n" and removed from drg.druglist in
		// place. Returns null when drg or its list is null, and "" for an empty list.
		StringBuilder sbu = new StringBuilder();
		if (null != drg && null != drg.druglist) {
			List<CXYaoPinInfoData> item = drg.druglist;
			int len = item.size();
			if (item != null && item.size() > 0) {
				for (int i = 0; i < len; i++) {
					if (item.get(i).isotc == 0) {
						// 处方药
						sbu.append("*");
						sbu.append(item.get(i).ypname);
						sbu.append("\n");
						// After a removal, len is refreshed and i stepped back so the shifted
						// element is checked too. For [A(1), B(0), C(0)], B is removed at i=1, C
						// moves to index 1 and is removed next, giving "*B\n*C\n" and leaving [A].
						item.remove(i);
						len = item.size();
						i--;
					}
				}
			}
			return sbu.toString();
		} else
			return null;
	}

	/**
	 * True means the order cannot be priced, so loadData skips the request: no drugs, no pay way,
	 * store id 0, or a missing recipient id when flagOfIsSHSM is 0.
	 */
	private boolean isEmptyOfTransferData() {
		if (mbData == null || mbData.druglist == null || mbData.druglist.size() == 0) {
			return true;
		}

		// 选择支付方式
		if (flagOfPayWay == -1) {
			return true;
		}

		if (mbData != null && mbData.getStoreinfo().ydid == 0) {
			return true;
		}

		if (flagOfIsSHSM == 0) { // 收货人
			if (sjrid == null || "".equals(sjrid)) {
				return true;
			}
		}
		return false;
	}

	private void initTitle() {
		TextView topLeftReturn = (TextView) findViewById(R.id.top_left_return);
		topLeftReturn.setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.top_middle_title)).setText("提交订单");
		topLeftReturn.setOnClickListener(this);
	}

	private final int ASK_SUBMIT_SECOND = 11, ASK_SUBMIT_THIRD = 12, ASK_PAY_THIRD = 16;
	private SubmitSecondofData data;
	private void loadData() {
		// No dialog is created on this path; one appears only once MyBuyDrugAsync runs.
		if (Function.isNetAvailable(getApplicationContext())) {
			if (!isEmptyOfTransferData())
				new MyBuyDrugAsync(ASK_SUBMIT_SECOND).execute();
		} else {
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}

	private void initView() {
		tv_yaopin_cost = (TextView) findViewById(R.id.tv_yaopin_cost);
		tv_ybzf_cost = (TextView) findViewById(R.id.tv_ybzf_cost);
		tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
		tv_yhq = (TextView) findViewById(R.id.tv_yhq);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		btn_next = (Button) findViewById(R.id.btn_next);

		layout_yhq = (RelativeLayout) findViewById(R.id.layout_yhq);

		btn_next.setOnClickListener(this);
		layout_yhq.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// data is set only after a successful ASK_SUBMIT_SECOND, so the button does nothing
			// until prices have loaded.
			if (data == null)
				return;

			if (Function.isNetAvailable(getApplicationContext())) {
				new MyBuyDrugAsync(ASK_SUBMIT_THIRD).execute();
			} else {
				showToastInfo(getResources().getString(R.string.client_err_net));
			}

			break;
		case R.id.layout_yhq:
			Intent intentYhq = new Intent();
			intentYhq.setClass(FromMbSubmitOrderActivity.this, SelectYhqActivity.class);
			// Request code 10 must match the check in onActivityResult; the picker gets the same
			// store and amounts used for the coupon count query.
			intentYhq.putExtra("ydid", ydid);
			intentYhq.putExtra("totalDrugPrice", totalDrugPrice);
			intentYhq.putExtra("zfprice", zfprice);
			this.startActivityForResult(intentYhq, 10);

			break;
		case R.id.top_left_return:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only result code 50 from request 10 is treated as a coupon choice. A coupon larger than
		// zfprice is capped: with zfprice 1500 and yhjprice 2000, the discount shown is 1500 and
		// the total is kdprice alone. With zfprice 3000, yhjprice 500 and kdprice 800, the total
		// is 3300.
		if (requestCode == 10 && resultCode == 50) {
			if (intent != null) {
				if (intent.hasExtra("yhqid"))
					yhqid = intent.getIntExtra("yhqid", 0);
				if (intent.hasExtra("yhjprice"))
					yhjprice = intent.getIntExtra("yhjprice", 0);
				if (zfprice - yhjprice < 0) {
					tv_yhq.setText("-¥" + Function.PriceFen2YuanFormat((double) zfprice));
					tv_total_price.setText("¥" + Function.PriceFen2YuanFormat((double) kdprice));
				} else {
					tv_yhq.setText("-¥" + Function.PriceFen2YuanFormat((double) yhjprice));
					tv_total_price.setText("¥" + Function.PriceFen2YuanFormat((double) kdprice + zfprice - yhjprice));
				}
			}
		}
	}

	private int yhqid;
	
	/**
	 * Serializes the list with JsonTransferUtils, then parses it into a JSONArray. It returns null
	 * for a null or empty list, or when the parse throws.
	 */
	private JSONArray changeJsonArr(List<CXYaoPinInfoData> yaopin) {
		// 列表转变为 jsonStr
		if (yaopin != null && yaopin.size() > 0) {
			String jsonStr = JsonTransferUtils.serialize(yaopin);
			JSONArray productsJsonArr = null;
			try {
				productsJsonArr = new JSONArray(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return productsJsonArr;
		} else
			return null;

	}

	private SubmitOrderThirdData sotd;

	/**
	 * head.code "0000" marks business success; any other code shows head.text. ASK_SUBMIT_SECOND
	 * stores the first list item as data and starts the coupon count. ASK_SUBMIT_THIRD stores the
	 * created order in sotd.
	 */
	private void resultHandle(ResultData resultDate, CommonData head, int whichAct) {
		if ("0000".equals(head.code)) {
			if (whichAct == ASK_SUBMIT_SECOND) {
				List list = resultDate.list;
				if (list != null && list.size() > 0) {
					data = (SubmitSecondofData) list.get(0);
					setDataToView(data);
					loadYhjCount();
				}
			} else if (whichAct == ASK_SUBMIT_THIRD) {
				List list = resultDate.list;
				if (list != null && list.size() > 0) {
					// The cart count refresh starts before navigation and runs independently of
					// it.
					getShopCount();
					sotd = (SubmitOrderThirdData) list.get(0);
					Intent intent = new Intent();
					if (mbData != null) {
						// The user moves on only when the returned order has isoct == 1. Pay way 2
						// opens the full-self-pay screen with the order id as a string. Other pay
						// ways forward the original extras bundle, plus orderid and payways, to
						// BeginPayActivity.
						if (null != sotd && sotd.isoct == 1) {
							if(flagOfPayWay == 2){
								Intent intentzhifu= new Intent(FromMbSubmitOrderActivity.this, QuanZiFuAfterActivity.class);
								intentzhifu.putExtra("orderid", sotd.orderid+"");
								startActivity(intentzhifu);
							}else {
								// 进入支付页面
								intent.setClass(FromMbSubmitOrderActivity.this, BeginPayActivity.class);
								// mBundle is non-null here because mbData is only set when the
								// extras existed.
								mBundle.putInt("orderid", sotd.orderid);
								mBundle.putInt("payways", flagOfPayWay); 
								intent.putExtras(mBundle);
								FromMbSubmitOrderActivity.this.startActivity(intent);
							}
						}
					}

				}
			}
		} else {
			this.showToastInfo(head.text);
		}

	}

	/**
	 * Stores the amounts used later by the coupon flow and the third submit. The two cost fields
	 * are divided by 100 before formatting. The total is freight plus self-pay minus any coupon
	 * and leaves out the insurance amount, with the same cap as onActivityResult.
	 */
	private void setDataToView(SubmitSecondofData order) {
		if (order == null)
			return;

		ybPrice = order.ybprice;
		zfprice = order.zfprice;
		totalDrugPrice = order.yptotalprice;

		tv_yaopin_cost.setText("¥" + Function.PriceFormat(order.getYptotalprice() / 100d));
		tv_ybzf_cost.setText("-¥" + Function.PriceFormat(order.getYbprice() / 100d));
		tv_yunfei.setText("¥" + Function.PriceFen2YuanFormat(kdprice));
		if(zfprice - yhjprice < 0){
			tv_total_price.setText("¥" + Function.PriceFen2YuanFormat((double) kdprice));
		}else {
			tv_total_price.setText("¥" + Function.PriceFen2YuanFormat((double) kdprice + zfprice - yhjprice));
		}
		
	}
	
	/**
	 * Mirrors the conditions under which resultHandle calls loadYhjCount: status 0, head code
	 * "0000", a non-empty list and an available network. MyBuyDrugAsync uses it to leave the
	 * dialog open for the coupon task to close.
	 */
	private boolean startsYhjTask(ResultData result) {
		return result != null && result.status.code == 0 && "0000".equals(((CommonData) result.obj).code)
				&& result.list != null && result.list.size() > 0 && Function.isNetAvailable(getApplicationContext());
	}

	private void loadYhjCount() {
		if (Function.isNetAvailable(getApplicationContext())) {
			MyAsyncTask task = new MyAsyncTask(ASK_GET_YHQ);
			task.execute();
		} else
			showToastInfo(getString(R.string.client_err_net));
	}
	private void getShopCount() {
		if (Function.isNetAvailable(this)) {
			new MyAsyncTask(ASK_GET_ORDER).execute();
		} else
			showToastInfo(getString(R.string.client_err_net));
	}
	/**
	 * ASK_GET_ORDER has the same value as ASK_SUBMIT_SECOND, but each task class checks only its
	 * own codes, so the two never meet.
	 */
	private final int ASK_GET_ORDER = 11, ASK_GET_YHQ = 18;
	/**
	 * Side requests that update the UI without opening a dialog. Its onPostExecute dismisses the
	 * shared dialog, which ends the loading begun by ASK_SUBMIT_SECOND.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, ResultData> {
		private int act_ask = -1;
		public MyAsyncTask(int i) {
			act_ask = i;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			LhmUserData loginUser =  MyAppUserInfo.getMyAppUserInfo().getUserData();
			if(act_ask == ASK_GET_YHQ){
				if (FromMbSubmitOrderActivity.this != null) {
					// Uses totalDrugPrice and zfprice, so it must run after setDataToView, which
					// is the order loadYhjCount is called in.
					return client.getYhqDataOfOrder(loginUser.userid, ydid, totalDrugPrice, zfprice, FromMbSubmitOrderActivity.this);
				}
			}else if(act_ask == ASK_GET_ORDER){
				return client.getMyDrugOrderData(loginUser.userid, loginUser.sessionid, 1, 5, FromMbSubmitOrderActivity.this);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result == null) {
				return;
			}
			if (result.status.code == 0) {

				if(act_ask == ASK_GET_YHQ){
					// This response carries its header and list in objHead/objList rather than
					// obj/list. The coupon count text is later replaced when the user picks a
					// coupon.
					if ("0000".equals(((CommonData) result.objHead).code)) {
						SelectYhData list = (SelectYhData) result.objList;
						if (list != null && list.yhqlist_ky != null
								&& list.yhqlist_ky.size() > 0) {
								if (FromMbSubmitOrderActivity.this != null)
									tv_yhq.setText(list.yhqlist_ky.size()
											+ "张可用 点击使用优惠券");
						}
					}
				}else if(act_ask == ASK_GET_ORDER){
					int count = result.commonNumber;
					// Saves the returned count as a string on the shared user data object.
					MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount = count + "";
				}
			}  

		}

	}
	
	class MyBuyDrugAsync extends AsyncTask<String, Void, ResultData> {
		private int act_ask = -1;
		public MyBuyDrugAsync(int i) {
			act_ask = i;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any earlier dialog is dismissed before the field is replaced, so only the latest one
			// stays referenced.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			dialog = LoadProgressDialog.createDialog(FromMbSubmitOrderActivity.this);
			if (act_ask == ASK_SUBMIT_SECOND) {
				dialog.setMessage("获取数据中...");
			} else if(act_ask == ASK_SUBMIT_THIRD) {
				dialog.setMessage("提交订单中...");
			} else if(act_ask == ASK_PAY_THIRD) {
				dialog.setMessage("支付中...");
			}
			dialog.show();
		}

		@Override
		protected ResultData doInBackground(String... paramData) {
			LhmUserData loginUser = MyAppUserInfo.getMyAppUserInfo().getUserData();
			if (act_ask == ASK_SUBMIT_SECOND) {// 提交订单的后台接口
				if (flagOfIsSHSM == 0) {
					if (FromMbSubmitOrderActivity.this != null)
						return client.submitOrderDataOfSecond(loginUser.userid, ydid, flagOfPayWay, flagOfIsSHSM, sjrid,
								changeJsonArr(mbData.druglist), FromMbSubmitOrderActivity.this);
				} else {
					if (FromMbSubmitOrderActivity.this != null)
						return client.submitOrderDataOfSecond(loginUser.userid, ydid, flagOfPayWay, flagOfIsSHSM, null,
								changeJsonArr(mbData.druglist), FromMbSubmitOrderActivity.this);
				}
			}else if(act_ask == ASK_SUBMIT_THIRD){//提交订单
				return client.submitOrderDataOfThird(loginUser.userid, ydid, flagOfPayWay, flagOfIsSHSM, sjrid, sjrname,
						sjraddr, sjrtel, yhqid, yhjprice, data.ybprice, data.zfprice, kdprice, fptttype, fapiaoStr, mxbid, changeJsonArr(mbData.druglist),
						FromMbSubmitOrderActivity.this);
			}else if(act_ask == ASK_PAY_THIRD){//支付
				// Expects the first execute argument to be an integer order id string;
				// Integer.parseInt throws otherwise.
				return client.getPaySecondData(flagOfPayWay, Integer.parseInt(paramData[0]), loginUser.userid, data.ybprice, data.zfprice, null, null, FromMbSubmitOrderActivity.this);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultData data) {
			super.onPostExecute(data);
			// After a successful data load the dialog stays open, because the coupon task that
			// follows dismisses it. Every other case closes it here.
			if (act_ask != ASK_SUBMIT_SECOND || !startsYhjTask(data)) {// 获取数据后还要加载优惠券，由其关闭对话框
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			if (data == null) {
				return;
			}
			// A status code of 0 means the request itself succeeded; resultHandle then checks the
			// business code in the header. Otherwise status.text is shown.
			if (data.status.code == 0) {
				CommonData head = (CommonData) data.obj;
				if (FromMbSubmitOrderActivity.this != null) {
					resultHandle(data, head, act_ask);
				}
			} else {
				if (FromMbSubmitOrderActivity.this != null) {
					showToastInfo(data.status.text);
				}
			}

		}

	}

	/**
	 * Runs the same pay request without a dialog. When the first result is a non-null
	 * PaySecondData, it opens the full-self-pay screen for sotd's order, so sotd must already be
	 * set by ASK_SUBMIT_THIRD.
	 */
	class MyPayAsync extends AsyncTask<String, Void, ResultData> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultData doInBackground(String... paramData) {
			LhmUserData loginUser = MyAppUserInfo.getMyAppUserInfo().getUserData();
			return client.getPaySecondData(flagOfPayWay, Integer.parseInt(paramData[0]), loginUser.userid, data.ybprice, data.zfprice, null, null, FromMbSubmitOrderActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData data) {
			super.onPostExecute(data);
			if (data == null) {
				return;
			}
			if (data.status.code == 0) {
				List alpd = data.list;
				if (alpd != null && alpd.size() > 0) {
					PaySecondData psd = (PaySecondData) alpd.get(0);
					if(psd != null){
						Intent intentpay = new Intent(FromMbSubmitOrderActivity.this, QuanZiFuAfterActivity.class);
						intentpay.putExtra("orderid", sotd.orderid+"");
						FromMbSubmitOrderActivity.this.startActivity(intentpay);
					}
				}
			} else {
				FromMbSubmitOrderActivity.this.showToastInfo(data.status.text);
			}
		}

	}

}
