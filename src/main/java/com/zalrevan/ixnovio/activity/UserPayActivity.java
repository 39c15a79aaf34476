/*
 * Shows the payment summary for an order passed in as a PayFirstData extra, collects an
 * 18-character card number and a 6–16 character payment password, and submits the payment step on
 * a background task. The card field is prefilled from the logged-in user's data. The isRefreshing
 * flag keeps a second payment from starting while one is running: it is set just before the task
 * starts and cleared when it returns. On a successful reply it opens PayAfterActivity with the
 * original extras plus the results. Any broadcast with action "com.tijiao.order" closes the
 * screen.
 */
package com.zalrevan.ixnovio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrevan.ixnovio.shiminka.SMKWangJiZhiFuMiMaActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CommonData;
import com.ixnovio.javabean.PayFirstData;
import com.ixnovio.javabean.PaySecondData;

import java.util.List;

public class UserPayActivity extends BaseActivity02 {

	private TextView tv_pay_type;
	private TextView tv_pay_count;
	private TextView tv_drug_store;
	private TextView tv_orderid;
	private TextView tv_order_date;
	private EditText edt_sbkh;
	private EditText edt_pay_pswd;
	private TextView tv_forget_pswd;
	private Button btn_pay;
	/**正在进行刷新*/
	private boolean isRefreshing;
	private Bundle mBundle;
	/**
	 * Request code given to MyBuyDrugAsync; each callback checks it to choose the payment branch.
	 */
	private final int ASK_USER_PAY = 0x0b;
	private PayFirstData pfd;
	/**
	 * Copied from pfd in receiveData and sent to the server unchanged; stays 0 when no
	 * PayFirstData extra arrives.
	 */
	private int ybPrice;
	private int zfPrice;

	/**
	 * Ignores the intent's contents: any broadcast matching the filter registered in onCreate
	 * finishes the activity.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_pay);
		receiveData();// 获取数据
		initTitle();// 初始化标题
		initView();// 初始化控件
		initDataToView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tijiao.order");
		registerReceiver(receiver, filter); // 注册BroadcastReceiver
	}

	private void receiveData() {
		// Kept as a field because onPostExecute adds the payment results to these same extras and
		// forwards them to PayAfterActivity.
		mBundle = getIntent().getExtras();
		if (mBundle != null) {
			pfd = (PayFirstData)getIntent().getSerializableExtra("payFirstData");
			if(pfd != null){
				ybPrice = pfd.ybprice;
				zfPrice = pfd.zfprice;
			}
		}
	}

	private void initTitle() {
		TextView topLeft = (TextView) findViewById(R.id.top_left_return);
		TextView title = (TextView) findViewById(R.id.top_middle_title);
		title.setText("用户支付");
		topLeft.setVisibility(View.VISIBLE);
		topLeft.setOnClickListener(this);
	}

	private void initView() {
		tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
		tv_pay_count = (TextView) findViewById(R.id.tv_pay_count);
		tv_drug_store = (TextView) findViewById(R.id.tv_drug_store);
		tv_orderid = (TextView) findViewById(R.id.tv_orderid);
		tv_order_date = (TextView) findViewById(R.id.tv_order_date);
		edt_sbkh = (EditText) findViewById(R.id.edt_sbkh);
		edt_pay_pswd = (EditText) findViewById(R.id.edt_pay_pswd);
		tv_forget_pswd = (TextView) findViewById(R.id.tv_forget_pswd);
		// These caps of 18 and 16 characters match the upper bounds that onClick checks before
		// paying.
		edt_sbkh.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
		edt_pay_pswd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		btn_pay = (Button) findViewById(R.id.btn_pay);
		
		setDataSbkh();
		
		tv_forget_pswd.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
	}

	/**设置身份证号*/
	private void setDataSbkh() {
		LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
		if(userData != null){
			// Prefills the card field only when the stored value is non-empty, so the field
			// otherwise keeps its layout default.
			if(!TextUtils.isEmpty(userData.extinfo.sfzno.toString())){
				edt_sbkh.setText(userData.extinfo.sfzno.toString());
			}
		}
	}

