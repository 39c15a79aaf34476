/*
 * Runs the screen that turns on online payment for a citizen card, in two network round trips that
 * each run on a worker thread and post a ResultData back to a main-thread Handler. Requesting an
 * SMS code stores the returned valindex and starts a Timer whose ticks drive handler3's countdown
 * on the code button. Submitting sends the ID number, card service password, code and valindex,
 * but only once the agreement is ticked and the phone field still matches the number the code was
 * sent to. On success a confirmation dialog copies the returned ID number and phone into the
 * shared user data and moves on to SheDingZhiFuMiMaActivity.
 */
package com.zalrevan.ixnovio.shiminka;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class ShouJiKaiTongNetZhiFuActivity extends BaseActivity02 implements View.OnClickListener{
	
	private TextView top_left_return;
	private TextView top_middle_title;
	private EditText et_ktzf_sfzh;
	private EditText et_ktzf_sjhm;
	private EditText et_ktzf_sjyzm;
	private EditText et_ktzf_sjsmkmm;
	private TextView bt_ktzf_sjyzm;
	private TextView tv_ktzf_sjfwmm;
	private TextView bt_ktzf_tijiaosj;
	private CheckBox cb_xieyi;//协议选择按钮
	private TextView tv_xieyi;//协议内容
	
	private Timer mTimer;
	/**
	 * Number the most recent code was requested for; it stays null until the first valid request,
	 * and submission compares the phone field against it.
	 */
	private String phoneNum;
	private String valicode;
	/**
	 * Index the server returned with the SMS code, sent back as a string with the typed code on
	 * submit; it stays 0, sent as "0", if no request has succeeded.
	 */
	private int valindex;
	private boolean isChose=true;
	private Handler handler1;
	private Handler handler2;
	private YanZMCodeData yzm;
	private String sfzjh;
	private int isktzf;
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouji_kaitong_net_zhifu);
		MyAppUserInfo.getMyAppUserInfo().addActivity(this);
		
		init();
		click();
		
	}
	
	public void init(){
		
		top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText("开通网上支付");
		
		et_ktzf_sfzh = (EditText) findViewById(R.id.et_ktzf_sfzh);
		et_ktzf_sjhm = (EditText) findViewById(R.id.et_ktzf_sjhm);
		et_ktzf_sjyzm = (EditText) findViewById(R.id.et_ktzf_sjyzm);
		bt_ktzf_sjyzm = (TextView)findViewById(R.id.bt_ktzf_sjyzm);
		et_ktzf_sjsmkmm = (EditText) findViewById(R.id.et_ktzf_sjsmkmm);	
		tv_ktzf_sjfwmm = (TextView) findViewById(R.id.tv_ktzf_sjfwmm);
		bt_ktzf_tijiaosj = (TextView) findViewById(R.id.bt_ktzf_tijiaosj);
		cb_xieyi = (CheckBox) findViewById(R.id.cb_xieyi);
		tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);//协议
		
		bt_ktzf_sjyzm.setOnClickListener(this);
		bt_ktzf_tijiaosj.setOnClickListener(this);
		
	}
	
	
	public void click(){
		
		top_left_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent=new Intent(ShouJiKaiTongNetZhiFuActivity.this, ShiMinKaGuanLiActivity.class);
				intent.putExtra("isktzf", isktzf);
				finish();
			}
		});
        
        bt_ktzf_sjyzm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneNum=et_ktzf_sjhm.getText().toString();//获取用户填写的注册手机号码
				// getText().toString() never yields null, so in practice only the length gate
				// applies: exactly 11 characters pass, with no digit check.
				if (phoneNum!=null&&phoneNum.length()==11) {//判断手机号合法性
					
					// Created inside the click on the main thread, so its handleMessage runs on
					// the UI thread and may touch views and fields.
					handler1 = new Handler(){
						public void handleMessage(android.os.Message msg) {
							super.handleMessage(msg);
							if (msg.what==1) {
								ResultData rd = (ResultData) msg.obj;
								if(rd==null){
									showToastInfo("请输入正确的手机号码");
									return;
								}
								if(rd.status.code==0){
									Toast.makeText(ShouJiKaiTongNetZhiFuActivity.this, "验证码已发送,请注意查收", Toast.LENGTH_SHORT).show();
									 yzm = (YanZMCodeData) rd.obj;
									 // Saved only when status code is 0; a failed request leaves
									 // the previous valindex unchanged.
									 valindex=yzm.valindex;
								}else {
									showToastInfo("请输入正确的手机号码");//判断注册手机合法性
									
								}
							}
						
						};
						
					};
					// The network call runs off the main thread and hands its result, possibly
					// null, to handler1 with what = 1.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							ResultData rd = client.Valicode(1, phoneNum, 11,ShouJiKaiTongNetZhiFuActivity.this);
							Message msg = Message.obtain();	
							msg.obj = rd;
							msg.what = 1;
							handler1.sendMessage(msg);
						}
					}).start();
				
					
					//验证码倒计时
					mTimer = new Timer();
					TimerTask timerTask = new TimerTask() {
						// Each tap builds a fresh task with its own counter, so every countdown
						// restarts from 60.
						int time = 60;
						@Override
						public void run() {
							Message msg = Message.obtain();
							// The post-decrement sends 60, 59, …, 0 and then -1; handler3 resets
							// the button on -1, about 61 seconds after the tap.
							msg.what = time--;
							handler3.sendMessage(msg);
						}
					};
					// Delay 0 and period 1000 ms, so the first tick arrives immediately and shows
					// 60 seconds.
					mTimer.schedule(timerTask, 0, 1000);
					
				}else{
					showToastInfo("请输入正确的手机号码");//判断注册手机合法性
				}
				
			}
		});
        
        tv_ktzf_sjfwmm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				new AlertDialog.Builder(ShouJiKaiTongNetZhiFuActivity.this).setTitle("服务密码").setMessage("市民卡初始服务密码为市民卡号除字母外的第1-6位数字，如：市民卡号为A12345678，初始服务密码为123456，无法登录的用户请到市民卡柜台重设密码。").setPositiveButton("知道了", null).show();
				
			}
		});
        
        cb_xieyi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
					
			}
		});
		
        //跳转到协议内容界面
		tv_xieyi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type",2);
				intent.setClass(ShouJiKaiTongNetZhiFuActivity.this, MbkyNetKnowAct.class);
				startActivity(intent);
				
			}
		});
        
        bt_ktzf_tijiaosj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Agreement consent is checked before any field, so an unticked box blocks
				// submission even with complete input.
				if (!cb_xieyi.isChecked()) {
					showToastInfo("亲，请你先同意协议");
					return;
				}
				
				valicode=et_ktzf_sjyzm.getText().toString();
				final String smkmm=et_ktzf_sjsmkmm.getText().toString();
				String phone=et_ktzf_sjhm.getText().toString();
				if (valicode.length()==0) {
					showToastInfo("验证码不可为空");
				}else if (smkmm.length()==0) {
					showToastInfo("市民卡服务密码不可为空");
				}else if (!phone.equals(phoneNum)) {
					showToastInfo("请您先获取短信验证码");
				}else if (!isChose) {
					
					showToastInfo("请您阅读协议");
				} else{
					// Replaced on every valid submit, so only the latest handler receives what = 2
					// results.
					handler2 = new Handler(){

						public void handleMessage(Message msgbean) {
							super.handleMessage(msgbean);
							if (msgbean.what == 2) {
								
								ResultData rd = (ResultData) msgbean.obj;
								if (rd == null) {
									showToastInfo("网络异常，请稍后重试");
									return;
								}
								int resultcode =rd.status.code;
								String resultmsg=rd.status.text;
								//服务器返回状态正常且用户第一次开通支付，做后续处理
								if (resultcode==0) {
									
									// The returned user record is captured for the dialog
									// callback, which runs only if the user confirms.
									final LhmUserData lhmUser = (LhmUserData) rd.obj;
									
									AlertDialog.Builder builder = new AlertDialog.Builder(ShouJiKaiTongNetZhiFuActivity.this);
									builder.setTitle("市民卡绑定");
									builder.setMessage("是否绑定市民卡？");
									builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											MobclickAgent.onEvent(ShouJiKaiTongNetZhiFuActivity.this, "Open_Payment");
											MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.sfzno = lhmUser.extinfo.sfzno;
											// The registered phone is copied only when longer than
											// 2 characters, so a short or empty server value keeps
											// the existing one.
											if (lhmUser.extinfo.regphone.length()>2) {
												MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.regphone = lhmUser.extinfo.regphone;
											}
											LhmUserData userdata=MyAppUserInfo.getMyAppUserInfo().getUserData();
											userdata=lhmUser;
											
											Intent intent=new Intent(ShouJiKaiTongNetZhiFuActivity.this,SheDingZhiFuMiMaActivity.class);
											startActivity(intent);
											finish();
										}
									});
									builder.show();
										
								} else {
									
									// Only status 9999 with exactly this text is shown without its
									// trailing punctuation; every other failure shows the server
									// text unchanged.
									if (resultmsg.equals("您已经开通过支付功能了，不能重复开通！")&&resultcode==9999) {
										showToastInfo("您已经开通过支付功能了，不能重复开通");
										
									} else {
										
										showToastInfo(resultmsg);
									}
									
								}
								
							}
						
						}
						
					};
					// Reads the user id from the shared user info and the ID number from its
					// field, then posts the KaiTongZF result to handler2 with what = 2.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							LhmUserData userdata=MyAppUserInfo.getMyAppUserInfo().getUserData();
							sfzjh=et_ktzf_sfzh.getText().toString();
							ResultData rd = client.KaiTongZF(userdata.userid,sfzjh,smkmm,valindex+"",valicode,"0", ShouJiKaiTongNetZhiFuActivity.this);
							Message msgbean = Message.obtain();	
							msgbean.obj = rd;
							msgbean.what = 2;
							handler2.sendMessage(msgbean);
						}
					}).start();
					
				}
				
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown thread so no further ticks are queued after the screen is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Drops ticks already queued, so none reach handler3 and touch the code button after
		// destroy.
		handler3.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	//倒计时验证码
	private Handler handler3 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Non-negative ticks keep the button disabled with the seconds left, which blocks a
			// second timer during the countdown; the -1 tick re-enables it, rebinds the listeners
			// and cancels the timer.
			if (msg.what >= 0) {
				bt_ktzf_sjyzm.setClickable(false);
				bt_ktzf_sjyzm.setText("还剩" + msg.what +"秒");
			} else {
				bt_ktzf_sjyzm.setClickable(true);
				bt_ktzf_sjyzm.setText("发送手机验证码");
				click();
				if (mTimer != null) {
					mTimer.cancel();
				}
			}
			
		};
	};
}
