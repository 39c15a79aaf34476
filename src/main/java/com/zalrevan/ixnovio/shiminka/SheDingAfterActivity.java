/*
 * Shows the closing page of the forgotten-pay-password flow. The back arrow only closes this page,
 * while the return button first broadcasts the com.lhmsmk.finish action and then closes it.
 */
package com.zalrevan.ixnovio.shiminka;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;

/**
 * 设定支付密码 界面
 * */
public class SheDingAfterActivity extends BaseActivity02 {
	private TextView tv_tips; 
	private Button bt_return;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_she_ding_after);
		initTitle();
		initView();
	}
	/**
	 * 初始化标题栏
	 * */
	private void  initTitle(){
		TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
		TextView top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText(getResources().getString( R.string.go_shopping));
		// This literal replaces the string-resource title set on the line above, so it is the
		// title actually shown.
		top_middle_title.setText("忘记支付密码");
		top_left_return.setVisibility(View.VISIBLE);
		top_left_return.setOnClickListener(this);
	}
	/**
	 * 初始化 控件
	 * */
	private void initView() {
		tv_tips =  (TextView)findViewById(R.id.tv_tips);
		bt_return =  (Button)findViewById(R.id.bt_return);
		bt_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The activity itself is the click listener for both the back arrow and the return button,
		// so clicks are told apart by view id.
		switch (v.getId()) {
		case R.id.top_left_return:
			finish();
			break;
		case R.id.bt_return:			
			sendBroadCastFinish();
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 发送广播，关闭界面
	 * */
	private void sendBroadCastFinish(){
		Intent intent = new Intent();
		// The intent has no extras and no target component, so only receivers registered for this
		// exact action string get it.
		intent.setAction("com.lhmsmk.finish");
		sendBroadcast(intent);//发送广播
	}
}
