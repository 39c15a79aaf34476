/*
 * Runs the screen where a logged-in user opens online payment by entering a phone number, a code
 * sent by SMS or voice call, an 18-digit ID number and a service password, after agreeing to an
 * agreement shown in a popup. If the stored user already has an account number and pay password,
 * it forwards at once to CreatPaymentPage2Activity and finishes. Button clicks are checked in
 * onClick and handed to RequestTask, which calls apiService off the main thread and applies the
 * reply. The code request stores validCodeId, which the later submit sends. A Timer posts a
 * message each second to countdownHandler, which drives the code button from the shared
 * CountdownHelper.
 */
package com.zalrevan.ixnovio.userclient;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.common.CountdownHelper;
import com.zalrevan.ixnovio.userclient.common.GlobalData;
import com.zalrevan.ixnovio.userclient.data.ResponseResult;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.data.ValidCodeInfo;
import com.zalrevan.ixnovio.userclient.service.ValiCodeService;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class CreatPaymentActivity extends BaseActivity{
	private EditText phoneEdit;
	private EditText idCardEdit;
	Button validCodeButton,ivrButton;
	private Button submitButton;
	private TextView validPhoneText,agreeText;
	private CheckBox agreeCheck;
	private TextView whatServicePwdText;
	private EditText validCodeEdit ,servicePwdEdit;
	/**
	 * Id returned by the last successful code request and sent with the submit; it stays empty if
	 * no code was requested.
	 */
	private String validCodeId = "";
	
	/**
	 * Codes passed to RequestTask to pick the request; TYPE_DEFAULT shares the value 1 with
	 * TYPE_SMS_CODE, so a task built with either runs the SMS branch.
	 */
	private final int TYPE_DEFAULT = 1;
	private final int TYPE_SMS_CODE = 1;
	private final int TYPE_VOICE_CODE = 3;
	private final int TYPE_SUBMIT = 2;
	
	private Dialog successDialog;
	/**
	 * PopupWindow对象
	 */
	private PopupWindow protocolPopup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_payment);
		
		//加载前判断当前的用户支付密码是否已经存在
		UserInfo userinfo = ((GlobalData) getApplication()).getUserInfo();
		// Both accountNo and payPassword must be non-empty to skip this screen; a user with only
		// one of them still gets the form.
		if (userinfo != null && userinfo.payInfo != null && 
				!TextUtils.isEmpty(userinfo.payInfo.accountNo) && !TextUtils.isEmpty(userinfo.payInfo.payPassword)) {System.out.println("========creat 1===========");
			//存在支付密码跳转到签约页
			Intent intent = new Intent(CreatPaymentActivity.this,CreatPaymentPage2Activity.class);
			startActivity(intent);
			finish();
		} else {System.out.println("========creat 2===========");
			//不存在支付密码显示签约页
			initTitle();
			initViews();
			// Created only in this branch, so onDestroy checks timer for null when the activity
			// forwarded at once. A zero delay makes the first tick update the button right away,
			// e.g. showing a countdown still running from an earlier visit.
			timer = new Timer();
			timer.schedule(countdownTask, 0, 1000);
			// 给文本设置点击事件
			String text = agreeText.getText().toString();
			// 添加此方法才能使点击事件生效
			agreeText.setMovementMethod(LinkMovementMethod.getInstance());
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			// 删除前面的所有文本样式
			builder.clearSpans();
			// 给中间的文本加事件点击 1
			builder.setSpan(new AgreementSpan("《市民卡支付开通协议》"), text.indexOf("《市民卡支付开通协议》"),
					text.indexOf("《市民卡支付开通协议》") + "《市民卡支付开通协议》".length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			agreeText.setText(builder);
		}
	}
	
	private void initTitle() {
		Button btn_left = (Button) findViewById(R.id.btn_left2);
		TextView tv_title = (TextView) findViewById(R.id.tv_top2_title);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		tv_title.setText("开通网上支付");
	}
	
	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.edt_regphone);
		idCardEdit = (EditText) findViewById(R.id.edt_sfzno);
		validCodeEdit = (EditText) findViewById(R.id.edt_Valic);
		validPhoneText = (TextView) findViewById(R.id.tv_valic_phone);
		servicePwdEdit = (EditText) findViewById(R.id.edt_servpsw);
		// Caps input at 11 digits for the phone, 18 for the ID number and 6 each for the code and
		// service password, matching the length checks in onClick.
		phoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		idCardEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
		validCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		servicePwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		
		agreeCheck = (CheckBox) findViewById(R.id.chk_agree);
		agreeText = (TextView) findViewById(R.id.tv_agree);
		validCodeButton = (Button) findViewById(R.id.btn_Valic1);
		ivrButton = (Button) findViewById(R.id.btn_ivr);
		whatServicePwdText = (TextView) findViewById(R.id.tv_what_fwmm);
		submitButton = (Button) findViewById(R.id.btn_submit);
		
		validCodeButton.setOnClickListener(this);
		ivrButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		whatServicePwdText.setClickable(true);
		whatServicePwdText.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each validation branch focuses the first bad field and shows its error, so at most one
		// error is shown per click and no request starts until all checks pass.
		switch (v.getId()) {
		case R.id.btn_Valic1:
			if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
				phoneEdit.requestFocus();
				phoneEdit.setError(getResources().getString(R.string.err_none));
			} else if (!CommonUtils.isMobile(phoneEdit.getText().toString().trim())) {
				phoneEdit.requestFocus();
				phoneEdit.setError(getResources().getString(R.string.err_phone));
			} else {
				new RequestTask(TYPE_SMS_CODE).execute();
			}
			break;
		case R.id.btn_ivr:
			if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
				phoneEdit.requestFocus();
				phoneEdit.setError(getResources().getString(R.string.err_none));
			} else if (!CommonUtils.isMobile(phoneEdit.getText().toString().trim())) {
				phoneEdit.requestFocus();
				phoneEdit.setError(getResources().getString(R.string.err_phone));
			} else {
				new RequestTask(TYPE_VOICE_CODE).execute();
			}
			break;
		case R.id.btn_submit:
			if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
				phoneEdit.requestFocus();
				phoneEdit.setError(getResources().getString(R.string.err_none));
			} else if (!CommonUtils.isMobile(phoneEdit.getText().toString().trim())) {
				phoneEdit.requestFocus();
				phoneEdit.setError(getResources().getString(R.string.err_phone));
			} else if (TextUtils.isEmpty(validCodeEdit.getText())) {
				validCodeEdit.requestFocus();
				validCodeEdit.setError(getString(R.string.err_valic));
			} else if (TextUtils.isEmpty(idCardEdit.getText().toString().trim())) {
				idCardEdit.requestFocus();
				idCardEdit.setError(getResources().getString(R.string.err_none));
			} else if (idCardEdit.getText().toString().trim().length() != 18) {
				idCardEdit.requestFocus();
				idCardEdit.setError("身份证位数错误");
			} else if (TextUtils.isEmpty(servicePwdEdit.getText())) {
				servicePwdEdit.requestFocus();
				servicePwdEdit.setError("请填写服务密码");
			} else if (!CommonUtils.isValidServicePwd(servicePwdEdit.getText().toString()
					.trim())) {
				servicePwdEdit.requestFocus();
				servicePwdEdit.setError(getString(R.string.pwd_err));
			} else if (!agreeCheck.isChecked()) {
				agreeCheck.requestFocus();
				agreeCheck.setError("请先同意协议");
			} else {
				new RequestTask(TYPE_SUBMIT).execute();
			}
			break;
		case R.id.tv_what_fwmm:
			showTip(whatServicePwdText, getResources().getString(R.string.what_serv_psw));
			break;
		// Click on the button inside the success dialog: opens SetPayPWActivity, then closes the
		// dialog and this screen.
		case R.id.tv_sure:
			startActivity(new Intent(CreatPaymentActivity.this,
					SetPayPWActivity.class));
			if (successDialog != null && successDialog.isShowing()) {
				successDialog.dismiss();
			}
			finish();
			break;
			// 通知主页面切换标签页后关闭
		case R.id.btn_left2:
			// Asks the main activity, by broadcast, to switch to tab 2 before this screen closes.
			Intent intent	= new Intent();
			intent.setAction("_broadcast_COMMAND_main_activity");
			Bundle bundle = new Bundle();
			bundle.putInt("_tab_default", 2);
			intent.putExtras(bundle);
			CreatPaymentActivity.this.sendBroadcast(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	// 请求线程类，多个请求使用同一个dialog
	class RequestTask extends
			AsyncTask<String, Object, ResponseResult> {

		/**
		 * Chooses which request requestData makes and how handleResult reads the reply; set once
		 * by the constructor.
		 */
		int type = 0;

		public RequestTask(int result) {
			type = result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// All tasks share the one loadingDialog, so a dialog still open from an earlier task
			// is closed before a new one replaces it. Only the SMS and submit types set a message.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.create(CreatPaymentActivity.this);
			if (type == TYPE_SMS_CODE) {
				loadingDialog.setMessage("发送验证码...");
			} else if (type == TYPE_SUBMIT) {
				loadingDialog.setMessage("正在验证信息...");
			}
			loadingDialog.show();
			loadingDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {
							// Cancelling the dialog interrupts the task; AsyncTask then calls
							// onCancelled instead of onPostExecute, so handleResult does not run.
							RequestTask.this.cancel(true);
						}
					});
		}

		@Override
		protected ResponseResult doInBackground(String... items) {
			return requestData(items);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ResponseResult result) {
			handleResult(result);
		}

		protected ResponseResult requestData(String... items) {
			ResponseResult result = null;
			UserInfo userinfo = appContext.getUserInfo();
			if (type == TYPE_SMS_CODE) {
				// The third argument picks the delivery: 0 for SMS here, 1 for a voice call in the
				// next branch; both send "1" as the first argument.
				result = apiService
						.sendValidCode(
								"1",
								phoneEdit.getText().toString().trim(),
								0,
								CreatPaymentActivity.this);
			} else if (type == TYPE_VOICE_CODE) {
				result = apiService
						.sendValidCode(
								"1",
								phoneEdit.getText().toString().trim(),
								1,
								CreatPaymentActivity.this);
			} else if (type == TYPE_SUBMIT) {
				// Uses validCodeId from the earlier code request together with the code typed by
				// the user.
				result = apiService.submitPayment(userinfo.userId,userinfo.token, validCodeId,
						validCodeEdit.getText().toString().trim(), servicePwdEdit.getText().toString()
								.trim(), phoneEdit.getText().toString().trim(),idCardEdit.getText().toString().trim(),CreatPaymentActivity.this);
			}
			return result;
		}

		protected void handleResult(ResponseResult result) {
			super.onPostExecute(result);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// A null result only closes the loading dialog; the user sees no message.
			if (null != result) {
				if (result.header.code == 0) {
					if (type == TYPE_SMS_CODE) {
						// A success reply is expected to carry a ValidCodeInfo as its first data
						// item.
						ValidCodeInfo data = (ValidCodeInfo) result.data
								.get(0);
						validCodeId = data.validId;
						validPhoneText.setText(TextUtils.isEmpty(data.phoneTip) ? "" : data.phoneTip);
						System.out.println("发送验证码成功");
						// Starts a 30-second countdown that countdownHandler reads every second to
						// disable the code button.
						CountdownHelper.start(30);
						Intent m = new Intent(CreatPaymentActivity.this,ValiCodeService.class);
						startService(m);
					} else if (type == TYPE_VOICE_CODE) {
						ValidCodeInfo data = (ValidCodeInfo) result.data
								.get(0);
						validCodeId = data.validId;
						CountdownHelper.start(30);
						Intent m = new Intent(CreatPaymentActivity.this,ValiCodeService.class);
						startService(m);
					} else if (type == TYPE_SUBMIT) {
						UserInfo userinfo = (UserInfo) result.data
								.get(0);
						//更新数据
						if (userinfo != null && !TextUtils.isEmpty(userinfo.payInfo.accountNo)) {
							UserInfo newuserinfo = appContext.getUserInfo();
							newuserinfo.payInfo.accountNo=userinfo.payInfo.accountNo;
							newuserinfo.payInfo.accountName=userinfo.payInfo.accountName;
							newuserinfo.payInfo.cardNo=userinfo.payInfo.cardNo;
							newuserinfo.payInfo.accountStatus=userinfo.payInfo.accountStatus;
							newuserinfo.payInfo.payPassword=userinfo.payInfo.payPassword;
							appContext.saveUserInfo(newuserinfo);
						}
						showSuccessDialog();
					}
				} else {
					// A failed SMS request only clears the phone tip; failed voice and submit
					// requests show the server message.
					if (type == TYPE_SMS_CODE) {
						validPhoneText.setText("");
					} else {
						showError(result.header.message);
					}
				}
			}
		}
	}
	
	/***  自定义文本的点击事件 */
	private class AgreementSpan extends ClickableSpan {
		private String text;

		AgreementSpan(String string) {
			this.text = string;
		}

		@Override
		public void onClick(View widget) {
			if (text.equals("《市民卡支付开通协议》")) {
				showProtocol(3);
			}
			// Sets the clicked TextView's background fully transparent after each click.
			widget.setBackgroundColor(Color.parseColor("#00000000"));
		}
	}
	
	/**
	 * 显示PopupWindow
	 * @param protType 协议类型
	 */
	public void showProtocol(int protType) {
		//获取状态栏高度
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		//获取标题栏高度
	    int contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
	    // 5 dp as pixels, used as the right-edge offset of the popup.
	    int xOffset = dipToPx(CreatPaymentActivity.this, 5); // 偏移
	    Log.i("状态栏高","frame.top："+ frame.top);
	    Log.i("标题栏高","contentTop："+ contentTop );
	    Log.i("偏移","xOffset："+ xOffset+ "  yOffset："+ contentTop);
	    Log.i("屏宽高","screenWidth："+ screenWidth+ "  screehHeight："+ screenHeight);
		View view = getLayoutInflater().inflate(R.layout.popwindow_protocol,null);
	    // PopupWindow宽高
		protocolPopup = new PopupWindow(view, screenWidth, LayoutParams.WRAP_CONTENT,true);
		// A background drawable is set so that touches outside the popup can close it together
		// with setOutsideTouchable.
		protocolPopup.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		// 设置外部可以点击
		protocolPopup.setOutsideTouchable(true);
		// 设置弹出窗体的动画效果
		protocolPopup.setAnimationStyle(android.R.style.Animation_Dialog);
		//设置PopupWindow的显示位置
		View parentView = findViewById(R.id.ll_body);
	    Log.i("parentView",parentView.getMeasuredHeight() +"  "+ parentView.getMeasuredWidth());
	    // Anchored to the top right; the y offset is the screen height minus the body height, e.g.
	    // 1920 minus 1700 gives 220 pixels from the top.
	    protocolPopup.showAtLocation(parentView, Gravity.RIGHT | Gravity.TOP, xOffset, screenHeight - parentView.getMeasuredHeight());
		// 获得协议文本
		TextView protInfo = (TextView)view.findViewById(R.id.tv_prot_info);
		// 获得协议标题
		TextView protTitle = (TextView)view.findViewById(R.id.tv_prot_title);
		
		// Types 1 to 3 load prot1.txt to prot3.txt from assets; any other type leaves the layout's
		// own title and text.
		if (protType == 1) {
			protTitle.setText("《用户协议》");
			protInfo.setText(new CommonUtils().readAsset(this,"prot1.txt"));
		} else if (protType == 2) {
			protTitle.setText("《用户隐私保护声明》");
			protInfo.setText(new CommonUtils().readAsset(this,"prot2.txt"));
		} else if (protType == 3) {
			protTitle.setText("《市民卡支付开通协议》");
			protInfo.setText(new CommonUtils().readAsset(this,"prot3.txt"));
		}
	    
		Button btn_read = (Button) view.findViewById(R.id.btn_read);
		// 关闭PopupWindow
		btn_read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismissProtocol();
			}
		});
		
		// Runs on every close, including outside touches and the back key, and restores the
		// window's background alpha to fully opaque.
		protocolPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(CreatPaymentActivity.this , 1.0f);
			}
		});
	}
	
	/**
	 * 关闭PopupWindow
	 */
	final void dismissProtocol() {
		// Clearing the field makes the next showProtocol build a new popup.
		if (protocolPopup != null && protocolPopup.isShowing()) {
			protocolPopup.dismiss();
			protocolPopup = null;
		}
	}
	
	private void showSuccessDialog() {
		successDialog = new Dialog(this, R.style.MyDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_success_tips, null);
		TextView tv_yes = (TextView) view.findViewById(R.id.tv_sure);
		tv_yes.setOnClickListener(this);
		LayoutParams lp;
		// The dialog is four fifths of the screen wide, e.g. 864 pixels on a 1080-pixel screen.
		lp = new LayoutParams(screenWidth * 4 / 5, LayoutParams.WRAP_CONTENT);
		successDialog.setContentView(view, lp);
		successDialog.show();
		// Any dismissal, including the back key, also finishes this activity.
		successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private Timer timer;

	private TimerTask countdownTask = new TimerTask() {

		@Override
		public void run() {
			// Runs on the Timer's thread, so it only posts message 1; the button update happens on
			// the thread that owns countdownHandler.
			Message m;
			m = countdownHandler.obtainMessage(1);
			countdownHandler.sendMessage(m);
		}
	};
	
	/**
	 * Built during field setup, so it is tied to the main thread's looper and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler countdownHandler = new Handler() {// 定义Handler类
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				long remain = CountdownHelper.getRemain();
				// While time remains the button shows the seconds left and cannot be clicked; at
				// zero it returns to its normal label and is clickable again.
				if (remain > 0) {
					validCodeButton.setText("" + remain + "秒");
					validCodeButton.setClickable(false);
				} else {
					validCodeButton.setText("免费获取");
					validCodeButton.setClickable(true);
				}
				break;
			}
		}
	};
	
	public int dipToPx(Context context, float dip) { 
		float densityDpi = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: density 2.75 and 5 dip give 13.75 plus 0.5,
		// truncated to 14.
		return  (int) (densityDpi * dip + 0.5F);	
	}
	
	@Override
	protected void onDestroy() {
		// Stops the once-per-second task so no more messages reach countdownHandler after the
		// activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
}