	private void initDataToView() {
		// Only paytype 0, 1 and 2 get a label; any other value, or a missing pfd, leaves the
		// layout's text in place.
		if ((pfd != null)&& (pfd.paytype==0)) {
			tv_pay_type.setText("医保账户+市民卡");
		}else if((pfd != null)&&(pfd.paytype==1)){
			tv_pay_type.setText("医保账户+货到付款");
		}else if((pfd != null)&& (pfd.paytype==2)){			
			tv_pay_type.setText("货到付款");
		}
		if(pfd != null){
			// Amounts are integers divided by 100.0 before formatting; for example, kdprice 500,
			// yhprice 100 and zfprice 1200 give (500-100+1200)/100.0 = 16.0.
			tv_pay_count.setText("¥"+Function.PriceFormat((pfd.kdprice-pfd.yhprice+pfd.zfprice)/100.0));
			tv_drug_store.setText(" "+pfd.ydname);
			tv_orderid.setText(" "+pfd.orderid);
			tv_order_date.setText(" "+pfd.createtime);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_return:// 返回
			finish();
			break;
		case R.id.tv_forget_pswd:// 忘记密码
			Intent intent = new Intent(UserPayActivity.this,
					SMKWangJiZhiFuMiMaActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_pay:// 结算支付
			// Checks run in this order, and each one stops at the first failure: card empty, card
			// not exactly 18 characters, password empty, password outside 6–16 characters.
			if (TextUtils.isEmpty(edt_sbkh.getText().toString().trim())) {
				edt_sbkh.requestFocus();
				edt_sbkh.setError(getResources().getString(R.string.err_none));
				return;
			}

			if (edt_sbkh.getText().toString().trim().length() != 18) {
				edt_sbkh.requestFocus();
				edt_sbkh.setError(getResources().getString(R.string.err_kahao));
				return;
			}

			if (TextUtils.isEmpty(edt_pay_pswd.getText().toString().trim())) {
				edt_pay_pswd.requestFocus();
				edt_pay_pswd.setError(getResources().getString(
						R.string.err_none));
				return;
			}

			if (edt_pay_pswd.getText().toString().trim().length() < 6 || edt_pay_pswd.getText().toString().trim().length() > 16) {
				edt_pay_pswd.requestFocus();
				edt_pay_pswd.setError("请输入市民卡网上支付密码");
				return;
			}

			// Clears focus and hides the keyboard before the account, order and network checks, so
			// toasts are not hidden behind the keyboard.
			hideAndClearFocus();
			
			// An isktzf of 0 blocks payment before any request is sent.
			if (MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.isktzf==0) {				
				showToastInfo("您还未开通网上支付,请先开通网上支付");
				return;
			}
			
			if(pfd == null){
				return;
			}
			
			//判断网络
			if (Function.isNetAvailable(getApplicationContext())) {
				// Blocks a second tap while a payment request is still running.
				if (isRefreshing) {
					showToastInfo(getResources().getString(
							R.string.net_refreshing));
					return;
				}
				isRefreshing = true;
				// Passes no arguments; doInBackground reads the order, prices and both fields
				// itself.
				new MyBuyDrugAsync(ASK_USER_PAY).execute(new String[] {});
			} else {
				showToastInfo(getResources().getString(R.string.client_err_net));
			}
			break;
		default:
			break;
		}
	}

	private void hideAndClearFocus() {
		edt_sbkh.clearFocus();
		edt_pay_pswd.clearFocus();
		hideKeyboard();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/*** 请求服务器数据*/
	class MyBuyDrugAsync extends AsyncTask<String, Void, ResultData> {
		private int act_ask = -1;

		public MyBuyDrugAsync(int act_ask) {
			this.act_ask = act_ask;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes any dialog already open before creating a new one in the shared dialog field.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(UserPayActivity.this);
			if (act_ask == ASK_USER_PAY) {// 用户支付
				dialog.setMessage("正在进行支付...");
			}
			dialog.show();
		}

		@Override
		protected ResultData doInBackground(String... arg0) {
			LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
			if (act_ask == ASK_USER_PAY) {// 用户支付
				return client.getPaySecondData(pfd.paytype,
						pfd.orderid, userData.userid,ybPrice,zfPrice,edt_sbkh.getText().toString().trim(),
								edt_pay_pswd.getText().toString().trim(),UserPayActivity.this);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultData rd) {
			super.onPostExecute(rd);
			// Cleared first, before the null check, so the user can retry even when the task
			// returns no result.
			isRefreshing = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (rd == null) {
				return;
			}
			// Status codes 0 and 8888 both take the success path; any other code shows the
			// server's status text.
			if ((rd.status.code == 0)
					|| (rd.status.code == 8888)) {
				CommonData cd = (CommonData) rd.obj;
				List psdList = rd.list;
				if (act_ask == ASK_USER_PAY) {// 用户支付
					if (psdList != null && psdList.size() > 0) {
						// Uses only the first entry of the result list; an empty list or a null
						// first entry does nothing.
						PaySecondData psd = (PaySecondData) psdList.get(0);
						if (psd == null) {
							return;
						}
						Intent intent = new Intent(UserPayActivity.this,
								PayAfterActivity.class);
						// Adds the results to the received extras, so PayAfterActivity also gets
						// the original payFirstData.
						mBundle.putSerializable("CommonData", cd);
						mBundle.putSerializable("paySecondData", psd);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				}
			} else {
				showToastInfo(rd.status.text);
			}
		}
	}

}
