/*
 * Shows the screen reached after an order is submitted, where the flag extra chooses between
 * paying now and uploading a prescription later. For flag 1, the top button opens
 * AlertPayDetailDialog, and the password entered there goes to setOnPayCliclListener, which sends
 * an API_V1_APP_PAY_THREE request. onSuccess opens PayResultActivity and closes this screen, while
 * onError reacts to a wrong password by offering a reset or a retry. Cancelling the pay dialog
 * asks whether to give up payment. Several handlers reopen the one stored payDetailDialog, using
 * the extras that were read once in onCreate.
 */
package com.zalrevan.ixnovio.activity.second;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.AllPayOrderDetailInfoActivity;
import com.zalrevan.ixnovio.activity.AllSubmitOrderActivity;
import com.zalrevan.ixnovio.activity.PayResultActivity;
import com.zalrevan.ixnovio.shiminka.SMKWangJiZhiFuMiMaActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.volley_net.IRequestCallBack;
import com.zalrevan.ixnovio.volley_net.TaskMethod;
import com.zalrevan.ixnovio.volley_net.userbean.DownHead;
import com.zalrevan.ixnovio.volley_net.userbean.Down_Confirm_Three_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Root;
import com.zalrevan.ixnovio.volley_net.userbean.Up_Confirmorder_Three_Body;

import torvonor.iosdialog.widget.AlertDialog;
import torvonor.iosdialog.widget.AlertPayDetailDialog;
import torvonor.iosdialog.widget.AlertSelectPayMethodDialog;

/**
 * The activity is the listener for the pay dialog, its cancel callback and the network request, so
 * every result of the payment flow arrives in one of the methods below.
 */
