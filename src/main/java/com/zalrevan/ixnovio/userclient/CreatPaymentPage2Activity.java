/*
 * Runs the second step of opening online payment: the user requests a verification code, enters it
 * with a service password, accepts the agreement and submits. Clicks reach onClick, which starts a
 * PaymentTask tagged with an action constant; the task calls the api object off the main thread,
 * and handleResult applies the reply on the main thread. A successful code request stores the
 * server token in smsToken, which the submit request later sends back, so a code has to be
 * requested first for the token to be non-empty. A successful submit copies card fields into the
 * shared UserInfo and shows a dialog whose confirm button opens SetPayPWActivity.
 */
package com.zalrevan.ixnovio.userclient;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.common.CountdownHelper;
import com.zalrevan.ixnovio.userclient.common.GlobalData;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.data.ValiCodeInfo;
import com.zalrevan.ixnovio.userclient.service.ValiCodeService;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 开通网上支付页面
 */
public class CreatPaymentPage2Activity extends BaseActivity {
	private EditText validCodeInput;
	private TextView tipsView;
	private EditText servicePwdInput;
	private CheckBox agreeCheckBox;
	private TextView agreementText;
	Button sendCodeButton,ivrButton;
	private TextView servicePwdHint;
	private Button submitButton;
	private PopupWindow protocolPopup;
	private Dialog successDialog;
    /**
     * Starts empty and is filled only by a successful code request of either kind; the submit
     * request sends whatever value it holds at that moment.
     */
    private String smsToken = "";
	/**
	 * PaymentTask compares its actionType with these constants to choose both the request it sends
	 * and how it handles the reply.
	 */
	private final int sendCodeAction = 1;
	private final int verifyAction = 1;
	private final int ivrAction = 3;
	private final int submitAction = 2;
	private Timer timer;
	private TimerTask timerTask = new StraightAgreementListener(this);
	@SuppressLint("HandlerLeak")
	Handler handler = new StraightOkListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_payment_page2);
		initTitleBar();
		initViews();
		timer = new Timer();
		// The task runs first with no delay and then every 1000 ms on the Timer's own thread until
		// onDestroy cancels the timer.
		timer.schedule(timerTask, 0, 1000);
		//更新显示手机号
		UserInfo ui = ((GlobalData)getApplication()).getUserInfo();
		// With no cached user the tip view keeps the text from the layout.
		if(ui!=null){
			String tel = ui.cardInfo.phone;
			// Only 11-character numbers are masked; the four digits at positions 3 to 6 are
			// starred, e.g. 13812345678 becomes 138****5678.
			if(!TextUtils.isEmpty(tel) && tel.length() == 11){//隐藏中间4位
				tel = tel.substring(0, 3) + "****" + tel.substring(7);
			}
			String str = "下发至您的手机号为"+tel+"，请注意查收";
			SpannableStringBuilder builder = new SpannableStringBuilder(str);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.GREEN);
			// The prefix is fixed text, so indexOf finds the phone after it, and the green span
			// covers exactly the shown number, masked or not.
			int start = str.indexOf(tel);
			builder.setSpan(redSpan, str.indexOf(tel), start+tel.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tipsView.setText(builder);
		}
		
		//修改协议为可点击状态
		String protStr = agreementText.getText().toString();
		// LinkMovementMethod is what passes taps on to the ClickableSpan below; without it the
		// agreement title would not respond.
		agreementText.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableStringBuilder protS = new SpannableStringBuilder(protStr);
		protS.clearSpans();
		// The span runs from the first occurrence of the title to its end, so only those
		// characters of the agreement text open the agreement popup.
		protS.setSpan(new ProtocolSpan("《市民卡支付开通协议》"), protStr.indexOf("《市民卡支付开通协议》"),protStr.indexOf("《市民卡支付开通协议》")+"《市民卡支付开通协议》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		agreementText.setText(protS);
	}

	private void initTitleBar() {
		Button btnLeft = (Button) findViewById(R.id.btn_left2);
		TextView tvTitle = (TextView) findViewById(R.id.tv_top2_title);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		tvTitle.setText("开通网上支付");	
	}
	
	private void initViews(){
		validCodeInput = (EditText) findViewById(R.id.edt_Valic);
		tipsView = (TextView) findViewById(R.id.tv_send_tips);
		servicePwdInput = (EditText) findViewById(R.id.edt_servpsw);
		// Both fields accept at most 6 characters; longer input is cut off as it is typed or
		// pasted.
		validCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		servicePwdInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		agreeCheckBox = (CheckBox) findViewById(R.id.chk_agree);
		agreementText = (TextView) findViewById(R.id.tv_agree);
		sendCodeButton = (Button) findViewById(R.id.btn_Valic2);
		ivrButton = (Button) findViewById(R.id.btn_ivr);
		servicePwdHint = (TextView) findViewById(R.id.tv_what_fwmm);
		submitButton = (Button) findViewById(R.id.btn_submit);
		sendCodeButton.setOnClickListener(this);
		ivrButton.setOnClickListener(this);
		
		submitButton.setOnClickListener(this);
		servicePwdHint.setClickable(true);
		servicePwdHint.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:
			Intent it = new Intent();
			// Before closing, the page broadcasts this action with tab index 2 in the extras.
			it.setAction("_broadcast_COMMAND_main_activity");
			Bundle b = new Bundle();
			b.putInt("_tab_default", 2);
			it.putExtras(b);
			sendBroadcast(it);
			finish();
			break;
			//发送验证码
		case R.id.btn_Valic2:
			// Each request is started only when appContext reports a network; otherwise the click
			// does nothing here.
			if(appContext.checkNetwork()){
				new PaymentTask(sendCodeAction).execute(new String[0]);
			}
			break;
		case R.id.btn_ivr:
			if(appContext.checkNetwork()){
				new PaymentTask(ivrAction).execute(new String[0]);
			}
			break;
		case R.id.btn_submit:
			//校验输入
			String servpwd = servicePwdInput.getText().toString().trim();
			if(TextUtils.isEmpty(validCodeInput.getText())){//验证码不能为空
				validCodeInput.requestFocus();
				validCodeInput.setError(getString(R.string.err_valic));
			}else if(TextUtils.isEmpty(servicePwdInput.getText())){
				servicePwdInput.requestFocus();
				servicePwdInput.setError("请填写服务密码");
			}else if(!CommonUtils.isValidPassword(servpwd)){
				servicePwdInput.requestFocus();
				servicePwdInput.setError(getString(R.string.pwd_err));
			}else if(!agreeCheckBox.isChecked()){
				agreeCheckBox.requestFocus();
				agreeCheckBox.setError("请先同意协议");
			}else{
				new PaymentTask(submitAction).execute(new String[0]);
			}
			break;
		case R.id.tv_what_fwmm:
			showTipsPopup(servicePwdHint, getResources().getString(R.string.what_serv_psw));
			break;
		case R.id.tv_sure://成功提示框。确定按钮
			// The dialog is closed before leaving, and the next page is opened before this one
			// finishes.
			successDialog.dismiss();
			startActivity(new Intent(this, SetPayPWActivity.class));
			finish();
			break;
		default:
			break;
		}
		
	}
	/**dp 转换为 px*/
	public int dpToPx(Context context,float n){
		float scail = context.getResources().getDisplayMetrics().density;
		return (int) (n*scail+0.5f);
	}
	
	/**
	 * Shows one agreement in a popup as wide as the screen. An index of 1, 2 or 3 picks the title
	 * and the asset text file; any other index leaves the layout's own text.
	 */
	public void showProtocol(int index){
		Rect frame = new Rect();    
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);    
                 
        int contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();    
         int xOffset = dpToPx(this, 5);
         int yOffset =contentTop;
         
         Log.i("状态栏高","frame.top："+frame.top);
         Log.i("标题栏高","contentTop："+contentTop);
         Log.i("偏移","xOffset："+xOffset+"  yOffset："+yOffset);
         Log.i("屏宽高","screenWidth："+screenWidth+"  screehHeight："+screenHeight);
         //new 一个布局文件，弹出窗口   
		View v = getLayoutInflater().inflate(R.layout.popwindow_protocol, null);
		//new一个popupWindow
		   protocolPopup = new PopupWindow(v, screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT,true);
		   // A background drawable, even an empty one, together with setOutsideTouchable lets a
		   // touch outside the popup dismiss it.
		   protocolPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
		   protocolPopup.setOutsideTouchable(true);
		
		//设置动画效果
		   protocolPopup.setAnimationStyle(android.R.style.Animation_Dialog);
		   
		   View parentView= findViewById(R.id.ll_body);
		   int width=parentView.getMeasuredHeight();
		   int height=parentView.getMeasuredWidth();
		   Log.i("parentView", width +"  "+height);
		   // The popup is anchored to the top right, 5 dp from the right edge. Its y offset is the
		   // screen height minus ll_body's measured height, which the code stores in the variable
		   // named width.
		   protocolPopup.showAtLocation(parentView,Gravity.RIGHT|Gravity.TOP,xOffset,screenHeight-width);
		   TextView tvInfo = (TextView) v.findViewById(R.id.tv_prot_info);
		   TextView tvTitle = (TextView) v.findViewById(R.id.tv_prot_title);
		if(index == 1){
			tvTitle.setText("《用户协议》");
			tvInfo.setText(new CommonUtils().readAssetText(this, "prot1.txt"));
		}else if(index == 2){
			tvTitle.setText("《用户隐私保护声明》");
			tvInfo.setText(new CommonUtils().readAssetText(this, "prot2.txt"));
		}else if(index == 3){
			tvTitle.setText("《市民卡支付开通协议》");
			tvInfo.setText(new CommonUtils().readAssetText(this, "prot3.txt"));
		}
		Button btnRead = (Button) v.findViewById(R.id.btn_read);
		btnRead.setOnClickListener(new StraightDismissListener(this));
		protocolPopup.setOnDismissListener(new LoginHandler(this));
	}

	final void dismissProtocol(){
		// The popup is released only if it is still showing; if it is already closed, the field
		// keeps its reference.
		if(protocolPopup != null && protocolPopup.isShowing()){
			protocolPopup.dismiss();
			protocolPopup = null;
		}
	}
	
	/**
	 * The task is a raw AsyncTask, and each instance carries one action type fixed at
	 * construction; a new instance is created for every click.
	 */
	class PaymentTask extends AsyncTask{
		
		int actionType = 0;
		
		public PaymentTask(int atype) {
			actionType = atype;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any loading dialog left from an earlier task is closed first, so only one is ever on
			// screen.
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			progressDialog = LoadingDialog.create(CreatPaymentPage2Activity.this);
			// Only the code-request and submit actions set a message; the other code action shows
			// the dialog with no message.
			if(actionType == sendCodeAction){
				progressDialog.setMessage("发送验证码...");
			}else if(actionType == submitAction){
				progressDialog.setMessage("正在验证信息...");
			}
			progressDialog.show();
			progressDialog.setOnCancelListener(new WeixinCallback(this));
		}
		
		/**
		 * Runs on the background thread. The submit branch reads the two EditTexts from here, and
		 * the cached UserInfo must be non-null, because its fields are read without a check.
		 */
		protected ApiResponse doRequest(String... params){
			ApiResponse response = null;
			UserInfo info = appContext.getUserInfo();
			if(actionType ==sendCodeAction){
				response = api.sendValiCode("1",info.cardInfo.phone,0,CreatPaymentPage2Activity.this);
			}else if(actionType ==ivrAction){
				response = api.sendValiCode("1",info.cardInfo.phone,1,CreatPaymentPage2Activity.this);
			}else if(actionType == submitAction){
				response = api.openPayment(info.userId,info.sessionId,smsToken,validCodeInput.getText().toString().trim(),servicePwdInput.getText().toString().trim(),info.cardInfo.phone,info.cardInfo.cardNo, CreatPaymentPage2Activity.this);
			}
			return response;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// Callers pass new String[0], which becomes the varargs array itself, so casting it to
			// String[] succeeds.
			return doRequest((String[])params);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(Object result) {
			handleResult((ApiResponse)result);
		}
		
		protected void handleResult(ApiResponse response){
			super.onPostExecute(response);
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// A null response only closes the loading dialog; the user is shown no message.
			if(response != null){
				if(response.status.code == 0){//成功
					if(actionType == sendCodeAction){
						// On success the first dataList item is taken as the ValiCodeInfo carrying
						// the token; the 30 set here is passed to CountdownHelper before
						// ValiCodeService starts.
						ValiCodeInfo info = (ValiCodeInfo) response.dataList.get(0);
						smsToken = info.token;
						System.out.println("发送验证码成功");
						CountdownHelper.setCountdown(30);
						Intent i = new Intent(  //启动验证码服务计时器
								CreatPaymentPage2Activity.this,ValiCodeService.class);
						startService(i);
					}else if(actionType ==ivrAction){
						ValiCodeInfo info = (ValiCodeInfo) response.dataList.get(0);
						smsToken = info.token;
						CountdownHelper.setCountdown(30);
						Intent i = new Intent(CreatPaymentPage2Activity.this,ValiCodeService.class);
						startService(i);
						
					}else if(actionType == submitAction){
						//用返回的卡信息更新本地缓存的用户信息
						UserInfo oripent = (UserInfo) response.dataList.get(0);
						// Card fields are copied only when the reply carries a non-empty card
						// number, and the success dialog is shown either way.
						if(oripent!=null&&!TextUtils.isEmpty(oripent.cardInfo.cardNo)){//已开通
							UserInfo global = appContext.getUserInfo();
							global.cardInfo.cardNo=oripent.cardInfo.cardNo;
							global.cardInfo.cardType=oripent.cardInfo.cardType;
							global.cardInfo.validDate=oripent.cardInfo.validDate;
							global.cardInfo.cardStatus=oripent.cardInfo.cardStatus;
							global.cardInfo.phone=oripent.cardInfo.phone;
							appContext.setUserInfo(global);
						}
						//成功提示框
						showSuccessDialog();
					}
				}
				else{
					// A failed code request is silent; failures of the other actions show the
					// server's status message.
					if(actionType != sendCodeAction){
						showMessage(response.status.message);
					}
					
				}
			}
		}
		
	}
	
	private void showSuccessDialog(){
		successDialog = new Dialog(this,R.style.MyDialog);
		LayoutInflater inflater  = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.dialog_success_tips, null);
		TextView sureTv = (TextView) v.findViewById(R.id.tv_sure);
		sureTv.setOnClickListener(this);
		// The dialog is 4/5 of the screen width, for example 864 px on a 1080 px wide screen.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth*4/5,LinearLayout.LayoutParams.WRAP_CONTENT);
		successDialog.setContentView(v,lp);
		successDialog.show();
		successDialog.setOnDismissListener(new KeepOnlineListener(this));
	}
	
	/**
	 * A clickable span that remembers the title text it was made for.
	 */
	private class ProtocolSpan extends ClickableSpan {

		private String protocolTitle;

		ProtocolSpan(String title) {
			protocolTitle = title;
		}

		@Override
		public void onClick(View widget) {
			
			// Only the payment agreement title opens a popup, at index 3. The background is then
			// set to fully transparent.
			if(protocolTitle.equals("《市民卡支付开通协议》")){
				 showProtocol(3);
			}
			widget.setBackgroundColor(Color.parseColor("#00000000"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further runs of timerTask once the activity is destroyed; the
		// field is then cleared.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
}
