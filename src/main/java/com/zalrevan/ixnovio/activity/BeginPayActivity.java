/*
 * Shows the cost breakdown of one order and lets the user confirm or change how it is paid.
 * onCreate reads orderid and payways from the intent extras and runs a MyBuyDrugAsync price query
 * (ASK_PAY_FIRST), whose first result fills pfd, the price views and the payment-way text. The pay
 * button then either submits the order here when the way is 2 (ASK_PAY_THIRD) or passes pfd and
 * the computed total to UserPayActivity. Both request paths check and set isRefreshing, so a new
 * request is refused while one is pending, and a com.tijiao.order broadcast closes the page.
 */
package com.zalrevan.ixnovio.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.dialog.CommonDialog;
import com.zalrevan.ixnovio.port.CommonCallback;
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

/**
 * 开始支付页面
 * 
 */
public class BeginPayActivity extends BaseActivity02 {
	private TextView tv_yaopin_cost, tv_ybzf_cost, tv_yunfei, tv_yhq, tv_total_price,
			tv_pay_ways;
	private Button btn_begin_pay;

	/**
	 * Request codes given to MyBuyDrugAsync; they choose between the price query and the order
	 * submission, and pick the loading message.
	 */
	private final int ASK_PAY_FIRST = 15;
	private final int ASK_PAY_THIRD = 16;

	// 保存页面传输的数据
	private Bundle mBundle;
	private int orderid;
	/**
	 * Payment way: 0 insurance account plus citizen card, 1 insurance plus cash on delivery, 2
	 * cash on delivery. It starts at -1, takes the payways extra, and is overwritten by
	 * pfd.paytype when the query returns.
	 */
	private int flagOfPayWay = -1;
	/**
	 * Result of the latest successful price query; the pay button does nothing while it is null.
	 */
	PayFirstData pfd;

	/**
	 * Set just before a task is executed and cleared first thing in onPostExecute, even when the
	 * result is null.
	 */
	private boolean isRefreshing;

