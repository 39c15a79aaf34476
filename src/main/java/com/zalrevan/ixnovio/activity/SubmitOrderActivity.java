/*
 * Prices a drug order on the server, shows the cost breakdown and coupon options, then submits the
 * order and opens the next screen. onCreate copies the incoming extras into fields, then starts
 * the second-step request. Its result fills data and the price views, and then a coupon query
 * runs. The submit button does nothing until data is set. It then sends the third-step request,
 * and the result's isoct flag picks the prescription upload, full self-pay or payment screen. A
 * guard flag, isRefreshing, is set before pricing or submitting and cleared when a task finishes,
 * and a broadcast with action "com.tijiao.order" closes the screen.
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
import com.ixnovio.data.PayMBYaoQuanXianInfoData;
import com.ixnovio.javabean.PaySecondData;
import com.ixnovio.javabean.SubmitOrderThirdData;
import com.ixnovio.javabean.SubmitSecondofData;
import com.ixnovio.utils.JsonTransferUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 订单提交界面；
 *
 */
public class SubmitOrderActivity extends BaseActivity02 {
	
	private TextView tv_yaopin_cost,tv_ybzf_cost,tv_yunfei,tv_yhq,tv_total_price;
	private Button btn_next;
	private int ydid;// 当前商家id
	/**
	 * Priced result of the second step; null until it loads, and the submit button, the coupon
	 * query and the third-step request all read its prices.
	 */
	private SubmitSecondofData data;
	/**
	 * Third-step result; its orderid and isoct decide which screen opens next.
	 */
	private SubmitOrderThirdData sotd;
	/**
	 * Set just before a pricing or submit task starts and cleared in every task's onPostExecute,
	 * so a second tap while one runs only shows a toast.
	 */
	private boolean isRefreshing = false;
	private RelativeLayout layout_yhq;
	/**
	 * yhqid and yhjprice come back from the coupon screen; they stay 0 until one is chosen, and
	 * are sent as-is on submit.
	 */
	private int yhjprice,yhqid,yhqcount;
	private int totalDrugPrice;
	private int ybPrice ;
	private int zfprice ;
	/**
	 * 传递过来的药品信息
	 */
	private DrugItem di;
	// 其他参数信息
	private String sjrname , sjrid, sjraddr,sjrtel;// 收货人信息
	private int kdprice,detailid;
	private String fapiaoStr;
	private Bundle mBundle;
	private int fptttype;
	private int flagOfIsSHSM = -1;// 是否送货上门    0代表送货
	private int flagOfPayWay  = -1;//  支付方式
	private boolean isFromMb ;//表示从慢病处方过来的
	
	/**
	 * Closes this screen on any broadcast it gets; onCreate registers it for the
	 * "com.tijiao.order" action only.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order_);
		// Must run before loadData, because the emptiness check and both requests read the fields
		// filled here.
		getTransferData();
		initTitle();
		initView();
		
		// Runs after initView because the task's results are written straight into the text views
		// found there.
		loadData();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tijiao.order");
		registerReceiver(receiver, filter);
	}
	
	/**
	 * 获取传递过来的数据
	 */
	private void getTransferData() {
		mBundle = getIntent().getExtras();
		// The submitData branch is the only one that sets di and ydid, which both requests need.
		if(mBundle != null && mBundle.containsKey("submitData")){
			di = (DrugItem) getIntent().getSerializableExtra("submitData");
			if(di != null){
				ydid = di.getStoreinfo().ydid;
			}
			// Bundle.getInt returns 0 for a missing key, so an absent isSHSM counts as delivery
			// and then requires sjrid.
			flagOfIsSHSM = mBundle.getInt("isSHSM");// 收货人是否送货上门： 0表示送货
			flagOfPayWay = mBundle.getInt("payWay") ; //支付方式
			sjrid = mBundle.getString("sjrid");
			sjrname = mBundle.getString("sjrname");
			sjraddr = mBundle.getString("sjraddr");
			sjrtel = mBundle.getString("sjrtel");
			kdprice = mBundle.getInt("kdprice") ;
			
			fapiaoStr = mBundle.getString("fapiaoStr");
			
			// Missing keys give 0; a detailid of 0 leaves the drug item ids unchanged in
			// changeJsonArr.
			fptttype = mBundle.getInt("fptttype");
			detailid = mBundle.getInt("detailid");
		}else if(mBundle != null && mBundle.containsKey("isFromMb")){
			//从慢病处方过来的
			PayMBYaoQuanXianInfoData yaoQuaninfoData = (PayMBYaoQuanXianInfoData) getIntent().getSerializableExtra("manbingdatas");
			flagOfIsSHSM = mBundle.getInt("isSHSM");// 收货人是否送货上门： 0表示送货
			flagOfPayWay = mBundle.getInt("payWay") ; //支付方式
			sjrid = mBundle.getString("sjrid");
			sjrname = mBundle.getString("sjrname");
			sjraddr = mBundle.getString("sjraddr");
			sjrtel = mBundle.getString("sjrtel");
			kdprice = mBundle.getInt("kdprice") ;
			
			fapiaoStr = mBundle.getString("fapiaoStr");
			
		}
	}
	/**
	 * 拼接 isotc 为 0 的药品名称
	 */
	public String getDrugNameSubmitdatas(DrugItem dis){
		// Returns null for a null item or list, otherwise one line per drug with isotc 0, e.g.
		// drugs A and B give "*A\n*B\n"; with none it returns an empty string.
		StringBuilder nameStr = new StringBuilder();
		if(dis == null || dis.druglist == null){
			return null;
		}
		List<CXYaoPinInfoData> lists = dis.druglist;
		int size = lists.size();
		if(lists != null && lists.size() > 0){
			for(int i = 0 ; i < size ; i++){
				if(lists.get(i).isotc == 0){
					nameStr.append("*");
					nameStr.append(lists.get(i).ypname);
					nameStr.append("\n");
				}
			}
		}
		return nameStr.toString();
	}
	
