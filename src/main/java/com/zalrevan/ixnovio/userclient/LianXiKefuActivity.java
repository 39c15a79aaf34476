/*
 * Shows two phone numbers taken from string resources and a QR image sized from the screen width.
 * Tapping either number row opens a confirmation dialog. Its "呼叫" button starts an ACTION_CALL
 * intent for the number as currently displayed and then dismisses the dialog. The back text
 * finishes the activity.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.widget.ConfirmCommonDialog;

/**
 * Click handling is done entirely in this class; unlike the store list screen, onClick does not
 * pass clicks on to the base class.
 */
public class LianXiKefuActivity extends BaseActivity02 {
	private RelativeLayout rlKefuTel;
	private RelativeLayout rlSMKTel;
	private TextView tvKefuTel;
	private TextView tvSMKTel;
	private ImageView imgQR;

	private ConfirmCommonDialog confDialog;//拨打电话对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lian_xi_ke_fu);
		initTitle();
		initView();
		initData();
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.top_left_return);
		tv_back.setVisibility(View.VISIBLE);
		TextView tv_title_middle = (TextView) findViewById(R.id.top_middle_title);
		tv_title_middle.setText("联系客服");
		tv_back.setOnClickListener(this);	
	}

	private void initView() {
		rlKefuTel =(RelativeLayout)findViewById(R.id.rl_kefu_tel);
		rlSMKTel = (RelativeLayout)findViewById(R.id.rl_smk_tel);
		tvKefuTel = (TextView)findViewById(R.id.tv_kefu_tel);
		tvSMKTel = (TextView)findViewById(R.id.tv_smk_tel);
		imgQR = (ImageView)findViewById(R.id.img_qr);

		tvKefuTel.setText(getResources().getString(R.string.kefu_phone));
		tvSMKTel.setText(getResources().getString(R.string.smk_kefu_phone));
		rlKefuTel.setOnClickListener(this);
		rlSMKTel.setOnClickListener(this);
	}
	
	private void initData(){
		// Both minimums are half of the base class's screenWidth, so the QR image is at least a
		// square of that size. For example, a screenWidth of 1080 gives 540 by 540.
		imgQR.setMinimumWidth(screenWidth/2);
		imgQR.setMinimumHeight(screenWidth/2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Each tap creates a new dialog and stores it in confDialog, which the button
			// listeners then dismiss. The tel: URI is built from the TextView's text when "呼叫" is
			// pressed, not when the dialog is created.
			case R.id.rl_kefu_tel://客服
				confDialog = new ConfirmCommonDialog(this,R.style.MyDialog);
				confDialog.setMessage(tvKefuTel.getText().toString());
				confDialog.setPositive("呼叫", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						// ACTION_CALL places the call directly instead of opening the dialer, and
						// Android allows it only when the app holds the CALL_PHONE permission.
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + tvKefuTel.getText().toString()));
						startActivity(intent);
						confDialog.dismiss();
					}
				});
				confDialog.setNegative("取消", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						confDialog.dismiss();
					}
				});
				confDialog.show();
				break;
			// Works the same way as the first number, but reads and dials the number shown in
			// tvSMKTel.
			case R.id.rl_smk_tel:
				confDialog = new ConfirmCommonDialog(this,R.style.MyDialog);
				confDialog.setMessage(tvSMKTel.getText().toString());
				confDialog.setPositive("呼叫", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + tvSMKTel.getText().toString()));
						startActivity(intent);
						confDialog.dismiss();
					}
				});
				confDialog.setNegative("取消", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						confDialog.dismiss();
					}
		});
		confDialog.show();
		break;
			case R.id.top_left_return:
				finish();
				break;
		}
	}
}
