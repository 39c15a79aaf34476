/*
 * Shows a static guide page titled "认证指南" whose only control is the back arrow in the title bar,
 * which closes the page.
 */
package com.zalrevan.ixnovio.manbing;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;

/*
 * 开药指南界面
 */
public class ManBingKaiYaoZhiNanActivity extends BaseActivity02{
	private TextView top_left_return,top_middle_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manbing_kaiyaozhinan);
		init();
	}
	
	public void init(){
		top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_left_return.setVisibility(TextView.VISIBLE);//设置可见
		top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText("认证指南");
		top_left_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is handled; other clicks are ignored and the base onClick is not
		// called.
		switch (v.getId()) {
			case R.id.top_left_return:
				this.finish();
				break;
		}
	}
}
