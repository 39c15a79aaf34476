/*
 * Shows a screen with a back control that closes it, a fixed title, and a pull-to-refresh list
 * looked up from the layout. The class itself gives the list no data or listeners.
 */
package com.zalrevan.ixnovio.shiminka;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.custem.view.Pull2RefreshListView;

public class ShiMingKaChongZhiWangDianActivity extends BaseActivity02{
	private TextView top_left_return;
	private TextView top_middle_title;
	private Pull2RefreshListView lv_smk_czwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shimingka_chongzhidian);
		// init must run after setContentView, because each findViewById call looks up views in
		// that layout.
		init();
	}
	public void init(){
		top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		top_left_return.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				ShiMingKaChongZhiWangDianActivity.this.finish();
			}
		});
		top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText("嘉兴市市民卡充值办法");
		
		lv_smk_czwd = (Pull2RefreshListView) findViewById(R.id.lv_smk_czwd);
	}
}