	/**
	 * 判断获取的信息是否为空
	 * @return
	 */
	private boolean isEmptyOfTransferData() {
		// Reports empty when there are no drugs, no pay way, a store id of 0, or delivery chosen
		// with no receiver id; pickup skips the receiver check. getStoreinfo() is assumed non-null
		// here.
		if (di == null || di.druglist == null || di.druglist.size() == 0) {
			return true;
		} else if(flagOfPayWay == -1 ){
			return true;
		}else if(di != null && di.getStoreinfo().ydid == 0){
			return true;
		}else if(flagOfIsSHSM == 0){
			if(sjrid == null || "".equals(sjrid)){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	private void initTitle() {
		TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		TextView top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText("提交订单");
		// Clicks go to this activity's onClick, which also handles the submit button and coupon
		// row.
		top_left_return.setOnClickListener(this);
		
	}
	
	/**
	 * Sends nothing when the network is down or the passed data is incomplete; only the network
	 * case shows a toast.
	 */
	private void loadData(){
		if (Function.isNetAvailable(SubmitOrderActivity.this)) {
			if(!isEmptyOfTransferData()){
				if(isRefreshing){
					showToastInfo(getResources().getString(R.string.net_refreshing));
					return;
				}
				isRefreshing = true;
			new MyBuyDrugAsync(ASK_SUBMIT_SECOND).execute();
			}
		} else {
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}
	
	
	/**
	 * Called only after data is set, since the background coupon query reads data.yptotalprice and
	 * data.zfprice.
	 */
	private void loadYhjCount() {
		if (Function.isNetAvailable(this)) {
			new MyAsyncTask(ASK_GET_YHQ)
					.execute(totalDrugPrice+"",zfprice+"");
		} else {
			showToastInfo(getString(R.string.client_err_net));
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
		
		case R.id.top_left_return:
			finish();
			break;
		case R.id.btn_next:
			// Submitting is ignored until the second-step prices have loaded.
			if(data == null){
				return;
			}
			if(!Function.isNetAvailable(getApplicationContext())){
				showToastInfo(getResources().getString(R.string.client_err_net));
				return;
			}else{
				if(isRefreshing){
					showToastInfo(getResources().getString(R.string.net_refreshing));
					return;
				}
				// Set before the task starts so that double taps are rejected until onPostExecute
				// clears it.
				isRefreshing = true;
				new MyBuyDrugAsync(ASK_SUBMIT_THIRD).execute();
			}
			break;
			
		case R.id.layout_yhq:
			Intent intent = new Intent();
			// Request code 10 is the one onActivityResult handles; the coupon screen gets the
			// store id, drug total and self-pay amount.
			intent.setClass(SubmitOrderActivity.this, SelectYhqActivity.class);
			intent.putExtra("ydid", ydid);
			intent.putExtra("totalDrugPrice", totalDrugPrice);
			intent.putExtra("zfprice", zfprice);
			startActivityForResult(intent, 10);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		switch (requestCode) {
		case 10:
			// Only result code 50 applies a coupon; an extra that is absent keeps the earlier
			// value.
			if(resultCode==50)
			{
				if(intent!=null)
				{
					if(intent.hasExtra("yhqid"))
					{
						yhqid=intent.getIntExtra("yhqid", 0);
					}
					if(intent.hasExtra("yhjprice"))
					{
						yhjprice=intent.getIntExtra("yhjprice", 0);
					}
					// A coupon worth more than the self-pay amount is capped: with zfprice 500,
					// yhjprice 800 and kdprice 600 the row shows -5.00 and the total 6.00. With
					// yhjprice 300 the total is 600+500-300, shown as 8.00.
					if(zfprice-yhjprice<0)
					{
						tv_yhq.setText("-¥"+Function.PriceFen2YuanFormat((double) zfprice));
						tv_total_price.setText("¥"+Function.PriceFen2YuanFormat((double) kdprice));
					}
					else 
					{
						tv_yhq.setText("-¥"+Function.PriceFen2YuanFormat((double) yhjprice));
						// The cast applies to kdprice only, so the whole sum is worked out in
						// double before formatting.
						tv_total_price.setText("¥"+Function.PriceFen2YuanFormat((double) kdprice+zfprice-yhjprice));
						
					}
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 将数据封装到对象里面
	 * @return
	 */
	private JSONArray changeJsonArr (List<CXYaoPinInfoData> druglist){
		// Returns null for an empty list or if the serialized text fails to parse. A nonzero
		// detailid overwrites the id of every item in the list passed in, which is di's own list.
		JSONArray jsonArr = null;
		if(druglist != null && druglist.size() > 0){
			
			if(detailid != 0){
				for (CXYaoPinInfoData cxYaoPinInfoData : druglist) {
					cxYaoPinInfoData.id = detailid;
				}
			}
			String castjsonstr = JsonTransferUtils.serialize(druglist);
			try {
				jsonArr = new JSONArray(castjsonstr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArr;
	}
	
	/**
	 * 将数据显示到界面上
	 * @param data
	 */
	private void setDataToView(SubmitSecondofData data){
		// Stores the three prices in fields that the coupon screen and the total both use.
		if(data == null){
			return;
		}
		//保存
		
		ybPrice = data.ybprice;
		zfprice = data.zfprice;
		totalDrugPrice = data.yptotalprice;
		
		// Server amounts are integers in hundredths, divided by 100 for display.
		tv_yaopin_cost.setText("¥"+Function.PriceFormat(data.getYptotalprice()/100d));
		tv_ybzf_cost.setText("-¥"+Function.PriceFormat(data.getYbprice()/100d));
		//将配送费设置上
		tv_yunfei.setText("¥"+Function.PriceFen2YuanFormat(kdprice));
		// Same capping as in onActivityResult; before a coupon is picked yhjprice is 0, so the
		// total is kdprice plus zfprice.
		if(zfprice-yhjprice<0)
		{
			tv_total_price.setText("¥"+Function.PriceFen2YuanFormat((double) kdprice));
		}
		else 
		{
			tv_total_price.setText("¥"+Function.PriceFen2YuanFormat((double) kdprice+zfprice-yhjprice));
			
		}
	}
	
	/**
	 * 处理加载完毕之后的状态
	 */
	private void resultHandle(ResultData resultData,CommonData commData,int acc_ask){
		
		// Acts only when the common head code is "0000". The second step shows the first list
		// entry and then queries usable coupons.
		if ("0000".equals(commData.code)) {
			if(acc_ask == ASK_SUBMIT_SECOND){
				if(resultData.list != null && resultData.list.size() > 0){
					data = (SubmitSecondofData) resultData.list.get(0);
					setDataToView(data);	
					loadYhjCount();
				}
			}else if(acc_ask == ASK_SUBMIT_THIRD){//假如是提交第三步
				if(resultData.list != null && resultData.list.size() > 0){
					// Refreshes the cart count in the background while the next screen opens.
					getShopCount();
					sotd = (SubmitOrderThirdData)resultData.list.get(0);
					Intent intent = new Intent();
					// isoct 0 adds the order id, pay way and prescription drug names to the
					// received bundle and opens the upload screen. isoct 1 with pay way 2 opens
					// the full self-pay screen with the id as a string; any other pay way opens
					// the payment screen. Any other isoct value opens nothing.
					if(di != null  && sotd!= null && sotd.isoct == 0){
						//包含处方药,传递相应的数据
						intent.setClass(SubmitOrderActivity.this, UploadCFImgActivity.class);
						mBundle.putInt("orderid", sotd.orderid);
						mBundle.putInt("payWays",flagOfPayWay);
						mBundle.putString("drugnameList", getDrugNameSubmitdatas(di));
						intent.putExtras(mBundle);
						startActivity(intent);
					}else if(di != null  && sotd != null && sotd.isoct == 1){
						//都为普通药格式，切换到支付界面
						if(flagOfPayWay == 2){//全自付
							intent = new Intent(SubmitOrderActivity.this,QuanZiFuAfterActivity.class);
							intent.putExtra("orderid", "" + sotd.orderid);
							startActivity(intent);
						}else{
							intent.setClass(SubmitOrderActivity.this, BeginPayActivity.class);
							mBundle.putInt("orderid", sotd.orderid);
							mBundle.putInt("payways", flagOfPayWay);
							intent.putExtras(mBundle);
							startActivity(intent);
						}
					}
					
				}
			}
		}
		
	}
	
	/**
	 * Request kinds that the async tasks switch on and resultHandle checks.
	 */
	private final int ASK_SUBMIT_SECOND = 11;
	private final int ASK_SUBMIT_THIRD  = 12;
	private final int ASK_PAY_THIRD  = 16;
	private final int ASK_GET_ORDER = 17;// 查询购物车的数量
	private final int ASK_GET_YHQ = 18;// 查询可用优惠券
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 获取购物车数量
	 */
	private void getShopCount() {
		if (Function.isNetAvailable(this)) {
			new MyAsyncTask(ASK_GET_ORDER).execute();
		} else {
			showToastInfo(getString(R.string.client_err_net));
		}
	}
	
	//获取可用优惠券和购物车数量
	class MyAsyncTask extends AsyncTask<String, Void, ResultData> {

		// ask 表示加载什么类型的数据
		private int act_ask = -1;

		/**
		 * The ask code picks which query doInBackground runs and how onPostExecute reads the
		 * result.
		 */
		public MyAsyncTask(int ask) {
			this.act_ask = ask;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			ResultData result = null;
			LhmUserData mLhmUserData = MyAppUserInfo.getMyAppUserInfo().getUserData();
			// Sends the user id, the store id, and the drug total and self-pay amount from data.
			if (act_ask == ASK_GET_YHQ) {
				if (SubmitOrderActivity.this != null) {
					result = client.getYhqDataOfOrder(mLhmUserData.userid,
							ydid,data.yptotalprice,data.zfprice,
							SubmitOrderActivity.this);
				}
			}else if (act_ask == ASK_GET_ORDER) {
				result = client.getMyDrugOrderData(
						mLhmUserData.userid,mLhmUserData.sessionid, 1, 5,
						SubmitOrderActivity.this);
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			// Clears the shared guard flag and closes the shared progress dialog, even for these
			// background queries.
			isRefreshing = false;
			
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				return;
			} else {
				// Status code 0 is the transport success; the coupon result also needs head code
				// "0000".
				if (result.status.code == 0) {
//					加载优惠券成功，需要给出提示
					if(act_ask==ASK_GET_YHQ){
						CommonData commData=(CommonData) result.objHead;
						if("0000".equals(commData.code)){
							SelectYhData sYhData =(SelectYhData) result.objList;
							if (sYhData!=null&&sYhData.yhqlist_ky!=null&&sYhData.yhqlist_ky.size()>0) {
								if (SubmitOrderActivity.this !=null) {
									// Shows how many coupons are usable; picking one in the coupon
									// screen replaces this text.
									tv_yhq.setText(""+sYhData.yhqlist_ky.size()+"张可用 点击使用优惠券");
								}
							}
						}
					}else if(act_ask == ASK_GET_ORDER){
//					加载购物车数量
					int count = result.commonNumber;
					// commonNumber is taken as the cart count and saved on the shared user data as
					// a string.
					MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount = ""+count;
					}
				}
			}
		}};
		
class MyPayAsync extends AsyncTask<String, Void, ResultData>{

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ResultData doInBackground(String... params) {
		LhmUserData mLhmUserData = MyAppUserInfo.getMyAppUserInfo().getUserData();
		// params[0] is parsed as the order id; a non-numeric value throws NumberFormatException.
		return client.getPaySecondData(flagOfPayWay,Integer.parseInt(params[0]), mLhmUserData.userid, data.ybprice, data.zfprice, "", "", SubmitOrderActivity.this);
	}
	
	@Override
	protected void onPostExecute(ResultData result) {
		super.onPostExecute(result);
		isRefreshing = false;
		
		if (result == null) {
			return;
		} else {
			if (result.status.code == 0) {
				com.ixnovio.data.CommonData commonData = (com.ixnovio.data.CommonData) result.obj;
				if(result.list != null && result.list.size() > 0){
					PaySecondData second = (PaySecondData) result.list.get(0);
					if(second != null){
						Intent intent = new Intent(SubmitOrderActivity.this,QuanZiFuAfterActivity.class);
						// Relies on sotd having been set by the third step.
						intent.putExtra("orderid", "" + sotd.orderid);
						startActivity(intent);
					}
				}
			}else{
				showToastInfo(result.status.text);
			}
		}
	}
}
	/**
	 * 购买药物的相关信息
	 */
	class MyBuyDrugAsync extends AsyncTask<String, Void, ResultData> {
		// act_ask 表示加载什么类型的数据
		private int act_ask = -1;

		public MyBuyDrugAsync(int ask) {
			this.act_ask = ask;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes any previous dialog before creating a new one; the dialog field is shared
			// with MyAsyncTask.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(SubmitOrderActivity.this);
			if (act_ask == ASK_SUBMIT_SECOND) {
				dialog.setMessage("加载数据中...");
			}else if (act_ask == ASK_SUBMIT_THIRD) {
				dialog.setMessage("提交订单中...");
			}else if(act_ask == ASK_PAY_THIRD){
				dialog.setMessage("支付中...");
			}
			if (SubmitOrderActivity.this != null && dialog != null && !dialog.isShowing()) {
				dialog.show();
			}

		}

		@Override
		protected ResultData doInBackground(String... params) {
			ResultData result = null;
			LhmUserData mLhmUserData = MyAppUserInfo.getMyAppUserInfo().getUserData();
			if (act_ask == ASK_SUBMIT_SECOND) {//第一步提交订单数据
				// Delivery sends the receiver id, pickup sends null in its place.
				if(flagOfIsSHSM == 0){//代表送货
					if (SubmitOrderActivity.this != null) {
						  result = client.submitOrderDataOfSecond(mLhmUserData.userid, 
								   di.getStoreinfo().ydid, 
								   flagOfPayWay, flagOfIsSHSM, sjrid, 
								   changeJsonArr(di.getDruglist()), SubmitOrderActivity.this);
					}
				}else{
					if (SubmitOrderActivity.this != null) {
						  result = client.submitOrderDataOfSecond(mLhmUserData.userid, 
								   di.getStoreinfo().ydid, 
								   flagOfPayWay, flagOfIsSHSM, null, 
								   changeJsonArr(di.getDruglist()), SubmitOrderActivity.this);
					}
				}
			}else if(act_ask == ASK_SUBMIT_THIRD){
				if (SubmitOrderActivity.this != null) {
					// Combines the first-step inputs, the receiver and coupon values, and the
					// second step's prices.
					result = client.submitOrderDataOfThird(mLhmUserData.userid, 
							//取第一步的参数
							di.getStoreinfo().ydid, 
							flagOfPayWay, flagOfIsSHSM,sjrid, 
							//取填写的、选择的参数
							sjrname, sjraddr, sjrtel,yhqid,yhjprice,
							//取第一步返回的参数
							data.ybprice,data.zfprice, kdprice,
							fptttype,
							fapiaoStr ,0,changeJsonArr(di.getDruglist()), SubmitOrderActivity.this);
				}
			}else if(act_ask == ASK_PAY_THIRD){
				if (SubmitOrderActivity.this != null) {
					client.getPaySecondData(flagOfPayWay,Integer.parseInt(params[0]), mLhmUserData.userid,
							data.ybprice, data.zfprice, null, null, SubmitOrderActivity.this);
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			isRefreshing = false;
			if (act_ask != ASK_GET_ORDER && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				return;
			} else {
				// Status 0 passes obj as the common head to resultHandle; any other status shows
				// the server's text.
				if (result.status.code == 0) {
					com.ixnovio.data.CommonData commonData = (com.ixnovio.data.CommonData) result.obj;
					if (SubmitOrderActivity.this != null) {
						resultHandle(result,commonData, act_ask);
					}
				}else{
					if (SubmitOrderActivity.this != null) {
						showToastInfo(result.status.text);
					}
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate.
		unregisterReceiver(receiver);
	}
	
}
