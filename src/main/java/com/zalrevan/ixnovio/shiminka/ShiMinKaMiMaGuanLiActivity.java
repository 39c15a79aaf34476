/*
 * Shows the four citizen card password entries and sends each tap to its own screen. Each entry
 * first checks MyAppUserInfo.isLogin(). Without a login it opens the login flow through initLogin;
 * otherwise it points the one shared mIntent at the matching activity and starts it. The screen
 * adds itself to MyAppUserInfo in onCreate and finishes when the "com.lhmsmk.finish" broadcast
 * arrives.
 */
package com.zalrevan.ixnovio.shiminka;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;

/**
 * 市民卡密码管理主界面
 * 
 */
public class ShiMinKaMiMaGuanLiActivity extends BaseActivity02 {

	private TextView zhifu_xiugai; //支付密码修改
	private TextView zhifu_wangji; //支付密码忘记
	private TextView baohu_xiugai; //保护密码修改
	private TextView baohu_wangji; //保护密码忘记
	/**
	 * Created once in createObject and reused by every entry. Only its target class changes and
	 * this class puts no extras on it, so one tap leaves nothing behind for the next.
	 */
	private Intent mIntent;  //跳转界面

	// 关闭此Activity的广播
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must balance the single registration in onCreate, since unregistering a receiver that
		// was never registered throws.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shiminka_mimaguanli);
		MyAppUserInfo.getMyAppUserInfo().addActivity(this);
		
		initTitle();
		initView();
		// Must run before any click can reach the alter or forget methods, because they all call
		// setClass on mIntent.
		createObject();
		IntentFilter inFilter = new IntentFilter();
		inFilter.addAction("com.lhmsmk.finish");
		// This runs once here and is undone only in onDestroy, so the finish broadcast
		// still reaches this screen while another screen is on top of it.
		registerReceiver(receiver, inFilter);
	}
	
	/** 初始化上部标头 */
	private void initTitle(){
		TextView mGotoLeft = (TextView)findViewById(R.id.top_left_return);
		mGotoLeft.setVisibility(View.VISIBLE);
		
		TextView title = (TextView)findViewById(R.id.top_middle_title);
		title.setText(getResources().getString(R.string.go_shopping));
		// This second setText replaces the resource string set just above, so the title shows the
		// literal text.
		title.setText("密码管理");
		
		mGotoLeft.setOnClickListener(this);
	}
	
	/** 初始化布局控件 */
	public void initView() {
		zhifu_xiugai = (TextView) findViewById(R.id.bt_shiminka_zhifu_xiugai);
		zhifu_wangji = (TextView) findViewById(R.id.bt_shiminka_zhifu_wangji);
		baohu_xiugai = (TextView) findViewById(R.id.bt_shiminka_baohu_xiugai);
		baohu_wangji = (TextView) findViewById(R.id.bt_shiminka_baohu_wangji);			
		
		zhifu_xiugai.setOnClickListener(this);
		zhifu_wangji.setOnClickListener(this);
		baohu_xiugai.setOnClickListener(this);
		baohu_wangji.setOnClickListener(this);		
	}

	/** 点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//支付密码修改
			case R.id.bt_shiminka_zhifu_xiugai:{
				//判断是否登录
				alterPswdOfNetPay();
				break;}
			//支付密码忘记	
			case R.id.bt_shiminka_zhifu_wangji:{
				forgetPswdOfNetPay();
				break;}
			//保护密码修改
			case R.id.bt_shiminka_baohu_xiugai:{
				alterPswdOfPswdProject();				 
				break;}
			//保护密码忘记
			case R.id.bt_shiminka_baohu_wangji:{
				forgetPswdOfPswdProject();		 
				break;}
			//返回
			case R.id.top_left_return:{
				finish();
				break;}
				
			default:
				break;
		 }
	}
	
	/** 创建对象 */
	private void createObject() {
		mIntent = new Intent();
	}
	/** 登录窗口 */
	private void initLogin() {
		Bundle bundle = new Bundle();
		// The "_finish" flag is passed with this activity to logining, which this class inherits
		// from BaseActivity02; no result from it is read here.
		bundle.putBoolean("_finish", true);
		logining(this, bundle);
	}
	
	/** 修改网上支付密码 */
	private void alterPswdOfNetPay() {
		//判断是否登录过
		if (!MyAppUserInfo.getMyAppUserInfo().isLogin()){//未登录			 
			initLogin();	 	
		}else{
			// The change entry opens ShiMinKaZhiFuXiuGai2Activity directly, so no "oldpwd" extra
			// is on mIntent.
			mIntent.setClass(this, ShiMinKaZhiFuXiuGai2Activity.class);
			startActivity(mIntent);
		}
	}
	/** 忘记网上支付密码 */
	private void forgetPswdOfNetPay() {
		//判断是否登录过
		if (!MyAppUserInfo.getMyAppUserInfo().isLogin()){//未登录			 
			initLogin();	 	
		}else{			
			mIntent.setClass(this, SMKWangJiZhiFuMiMaActivity.class);
			startActivity(mIntent);
		}
	}
	
	/** 修改密保问题 */
	private void alterPswdOfPswdProject() {
		//判断是否登录过
		if (!MyAppUserInfo.getMyAppUserInfo().isLogin()){//未登录			 
			initLogin();	 	
		}else{			
			mIntent.setClass(this, AlterMiBaoQuestionActivity.class);
			startActivity(mIntent);
		}
	}
	/** 忘记密保问题 */
	private void forgetPswdOfPswdProject() {	
			
		//判断是否登录过
		if (!MyAppUserInfo.getMyAppUserInfo().isLogin()){//未登录			 
			initLogin();	 	
		}else{			
			mIntent.setClass(this, SMKWangJiMiBaoWenTiActivity.class);
			startActivity(mIntent);
		}		
	}
}
