/*
 * Shows the outcome of a chronic-disease application, chosen by the "mxb_status" intent extra.
 * "-1" means not yet applied, "2" means rejected and "10086" means expired. Each sets its own
 * message, button label and icon. Any other value, or no value, leaves the layout defaults in
 * place. The apply and help links open the application form or the guide and close this screen.
 */
package com.zalrevan.ixnovio.manbing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.manbing.second.MbApplyFormAct;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;

public class MB_ShenQing_ResultActivity extends BaseActivity02 {

	private TextView tv_mbstatus;  	// 我的慢病审核状态
	private String mxb_status;  	// 慢病审核状态
	private ImageView iv_mbstatus;
	private TextView tv_bangzhu,tv_shenqing;	// 帮助、申请

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shenqing_result);
		initTitle();
		iv_mbstatus = (ImageView) findViewById(R.id.iv_mbstatus);
		tv_mbstatus = (TextView) findViewById(R.id.tv_mbstatus);
		tv_shenqing = (TextView) findViewById(R.id.tv_shenqing);
		tv_shenqing.setOnClickListener(this);
		tv_bangzhu = (TextView) findViewById(R.id.tv_bangzhu);
		tv_bangzhu.setOnClickListener(this);
		// The extra may be absent. A null or empty value is handled by the isEmpty check in
		// initData.
		mxb_status = this.getIntent().getStringExtra("mxb_status");
		initData();
	}
	
	private void initData(){
		// Matches only the three exact status strings, and there is no fallback branch for other
		// values.
		if(!TextUtils.isEmpty(mxb_status)){
			if(mxb_status.equals("-1")){
				tv_mbstatus.setText("您还未进行慢病申请");
				tv_shenqing.setText("立即申请");
				iv_mbstatus.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_mxb_tanhao));
			}else if(mxb_status.equals("2")){
				tv_mbstatus.setText("您的慢病申请失败");
				tv_shenqing.setText("重新申请");
				iv_mbstatus.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_mxb_faile));
			}else if(mxb_status.equals("10086")){
				tv_mbstatus.setText("您的慢病申请已过期");
				tv_shenqing.setText("重新申请");
				iv_mbstatus.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_mxb_guoqi));
			}
		}
		
	}

	private void initTitle() {
		TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_left_return.setVisibility(TextView.VISIBLE);
		top_left_return.setOnClickListener(this);
		TextView top_middle_title = (TextView)findViewById(R.id.top_middle_title);
		top_middle_title.setText("慢病申请");
	}
	
	@Override
	public void onClick(View v) {
		// Calls the base class first, then handles this screen's own ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_left_return:
			finish();
			break;
		case R.id.tv_bangzhu:
			startActivity(new Intent(MB_ShenQing_ResultActivity.this, ManBingKaiYaoZhiNanActivity.class));
			// Closes the result screen after opening the guide, so back from the guide does not
			// return here.
			finish();
			break;
		case R.id.tv_shenqing:
			startActivity(new Intent(MB_ShenQing_ResultActivity.this, MbApplyFormAct.class));
			finish();
			break;
		default:
			break;
		}
	}
}
