/*
 * Password-management menu with a payment-password row and a security-question row. Both rows open
 * ManagePayPwActivity, and both the title back and the hardware back key just finish.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 管理密码管理界面
 */
public class ManagePWActivity extends BaseActivity {
	private LinearLayout pwLayout; // 支付密码布局器
	private LinearLayout mbwtLayout; // 密保问题布局器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_pw);

		initTitleBar();
		initViews();
	}

	/**
	 * 初始化头部栏
	 */
	private void initTitleBar() {
		Button back = (Button) findViewById(R.id.btn_left2);
		TextView title = (TextView) findViewById(R.id.tv_top2_title);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title.setText("密码管理");
	}

	/**
	 * 初始化内容区各组件
	 */
	private void initViews() {
		pwLayout = (LinearLayout) findViewById(R.id.ll_manage_pw);
		mbwtLayout = (LinearLayout) findViewById(R.id.ll_manage_mbwt);
		// Layouts do not take clicks by default; making them clickable routes taps to onClick.
		pwLayout.setClickable(true);
		mbwtLayout.setClickable(true);
		pwLayout.setOnClickListener(this);
		mbwtLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.btn_left2: // 返回
			finish();
			break;
		case R.id.ll_manage_pw: // 支付密码
			i = new Intent(this, ManagePayPwActivity.class);
			this.startActivity(i);
			break;
		case R.id.ll_manage_mbwt: // 密保问题
			// The security-question row opens the same screen as the payment-password row.
			i = new Intent(this, ManagePayPwActivity.class);
			this.startActivity(i);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key finishes directly and consumes the event, matching the title-bar
		// back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