	private TextView tv_change;
	private LinearLayout ll_pay_way;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_begin_pay);
		mBundle = getIntent().getExtras();
		initTitle();
		initView();
		// receiveData must run before queryData so the request carries the intent's orderid and
		// payways instead of 0 and -1.
		receiveData();
		queryData(flagOfPayWay, orderid);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tijiao.order");
		// Any broadcast with this action finishes the page; the receiver is unregistered in
		// onDestroy.
		registerReceiver(receiver, filter);

	}

	private void receiveData() {
		if (mBundle != null) {
			orderid = mBundle.getInt("orderid");
			// getInt returns 0 for an absent key, so a missing payways extra means way 0.
			flagOfPayWay = mBundle.getInt("payways");
		}
	}

	private void initTitle() {
		TextView tv_left = (TextView) findViewById(R.id.top_left_return);
		tv_left.setVisibility(View.VISIBLE);
		TextView tv_middle = (TextView) findViewById(R.id.top_middle_title);
		tv_middle.setText("开始支付");
		tv_left.setOnClickListener(this);
	}

	private void initView() {
		tv_pay_ways = (TextView) findViewById(R.id.tv_pay_ways);
		tv_yaopin_cost = (TextView) findViewById(R.id.tv_yaopin_cost);
		tv_ybzf_cost = (TextView) findViewById(R.id.tv_ybzf_cost);
		tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
		tv_yhq = (TextView) findViewById(R.id.tv_yhq);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		btn_begin_pay = (Button) findViewById(R.id.btn_begin_pay);
		ll_pay_way = (LinearLayout) findViewById(R.id.ll_pay_way);
		tv_change = (TextView) findViewById(R.id.tv_change);
		tv_change.setOnClickListener(this);
		ll_pay_way.setOnClickListener(this);
		btn_begin_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.top_left_return:
			finish();
			break;
		case R.id.tv_change:
			if (Function.isNetAvailable(this)) {
				// Any earlier chooser is dismissed first, because popupDialogOfPayWay replaces the
				// payWayDialog reference with a new dialog.
				if (payWayDialog != null && payWayDialog.isShowing()) {
					payWayDialog.dismiss();
				}
				popupDialogOfPayWay();
			} else {
				showToastInfo(getResources().getString(R.string.client_err_net));
			}
			break;
		case R.id.btn_begin_pay:
			if (pfd == null) {
				return;
			}
			// Way 2 has no separate payment page: the order is submitted here and, on success,
			// QuanZiFuAfterActivity opens.
			if (flagOfPayWay == 2) {
				if (Function.isNetAvailable(getApplicationContext())) {
					if (isRefreshing) {
						showToastInfo(getResources().getString(
								R.string.net_refreshing));
						return;
					}
					isRefreshing = true;
					new MyBuyDrugAsync(ASK_PAY_THIRD).execute();
				} else {
					showToastInfo(getResources().getString(
							R.string.client_err_net));
				}
			} else {
				// A tap during a pending query is refused, since pfd and total still hold the
				// values of the previous query.
				if (isRefreshing) {
					showToastInfo(getResources().getString(
							R.string.net_refreshing));
					return;
				}
				Intent intent = new Intent(this, UserPayActivity.class);
				// These are added to the extras this page received, or to a new bundle when there
				// were none, so UserPayActivity gets the original keys plus the order entity and total.
				if (mBundle == null) {
					mBundle = new Bundle();
				}
				mBundle.putSerializable("payFirstData", pfd); // 将支付订单实体传到第二张支付界面
				mBundle.putDouble("totalPayPrice", total);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/************ dialog支付方式 ************/
	private Dialog payWayDialog;

	TextView tv_yaobao_pay, tv_quanzi_pay;

	private CommonDialog comdialog;

	private Dialog innerDialog;

	/**
	 * The tips dialog is built once and reused; both callbacks are empty, so it only informs the
	 * user after way 0 is picked.
	 */
	private void setShowTipsSmkPay() {
		if (comdialog == null) {
			comdialog = new CommonDialog(this, screenWidth,
					new CommonCallback() {
						@Override
						public void onCancel() {
						}

						@Override
						public void onEnsure() {
						}
					});
		}
		comdialog.isShowTips(
				"您选择的是",
				getResources().getString(R.string.sh_addre_smk_pay_way_tips),
				"确定");
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);

		if (comdialog != null) {
			comdialog = null;
		}
		if (payWayDialog != null) {
			payWayDialog = null;
		}
		if (innerDialog != null) {
			innerDialog = null;
		}
		if (pfd != null) {
			pfd = null;
		}

		super.onDestroy();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			BeginPayActivity.this.finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	private boolean isHide = false;

	/**
	 * 数据请求
	 * 
	 * @param paytype
	 *            支付方式 0医保账户+市民卡 1医保账户+货到付款 2货到付款
	 * @param orderid
	 */
	private void queryData(int paytype, int orderid) {
		// paytype and orderid travel as strings and are parsed back to int in doInBackground. A
		// call made while another request is pending only shows a toast, so a way picked at that
		// moment is not queried.
		if (Function.isNetAvailable(getApplicationContext())) {
			if (isRefreshing) {
				showToastInfo(getResources().getString(R.string.net_refreshing));
				return;
			}
			isRefreshing = true;
			new MyBuyDrugAsync(ASK_PAY_FIRST).execute(String.valueOf(paytype),
					String.valueOf(orderid));
		} else {
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}

	/**
	 * First-level chooser: the first entry opens the inner dialog with both insurance-based ways,
	 * the second opens it with cash on delivery only. Its width is 9/10 of screenWidth, e.g. 972
	 * px on a 1080 px screen.
	 */
	private void popupDialogOfPayWay() {
		payWayDialog = new Dialog(this, R.style.MyDialog);
		View openview = View.inflate(this,
				R.layout.dialog_begin_pay_way_dialog, null);
		tv_yaobao_pay = (TextView) openview.findViewById(R.id.tv_yaobao_pay);
		tv_quanzi_pay = (TextView) openview.findViewById(R.id.tv_quanzi_pay);
		tv_yaobao_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (payWayDialog != null && payWayDialog.isShowing()) {
					payWayDialog.dismiss();
				}
				isHide = false;
				popupDialog(false);

			}
		});
		tv_quanzi_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (payWayDialog != null && payWayDialog.isShowing()) {
					payWayDialog.dismiss();
				}
				isHide = true;
				popupDialog(true);
			}
		});
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				screenWidth * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		payWayDialog.setContentView(openview, params2);
		payWayDialog.show();
		payWayDialog.setCanceledOnTouchOutside(true);
	}

	private TextView tvTop, tvBottom;
	private View viewDevide;

	/**
	 * isHide2 true shows only the top row, labelled cash on delivery, which queries way 2; false
	 * shows both rows, the top querying way 0 and showing the citizen-card tips, the bottom
	 * querying way 1. Width is 6/10 of screenWidth, e.g. 648 px at 1080.
	 */
	private void popupDialog(final boolean isHide2) {
		innerDialog = new Dialog(this, R.style.MyDialog);
		View view1 = View.inflate(this,
				R.layout.manage_shou_huo_address_dialog, null);
		tvTop = (TextView) view1.findViewById(R.id.tv_top);
		tvBottom = (TextView) view1.findViewById(R.id.tv_bottom);
		viewDevide = view1.findViewById(R.id.tv_divide);
		if (isHide2) {
			tvBottom.setVisibility(View.GONE);
			viewDevide.setVisibility(View.GONE);
			tvTop.setText("货到付款");
		} else {
			tvBottom.setVisibility(View.VISIBLE);
			viewDevide.setVisibility(View.VISIBLE);
			tvTop.setText("医保账户+市民卡");
			tvBottom.setText("医保账户+货到付款");
		}
		tvTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (innerDialog != null && innerDialog.isShowing()) {
					innerDialog.dismiss();
				}
				if (isHide2) {
					queryData(2, orderid);
				} else {
					queryData(0, orderid);
					setShowTipsSmkPay();
				}
			}

		});
		tvBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (innerDialog != null && innerDialog.isShowing()) {
					innerDialog.dismiss();
				}
				if (!isHide2) {
					queryData(1, orderid);
				}
			}

		});
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				screenWidth * 6 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		innerDialog.setContentView(view1, params1);
		innerDialog.show();
	}

	/*************************** 异步请求 ******************************/
	class MyBuyDrugAsync extends AsyncTask<String, Void, ResultData> {
		private int act_ask = -1;

		public MyBuyDrugAsync(int act_ask) {
			this.act_ask = act_ask;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A loading dialog left by an earlier task is dismissed before the shared dialog field
			// is replaced.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(BeginPayActivity.this);
			if (act_ask == ASK_PAY_FIRST) {
				dialog.setMessage("查询中...");
			} else if (act_ask == ASK_PAY_THIRD) {
				dialog.setMessage("正在提交中...");
			}
			dialog.show();
		}

		@Override
		protected ResultData doInBackground(String... args) {
			ResultData resultData = null;
			LhmUserData userData = MyAppUserInfo.getMyAppUserInfo()
					.getUserData();
			if (act_ask == ASK_PAY_FIRST) {
				// args hold paytype then orderid from queryData. The submission branch ignores
				// args and uses the fields flagOfPayWay, orderid, ybprice and zfprice that
				// setDataToView stored.
				resultData = client.getPayFirstData(Integer.parseInt(args[0]),
						Integer.parseInt(args[1]), BeginPayActivity.this);
			} else if (act_ask == ASK_PAY_THIRD) {
				resultData = client.getPaySecondData(flagOfPayWay, orderid,
						userData.userid, ybprice, zfprice, null, null,
						BeginPayActivity.this);
			}

			return resultData;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			isRefreshing = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				return;
			}
			// Status code 0 leads to the per-request handling; the price query also requires the
			// payload code 0000 before pfd is replaced. Any other status shows its text as a
			// toast.
			if (result.status.code == 0) {
				CommonData mc = (CommonData) result.obj;
				if (act_ask == ASK_PAY_FIRST) { // 支付第一步，获取支付信息
					List list = result.list;
					if (("0000").equals(mc.code)) {
						if (list != null && list.size() > 0) {
							// Only the first list element is used; an empty list leaves pfd and
							// the views unchanged.
							pfd = (PayFirstData) list.get(0);
							if (pfd != null) {
								setDataToView(pfd);
							}
						}
					}
				} else if (act_ask == ASK_PAY_THIRD) { // 提交货到付款订单

					List list = result.list;
					PaySecondData psdSecond;
					if (list != null && list.size() > 0) {
						psdSecond = (PaySecondData) list.get(0);
						if (psdSecond != null) {
							Intent intent = new Intent(BeginPayActivity.this,
									QuanZiFuAfterActivity.class);
							// The order id is sent as a string extra, e.g. 123 becomes "123".
							intent.putExtra("orderid", orderid + "");

							startActivity(intent);

						}

					}
				}
			} else {
				showToastInfo(result.status.text);

			}
		}
	}

	/**
	 * Amounts in hundredths of the currency unit, as setDataToView divides them by 100; ybprice
	 * and zfprice are sent unchanged when the order is submitted.
	 */
	private int ybprice;
	private int zfprice;
	/**
	 * Amount to pay in whole currency units; it is passed to UserPayActivity as totalPayPrice.
	 */
	private double total;

	private void setDataToView(final PayFirstData pfd) {
		// Each amount is divided by 100.0 before formatting, e.g. 1250 becomes 12.5.
		tv_yaopin_cost.setText("¥"
				+ Function.PriceFormat(Double.valueOf(pfd.yptotalprice / 100.0)));

		tv_ybzf_cost.setText("-¥"
				+ Function.PriceFormat(Double.valueOf(pfd.ybprice / 100.0)));

		tv_yunfei.setText("¥"
				+ Function.PriceFormat(Double.valueOf(pfd.kdprice / 100.0)));

		tv_yhq.setText("-¥"
				+ Function.PriceFormat(Double.valueOf(pfd.yhprice / 100.0)));

		ybprice = pfd.ybprice;
		zfprice = pfd.zfprice;
		int payType = pfd.paytype;
		// The server's paytype replaces the way chosen before, so the submission and the button
		// text follow it.
		flagOfPayWay = pfd.paytype;
		orderid = pfd.orderid;
		// Delivery plus self-paid minus discount; the medicine cost and insurance share are shown
		// but not added. For example kdprice 500, yhprice 200 and zfprice 3000 give (500 - 200 +
		// 3000) / 100 = 33.0.
		total = ((double) pfd.kdprice - (double) pfd.yhprice + (double) pfd.zfprice)
				/ 100.0;
		tv_total_price.setText("¥" + Function.PriceFormat((total)));
		setPayWayToTextView(payType);
	}

	/**
	 * 设置付款方式
	 * 
	 * @param payType
	 */
	private void setPayWayToTextView(int payType) {
		// Reads the field, which setDataToView has just set to payType; a value outside 0 to 2
		// leaves the previous way text.
		if (flagOfPayWay == 0) {
			tv_pay_ways.setText("医保账户+市民卡");

		} else if (flagOfPayWay == 1) {
			tv_pay_ways.setText("医保账户+货到付款");
		} else if (flagOfPayWay == 2) {
			tv_pay_ways.setText("货到付款");
		}
		// Only way 2 confirms directly, so the button reads 确定; every other way leads to a payment
		// page.
		if (flagOfPayWay == 2) {
			btn_begin_pay.setText("确定");
		} else {
			btn_begin_pay.setText("开始支付");
		}
	}

}
