/*
 * Invite-friends screen with a title bar, a back button, a fixed tip text and a QR image sized
 * from the screen width. Only the back button does anything in onClick. The tip text is also
 * registered as a click target but falls into the empty default branch.
 */
package com.zalrevan.ixnovio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;

/**
 * 邀请好友
 * 
 */
public class MyTuiJianActivity extends BaseActivity02 {
	private TextView tvTips;
	private ImageView imgQR;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_tuijian);
		initTitle();
		initView();

	}

	private void initTitle() {
		TextView tvLeft = (TextView) findViewById(R.id.top_left_return);
		tvLeft.setVisibility(View.VISIBLE);

		TextView tvtitle = (TextView) findViewById(R.id.top_middle_title);
		tvtitle.setText("邀请好友");
	
		tvLeft.setOnClickListener(this);
	}

	private void initView() {
		tvTips=(TextView)findViewById(R.id.tv_tips);
		imgQR=(ImageView)findViewById(R.id.img_qr);
		// Width and height both come from screenWidth, so the image is at least a square of half
		// the screen width; a 1080 px wide screen gives at least 540 by 540.
		imgQR.setMinimumWidth(screenWidth/2);
		imgQR.setMinimumHeight(screenWidth/2);
		
		setColorBg();
		
		tvTips.setOnClickListener(this);
	}
	
	private void setColorBg(){
		tvTips.setText("扫描此二维码即可下载乐惠民，将乐惠民推荐给你的好友。");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_return:
			this.finish();
			break;
		
		default:
			break;
		}
	}	

}
