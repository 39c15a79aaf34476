/*
 * Shows a coupon's detail text, taken from the "detailStore" string extra, under a title bar whose
 * back button closes the screen.
 */
package com.zalrevan.ixnovio.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;

/**优惠券详情*/
public class YouHuiJuanDetail extends BaseActivity02 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_you_hui_juan_detail);
		initTitle();
		initView();
	}

	private void initTitle(){
		TextView leftRetrun=(TextView)findViewById(R.id.top_left_return);
		leftRetrun.setVisibility(View.VISIBLE);
		TextView topCenterTitle=(TextView) findViewById(R.id.top_middle_title);
		
		topCenterTitle.setText("优惠券详情");
		leftRetrun.setOnClickListener(this);
		
	}
	
	private void initView(){
		TextView youhui_detail=(TextView)findViewById(R.id.tv_youhui_detail);
		// The text view keeps its layout default when the intent lacks the extra or the extra is
		// empty.
		if(null!=getIntent()&&getIntent().hasExtra("detailStore")&&!TextUtils.isEmpty(getIntent().getStringExtra("detailStore"))){
			youhui_detail.setText(getIntent().getStringExtra("detailStore"));
		}
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles the click first; then the back button finishes this activity.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_left_return:
			finish();
			break;
		default:
			break;
		}
	}
	
}
