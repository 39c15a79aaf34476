/*
 * Opens online payment for the city card. It requests an SMS verification code for the user's
 * phone and runs a 60-second countdown on the code button. It then submits the code, the service
 * password and the agreement consent to the server. Network calls run on plain threads and post
 * their results to main-thread Handlers: handler1 gets the code reply (what 1), handler2 gets the
 * submission reply (what 2), and handler3 gets the countdown ticks. The valindex returned with the
 * code is sent back on submission. On success the user moves on to setting a payment password, and
 * this screen finishes.
 */
package com.zalrevan.ixnovio.shiminka;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.manbing.MbkyNetKnowAct;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.ixnovio.data.YanZMCodeData;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class ShiMinKaKaiTongNetZhiFuActivity extends BaseActivity02{
	private TextView tv_ktzf_sjwh,bt_ktzf_yzm,tv_ktzf_fwmm,bt_ktzf_tijiao;
	private CheckBox cb_xieyi;
	private TextView tv_xieyi;
	private EditText et_ktzf_yzm,et_ktzf_smkmm;
	private Timer mTimer;
	private String phoneNum;
	/**
	 * Blocks duplicate submissions: set just before the submit thread starts and cleared on any
	 * message that reaches handler2.
	 */
	private boolean isRefreshing;//是否正在刷新 
	private Handler handler1; 
	private Handler handler2; 
	/**
	 * Starts as true; submission is refused only while it is false.
	 */
	private boolean isChose=true;
	private YanZMCodeData yzm;
	/**
	 * Index returned by the code request and sent with the submission as a string; it stays 0 if
	 * no code reply has succeeded.
	 */
	private int valindex;
	private String valicode,shiminkamima;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kaitong_netzhifu);
		//加入Activity的管理队列中
		MyAppUserInfo.getMyAppUserInfo().addActivity(this);
		init();
		LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
		phoneNum=userData.extinfo.regphone;
		// Without a registered phone the account mobile is used instead. No code is requested
		// automatically then, so the user has to tap the code button.
		if(phoneNum.length()==0){
			Toast.makeText(ShiMinKaKaiTongNetZhiFuActivity.this, "手机未绑定市民卡", Toast.LENGTH_SHORT).show();
			if(!TextUtils.isEmpty(userData.mobile)){
				phoneNum=userData.mobile;
				// Shows the characters from index 7 on; for an 11-digit number that is the last
				// four. A number shorter than 7 characters throws here.
				String sub=phoneNum.substring(7);
				tv_ktzf_sjwh.setText(sub);
			}
		}else{
			String sub=phoneNum.substring(7);
			tv_ktzf_sjwh.setText(sub);
			getYzmMethod();
		}
		click();
	}
	
	public void init(){
		TextView titleReturn=(TextView) findViewById(R.id.top_left_return);
		titleReturn.setVisibility(View.VISIBLE);
		
		TextView titleMid=(TextView) findViewById(R.id.top_middle_title);
		titleMid.setText("开通网上支付");
		
		tv_ktzf_sjwh=(TextView) findViewById(R.id.tv_ktzf_sjwh);
		et_ktzf_yzm=(EditText) findViewById(R.id.et_ktzf_yzm);
		bt_ktzf_yzm=(TextView) findViewById(R.id.bt_ktzf_yzm);
		et_ktzf_smkmm=(EditText) findViewById(R.id.et_ktzf_smkmm);
		tv_ktzf_fwmm=(TextView) findViewById(R.id.tv_ktzf_fwmm);
		cb_xieyi=(CheckBox) findViewById(R.id.cb_xieyi);
		tv_xieyi=(TextView) findViewById(R.id.tv_xieyi);
		
		bt_ktzf_tijiao=(TextView) findViewById(R.id.bt_ktzf_tijiao);
		
		titleReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void click(){
		
		bt_ktzf_yzm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getYzmMethod();
				
			}
		});
		
		bt_ktzf_tijiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Agreement consent is checked before the fields are read.
				if(!cb_xieyi.isChecked()){
					showToastInfo("亲，请你先同意协议");
					return;
				}
				
				valicode = et_ktzf_yzm.getText().toString();
				final String smkmm=et_ktzf_smkmm.getText().toString();
				
				if(valicode.length() == 0){
					showToastInfo("验证密码不可为空");
				}else if(smkmm.length() == 0){
					showToastInfo("服务密码不可为空");
				}else if(!isChose){
					showToastInfo("请您阅读协议");
				}else{
					// Ignores taps while a submission is still pending.
					if (isRefreshing) {
						return;
					}
					handler2 = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							isRefreshing = false;
							switch (msg.what) {
							case 2:
								ResultData resultData=(ResultData)msg.obj;
								// A null result means the call produced no data, so a generic
								// network error is shown.
								if(resultData==null){
									showToastInfo("网络异常，请稍后重试");
									break;
								}
								int code=resultData.status.code;
								String text=resultData.status.text;
								
								if(code==0) {
									MobclickAgent.onEvent(ShiMinKaKaiTongNetZhiFuActivity.this, "Open_Payment");
									MyAppUserInfo usinfo=MyAppUserInfo.getMyAppUserInfo();
									 LhmUserData userData=	usinfo.getUserData();
									LhmUserData mx=(LhmUserData)resultData.obj;
									Intent intent=new Intent(ShiMinKaKaiTongNetZhiFuActivity.this, SheDingZhiFuMiMaActivity.class);
									startActivity(intent);
									finish();
								}  else if(text.equals("您已经开通过支付功能了，不能重复开通！")&&code==9999){
									showToastInfo("您已经开通过支付功能了，不能重复开通");
								}else{
									showToastInfo(text);
								}
								break;
							case 8:
								break;

							default:
								break;
							}
						}
					};
					isRefreshing = true;
					new Thread(new Runnable() {
						public void run() {
							LhmUserData userData=	MyAppUserInfo.getMyAppUserInfo().getUserData();
							// Runs off the main thread; the result is posted back to handler2 as
							// what 2, where isRefreshing is reset.
							ResultData rd=client.KaiTongZF(userData.userid,userData.extinfo.sfzno,smkmm,valindex+"",valicode,"0",ShiMinKaKaiTongNetZhiFuActivity.this);
							Message msg=Message.obtain();
							msg.obj=rd;
							msg.what=2;
							handler2.sendMessage(msg);
						}
					}).start();
				}
				
			}
		});
		
		tv_ktzf_fwmm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PopwindowMsg(tv_ktzf_fwmm,getString(R.string.what_serv_psw));
			}
		});
		
		tv_xieyi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("type", 2);
				intent.setClass(ShiMinKaKaiTongNetZhiFuActivity.this, MbkyNetKnowAct.class);
				startActivity(intent);
			}
		});
	}
	
	private void getYzmMethod(){

		// Re-enabled either when a code is sent successfully or when the countdown runs out.
		bt_ktzf_yzm.setEnabled(false);
		handler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					ResultData rd=(ResultData)msg.obj;
					// A null reply and a non-zero status both produce the same phone-number
					// message.
					if(rd==null){
						showToastInfo("请输入正确的手机号码");
						break;
					}
					if(rd.status.code==0){
						Toast.makeText(ShiMinKaKaiTongNetZhiFuActivity.this, "验证码已发送,请注意查收", Toast.LENGTH_SHORT).show();
						yzm = (YanZMCodeData) rd.obj;
						valindex = yzm.valindex;
						bt_ktzf_yzm.setEnabled(true);
					} else {
						showToastInfo("请输入正确的手机号码");
					}
					
					break;
				}
			}
		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				ResultData rd=client.Valicode(1, phoneNum, 11,ShiMinKaKaiTongNetZhiFuActivity.this);
				Message msg=Message.obtain();
				msg.obj=rd;
				msg.what=1;
				handler1.sendMessage(msg);
			}
		}).start();
		mTimer = new Timer();
		// 60 秒倒计时，每秒发送一次剩余秒数
		TimerTask tk = new TimerTask() {
			// The first tick fires at once with 60, then once per second: 59 … 0. At about 61
			// seconds it sends -1, which makes handler3 reset the button.
			int i = 60;

			@Override
			public void run () {
				Message msg=Message.obtain();
				msg.what=i--;
				handler3.sendMessage(msg);
			}
		};
		mTimer.schedule(tk, 0,1000);
	}
	
	private Handler handler3 = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// On a negative tick the button label and enabled state are restored, and click()
			// re-registers the listeners before the timer is stopped.
			if(msg.what<0){
				bt_ktzf_yzm.setText("发送手机验证码");
				bt_ktzf_yzm.setEnabled(true);
				click();
				if(mTimer!=null){
					mTimer.cancel();
				}
			}else{
				// While counting, the button is made unclickable and shows the seconds left.
				bt_ktzf_yzm.setClickable(false);
				bt_ktzf_yzm.setText("还剩"+msg.what+"秒");
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Stops the countdown and drops queued ticks, so handler3 does not touch views after the
		// activity is gone.
		if(mTimer!=null){
			mTimer.cancel();
		}
		handler3.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