public class UpLoadChuFangLater extends BaseActivity02 implements AlertPayDetailDialog.OnPayClickListener,
		AlertPayDetailDialog.mOnCancelListener, IRequestCallBack {

	private int orderid; // 订单id
	private String drugNameList; // 药品列表
	private TextView tv_explain, tv_orderid;
	private Button btn_top, btn_bottom;
	/**
	 * Only 1 and 2 change the texts, and btn_top does nothing for any other value, including the
	 * default 0.
	 */
	private int flag; // 订单类型
	/**
	 * Passed on to PayResultActivity only when the payment succeeds.
	 */
	private String mCash;
	private AlertPayDetailDialog payDetailDialog;
	/**
	 * Besides labelling the method, this value indexes strs, so only 0 to 2 pick a label; it is
	 * also saved to preferences and sent to the result screen as "type".
	 */
	private int payWays;// 0 医保+市民卡 1 医保+货到付款 2 全自付+货到付款
	/**
	 * Shown as the total in the pay dialog each time it is opened or reopened.
	 */
	private String mTotalPrice;

	/**
	 * Any broadcast with the action "com.tijiao.order" closes this screen; it is registered at the
	 * end of onCreate.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in onCreate; Android throws if a receiver that was never
		// registered is removed.
		this.unregisterReceiver(receiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_chufang_later);
		// Extras must be read before setDataToView, and initView must find the views before they
		// are filled, because the flag and orderid drive all the texts.
		getTransferData();
		initTitle();
		initView();
		setDataToView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tijiao.order");
		this.registerReceiver(receiver, filter);

	}

	private void initTitle() {
		TextView top_left_return = (TextView) this
				.findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		TextView top_middle_title = (TextView) this
				.findViewById(R.id.top_middle_title);
		top_middle_title.setText("提交信息");
		top_left_return.setOnClickListener(this);
	}

	private void getTransferData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			// A missing extra leaves orderid and flag at 0, payWays at -100, and the strings null.
			orderid = intent.getIntExtra("orderid", 0);
			flag = intent.getIntExtra("flag", 0);
			drugNameList = intent.getStringExtra("drugNameList");
			payWays = intent.getIntExtra("payWays", -100);
			mTotalPrice = intent.getStringExtra("totalprice");
			mCash = intent.getStringExtra("cash");
		}
	}

	private void initView() {
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		tv_orderid = (TextView) findViewById(R.id.tv_orderid);
		btn_top = (Button) findViewById(R.id.btn_top);
		btn_bottom = (Button) findViewById(R.id.btn_bottom);
		// 设置监听
		btn_top.setOnClickListener(this);
		btn_bottom.setOnClickListener(this);
	}

	private void setDataToView() {

		if (flag == 1) {
			tv_explain.setTextColor(getResources().getColor(R.color.red_light));
			tv_explain
					.setText("您购买的是处方药品，订单已经提交成功，您可以进行支付。");
			tv_explain.setTextColor(getResources().getColor(R.color.red_light));
			btn_top.setText("去支付");
			btn_bottom.setText("查看已提交的订单");
			tv_orderid.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.black));
		} else if (flag == 2) {
			tv_explain.setTextColor(getResources()
					.getColor(R.color.black_eight));
			tv_explain
					.setText("您的订单还需要上传处方照片!您稍后可以进入个人中心的“全部订单”中继续上传");
			tv_orderid
					.setBackgroundColor(getResources().getColor(R.color.home_page_bgcolor));
			tv_orderid.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.black));
			btn_top.setText("上传所需处方");
			btn_bottom.setText("查看已提交的订单");
		}
		// Shown for every flag, so a missing orderid extra displays 0.
		tv_orderid.setText("订单编号为: " + orderid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_return: // 返回
			finish();
			break;
		case R.id.btn_top:
			if (flag == 1) {
				// A new dialog is built on each tap and kept in the field, so the retry and
				// continue handlers can show the same instance again.
				payDetailDialog = new AlertPayDetailDialog(this)
						.builder();
				payDetailDialog
						.setPayMethod(strs[payWays])
						.setPayToal(mTotalPrice)
						.setOutSideCancelable(false)
						.setListener(this)
						.setDialogOnCancelListener(this).show();
			} else if (flag == 2) {
				// For flag 2 this only closes the screen, and no upload starts from here.
				finish();
			}
			break;
		case R.id.btn_bottom:
			// Opens the submitted-orders list for every flag and leaves this screen open
			// underneath.
			Intent intent01 = new Intent(this, AllSubmitOrderActivity.class);
			startActivity(intent01);
			break;
		default:
			break;
		}
	}

	/* 支付的全部支付方式 */
	private String[] strs = { "医保支付+市民卡", "医保支付+货到付款", "全自付-货到付款" };

	/* 提交支付密码并发起支付请求 */
	@Override
	public void setOnPayCliclListener(String payCode) {
		// The body carries local pay type 1, the order id and the password bytes passed through
		// Function.md5. This activity serves as both context and callback, so the reply comes back
		// in onSuccess or onError.
		Up_Confirmorder_Three_Body body = new Up_Confirmorder_Three_Body();
		body.setLocalpaytype(1);
		body.setOrderid(orderid);
		body.setZfpwd(Function.md5(payCode.getBytes()));
		TaskMethod.API_V1_APP_PAY_THREE.newRequest(body, this, this).onStart();
	}

	/* 接口请求成功回调 */
	@Override
	public void onSuccess(TaskMethod what, Root root) {
		switch (what) {
		case API_V1_APP_PAY_THREE:
			// A null root leaves the screen open with nothing shown.
			if (root != null) {
				// The head gives the result code and the body gives the balance; payWays is saved
				// before branching, so it is stored on both outcomes.
				DownHead dh = (DownHead) root.getHead();
				Down_Confirm_Three_Body body = (Down_Confirm_Three_Body) root
						.getBody();
				// 表示支付类型
				// 0 医保+市民卡支付 ; 1 医保+货到付款 ; 2 全自付+货到付款
				share.saveIntValueToSharePreferences("payWay", payWays);
				// 余额不足
				if (dh.getCode().equals("8888")) {
					// On this failure branch the result screen gets the balance and a message, but
					// no type or cash; every other code counts as success and adds those two.
					Intent intent01 = new Intent(this,
							PayResultActivity.class);
					intent01.putExtra("isSuccess", false);
					intent01.putExtra("orderid", orderid);
					intent01.putExtra("msg", "您当前的支付账户余额不足");
					intent01.putExtra("balence", body.getYue());
					startActivity(intent01);
				} else {
					Intent intent01 = new Intent(this,
							PayResultActivity.class);
					intent01.putExtra("isSuccess", true);
					intent01.putExtra("orderid", orderid);
					intent01.putExtra("type", payWays);
					intent01.putExtra("balence", body.getYue());
					intent01.putExtra("cash", mCash);
					startActivity(intent01);
				}
				// Closing after either result stops Back from returning to a payment that was
				// already attempted.
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod what, int status, String message,
			Root root) {
		switch (what) {
		case API_V1_APP_PAY_THREE:
			// Only status 9999 with head code 6666 raises a dialog; every other error shows
			// nothing here.
			if (status == 9999) {
				if (root != null) {
					DownHead dh = (DownHead) root.getHead();
					if (dh != null) {
						// 6666表示支付密码错误
						if (dh.getCode().equals("6666")) {
							// The positive button opens the password reset screen, and the
							// negative button reopens the pay dialog for another attempt.
							final AlertDialog alertDialog = new AlertDialog(
									UpLoadChuFangLater.this).builder();
							alertDialog.setTitle("提示").setOutSideCancelable(false)
									.setMsg("支付密码不正确，是否忘记支付密码？")
									.setPositiveButton("忘记密码", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent01 = new Intent(
													UpLoadChuFangLater.this,
													SMKWangJiZhiFuMiMaActivity.class);
											startActivity(intent01);
										}
									});
							alertDialog.setNegativeButton("重新输入", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// This dialog appears only after a pay request, which the
									// stored dialog started, so the null check just guards the
									// reuse.
									if (payDetailDialog != null) {
										payDetailDialog.setPayMethod(strs[payWays])
												.setPayToal(mTotalPrice)
												.setOutSideCancelable(false)
												.setListener(UpLoadChuFangLater.this)
												.setDialogOnCancelListener(UpLoadChuFangLater.this)
												.show();
									}
								}
							});
							// Dismissing the prompt opens the order detail screen for this orderid
							// and finishes the current one.
							alertDialog.setDialogOnCancelListener(new AlertSelectPayMethodDialog.mOnCancelListener() {
								@Override
								public void setOnCancelListener() {
									Intent intent01 = new Intent(UpLoadChuFangLater.this,AllPayOrderDetailInfoActivity.class);
									intent01.putExtra("orderid", orderid);
									startActivity(intent01);
									finish();
								}
							}).show();
						}
					}
				}
			}
			break;

		default:
			break;
		}
		// The result is false for every case.
		return false;
	}

	/**
	 * Cancelled requests need no handling on this screen.
	 */
	@Override
	public void onCancel(TaskMethod what) {

	}

	/**
	 * Called when the pay detail dialog is cancelled, because it was registered through
	 * setDialogOnCancelListener(this); the user is asked to confirm giving up before the 24-hour
	 * limit.
	 */
	@Override
	public void setOnCancelListener() {
		// 是否放弃支付
		new AlertDialog(UpLoadChuFangLater.this)
				.builder()
				.setTitle("是否放弃支付?")
				.setMsg("下单后24小时内未支付成功，订单将自动被取消，请尽快完成支付")
				.setNegativeButton("暂不支付",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 放弃支付界面
							}
						})
				.setPositiveButton("继续支付",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 继续支付界面
								if (payDetailDialog != null) {
									// Reopens the dialog with the same method, total and
									// listeners, so the flow starts over from password entry.
									payDetailDialog
											.setPayMethod(strs[payWays])
											.setPayToal(mTotalPrice)
											.setOutSideCancelable(false)
											.setListener(UpLoadChuFangLater.this)
											.setDialogOnCancelListener(UpLoadChuFangLater.this)
											.show();
								}
							}
						})
				.setDialogOnCancelListener(new AlertSelectPayMethodDialog.mOnCancelListener() {
					// Dismissing this confirmation runs no code, so the user stays on this screen.
					@Override
					public void setOnCancelListener() {
					}
				}).setOutSideCancelable(false).show();
	}

	/**
	 * Paying by face scan is not handled on this screen.
	 */
	@Override
	public void setOnShuaLianLisener() {
	}


	/* 点击放弃支付的处理 */
	@Override
	public void setOnPayCancelLisener() {
		// 是否放弃支付
		new AlertDialog(UpLoadChuFangLater.this)
				.builder()
				.setTitle("是否放弃支付?")
				.setMsg("下单后24小时内未支付成功，订单将自动被取消，请尽快完成支付")
				.setNegativeButton("暂不支付",
						new View.OnClickListener() {
							// The same confirmation as setOnCancelListener, here reached from the
							// pay dialog's own cancel action; choosing "暂不支付" runs no code of its
							// own.
							@Override
							public void onClick(View v) {
								// 放弃支付界面
							}
						})
				.setPositiveButton("继续支付",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 继续支付界面
								if (payDetailDialog != null) {
									// Reuses the stored dialog, just as the continue button in
									// setOnCancelListener does.
									payDetailDialog
											.setPayMethod(strs[payWays])
											.setPayToal(mTotalPrice)
											.setOutSideCancelable(false)
											.setListener(UpLoadChuFangLater.this)
											.setDialogOnCancelListener(UpLoadChuFangLater.this)
											.show();
								}
							}
						})
				.setDialogOnCancelListener(new AlertSelectPayMethodDialog.mOnCancelListener() {
					// Dismissing the confirmation does nothing, matching the other cancel handler.
					@Override
					public void setOnCancelListener() {
					}
				}).setOutSideCancelable(false).show();
	}
}
