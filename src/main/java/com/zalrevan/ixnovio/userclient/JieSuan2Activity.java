/*
 * Runs the settlement screen for one order: it reads the order, its pay info and an SMS mode from
 * the intent extras, shows the amount and order details, and collects a pay password through a
 * custom keyboard popup plus an optional SMS code. Server calls go through SettleTask, which runs
 * one of three request types off the main thread and reacts to the result on it. A one-second
 * Timer posts to a Handler that turns the shared CountdownHelper value into the code button's
 * label. A successful settle opens JieSuanResultActivity with the returned pay id and closes this
 * screen.
 */
package com.zalrevan.ixnovio.userclient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.common.CountdownHelper;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.ChangeInfo;
import com.zalrevan.ixnovio.userclient.data.Order;
import com.zalrevan.ixnovio.userclient.data.OrderPayInfo;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.data.ValiCodeInfo;
import com.zalrevan.ixnovio.userclient.service.ValiCodeService;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.zalrevan.ixnovio.userclient.widget.WordKeyboardPopup;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class JieSuan2Activity extends BaseActivity {

	float density;
	Intent intent;
	int state;

	LinearLayout minorLayout;
	private ImageView netErrorView;
	LinearLayout mainLayout;
	// 支付信息
	OrderPayInfo payInfo;
	Order orderInfo;

	/* 主界面UI分区 */
	// 主UI界面
	LinearLayout mainView;
	LinearLayout twoLayout;
	// 主界面控件
	private TextView payTotalView, storeView, orderIdView, orderDateView, phoneView;
	TextView tempView, forgetView;
	Button valicButton;
	ScrollView scrollView;
	private LinearLayout codeLayout;
	private Timer timer;
	private  int sendSmsMode;
	
	// 密码部分
	private EditText valicEdit;
	EditText pswEdit;
	private Button payButton;
	WordKeyboardPopup keyboardPopup;
	/**
	 * Request codes that SettleTask branches on in onPreExecute, requestServer and handleResult: 3
	 * is pre-settle, 1 is settle and 2 is send code.
	 */
	private final int preSettleType = 3;
	private final int payType = 1;
	private final int sendCodeType = 2;
	private final int confirmType = 1;
	/**
	 * Set from the token of a successful send-code reply and passed to api.settle; it stays empty
	 * until a code has been sent.
	 */
	private String smsToken = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiesuan2_new);
		DisplayMetrics dm = new DisplayMetrics();
		density = getResources().getDisplayMetrics().density;
		intent = getIntent();
		Bundle data = intent.getExtras();
		if (data != null) {
			if (data.containsKey("order"))
				orderInfo = (Order) data.getSerializable("order");
			if (data.containsKey("OrderPayInfo"))
				payInfo = (OrderPayInfo) data.getSerializable("OrderPayInfo");
			if(data.containsKey("sendSms")){
				sendSmsMode=data.getInt("sendSms");
			}
		}
		initTitleBar();
		mainLayout = (LinearLayout) findViewById(R.id.layout_main);
		minorLayout = (LinearLayout) findViewById(R.id.layout_minor);
		mainLayout.setVisibility(View.VISIBLE);
		minorLayout.setVisibility(View.GONE);

		initViews();
		scrollView = (ScrollView) findViewById(R.id.sv_body);
		timer = new Timer();
		// Ticks start at once and repeat every 1000 ms on the Timer's own thread, so each tick
		// only posts message 0 and the Handler does the view work on the main thread.
		timer.schedule(timerTask, 0, 1000);
		// Runs after initViews, so this TYPE_NULL replaces the password input type set there and
		// the system keyboard is not raised for the field.
		pswEdit.setInputType(InputType.TYPE_NULL);
		//加载验证控件
        if(sendSmsMode==0){
        	codeLayout.setVisibility(View.GONE);
			twoLayout.setVisibility(View.VISIBLE);
	        }
        else if(sendSmsMode==1){
        	
        	codeLayout.setVisibility(View.VISIBLE);
			twoLayout.setVisibility(View.VISIBLE);
			CountdownHelper.setCountdown(30);
			startService(new Intent(this, ValiCodeService.class));
			new SettleTask(sendCodeType).execute();
        }
	}

	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			
			handler.sendEmptyMessage(0);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Only reads the shared countdown, which is changed outside this class. For example,
			// 12 disables the button and shows "12秒", while 0 re-enables it. A negative value,
			// such as the -1 set after a successful settle, leaves the button as it is.
			if (CountdownHelper.getCountdown() > 0) {
				valicButton.setEnabled(false);
				valicButton.setText(CountdownHelper.getCountdown() + "秒");
				valicButton.setTextColor(getResources().getColor(
						R.color.font_gray_dark));
			}else if (CountdownHelper.getCountdown() == 0) {
				valicButton.setEnabled(true);
				valicButton.setText("验证码");
				valicButton.setTextColor(getResources().getColor(
						R.color.font_blue));
			}
		}
	};

	private void refreshLayout() {
		// Called only when a pre-settle reply is not successful. A missing pay record, or a payId
		// of 0 or less, swaps in the error layout, and tapping its image runs the pre-settle
		// request again.
		if (payInfo==null || payInfo.payId<= 0) {
			mainLayout.setVisibility(View.GONE);
			minorLayout.setVisibility(View.VISIBLE);
			netErrorView = (ImageView) findViewById(R.id.net_error);
			netErrorView.setOnClickListener(this);// 响应网络为0的操作
		} else {
			mainLayout.setVisibility(View.VISIBLE);
			minorLayout.setVisibility(View.GONE);
			initViews();
		}
	}

	private void initTitleBar() {
		Button btnBack = (Button) findViewById(R.id.btn_left2);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		// 设置标题
		TextView title = (TextView) findViewById(R.id.tv_top2_title);
		title.setText("结算");
	} 

	private void initViews() {

		mainView = (LinearLayout) findViewById(R.id.llMainView);
		twoLayout = (LinearLayout) findViewById(R.id.layout_two);
		/**
		 * 缴费相关控件
		 */
		payTotalView = (TextView) findViewById(R.id.tv_pay_total);
		storeView=(TextView) findViewById(R.id.tv_yd_store);
		orderIdView = (TextView) findViewById(R.id.tv_order_id);
		orderDateView = (TextView) findViewById(R.id.tv_order_date);
		phoneView = (TextView) findViewById(R.id.tv_valic_phone);
		forgetView = (TextView) findViewById(R.id.tv_forget);
		
		tempView = (TextView) findViewById(R.id.temp_view);
		valicEdit = (EditText) findViewById(R.id.edt_valic);
		pswEdit = (EditText) findViewById(R.id.edt_psw);
		valicButton = (Button) findViewById(R.id.btn_valic);
		payButton = (Button) findViewById(R.id.btn_sure_pay);
		codeLayout=(LinearLayout) findViewById(R.id.ll_jisuan_obtain_code);

		valicButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		forgetView.setOnClickListener(this);

		//限制密码长度20位长
		pswEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});

		if (payInfo != null) {
			// A payTotal of -1 is shown as zero. When payInfo is null the text from the layout
			// stays.
			if (payInfo.payTotal != -1) {
				payTotalView.setText("￥"
						+ CommonUtils.formatMoney(payInfo.payTotal)
						+ "元");
			}else{
				payTotalView.setText("￥0.00元");
			}
		}
		if (orderInfo!= null) {
			if (!TextUtils.isEmpty(orderInfo.storeName)) {
				storeView.setText(orderInfo.storeName);
			}
			// Order ids of 0 or less are not shown.
			if (orderInfo.orderId> 0) {
				orderIdView.setText(orderInfo.orderId + "");
			}
			if (!TextUtils.isEmpty(orderInfo.orderDate)) {
				orderDateView.setText(orderInfo.orderDate);
			}

		}
		// 密码框获得焦点时弹出自定义键盘
			pswEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// Focus is first handed to the pay button. The custom keyboard then opens when the
			// password field has just gained focus.
			pswEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (payButton != null) {
						payButton.requestFocus();
					}
					if (hasFocus) {
						showKeyboard(pswEdit);
					}
				}
			});
	}

	private void initChangeTable() {
		 
		 // Builds one TableRow per ChangeInfo with four cells in this order: kind, charge, load
		 // and the fee formatted as money.
		 List<ChangeInfo> changeList=payInfo.changeList;
		 if(changeList!=null){
			 System.out.println("initTable changeinfo size is "+changeList.size());
		 }else{
			 System.out.println("changeinfo is null");
		 }
		   int nRowNum = changeList.size();
		   for(int i=0; i < nRowNum; i++)	    
		   {
		   TableRow row = new TableRow(this);
		   
		   ChangeInfo changeInfo=changeList.get(i);
		   
		   TextView edt1 = new TextView(this);    
		   TextView edt2 = new TextView(this); 
		   TextView edt3 = new TextView(this); 
		   TextView edt4 = new TextView(this); 	    
		   edt1.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.dimen_16sp));
		   edt2.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.dimen_16sp));
		   edt3.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.dimen_16sp));
		   edt4.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.dimen_16sp));
		   String kind = changeInfo.kind;
		   edt1.setText(kind);
		   String charge = changeInfo.charge+"";
		   edt2.setText(charge);
		   String load = changeInfo.load+"";
		   edt3.setText(load);
		   String fee = CommonUtils.formatMoney(changeInfo.fee)+"";
		   edt4.setText(fee);
		   
		   row.addView(edt1);
		   row.addView(edt2);
		   row.addView(edt3);
		   row.addView(edt4);
		   }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:
			finish();
			break;
		case R.id.net_error:
			new SettleTask(preSettleType).execute();
			break;
		case R.id.btn_valic://验证码
			// Resets the countdown to 30 before the request, so the next timer tick disables the
			// button and shows the seconds left.
			twoLayout.setVisibility(View.VISIBLE);
			CountdownHelper.setCountdown(30);
			startService(new Intent(this, ValiCodeService.class));
			new SettleTask(sendCodeType).execute();
		    break;
		
		case R.id.tv_vali_code://验证码
			// Sends a code without touching the countdown or starting the service.
			new SettleTask(sendCodeType).execute();
			break;
		case R.id.btn_sure_pay:
			submitPayment();
			break;
		case R.id.btn_ways:
			startActivity(new Intent(JieSuan2Activity.this, ShiminkaChongzhiWaysActivity.class));
			break;
		case R.id.tv_forget:
			startActivity(new Intent(JieSuan2Activity.this, ManagePayPwForgetActivity.class));
			break;
		default:
			break;
		}
	}

	private void submitPayment() {
		String payPwd = pswEdit.getText().toString().trim();
		String vcode = valicEdit.getText().toString().trim();
		// Checks run in order and stop at the first failure: empty password, password shorter than
		// 6 characters (for example "12345"), empty code in SMS mode 1, then no network. Only when
		// all of them pass is the settle request started.
		if (TextUtils.isEmpty(payPwd)) {
			pswEdit.requestFocus();
			pswEdit.setError(getString(R.string.err_none));
		} else if (payPwd.length() < 6) {
			pswEdit.requestFocus();
			pswEdit.setError(getString(R.string.err_psw_short));
		} else if(sendSmsMode==1&&TextUtils.isEmpty(vcode)){
			valicEdit.requestFocus();
			valicEdit.setError(getString(R.string.vali_err));
		}else if (!CommonUtils.isNetworkAvailable(JieSuan2Activity.this)) {
			showMessage(getString(R.string.dialog_net_error));
		} else {
			new SettleTask(payType).execute();
		}
	}

	class SettleTask extends AsyncTask<String, Integer, ApiResponse> {

		int taskType = -1;

		public SettleTask(int type) {
			this.taskType = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes any dialog left by an earlier task before a new one is created. Cancelling
			// the new dialog closes the activity.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.create(JieSuan2Activity.this);
			if (taskType == sendCodeType)
				loadingDialog.setLoadingText("发送验证码...");
			else if (taskType == preSettleType)
				loadingDialog.setLoadingText("预结算，请耐心等候...");
			else if (taskType == payType)
				loadingDialog.setLoadingText("结算中，请耐心等候...");
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
		}

		@Override
		protected ApiResponse doInBackground(String... params) {
			return requestServer(params);
		}

		protected ApiResponse requestServer(String... params) {
		    ApiResponse res=null;
			// Uses the logged-in session's account and token for every request type. A taskType
			// outside the three codes returns null, and handleResult then only closes the dialog.
			UserInfo info = session.getUserInfo();
			if (taskType == preSettleType) {
				res = api.preSettle(info.account, info.token, info.profile.userId, orderInfo.orderId,
						JieSuan2Activity.this);
			} else if (taskType == payType) {
				res = api.settle(info.account, info.token,
						orderInfo.orderId,
						smsToken,
						TextUtils.isEmpty(valicEdit.getText().toString().trim()) ? ""
								: valicEdit.getText().toString().trim(),
						pswEdit.getText().toString().trim(),
						JieSuan2Activity.this);
			}else if (taskType == sendCodeType){
				res = api.sendValiCode("1",session.getUserInfo().profile.phone, 0, JieSuan2Activity.this);
			}
			return res;
		}

		@Override
		protected void onPostExecute(ApiResponse res) {
			handleResult(res);
		}

		protected void handleResult(ApiResponse res) {

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (res != null) {
				// Status code 0 is success. Other codes are handled in the else branch below, and
				// a null response does nothing beyond closing the dialog.
				if (res.status.code == 0) {
					if (taskType == preSettleType) {
						List<OrderPayInfo> payList = res.dataList;
						if (payList != null && payList.size() > 0) {
							// Only the first OrderPayInfo of the list is kept. The views are not
							// refreshed here.
							payInfo = payList.get(0);
							List<ChangeInfo> changeList=payInfo.changeList;
							 if(changeList!=null){
								 System.out.println("net "+changeList.size());
							 }else{
								 System.out.println("net "+changeList+" is null");
							 }
						}
					} else if (taskType == payType) {
					// -1 stops the Handler from updating the code button.
					CountdownHelper.setCountdown(-1);
						Intent intent = new Intent(JieSuan2Activity.this,
								JieSuanResultActivity.class);
						Bundle data = new Bundle();
						OrderPayInfo info=new OrderPayInfo();
						// resultCode must be a decimal integer string, because Integer.parseInt
						// throws otherwise. Only payId is filled in the OrderPayInfo handed to the
						// result screen.
						info.payId=Integer.parseInt(res.resultCode);
						data.putSerializable("OrderPayInfo", info);
						data.putString("txt", res.status.message);
						intent.putExtras(data);
						startActivity(intent);
						finish();
					}else if(taskType==sendCodeType){
						// Expects the first element of dataList to be a ValiCodeInfo. Its token is
						// kept for the settle call.
						ValiCodeInfo valiInfo=(ValiCodeInfo) res.dataList.get(0);
						smsToken=valiInfo.token;
						valicEdit.getText().clear();
						phoneView.setText(TextUtils.isEmpty(valiInfo.phone) ? "" :valiInfo.phone);
						// Restarts the 30-second countdown and the service after each code that is
						// sent successfully.
						CountdownHelper.setCountdown(30);
						Intent i = new Intent(JieSuan2Activity.this, ValiCodeService.class);
						startService(i);
					}
				} else {
					// A failed pre-settle shows the error layout through refreshLayout. Other
					// failures show the server's message.
					if (taskType == preSettleType) {
						refreshLayout();
						System.out.println("net relese");
					} else if (taskType == payType) {
						showMessage(res.status.message);
					}else{
						showMessage(res.status.message);
					}
				}
			}
		}
	}

	private void showKeyboard(EditText view) {
		// The first call builds the popup. measure(0, 0) measures the inflated keyboard with no
		// size limits, and that height replaces the MATCH_PARENT height. Later calls reuse the
		// popup and show it at the bottom, centered horizontally.
		if (keyboardPopup == null) {
			// Hides any system keyboard before the custom popup is shown.
			hideKeyboard(view);
			keyboardPopup = new WordKeyboardPopup(this, view);
			keyboardPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			keyboardPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			keyboardPopup.setOutsideTouchable(true);
			View wordKeyboard = LayoutInflater.from(this).inflate(
					R.layout.wordkeyboard, null);
			View llWordKeyboard = wordKeyboard
					.findViewById(R.id.llWordKeyBoard);
			llWordKeyboard.measure(0, 0);
			keyboardPopup.setHeight(llWordKeyboard.getMeasuredHeight());
			keyboardPopup.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			view.requestFocus();
			// Dropping focus when the popup closes lets the next tap on the field gain focus again
			// and reopen the keyboard.
			keyboardPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (pswEdit.isFocused())
						pswEdit.clearFocus();
				}
			});
		} else {
			hideKeyboard(view);
			keyboardPopup.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					0);
		}
	}

	private void hideKeyboard(EditText view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onDestroy() {
		// Stops further ticks, so no messages reach the Handler after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// With the password field focused, Back closes the popup and consumes the event.
			// Setting the popup to null makes the next showKeyboard build a new one.
			if (pswEdit.isFocused()) {
				if (keyboardPopup != null) {
					keyboardPopup.dismiss();
					keyboardPopup = null;
				}
				pswEdit.clearFocus();
				return true;
			} else
				finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
